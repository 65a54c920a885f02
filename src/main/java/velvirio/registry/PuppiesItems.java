package velvirio.registry;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import velvirio.VelviRio;

/**
 * The carry placeholder item, looked up by its id in the item registry.
 */
public final class PuppiesItems {
	public static final class_2960 CARRY_PLACEHOLDER_ID = class_2960.method_60655(VelviRio.MOD_ID, "carry_placeholder");

	private PuppiesItems() {
	}

	/**
	 * A stack of the registered placeholder; the empty stack before it is registered.
	 */
	public static class_1799 createCarryPlaceholderStack() {
		return class_7923.field_41178.method_17966(CARRY_PLACEHOLDER_ID).map(class_1799::new).orElse(class_1799.field_8037);
	}

	public static boolean isCarryPlaceholder(class_1799 stack) {
		return stack != null && !stack.method_7960()
				&& CARRY_PLACEHOLDER_ID.equals(class_7923.field_41178.method_10221(stack.method_7909()));
	}
}
