/*
 * Registers a plain class_1792 with default class_1793 settings under
 * PuppiesItems.CARRY_PLACEHOLDER_ID in class_7923.field_41178.
 */
package velvirio.fabric.registry;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

import velvirio.registry.PuppiesItems;

public final class PuppiesItemsFabric {
	private PuppiesItemsFabric() {
	}

	public static void register() {
		class_2378.method_10230(class_7923.field_41178, PuppiesItems.CARRY_PLACEHOLDER_ID,
				new class_1792(new class_1792.class_1793()));
	}
}
