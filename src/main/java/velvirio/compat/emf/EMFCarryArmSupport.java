/*
 * Reports whether a named arm part of the entity currently being animated should take the carry
 * pose. currentPlayer calls a static getEMFEntity method, which is found once by reflection and
 * then cached. shouldPosePart asks BabyCarryState about each hand, and resolveArm maps each hand
 * that has a carry target to a side. Every failure, from a missing class to an entity that is not
 * a class_1657, ends as null or false instead of an exception.
 */
package velvirio.compat.emf;

import java.lang.reflect.Method;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import velvirio.client.state.BabyCarryState;

public final class EMFCarryArmSupport {
	/**
	 * This is set on the first lookup whether it succeeds or not, so a failed Class.forName is not
	 * retried and getEMFEntityMethod stays null from then on.
	 */
	private static boolean emfContextChecked = false;
	private static Method getEMFEntityMethod;

	private EMFCarryArmSupport() {
	}

	public static class_1657 currentPlayer() {
		try {
			Method method = getEMFEntityMethod();
			if (method == null) {
				return null;
			}
			// The method is static, hence the null receiver. Anything thrown here, including an
			// exception wrapped by invoke, reaches the catch and gives null.
			Object entity = method.invoke(null);
			return entity instanceof class_1657 player ? player : null;
		} catch (Throwable ignored) {
			return null;
		}
	}

	public static boolean shouldPosePart(String partName) {
		if (partName == null) {
			return false;
		}
		class_1657 player = currentPlayer();
		if (player == null) {
			return false;
		}
		class_310 client = class_310.method_1551();
		// The main hand is checked first, then the other hand. A part is posed if either hand has
		// a render target whose resolved side matches the part name.
		return shouldPosePart(client, player, class_1268.field_5808, partName)
				|| shouldPosePart(client, player, class_1268.field_5810, partName);
	}

	public static boolean shouldPoseHand(class_1657 player, class_1268 hand) {
		return player != null
				&& hand != null
				&& BabyCarryState.getRenderTargetForPlayer(class_310.method_1551(), player, hand) != null;
	}

	public static class_1306 resolveArm(class_1657 player, class_1268 hand) {
		class_1306 mainArm = player.method_6068();
		if (hand == class_1268.field_5808) {
			return mainArm;
		}
		// The off hand takes the side opposite the main arm: a main arm of field_6183 gives
		// field_6182, and any other main arm gives field_6183.
		return mainArm == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
	}

	private static boolean shouldPosePart(class_310 client, class_1657 player, class_1268 hand, String partName) {
		if (BabyCarryState.getRenderTargetForPlayer(client, player, hand) == null) {
			return false;
		}
		class_1306 arm = resolveArm(player, hand);
		if (arm == class_1306.field_6183) {
			return isRightArm(partName);
		}
		return isLeftArm(partName);
	}

	private static boolean isRightArm(String partName) {
		// Only exact lowercase names match: "right_arm" and "right_sleeve" pass, while "Right_Arm"
		// does not.
		return "right_arm".equals(partName) || "right_sleeve".equals(partName);
	}

	private static boolean isLeftArm(String partName) {
		return "left_arm".equals(partName) || "left_sleeve".equals(partName);
	}

	private static Method getEMFEntityMethod() {
		if (emfContextChecked) {
			return getEMFEntityMethod;
		}
		emfContextChecked = true;
		try {
			Class<?> contextClass = Class.forName(
					"traben.entity_model_features.models.animation.EMFAnimationEntityContext",
					false,
					EMFCarryArmSupport.class.getClassLoader()
			);
			getEMFEntityMethod = contextClass.getMethod("getEMFEntity");
			getEMFEntityMethod.setAccessible(true);
		} catch (Throwable ignored) {
			getEMFEntityMethod = null;
		}
		return getEMFEntityMethod;
	}
}
