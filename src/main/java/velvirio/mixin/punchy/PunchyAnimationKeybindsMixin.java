/*
 * Starts the carry inspect animation whenever Punchy's keybind tick records an inspect action.
 */
package velvirio.mixin.punchy;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvirio.compat.PunchyCompat;

@Pseudo
@Mixin(targets = "punchy/client/input/AnimationKeybinds", remap = false)
public abstract class PunchyAnimationKeybindsMixin {
    /**
     * AFTER places the call right after record() returns, so the carry inspect fires each time
     * Punchy records an inspect key press.
     */
    @Inject(
            method = "handleClientTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lpunchy/client/state/InspectActionTracker;record()V",
                    shift = At.Shift.AFTER
            ),
            remap = false
    )
    private static void velviRio$triggerCarryInspectOnKey(class_310 client, CallbackInfo ci) {
        PunchyCompat.triggerCarryInspect(client);
    }
}
