// Stand-in for the Punchy animation mod's InspectStateMachine: plays a chosen inspect clip on the
// arm of the hand it was chosen for.
package punchy.client.state;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_310;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig.CustomAnimationEntry;

public final class InspectStateMachine {
    public record ClipSelection(AnimationClip clip, class_1268 hand, CustomAnimationEntry entry) {
    }

    public void playClip(class_310 client, ClipSelection selection) {
        class_1306 main = client.field_1724.method_6068();
        PunchyAnimationManager.POSE_HANDLER.play(selection.clip(), selection.hand() == class_1268.field_5808 ? main : main.method_5928());
    }
}
