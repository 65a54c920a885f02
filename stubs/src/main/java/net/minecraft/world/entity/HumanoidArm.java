// Stand-in for Minecraft's HumanoidArm (Mojang name): left and right.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
