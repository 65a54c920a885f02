// Stand-in for the Punchy animation mod's SimpleBedrockGeo: the first-person geometry loaded from a
// bedrock geometry file, its parts by bone name and each bone's pivot local to its parent's.
package punchy.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_3298;
import net.minecraft.class_630;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class SimpleBedrockGeo {
    public static final Map<String, class_630> loadedParts = new HashMap<>();
    public static final Map<String, Vector3f> bedrockLocalPivots = new HashMap<>();

    private SimpleBedrockGeo() {
    }

    /**
     * Loads {"minecraft:geometry": [{"bones": [{"name", "parent", "pivot": [x, y, z], "rotation": [x, y, z]}]}]}
     * in place of the geometry before. A part's pivot and angles are its bone's, local to the
     * parent, with x and y flipped into model space; angles in radians.
     */
    public static void load(class_3298 resource) throws IOException {
        loadedParts.clear();
        bedrockLocalPivots.clear();
        Map<String, JsonObject> bones = new HashMap<>();
        try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
            JsonObject geo = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            for (JsonElement bone : geo.getAsJsonArray("bones")) {
                bones.put(bone.getAsJsonObject().get("name").getAsString(), bone.getAsJsonObject());
            }
        }
        bones.forEach((name, bone) -> {
            JsonObject parent = bone.has("parent") ? bones.get(bone.get("parent").getAsString()) : null;
            Vector3f local = vec(bone, "pivot").sub(parent == null ? new Vector3f() : vec(parent, "pivot"));
            Vector3f rot = vec(bone, "rotation").mul((float) Math.PI / 180.0F);
            Part part = new Part();
            part.field_3657 = -local.x;
            part.field_3656 = -local.y;
            part.field_3655 = local.z;
            part.field_3654 = -rot.x;
            part.field_3675 = -rot.y;
            part.field_3674 = rot.z;
            loadedParts.put(name, part);
            bedrockLocalPivots.put(name, local);
        });
    }

    private static Vector3f vec(JsonObject bone, String key) {
        JsonArray a = bone.getAsJsonArray(key);
        return a == null ? new Vector3f() : new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }

    /** A geometry part; while animated it carries an explicit transform in place of its fields. */
    public static class Part extends class_630 {
        public Matrix4f explicit;

        public Matrix4f punchy$getExplicitTransform() {
            return explicit;
        }

        /** The rest pose: to the pivot, turned Z, Y, X, scaled. */
        public Matrix4f rest() {
            return new Matrix4f().translate(field_3657, field_3656, field_3655).rotateZ(field_3674).rotateY(field_3675)
                    .rotateX(field_3654).scale(field_37938, field_37939, field_37940);
        }
    }
}
