/*
 * Turns off Punchy's Bedrock-item swim, walk-on-water and rain dry-out animations on the arm
 * holding a carry. Each of the three checks reads the local player and asks PunchyCompat whether
 * suppression is active for that arm. The hooks can only force true; otherwise Punchy's own result
 * stands.
 */
package velvirio.mixin.punchy;

import net.minecraft.class_1306;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import velvirio.compat.PunchyCompat;

@Pseudo
@Mixin(targets = "punchy/client/bedrockitems/BedrockItemAnimationManager", remap = false)
public abstract class PunchyBedrockAnimationSuppressionMixin {
    /**
     * Cancels at HEAD with true, so Punchy's own check is skipped whenever the carry arm is
     * suppressed.
     */
    @Inject(method = "isSwimSuppressed", at = @At("HEAD"), cancellable = true, remap = false)
    private static void velviRio$suppressBedrockSwimOnCarryArm(class_1306 arm,
                                                                     CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        // Without a client the player is null, and PunchyCompat receives that null as given.
        class_746 player = client == null ? null : client.field_1724;
        if (PunchyCompat.isCarrySuppressionActiveArm(player, arm)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Same rule as the swim check, applied to the walk-on-water animation.
     */
    @Inject(method = "isWalkOnWaterSuppressed", at = @At("HEAD"), cancellable = true, remap = false)
    private static void velviRio$suppressBedrockWalkOnWaterOnCarryArm(class_1306 arm,
                                                                            CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        if (PunchyCompat.isCarrySuppressionActiveArm(player, arm)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Same rule again, for the rain dry-out animation.
     */
    @Inject(method = "isRainDryOutSuppressed", at = @At("HEAD"), cancellable = true, remap = false)
    private static void velviRio$suppressBedrockDryOutOnCarryArm(class_1306 arm,
                                                                       CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        if (PunchyCompat.isCarrySuppressionActiveArm(player, arm)) {
            cir.setReturnValue(true);
        }
    }
}
