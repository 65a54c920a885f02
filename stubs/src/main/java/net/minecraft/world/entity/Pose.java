// Stand-in for Minecraft's Pose (Mojang name): the mod only resets entities to standing.
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
