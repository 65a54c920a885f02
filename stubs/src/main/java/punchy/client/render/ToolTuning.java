// Stand-in for the Punchy animation mod's ToolTuning: its tuning store. Item-specific entries by
// item id (a profile per hand and the item's custom animations), and profiles tuned per item id,
// tool kind and hand (what the tuning workbench edits).
package punchy.client.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_2960;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind;
import punchy.config.PunchyTuningConfig.CustomAnimationEntry;

public final class ToolTuning {
    public static final Map<class_2960, SpecificEntry> ITEM_SPECIFICS = new HashMap<>();
    private static final Map<String, Profile> PROFILES = new HashMap<>();

    private ToolTuning() {
    }

    /** A reload: the given entries replace the item specifics, and the tuned profiles are dropped. */
    public static void reload(Map<class_2960, SpecificEntry> specifics) {
        ITEM_SPECIFICS.clear();
        ITEM_SPECIFICS.putAll(specifics);
        PROFILES.clear();
    }

    /** Sets (or with null, removes) the profile tuned for an item under a tool kind for one hand. */
    public static void setSpecificProfile(class_2960 id, ToolKind kind, boolean leftHand, Profile profile) {
        PROFILES.put(id + "|" + kind + "|" + leftHand, profile);
    }

    public static Profile getSpecificProfile(class_2960 id, ToolKind kind, boolean leftHand) {
        return PROFILES.get(id + "|" + kind + "|" + leftHand);
    }

    /** The item-specific profile of this hand, if the item has one. */
    public static Profile getSpecificProfileIfPresent(class_2960 id, boolean leftHand) {
        SpecificEntry entry = ITEM_SPECIFICS.get(id);
        return entry == null ? null : leftHand ? entry.left : entry.right;
    }

    /** The item-specific profile when the item has one for one hand only; it then serves both. */
    public static Profile getSpecificProfileOnly(class_2960 id, boolean leftHand) {
        SpecificEntry entry = ITEM_SPECIFICS.get(id);
        if (entry == null || (entry.left == null) == (entry.right == null)) return null;
        return entry.left != null ? entry.left : entry.right;
    }

    public static final class SpecificEntry {
        final Profile right;
        final Profile left;
        final List<CustomAnimationEntry> customAnimation;

        public SpecificEntry(Profile right, Profile left, List<CustomAnimationEntry> customAnimation) {
            this.right = right;
            this.left = left;
            this.customAnimation = customAnimation == null ? List.of() : List.copyOf(customAnimation);
        }
    }

    /** Scale, offset (blocks), rotation (degrees) and pivot (blocks) of an item in the hand. */
    public static final class Profile {
        public float scale = 1.0F;
        public float offX, offY, offZ;
        public float rotX, rotY, rotZ;
        public float pivotX, pivotY, pivotZ;
    }
}
