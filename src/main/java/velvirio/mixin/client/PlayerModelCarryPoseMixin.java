/*
 * After the model's method_17087 finishes posing, the arm on each side whose hand has a carry
 * target is overridden. field_3654 becomes -π/2, and field_3675 and field_3674 become zero,
 * replacing whatever the earlier code computed. Injecting at TAIL is what lets these values stay.
 */
package velvirio.mixin.client;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_572;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvirio.client.state.BabyCarryState;

@Mixin(class_572.class)
public abstract class PlayerModelCarryPoseMixin<T extends class_1309> {
	@Shadow
	@Final
	public class_630 field_3401;

	@Shadow
	@Final
	public class_630 field_27433;

	@Inject(method = "method_17087(Lnet/minecraft/class_1309;FFFFF)V", at = @At("TAIL"))
	private void velviRio$poseCarryArm(
			T entity,
			float limbSwing,
			float limbSwingAmount,
			float ageInTicks,
			float netHeadYaw,
			float headPitch,
			CallbackInfo ci
	) {
		if (!(entity instanceof class_1657 player)) {
			return;
		}

		class_310 client = class_310.method_1551();
		// Both hands are checked, so when each hand carries something, both arms are overridden.
		poseCarryArm(client, player, class_1268.field_5808);
		poseCarryArm(client, player, class_1268.field_5810);
	}

	private void poseCarryArm(class_310 client, class_1657 player, class_1268 hand) {
		if (BabyCarryState.getRenderTargetForPlayer(client, player, hand) == null) {
			return;
		}

		// field_6182 selects field_27433 and any other side selects field_3401. With a main arm of
		// field_6183, the main hand poses field_3401 and the off hand poses field_27433.
		class_630 arm = resolveArm(player, hand) == class_1306.field_6182 ? field_27433 : field_3401;
		arm.field_3654 = -1.5707964F;
		arm.field_3675 = 0.0F;
		arm.field_3674 = 0.0F;
	}

	private static class_1306 resolveArm(class_1657 player, class_1268 hand) {
		class_1306 mainArm = player.method_6068();
		if (hand == class_1268.field_5808) {
			return mainArm;
		}
		return mainArm == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
	}
}
