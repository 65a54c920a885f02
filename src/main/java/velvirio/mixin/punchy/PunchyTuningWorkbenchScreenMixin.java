/*
 * Makes Punchy's tuning workbench report the carry tuning id as the held item when a carry is
 * active. The screen's hand is tried first, then the other hand. If neither has an id, Punchy's
 * own lookup runs.
 */
package velvirio.mixin.punchy;

import net.minecraft.class_1268;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import velvirio.client.state.BabyCarryState;

@Pseudo
@Mixin(targets = "punchy/client/tuning/TuningWorkbenchScreen", remap = false)
public abstract class PunchyTuningWorkbenchScreenMixin {
    /**
     * A true value selects the off hand and false the main hand, with no check of the player's
     * main arm.
     */
    @Shadow(remap = false)
    private boolean leftHand;

    @Inject(method = "heldItemId", at = @At("HEAD"), cancellable = true, remap = false)
    private void velviRio$resolveCarryTuningId(CallbackInfoReturnable<class_2960> cir) {
        class_310 mc = class_310.method_1551();
        // Without a client or local player, the original method decides.
        if (mc == null || mc.field_1724 == null) {
            return;
        }

        class_1268 hand = leftHand ? class_1268.field_5810 : class_1268.field_5808;
        class_2960 carryId = BabyCarryState.getTuningIdForHand(mc.field_1724, hand);
        if (carryId == null) {
            // The other hand is the fallback. For example, with leftHand true and only the main
            // hand carrying, the off-hand lookup gives null and the main-hand lookup supplies the
            // id.
            class_1268 fallback = hand == class_1268.field_5808 ? class_1268.field_5810 : class_1268.field_5808;
            carryId = BabyCarryState.getTuningIdForHand(mc.field_1724, fallback);
        }
        if (carryId != null) {
            cir.setReturnValue(carryId);
        }
    }
}
