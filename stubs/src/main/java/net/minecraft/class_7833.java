// Stand-in for Minecraft's RotationAxis (intermediary class_7833): the axes the mod turns a
// MatrixStack about. field_40714 is +X, field_40716 is +Y, field_40718 is +Z (the mod applies a
// tuning's rotation x, y, z through them, in that order).
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    class_7833 field_40714 = degrees -> new Quaternionf().rotationX((float) Math.toRadians(degrees));
    class_7833 field_40716 = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));
    class_7833 field_40718 = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));

    /** A counter-clockwise turn (looking down the axis toward the origin) by the given degrees. */
    Quaternionf rotationDegrees(float degrees);
}
