// Stand-in for Minecraft's LimbAnimator (intermediary class_8080): the walk animation state of a
// living entity (previous speed, speed, position).
package net.minecraft;

public class class_8080 {
    private float prevSpeed;
    private float speed;
    private float pos;

    public void update(float newSpeed) {
        prevSpeed = speed;
        speed = newSpeed;
        pos += speed;
    }

    public float getSpeed() {
        return speed;
    }
}
