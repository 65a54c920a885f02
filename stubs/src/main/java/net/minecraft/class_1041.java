// Stand-in for Minecraft's Window (intermediary class_1041): a framebuffer size and the GUI scale
// that turns it into the scaled size the HUD lays out in.
package net.minecraft;

public class class_1041 {
    private int framebufferWidth;
    private int framebufferHeight;
    private double scaleFactor = 1.0;

    public class_1041(int framebufferWidth, int framebufferHeight) {
        this.framebufferWidth = framebufferWidth;
        this.framebufferHeight = framebufferHeight;
    }

    public void setFramebufferSize(int width, int height) {
        this.framebufferWidth = width;
        this.framebufferHeight = height;
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /** Scaled width: the framebuffer width in GUI pixels, rounded up. */
    public int method_4486() {
        return (int) Math.ceil(framebufferWidth / scaleFactor);
    }

    /** Scaled height: the framebuffer height in GUI pixels, rounded up. */
    public int method_4502() {
        return (int) Math.ceil(framebufferHeight / scaleFactor);
    }
}
