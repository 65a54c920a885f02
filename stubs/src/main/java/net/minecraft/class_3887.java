// Stand-in for Minecraft's FeatureRenderer (intermediary class_3887): an extra layer drawn after an
// entity's model, with the model posed for that frame.
package net.minecraft;

public abstract class class_3887<T extends class_1297, M> {
    private final class_3883<T, M> context;

    public class_3887(class_3883<T, M> context) {
        this.context = context;
    }

    /** The model of the renderer this feature belongs to. */
    public M method_17165() {
        return context.getModel();
    }

    public abstract void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity,
            float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch);
}
