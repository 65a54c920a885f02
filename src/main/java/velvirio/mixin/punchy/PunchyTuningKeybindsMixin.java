/*
 * Reapplies the carry tuning selection each time Punchy auto-selects the current item.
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
@Mixin(targets = "punchy/client/tuning/TuningKeybinds", remap = false)
public abstract class PunchyTuningKeybindsMixin {
    /**
     * TAIL runs after Punchy's own selection, so the carry selection is applied last.
     */
    @Inject(method = "autoSelectCurrentItem", at = @At("TAIL"), remap = false)
    private static void velviRio$selectCarryId(class_310 client, CallbackInfo ci) {
        PunchyCompat.applyPunchyTuningSelectionForCarry(client);
    }
}
