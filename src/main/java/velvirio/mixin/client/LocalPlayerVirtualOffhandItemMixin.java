/*
 * Fills an empty result of method_6079 with BabyCarryState's virtual offhand item, but only for
 * the local class_746 player. A non-empty original is returned unchanged, and so is the original
 * when the virtual item is empty.
 */
package velvirio.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import velvirio.client.state.BabyCarryState;

@Mixin(class_1309.class)
public abstract class LocalPlayerVirtualOffhandItemMixin {
	@ModifyReturnValue(
			method = "method_6079()Lnet/minecraft/class_1799;",
			at = @At("RETURN")
	)
	private class_1799 velviRio$virtualOffhandItem(class_1799 original) {
		if (original != null && !original.method_7960()) {
			return original;
		}
		// The mixin targets every class_1309, so all other entities reach this point and get their
		// value back unchanged.
		if (!((Object) this instanceof class_746 player)) {
			return original;
		}
		class_310 client = class_310.method_1551();
		class_1799 virtual = BabyCarryState.getVirtualOffhandItem(client, player);
		return virtual.method_7960() ? original : virtual;
	}
}
