// Stand-in for Minecraft's HeldItemRenderer (intermediary class_759): draws the local player's
// held stacks in first person, main hand then off hand, each at its arm's equip offset. Each item
// draw is recorded (hand, stack, a copy of the pose).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class class_759 {
    /** One held item draw: the hand, the stack and the pose it was drawn at. */
    public record ItemDraw(class_1268 hand, class_1799 stack, Matrix4f pose) {
    }

    private final List<ItemDraw> draws = new ArrayList<>();

    /** Draws both hands of the local player, main hand first. */
    public void renderHands(float tickDelta, class_4587 matrices, class_4597 vertexConsumers, class_746 player, int light) {
        float pitch = player.field_6004 + (player.method_36455() - player.field_6004) * tickDelta;
        float swing = player.field_6229 + (player.field_6251 - player.field_6229) * tickDelta;
        method_3228(player, tickDelta, pitch, class_1268.field_5808, swing, player.method_6047(), 0.0F, matrices, vertexConsumers, light);
        method_3228(player, tickDelta, pitch, class_1268.field_5810, 0.0F, player.method_6079(), 0.0F, matrices, vertexConsumers, light);
    }

    /** Draws one hand's stack at its arm; an empty stack draws nothing. */
    public void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress,
            class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (item.method_7960()) {
            return;
        }
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        matrices.method_22903();
        method_3224(matrices, arm, equipProgress);
        if (swingProgress > 0.0F) {
            // The swing dips the item forward along a half sine.
            float dip = class_3532.method_15374(swingProgress * (float) Math.PI);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(-dip * 40.0F));
        }
        draws.add(new ItemDraw(hand, item, new Matrix4f(matrices.top())));
        matrices.method_22909();
    }

    /** Equip offset: to the arm's side, down and ahead; lower by how far the item is unequipped. */
    private void method_3224(class_4587 matrices, class_1306 arm, float equipProgress) {
        float side = arm == class_1306.field_6183 ? 1.0F : -1.0F;
        matrices.method_46416(side * 0.55F, -0.5F - equipProgress * 0.6F, -0.7F);
    }

    /** The item draws since the last clear, in order. */
    public List<ItemDraw> getDraws() {
        return List.copyOf(draws);
    }

    public void clearDraws() {
        draws.clear();
    }
}
