// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898): draws an entity at an
// offset from the stack's origin. Each draw is recorded (entity, its invisible flag at draw time,
// a copy of the pose); players are then drawn through the player renderer and its features.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class class_898 {
    /** One entity draw: the entity, whether it was invisible then, and the pose it was drawn at. */
    public record EntityDraw(class_1297 entity, boolean invisible, Matrix4f pose) {
    }

    private final class_1007 playerRenderer = new class_1007(new class_5617.class_5618(this));
    private final List<EntityDraw> draws = new ArrayList<>();

    public class_1007 getPlayerRenderer() {
        return playerRenderer;
    }

    public void method_3954(class_1297 entity, double x, double y, double z, float yaw, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        try {
            matrices.method_46416((float) x, (float) y, (float) z);
            draws.add(new EntityDraw(entity, entity.method_5767(), new Matrix4f(matrices.top())));
            if (entity instanceof class_742 player) {
                playerRenderer.render(player, yaw, tickDelta, matrices, vertexConsumers, light);
            }
        } finally {
            matrices.method_22909();
        }
    }

    /** The draws since the last clear, in order. */
    public List<EntityDraw> getDraws() {
        return List.copyOf(draws);
    }

    public void clearDraws() {
        draws.clear();
    }
}
