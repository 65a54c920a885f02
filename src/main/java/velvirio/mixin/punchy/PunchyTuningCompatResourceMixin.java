/*
 * After Punchy reads a compat resource, hands the resource and its parsed result to
 * PunchyCompat.promoteCompatTopLevelSpecifics.
 */
package velvirio.mixin.punchy;

import net.minecraft.class_3298;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import velvirio.compat.PunchyCompat;

@Pseudo
@Mixin(targets = "punchy/config/PunchyTuningConfig", remap = false)
public abstract class PunchyTuningCompatResourceMixin {
    /**
     * RETURN runs after parsing, so the value passed on is the one readCompatResource is about to
     * return.
     */
    @Inject(method = "readCompatResource", at = @At("RETURN"), remap = false)
    private static void velviRio$promoteTopLevelSpecifics(class_3298 resource, CallbackInfoReturnable<Object> cir) {
        PunchyCompat.promoteCompatTopLevelSpecifics(resource, cir.getReturnValue());
    }
}
