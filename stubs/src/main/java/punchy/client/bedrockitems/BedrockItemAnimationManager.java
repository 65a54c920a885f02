// Stand-in for the Punchy animation mod's BedrockItemAnimationManager: the same per-arm suppression
// for bedrock-model items.
package punchy.client.bedrockitems;

import net.minecraft.class_1306;
import punchy.client.animation.ItemAnimationManager;

public final class BedrockItemAnimationManager {
    private BedrockItemAnimationManager() {
    }

    public static boolean isSwimSuppressed(class_1306 arm) {
        return ItemAnimationManager.isClipArm(arm);
    }

    public static boolean isWalkOnWaterSuppressed(class_1306 arm) {
        return ItemAnimationManager.isClipArm(arm);
    }

    public static boolean isRainDryOutSuppressed(class_1306 arm) {
        return ItemAnimationManager.isClipArm(arm);
    }
}
