/*
 * While the local player's carry uses field_5810 and inventory slot 40 is empty, the HUD icon of
 * the virtual offhand item is replaced by a small render of the carried entity. The HEAD injection
 * on method_1762 cancels drawing a stack that matches the virtual item at the computed slot
 * position. The TAIL injection on method_1759 then draws the entity at that position. Both paths
 * use the same position helpers, so any change to them affects both together.
 */
package velvirio.mixin.client;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvirio.client.state.BabyCarryState;

@Mixin(class_329.class)
public abstract class GuiOffhandVirtualItemMixin {
	/**
	 * This flag is static, so once a preview render throws, the preview stays off for every
	 * instance for the rest of the run.
	 */
	private static boolean velviRio$previewDisabled = false;

	@Shadow
	@Final
	private class_310 field_2035;

	@Inject(
			method = "method_1762(Lnet/minecraft/class_332;IILnet/minecraft/class_9779;Lnet/minecraft/class_1657;Lnet/minecraft/class_1799;I)V",
			at = @At("HEAD"),
			cancellable = true
	)
	private void velviRio$hideVirtualOffhandItemIcon(
			class_332 graphics,
			int x,
			int y,
			class_9779 deltaTracker,
			class_1657 player,
			class_1799 stack,
			int seed,
			CallbackInfo ci
	) {
		if (!(player instanceof class_746 localPlayer)) {
			return;
		}
		// Other players, other positions and stacks that do not match are drawn normally; only a
		// match cancels the icon.
		if (!velviRio$isVirtualOffhandSlot(localPlayer, x, y, stack)) {
			return;
		}
		ci.cancel();
	}

	@Inject(method = "method_1759(Lnet/minecraft/class_332;Lnet/minecraft/class_9779;)V", at = @At("TAIL"))
	private void velviRio$renderVirtualOffhandBabyModel(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
		if (velviRio$previewDisabled) {
			return;
		}

		class_746 localPlayer = field_2035.field_1724;
		if (localPlayer == null || BabyCarryState.getActiveHand() != class_1268.field_5810) {
			return;
		}
		if (!localPlayer.method_31548().method_5438(40).method_7960()) {
			return;
		}

		class_1297 target = BabyCarryState.getRenderTarget(field_2035, localPlayer, class_1268.field_5810);
		if (!(target instanceof class_1309 living)) {
			return;
		}

		int xSlot = velviRio$getOffhandSlotX(localPlayer);
		int ySlot = velviRio$getOffhandSlotY();
		// The entity is made visible only for the draw, and its earlier flag is restored in
		// finally even if rendering throws.
		boolean wasInvisible = living.method_5767();
		living.method_5648(false);
		try {
			// For a slot at (43, 221), the box runs from (42, 220) to (60, 238) and the two float
			// coordinates are (51, 229).
			class_490.method_2486(
					graphics,
					xSlot - 1,
					ySlot - 1,
					xSlot + 17,
					ySlot + 17,
					12,
					0.0F,
					xSlot + 8.0F,
					ySlot + 8.0F,
					living
			);
		} catch (Throwable ignored) {
			// If rendering the preview fails, disable only this optional preview.
			velviRio$previewDisabled = true;
		} finally {
			living.method_5648(wasInvisible);
		}
	}

	private boolean velviRio$isVirtualOffhandSlot(class_746 player, int x, int y, class_1799 stack) {
		if (BabyCarryState.getActiveHand() != class_1268.field_5810) {
			return false;
		}
		if (!player.method_31548().method_5438(40).method_7960()) {
			return false;
		}
		if (x != velviRio$getOffhandSlotX(player) || y != velviRio$getOffhandSlotY()) {
			return false;
		}

		class_1799 virtual = BabyCarryState.getVirtualOffhandItem(field_2035, player);
		// A stack that method_31577 does not match with the virtual item is still drawn, even at
		// the same position.
		return !virtual.method_7960() && class_1799.method_31577(stack, virtual);
	}

	private int velviRio$getOffhandSlotX(class_746 player) {
		class_1306 offhandArm = player.method_6068().method_5928();
		int screenCenter = field_2035.method_22683().method_4486() / 2;
		// If method_4486 returns 320, the centre is 160, so x is 160-91-26 = 43 when offhandArm is
		// field_6182, and 160+91+10 = 261 otherwise.
		return offhandArm == class_1306.field_6182 ? screenCenter - 91 - 26 : screenCenter + 91 + 10;
	}

	private int velviRio$getOffhandSlotY() {
		// If method_4502 returns 240, y is 240-16-3 = 221.
		return field_2035.method_22683().method_4502() - 16 - 3;
	}
}
