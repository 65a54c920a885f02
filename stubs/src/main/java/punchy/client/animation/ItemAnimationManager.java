// Stand-in for the Punchy animation mod's ItemAnimationManager: its per-arm suppression of the
// held item's swim, walk-on-water and rain dry-out animations (an arm playing a clip takes none).
package punchy.client.animation;

import net.minecraft.class_1306;

public final class ItemAnimationManager {
    private ItemAnimationManager() {
    }

    public static boolean isSwimSuppressed(class_1306 arm) {
        return isClipArm(arm);
    }

    public static boolean isWalkOnWaterSuppressed(class_1306 arm) {
        return isClipArm(arm);
    }

    public static boolean isRainDryOutSuppressed(class_1306 arm) {
        return isClipArm(arm);
    }

    public static boolean isClipArm(class_1306 arm) {
        return PunchyAnimationManager.POSE_HANDLER.isPlaying() && PunchyAnimationManager.POSE_HANDLER.getActiveArm() == arm;
    }
}
