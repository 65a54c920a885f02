// Stand-in for Minecraft's FeatureRendererContext (intermediary class_3883): the renderer a
// feature belongs to, which lends it its model.
package net.minecraft;

public interface class_3883<T extends class_1297, M> {
    M getModel();
}
