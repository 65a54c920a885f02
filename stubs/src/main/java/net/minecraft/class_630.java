// Stand-in for Minecraft's ModelPart (intermediary class_630): a pivot in pixels (1/16 block),
// pitch, yaw and roll in radians, and a scale; drawing it records the part at its pose.
package net.minecraft;

import org.joml.Quaternionf;

public class class_630 {
    public float field_3657;
    public float field_3656;
    public float field_3655;
    public float field_3654;
    public float field_3675;
    public float field_3674;
    public float field_37938 = 1.0F;
    public float field_37939 = 1.0F;
    public float field_37940 = 1.0F;

    /** Moves the stack to the pivot, then turns Z, Y, X and scales, as the part is posed. */
    public void rotate(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
        if (field_3654 != 0.0F || field_3675 != 0.0F || field_3674 != 0.0F) {
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
        if (field_37938 != 1.0F || field_37939 != 1.0F || field_37940 != 1.0F) {
            matrices.method_22905(field_37938, field_37939, field_37940);
        }
    }

    /** Render: the part is posed on the stack and recorded in the consumer; the stack is restored. */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        matrices.method_22903();
        rotate(matrices);
        vertices.addPart(this, matrices.top(), light, overlay, color);
        matrices.method_22909();
    }
}
