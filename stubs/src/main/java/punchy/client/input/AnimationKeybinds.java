// Stand-in for the Punchy animation mod's AnimationKeybinds: the inspect key, handled on the client
// tick.
package punchy.client.input;

import net.minecraft.class_310;
import punchy.client.state.InspectActionTracker;

public final class AnimationKeybinds {
    private static boolean inspectPressed;

    private AnimationKeybinds() {
    }

    /** The inspect key goes down (the game reports the press; it is handled on the next tick). */
    public static void pressInspect() {
        inspectPressed = true;
    }

    public static void handleClientTick(class_310 client) {
        if (inspectPressed && client != null && client.field_1724 != null) {
            inspectPressed = false;
            InspectActionTracker.record();
        }
    }
}
