// Stand-in for Minecraft's Direction (intermediary class_2350): the face a block hit lands on.
// The mod names only the top face; the other faces keep plain names for the host.
package net.minecraft;

public enum class_2350 {
    DOWN,
    field_11036,
    NORTH,
    SOUTH,
    WEST,
    EAST
}
