// Stand-in for the Punchy animation mod's MovementStateMachine: whether an arm tilts sideways while
// sprinting (not while it plays a clip).
package punchy.client.state;

import net.minecraft.class_1306;
import punchy.client.animation.ItemAnimationManager;

public final class MovementStateMachine {
    private MovementStateMachine() {
    }

    public static boolean isSprintLateralTiltEnabled(class_1306 currentArm) {
        return !ItemAnimationManager.isClipArm(currentArm);
    }
}
