/*
 * Turns off Punchy's sideways sprint tilt on the arm holding a carry.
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
@Mixin(targets = "punchy/client/state/MovementStateMachine", remap = false)
public abstract class PunchyMovementStateMachineMixin {
    /**
     * Unlike the suppression hooks, this one forces false, because the method asks whether tilt is
     * enabled rather than suppressed.
     */
    @Inject(method = "isSprintLateralTiltEnabled", at = @At("HEAD"), cancellable = true, remap = false)
    private static void velviRio$disableSprintTiltOnCarryArm(class_1306 currentArm,
                                                                   CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        // For arms that are not carrying, no value is set and Punchy's normal answer is returned.
        if (PunchyCompat.isCarrySuppressionActiveArm(player, currentArm)) {
            cir.setReturnValue(false);
        }
    }
}
