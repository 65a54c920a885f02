// Stand-in for Minecraft's VertexConsumerProvider (intermediary class_4597): the buffers a draw
// writes into. The mod only passes it on to the dispatcher; nothing is built into buffers here
// (the dispatcher and the held item renderer record their draws), so it has no members.
package net.minecraft;

public interface class_4597 {
}
