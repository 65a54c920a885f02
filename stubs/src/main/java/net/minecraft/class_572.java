// Stand-in for Minecraft's BipedEntityModel (intermediary class_572): a two-armed model whose arm
// angles follow the walk cycle.
package net.minecraft;

public class class_572<T extends class_1309> {
    /** Radians of walk cycle per unit of limb swing. */
    private static final float WALK_CADENCE = 0.6662F;

    public final class_630 field_3401 = new class_630();
    public final class_630 field_27433 = new class_630();

    public class_572() {
        // Shoulders, in pixels from the model origin at the neck (model y points down).
        field_3401.field_3657 = -5.0F;
        field_3401.field_3656 = 2.0F;
        field_27433.field_3657 = 5.0F;
        field_27433.field_3656 = 2.0F;
    }

    /** Set angles: the arms swing in opposite phase, as far as the limb swing amount. */
    public void method_17087(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float phase = limbSwing * WALK_CADENCE;
        field_3401.field_3654 = class_3532.method_15362(phase + (float) Math.PI) * limbSwingAmount;
        field_27433.field_3654 = class_3532.method_15362(phase) * limbSwingAmount;
        field_3401.field_3675 = 0.0F;
        field_27433.field_3675 = 0.0F;
        field_3401.field_3674 = 0.0F;
        field_27433.field_3674 = 0.0F;
    }

    /** Moves the stack to the given arm's shoulder and turns it by the arm's angles. */
    public void method_2803(class_1306 arm, class_4587 matrices) {
        (arm == class_1306.field_6182 ? field_27433 : field_3401).rotate(matrices);
    }
}
