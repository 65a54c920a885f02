/*
 * Takes over first-person hand rendering for a hand that has a carry target. The arm is placed
 * through the shadowed method_3224, BabyCarryRenderer.renderProxy draws the carried entity, and
 * the normal draw is cancelled only if renderProxy reports success. Without a target, it hides the
 * carry placeholder in field_5810, and it hides the virtual offhand item when BabyCarryState says
 * to.
 */
package velvirio.mixin.client;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvirio.client.render.BabyCarryRenderer;
import velvirio.client.state.BabyCarryState;
import velvirio.registry.PuppiesItems;

@Mixin(value = class_759.class, priority = 2000)
public abstract class ItemInHandRendererMixin {
	@Shadow
	private void method_3224(class_4587 poseStack, class_1306 arm, float equippedProgress) {
	}

	@Inject(
			method = "method_3228(Lnet/minecraft/class_742;FFLnet/minecraft/class_1268;FLnet/minecraft/class_1799;FLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
			at = @At("HEAD"),
			cancellable = true
	)
	private void velviRio$renderCarriedBaby(
			class_742 player,
			float partialTicks,
			float pitch,
			class_1268 hand,
			float swingProgress,
			class_1799 stack,
			float equippedProgress,
			class_4587 poseStack,
			class_4597 buffer,
			int combinedLight,
			CallbackInfo ci
	) {
		if (!(player instanceof class_746 localPlayer)) {
			return;
		}

		class_310 client = class_310.method_1551();
		class_1297 carried = BabyCarryState.getRenderTarget(client, localPlayer, hand);
		// A placeholder stack in field_5810 with no carry target is suppressed here, because
		// otherwise it would be drawn as an item.
		if (carried == null && hand == class_1268.field_5810 && PuppiesItems.isCarryPlaceholder(stack)) {
			ci.cancel();
			return;
		}

		if (carried == null) {
			if (hand == class_1268.field_5810
					&& BabyCarryState.shouldHideOffhandVirtualInFirstPerson(client, localPlayer)) {
				class_1799 virtual = BabyCarryState.getVirtualOffhandItem(client, localPlayer);
				if (!virtual.method_7960() && class_1799.method_31577(stack, virtual)) {
					ci.cancel();
				}
			}
			return;
		}

		class_1306 arm = resolveArm(player, hand);
		// The push and pop keep the arm transform from reaching the vanilla draw, which still runs
		// when renderProxy returns false.
		poseStack.method_22903();
		method_3224(poseStack, arm, 0.0F);
		boolean rendered = BabyCarryRenderer.renderProxy(carried, localPlayer, poseStack, buffer, combinedLight, partialTicks, arm);
		poseStack.method_22909();

		if (rendered) {
			ci.cancel();
		}
	}

	/**
	 * This follows the same rule as EMFCarryArmSupport.resolveArm: the off hand maps to the side
	 * opposite the main arm.
	 */
	private class_1306 resolveArm(class_742 player, class_1268 hand) {
		class_1306 mainArm = player.method_6068();
		if (hand == class_1268.field_5808) {
			return mainArm;
		}
		return mainArm == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
	}
}
