/*
 * Checks that EMF model parts of the carrying arm are raised before they render, driven by
 * whichever entity the EMF context says is being drawn. Each part is built by name with pitch 0.5,
 * rendered into a recording consumer, and its pitch read back afterwards. The carry is started and
 * synced to the client by one tick beforehand.
 */
package velvirio.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import traben.entity_model_features.models.animation.EMFAnimationEntityContext;
import traben.entity_model_features.models.parts.EMFModelPartVanilla;

import velvirio.FabricSession;

class EmfCarryArmTest {
    private static List<Float> render(class_4588 out, String... names) {
        return Stream.of(names).map(EMFModelPartVanilla::new).map(part -> {
            // 0.5 marks a part as untouched: any part left alone keeps this pitch after rendering.
            part.field_3654 = 0.5F;
            part.method_22699(new class_4587(), out, 0, 0, -1);
            return part.field_3654;
        }).toList();
    }

    @Test
    void theCarryingArmsPartsAreRaisedBeforeTheyRenderAndNoOthers() {
        FabricSession s = new FabricSession();
        class_1297 wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);
        s.pickUp(wolf);
        s.client.tick();
        class_4588 out = new class_4588();
        float up = -1.5707964F;

        // Alex is right-handed and carries in the off hand: the left arm and sleeve.
        EMFAnimationEntityContext.setCurrentEntity(s.client.field_1724);
        assertEquals(List.of(0.5F, 0.5F, up, up, 0.5F), render(out, "right_arm", "right_sleeve", "left_arm", "left_sleeve", "head"));
        // The third recorded part, left_arm, rendered from an identity stack, carries a pure X
        // rotation of -pi/2.
        assertTrue(new Matrix4f().rotationX(up).equals(out.getParts().get(2).pose(), 1.0E-6F));

        // The model of another entity is left alone.
        EMFAnimationEntityContext.setCurrentEntity(s.client.field_1687.method_8469(wolf.method_5628()));
        assertEquals(List.of(0.5F), render(out, "left_arm"));
        // Cleared, so the static EMF context does not carry over into other tests.
        EMFAnimationEntityContext.setCurrentEntity(null);
    }
}
