// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a stack of pose matrices on
// JOML; each transform is multiplied onto the top (post-multiplied, as the game does).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new Matrix4f());
    }

    /** Push: the new top starts as a copy of the current one. */
    public void method_22903() {
        stack.addLast(new Matrix4f(stack.getLast()));
    }

    /** Pop: drops the top; the base entry can't be popped. */
    public void method_22909() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("Pop without a matching push");
        }
        stack.removeLast();
    }

    public void method_46416(float x, float y, float z) {
        stack.getLast().translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        stack.getLast().scale(x, y, z);
    }

    public void method_22907(Quaternionf rotation) {
        stack.getLast().rotate(rotation);
    }

    /** The live matrix on top of the stack. */
    public Matrix4f top() {
        return stack.getLast();
    }

    /** The number of pushes not yet popped. */
    public int depth() {
        return stack.size() - 1;
    }
}
