// Stand-in for the Punchy animation mod's PunchyTuningConfig: tuning files (item specifics by id and
// the preferred animation option per item) read with gson, and applied to the tuning store.
package punchy.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_7923;
import punchy.client.render.ToolTuning;

public final class PunchyTuningConfig {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> MIX_PREFERRED = new HashMap<>();

    private PunchyTuningConfig() {
    }

    /** A compat file from a resource pack; an unreadable one gives empty data. */
    public static Data readCompatResource(class_3298 resource) {
        try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
            Data data = GSON.fromJson(reader, Data.class);
            return data == null ? new Data() : data;
        } catch (IOException | JsonParseException e) {
            return new Data();
        }
    }

    /** Replaces the tuning store's item specifics (keys that are no identifier are skipped) and the options. */
    public static void apply(Data data) {
        Map<class_2960, ToolTuning.SpecificEntry> specifics = new HashMap<>();
        data.itemSpecific.forEach((key, e) -> {
            class_2960 id = class_2960.method_12829(key);
            if (id != null && e != null) specifics.put(id, new ToolTuning.SpecificEntry(e.right, e.left, e.customAnimation));
        });
        ToolTuning.reload(specifics);
        MIX_PREFERRED.clear();
        MIX_PREFERRED.putAll(data.mixPreferredOption);
    }

    /** The animation option preferred for the stack's item; null if none is set. */
    public static String getMixPreferredOptionForStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) return null;
        return MIX_PREFERRED.get(String.valueOf(class_7923.field_41178.method_10221(stack.method_7909())));
    }

    public static final class Data {
        public Map<String, SpecificEntry> itemSpecific = new LinkedHashMap<>();
        public Map<String, String> mixPreferredOption = new LinkedHashMap<>();
    }

    public static final class SpecificEntry {
        public ToolTuning.Profile right;
        public ToolTuning.Profile left;
        public List<CustomAnimationEntry> customAnimation;
    }

    /** A custom animation: its type ("inspect"), one name or several, and a world trigger (null: any). */
    public static final class CustomAnimationEntry {
        public String type;
        public String animation;
        public List<String> animations;
        public Boolean sneaking;
    }
}
