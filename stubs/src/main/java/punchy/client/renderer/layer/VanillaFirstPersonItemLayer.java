// Stand-in for the Punchy animation mod's VanillaFirstPersonItemLayer: only its ToolKind, the kind
// of tool an item is tuned as.
package punchy.client.renderer.layer;

import java.util.Locale;
import net.minecraft.class_2960;

public final class VanillaFirstPersonItemLayer {
    private VanillaFirstPersonItemLayer() {
    }

    public enum ToolKind {
        SWORD, AXE, PICKAXE, INGREDIENT;

        /** By the item id's path ("iron_sword" is a SWORD); anything else is an INGREDIENT. */
        public static ToolKind of(class_2960 id) {
            for (ToolKind kind : values()) {
                if (id.method_12832().endsWith(kind.name().toLowerCase(Locale.ROOT))) return kind;
            }
            return INGREDIENT;
        }
    }
}
