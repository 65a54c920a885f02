// Stand-in for Minecraft's HitResult (intermediary class_239): where a use landed, and of what kind.
package net.minecraft;

public abstract class class_239 {
    private final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    public abstract class_240 method_17783();

    public class_243 method_17784() {
        return pos;
    }

    public enum class_240 {
        MISS,
        field_1332,
        ENTITY
    }
}
