/*
 * Applies the carry-arm suppression of swim, walk-on-water and rain dry-out to Punchy's regular
 * item animations, mirroring the Bedrock-item hooks. Each check gets the local player from the
 * client and defers to PunchyCompat.isCarrySuppressionActiveArm. A true answer short-circuits the
 * method with true, and a false answer leaves Punchy to decide.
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
@Mixin(targets = "punchy/client/animation/ItemAnimationManager", remap = false)
public abstract class PunchyItemAnimationSuppressionMixin {
    /**
     * HEAD injection with a forced true return means the original suppression logic never runs for
     * a carrying arm.
     */
    @Inject(method = "isSwimSuppressed", at = @At("HEAD"), cancellable = true, remap = false)
    private static void velviRio$suppressSwimOnCarryArm(class_1306 arm,
                                                              CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        // A missing client yields a null player, which is passed through to PunchyCompat.
        class_746 player = client == null ? null : client.field_1724;
        if (PunchyCompat.isCarrySuppressionActiveArm(player, arm)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Same forced-true rule, for walking on water.
     */
    @Inject(method = "isWalkOnWaterSuppressed", at = @At("HEAD"), cancellable = true, remap = false)
    private static void velviRio$suppressWalkOnWaterOnCarryArm(class_1306 arm,
                                                                     CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        if (PunchyCompat.isCarrySuppressionActiveArm(player, arm)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Same forced-true rule, for drying out in rain.
     */
    @Inject(method = "isRainDryOutSuppressed", at = @At("HEAD"), cancellable = true, remap = false)
    private static void velviRio$suppressDryOutOnCarryArm(class_1306 arm,
                                                                CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        if (PunchyCompat.isCarrySuppressionActiveArm(player, arm)) {
            cir.setReturnValue(true);
        }
    }
}
