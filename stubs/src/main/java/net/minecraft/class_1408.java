// Stand-in for Minecraft's EntityNavigation (intermediary class_1408): the path a mob follows.
package net.minecraft;

public class class_1408 {
    private class_243 target;

    public void startMovingTo(class_243 target) {
        this.target = target;
    }

    public boolean isIdle() {
        return target == null;
    }

    public void method_6340() {
        target = null;
    }
}
