/*
 * Mirrors hamster petting on the server by hooking the two petting methods that another mod adds
 * to the player class. Starting passes the entity id to ServerHamsterPettingVisualManager.start,
 * and cancelling calls stop.
 */
package velvirio.mixin.fabric.server;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvirio.fabric.server.ServerHamsterPettingVisualManager;

@Pseudo
@Mixin(value = class_1657.class, priority = 500)
public abstract class AhpPlayerPettingVisualMixin {
    /**
     * HEAD runs the visual start before the petting method's own body.
     */
    @Inject(method = "ahp$startPettingHamster", at = @At("HEAD"), remap = false, require = 0)
    private void velviRio$showPettingHamster(int entityId, CallbackInfo ci) {
        // Only server-side players are handled; client player instances pass through untouched.
        if ((Object) this instanceof class_3222 serverPlayer) {
            ServerHamsterPettingVisualManager.start(serverPlayer, entityId);
        }
    }

    /**
     * RETURN runs stop after the cancel body has finished, on each normal return.
     */
    @Inject(method = "ahp$cancelPettingHamster", at = @At("RETURN"), remap = false, require = 0)
    private void velviRio$hidePettingHamster(CallbackInfo ci) {
        if ((Object) this instanceof class_3222 serverPlayer) {
            ServerHamsterPettingVisualManager.stop(serverPlayer);
        }
    }
}
