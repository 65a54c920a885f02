// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779): the fraction of a tick
// elapsed at the frame being drawn.
package net.minecraft;

public class class_9779 {
    private final float tickDelta;

    public class_9779(float tickDelta) {
        this.tickDelta = tickDelta;
    }

    public float getTickDelta() {
        return tickDelta;
    }
}
