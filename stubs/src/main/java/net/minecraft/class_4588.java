// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): the sink a model part is drawn
// into. No vertices are built; each part drawn into it is recorded with the pose it was drawn at.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class class_4588 {
    /** One part drawn: the part, a copy of its pose, light, overlay and colour. */
    public record PartDraw(class_630 part, Matrix4f pose, int light, int overlay, int color) {
    }

    private final List<PartDraw> parts = new ArrayList<>();

    void addPart(class_630 part, Matrix4f pose, int light, int overlay, int color) {
        parts.add(new PartDraw(part, new Matrix4f(pose), light, overlay, color));
    }

    public List<PartDraw> getParts() {
        return List.copyOf(parts);
    }

    public void clear() {
        parts.clear();
    }
}
