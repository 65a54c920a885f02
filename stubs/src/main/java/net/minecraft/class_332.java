// Stand-in for Minecraft's DrawContext (intermediary class_332): a GUI frame's matrix stack and
// buffers. Items drawn are recorded with their slot position instead of being rasterised.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** One GUI item draw: the entity it belongs to, the stack, its top-left corner and seed. */
    public record ItemDraw(class_1309 entity, class_1799 stack, int x, int y, int seed) {
    }

    private final class_4587 matrices = new class_4587();
    private final class_4597 vertexConsumers;
    private final List<ItemDraw> items = new ArrayList<>();

    public class_332(class_4597 vertexConsumers) {
        this.vertexConsumers = vertexConsumers;
    }

    public class_4587 getMatrices() {
        return matrices;
    }

    public class_4597 getVertexConsumers() {
        return vertexConsumers;
    }

    /** Draws a 16x16 item icon at (x, y); an empty stack draws nothing. */
    public void drawItem(class_1309 entity, class_1799 stack, int x, int y, int seed) {
        if (!stack.method_7960()) {
            items.add(new ItemDraw(entity, stack, x, y, seed));
        }
    }

    public List<ItemDraw> getItems() {
        return List.copyOf(items);
    }
}
