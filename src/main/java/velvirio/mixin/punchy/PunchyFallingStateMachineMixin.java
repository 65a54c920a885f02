/*
 * Skips Punchy's falling state machine tick while any carry is active for the local player.
 */
package velvirio.mixin.punchy;

import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvirio.compat.PunchyCompat;

@Pseudo
@Mixin(targets = "punchy/client/state/FallingStateMachine", remap = false)
public abstract class PunchyFallingStateMachineMixin {
    /**
     * Cancelling at HEAD skips the whole tick body, so none of that tick's falling logic runs
     * while carrying.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, remap = false)
    private void velviRio$disableFallingWhileCarryingBaby(class_310 client, CallbackInfo ci) {
        class_746 player = client == null ? null : client.field_1724;
        if (PunchyCompat.isAnyCarryActive(player)) {
            ci.cancel();
        }
    }
}
