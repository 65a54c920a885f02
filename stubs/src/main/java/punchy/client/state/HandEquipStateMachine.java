// Stand-in for the Punchy animation mod's HandEquipStateMachine: a new main-hand stack starts an
// equip of five ticks.
package punchy.client.state;

import net.minecraft.class_1799;
import net.minecraft.class_310;

public final class HandEquipStateMachine {
    private static class_1799 lastMainHand = class_1799.field_8037;
    private static int equipTicks;

    private HandEquipStateMachine() {
    }

    public static void tick(class_310 client) {
        class_1799 held = client == null || client.field_1724 == null ? class_1799.field_8037 : client.field_1724.method_6047();
        if (equipTicks > 0) equipTicks--;
        if (held != lastMainHand) {
            lastMainHand = held;
            equipTicks = 5;
        }
    }

    public static boolean isEquipInProgress() {
        return equipTicks > 0;
    }
}
