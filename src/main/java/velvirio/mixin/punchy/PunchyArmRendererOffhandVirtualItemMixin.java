/*
 * Swaps in a virtual off-hand item when Punchy's first-person renderer reads the player's off-hand
 * stack. A real non-empty stack always wins. If nothing is held and hiding is not requested,
 * BabyCarryState's virtual item is used when it is non-empty. The extra parameters are the target
 * method's arguments, captured so the player is available.
 */
package velvirio.mixin.punchy;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

import velvirio.client.state.BabyCarryState;

@Pseudo
@Mixin(targets = "punchy/client/render/PunchyArmRenderer", remap = false)
public abstract class PunchyArmRendererOffhandVirtualItemMixin {
    @ModifyExpressionValue(
            method = "renderFirstPerson",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_746;method_6079()Lnet/minecraft/class_1799;"
            ),
            remap = false,
            require = 0
    )
    private static class_1799 velviRio$virtualOffhandItem(class_1799 original,
                                                              class_759 handRenderer,
                                                              class_746 player,
                                                              float partialTicks,
                                                              class_4587 poseStack,
                                                              class_4597 buffer,
                                                              int combinedLight) {
        // A held off-hand item is never replaced.
        if (original != null && !original.method_7960()) {
            return original;
        }

        class_310 client = class_310.method_1551();
        // When the off-hand virtual item must be hidden in first person, the empty original is
        // kept, so Punchy draws nothing there.
        if (BabyCarryState.shouldHideOffhandVirtualInFirstPerson(client, player)) {
            return original;
        }

        class_1799 virtual = BabyCarryState.getVirtualOffhandItem(client, player);
        // An empty virtual item leaves the original value in place.
        return virtual.method_7960() ? original : virtual;
    }
}
