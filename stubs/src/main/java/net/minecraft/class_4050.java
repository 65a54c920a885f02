// Stand-in for Minecraft's EntityPose (intermediary class_4050). The mod only resets to standing;
// the host can put an entity in another pose through the others.
package net.minecraft;

public enum class_4050 {
    field_18076,
    SITTING,
    SLEEPING
}
