// Stand-in for Minecraft's Direction (Mojang name): the face a block hit lands on.
package net.minecraft.core;

public enum Direction {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST
}
