// Stand-in for the EMF model mod's EMFAnimationEntityContext: the entity whose model is being
// animated and drawn.
package traben.entity_model_features.models.animation;

import net.minecraft.class_1297;

public final class EMFAnimationEntityContext {
    private static class_1297 entity;

    private EMFAnimationEntityContext() {
    }

    /** Set as an entity's model starts drawing; null after. */
    public static void setCurrentEntity(class_1297 current) {
        entity = current;
    }

    public static class_1297 getEMFEntity() {
        return entity;
    }
}
