// Stand-in for the Punchy animation mod's TuningWorkbenchScreen: the screen tuning the item held in
// its selected hand.
package punchy.client.tuning;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public class TuningWorkbenchScreen {
    private boolean leftHand;

    public TuningWorkbenchScreen(boolean leftHand) {
        this.leftHand = leftHand;
    }

    /** The id of the item in the selected hand; null when it is empty. */
    public class_2960 heldItemId() {
        class_746 player = class_310.method_1551() == null ? null : class_310.method_1551().field_1724;
        class_1799 stack = player == null ? class_1799.field_8037 : leftHand ? player.method_6079() : player.method_6047();
        return stack.method_7960() ? null : class_7923.field_41178.method_10221(stack.method_7909());
    }
}
