// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item and a count.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? null : item;
    }

    public int getCount() {
        return method_7960() ? 0 : count;
    }

    /** Same item (no components exist here); two empty stacks are equal. */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a == b || (a != null && b != null && a.method_7909() == b.method_7909());
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : count + " " + item;
    }
}
