// Stand-in for Minecraft's EntityRendererFactory (intermediary class_5617): only its Context
// (class_5618), which hands renderers the dispatcher they are built for.
package net.minecraft;

public interface class_5617 {
    record class_5618(class_898 dispatcher) {
    }
}
