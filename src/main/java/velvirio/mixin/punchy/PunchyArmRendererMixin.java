/*
 * Draws a carried entity in place of Punchy's first-person held item. The arm is mapped to a hand,
 * and BabyCarryState supplies the entity to draw for that hand. If there is none, the hook can
 * still hide Punchy's off-hand item. Otherwise it builds a transform on the arm and hands it to
 * BabyCarryRenderer, and Punchy's item render is cancelled only when the proxy actually drew.
 */
package velvirio.mixin.punchy;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvirio.client.render.BabyCarryRenderer;
import velvirio.client.state.BabyCarryState;

@Pseudo
@Mixin(targets = "punchy/client/render/PunchyArmRenderer", remap = false)
public abstract class PunchyArmRendererMixin {
    @Inject(method = "renderItemInHand", at = @At("HEAD"), cancellable = true, remap = false)
    private static void velviRio$hidePunchyHeldItemWhenCarrying(class_759 handRenderer,
                                                                      class_591 playerModel,
                                                                      class_746 player,
                                                                      class_1306 arm,
                                                                      class_4587 poseStack,
                                                                      class_4597 buffer,
                                                                      int combinedLight,
                                                                      Matrix4f rootWorld,
                                                                      class_630 geoArm,
                                                                      class_630 geoItem,
                                                                      class_630 geoGrip,
                                                                      float partialTicks,
                                                                      CallbackInfo ci) {
        // If any argument needed for drawing is null, Punchy renders as usual.
        if (player == null || arm == null || poseStack == null || buffer == null || playerModel == null) {
            return;
        }

        class_1268 hand = velviRio$resolveCarryHand(player, arm);
        class_1297 carried = BabyCarryState.getRenderTarget(class_310.method_1551(), player, hand);
        if (carried == null) {
            // With nothing carried, the off hand may still need hiding, for example when the
            // virtual off-hand item is suppressed in first person; the main hand is never
            // cancelled here.
            if (hand == class_1268.field_5810 && BabyCarryState.shouldHideOffhandVirtualInFirstPerson(class_310.method_1551(), player)) {
                ci.cancel();
            }
            return;
        }

        // The push is always matched by the pop below, even when nothing is rendered, so these
        // transforms never leak into Punchy's later drawing.
        poseStack.method_22903();
        // Moves the stack into the model arm's own frame before the fixed rotations are applied.
        playerModel.method_2803(arm, poseStack);
        // These rotations (-90° then 180°) are applied in this order because rotations do not
        // commute; swapping them changes where the proxy points.
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90.0f));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f));
        // The sideways offset mirrors per arm. A left arm gives x = -1/16 = -0.0625, a right arm
        // +0.0625, with y 0.125 and z -0.625 in the rotated frame.
        float side = arm == class_1306.field_6182 ? -1.0f : 1.0f;
        poseStack.method_46416(side / 16.0f, 0.125f, -0.625f);
        boolean rendered = BabyCarryRenderer.renderProxy(carried, player, poseStack, buffer, combinedLight, partialTicks, arm);
        poseStack.method_22909();
        // When the proxy fails to draw, Punchy's normal item render runs instead.
        if (rendered) {
            ci.cancel();
        }
    }

    /**
     * The arm is the main hand when it matches the player's main arm and the off hand otherwise. A
     * left-handed player's left arm therefore maps to the main hand. Null input defaults to the
     * main hand.
     */
    private static class_1268 velviRio$resolveCarryHand(class_746 player, class_1306 arm) {
        if (player == null || arm == null) {
            return class_1268.field_5808;
        }
        class_1306 main = player.method_6068();
        return arm == main ? class_1268.field_5808 : class_1268.field_5810;
    }
}
