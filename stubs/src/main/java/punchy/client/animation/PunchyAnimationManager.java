// Stand-in for the Punchy animation mod's PunchyAnimationManager: the pose handler, the named clips
// (with their option variants "name@option") and Punchy's client tick.
package punchy.client.animation;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1268;
import net.minecraft.class_310;
import punchy.client.animation.data.AnimationClip;
import punchy.client.input.AnimationKeybinds;
import punchy.client.state.HandEquipStateMachine;

public final class PunchyAnimationManager {
    public static final PoseHandler POSE_HANDLER = new PoseHandler();
    private static final Map<String, AnimationClip> CLIPS = new HashMap<>();

    private PunchyAnimationManager() {
    }

    public static void register(AnimationClip clip) {
        CLIPS.put(clip.getName(), clip);
    }

    /** The clip's variant for the preferred option if there is one, else the clip; null if neither is loaded. */
    public static AnimationClip resolveNamedClip(String name, class_310 client, class_1268 hand, String preferredOptionId) {
        AnimationClip variant = preferredOptionId == null ? null : CLIPS.get(name + "@" + preferredOptionId);
        return variant != null ? variant : CLIPS.get(name);
    }

    /** One client tick: the pose advances, the equip state follows the main hand, then the keys are handled. */
    public static void tick(class_310 client) {
        POSE_HANDLER.tick();
        HandEquipStateMachine.tick(client);
        AnimationKeybinds.handleClientTick(client);
    }
}
