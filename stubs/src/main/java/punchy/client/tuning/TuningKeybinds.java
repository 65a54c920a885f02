// Stand-in for the Punchy animation mod's TuningKeybinds: the tuning selection (hand, item id, tool
// kind) that the tuning keys edit, and its auto-selection from the local player's hands.
package punchy.client.tuning;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind;

public final class TuningKeybinds {
    public static class_1268 hand = class_1268.field_5808;
    public static class_2960 currentItemId;
    public static ToolKind currentKind = ToolKind.INGREDIENT;

    private TuningKeybinds() {
    }

    /** Selects the main hand's item, or the off hand's when the main hand is empty; empty hands keep the selection. */
    public static void autoSelectCurrentItem(class_310 client) {
        if (client != null && client.field_1724 != null) {
            class_1799 main = client.field_1724.method_6047();
            class_1799 stack = main.method_7960() ? client.field_1724.method_6079() : main;
            if (!stack.method_7960()) {
                hand = stack == main ? class_1268.field_5808 : class_1268.field_5810;
                currentItemId = class_7923.field_41178.method_10221(stack.method_7909());
                currentKind = ToolKind.of(currentItemId);
            }
        }
    }
}
