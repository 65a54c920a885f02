// Stand-in for the Punchy animation mod's PoseHandler: plays one clip on one arm, advancing 1/20 s
// per client tick, and poses the geometry's parts from it.
package punchy.client.animation;

import java.util.Map;
import net.minecraft.class_1306;
import net.minecraft.class_630;
import punchy.client.animation.data.AnimationClip;
import punchy.client.model.SimpleBedrockGeo;

public final class PoseHandler {
    private AnimationClip clip;
    private float time;
    private class_1306 arm;

    /** Starts a clip from its beginning (null stops). */
    public void play(AnimationClip clip, class_1306 arm) {
        this.clip = clip;
        this.arm = arm;
        time = 0.0F;
    }

    public void tick() {
        if (clip != null && (time += 0.05F) >= clip.getLength()) clip = null;
    }

    public boolean isPlaying() {
        return clip != null;
    }

    public AnimationClip getCurrentClip() {
        return clip;
    }

    public float getCurrentTime() {
        return time;
    }

    public class_1306 getActiveArm() {
        return arm;
    }

    /** Gives each geometry part the clip's pose on top of its rest pose; with no clip, the rest pose. */
    public void applyTransformations(Map<String, class_630> parts, float partialTicks) {
        parts.forEach((name, part) -> {
            if (!(part instanceof SimpleBedrockGeo.Part geo)) return;
            float[] p = clip == null ? null : clip.sample(name, time + partialTicks * 0.05F);
            geo.explicit = p == null ? null : geo.rest().translate(p[0], p[1], p[2]).rotateZ(p[5]).rotateY(p[4]).rotateX(p[3]);
        });
    }
}
