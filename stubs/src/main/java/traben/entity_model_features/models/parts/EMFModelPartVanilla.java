// Stand-in for the EMF model mod's EMFModelPartVanilla: a vanilla model part that EMF has taken
// over, known by its name.
package traben.entity_model_features.models.parts;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

public class EMFModelPartVanilla extends class_630 {
    private final String name;

    public EMFModelPartVanilla(String name) {
        this.name = name;
    }

    @Override
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        super.method_22699(matrices, vertices, light, overlay, color);
    }
}
