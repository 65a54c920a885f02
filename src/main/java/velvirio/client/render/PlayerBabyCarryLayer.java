/*
 * Draws the entity a player is carrying, attached to the arm that holds it, as a layer on the
 * player model. Each render call asks BabyCarryState for a target in the main hand and then in the
 * off hand, so two carried entities can be drawn at once, and a hand with no target is skipped.
 * Each drawn entity gets its own pushed pose: the parent model's arm transform, a fixed rotation
 * and offset, then BabyCarryRenderer draws it. The matching pop restores the pose stack for the
 * layers drawn afterwards.
 */
package velvirio.client.render;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_7833;

import velvirio.client.state.BabyCarryState;

public final class PlayerBabyCarryLayer extends class_3887<class_742, class_591<class_742>> {
    public PlayerBabyCarryLayer(class_3883<class_742, class_591<class_742>> parent) {
        super(parent);
    }

    @Override
    public void method_4199(class_4587 poseStack, class_4597 buffer, int packedLight, class_742 player,
            float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
            float netHeadYaw, float headPitch) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }

        renderHandCarry(client, player, poseStack, buffer, packedLight, partialTicks, class_1268.field_5808);
        renderHandCarry(client, player, poseStack, buffer, packedLight, partialTicks, class_1268.field_5810);
    }

    private void renderHandCarry(class_310 client, class_742 player, class_4587 poseStack, class_4597 buffer,
            int packedLight, float partialTicks, class_1268 hand) {
        class_1297 carried = BabyCarryState.getRenderTargetForPlayer(client, player, hand);
        if (carried == null) {
            return;
        }

        class_1306 arm = resolveArm(player, hand);
        // Every push here is matched by the pop at the end, so the arm and offset transforms never
        // leak into the other hand's pass or into later layers.
        poseStack.method_22903();
        // Applies the parent model's transform for this arm, so the carried entity follows the
        // arm's current animation.
        this.method_17165().method_2803(arm, poseStack);

        // Orient the carried entity relative to the arm.
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90.0f));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f));

        // The sign mirrors the sideways offset between the arms: one arm gets x = -1/16 = -0.0625
        // and the other +0.0625, while y 0.125 and z -0.625 are the same for both.
        float side = arm == class_1306.field_6182 ? -1.0f : 1.0f;
        poseStack.method_46416(side / 16.0f, 0.125f, -0.625f);
        BabyCarryRenderer.renderThirdPersonProxy(carried, poseStack, buffer, packedLight, partialTicks, arm);

        poseStack.method_22909();
    }

    /**
     * The main hand maps to the player's main arm, and the off hand maps to the other arm, so the
     * result follows the player's handedness setting.
     */
    private static class_1306 resolveArm(class_742 player, class_1268 hand) {
        class_1306 mainArm = player.method_6068();
        if (hand == class_1268.field_5808) {
            return mainArm;
        }
        return mainArm == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
    }
}
