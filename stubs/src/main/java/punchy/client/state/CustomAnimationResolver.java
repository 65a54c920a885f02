// Stand-in for the Punchy animation mod's CustomAnimationResolver: a custom animation's name and
// whether its world trigger holds.
package punchy.client.state;

import net.minecraft.class_310;
import punchy.config.PunchyTuningConfig.CustomAnimationEntry;

public final class CustomAnimationResolver {
    private CustomAnimationResolver() {
    }

    /** Its one name, or the first of its names. */
    public static String resolveSingleName(CustomAnimationEntry entry) {
        if (entry.animation != null && !entry.animation.isBlank()) return entry.animation;
        return entry.animations == null || entry.animations.isEmpty() ? null : entry.animations.get(0);
    }

    /** A sneaking trigger holds when the local player's sneaking matches it. */
    public static boolean matchesWorldTriggers(CustomAnimationEntry entry) {
        class_310 client = class_310.method_1551();
        return entry.sneaking == null || (client != null && client.field_1724 != null && client.field_1724.method_5715() == entry.sneaking);
    }
}
