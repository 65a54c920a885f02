// Stand-in for the Punchy animation mod's AnimationClip: a named clip of a length in seconds that
// moves model parts from their rest pose to a target pose, linearly over its length.
package punchy.client.animation.data;

import java.util.Map;

public final class AnimationClip {
    private final String name;
    private final float length;
    private final Map<String, float[]> targets;

    /** targets: per part, {x, y, z} in pixels then {pitch, yaw, roll} in radians. */
    public AnimationClip(String name, float length, Map<String, float[]> targets) {
        this.name = name;
        this.length = length;
        this.targets = Map.copyOf(targets);
    }

    public String getName() {
        return name;
    }

    public float getLength() {
        return length;
    }

    /** The part's pose at a time; null for a part the clip does not move. */
    public float[] sample(String part, float time) {
        float[] target = targets.get(part);
        if (target == null) return null;
        float f = length <= 0.0F ? 1.0F : Math.max(0.0F, Math.min(1.0F, time / length));
        float[] pose = new float[6];
        for (int i = 0; i < 6; i++) pose[i] = target[i] * f;
        return pose;
    }
}
