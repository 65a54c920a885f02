// Stand-in for the Punchy animation mod's PunchyArmRenderer: its first-person arms. Each arm holding
// a stack is drawn with its geometry parts, the stack through the held item renderer.
package punchy.client.render;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import org.joml.Matrix4f;
import punchy.client.model.SimpleBedrockGeo;

public final class PunchyArmRenderer {
    private static final class_591<class_742> ARM_MODEL = new class_591<>();

    private PunchyArmRenderer() {
    }

    public static void renderFirstPerson(class_759 handRenderer, class_746 player, float partialTicks, class_4587 poseStack,
            class_4597 buffer, int combinedLight) {
        class_1799 offhand = player.method_6079();
        Matrix4f rootWorld = new Matrix4f(poseStack.top());
        for (class_1306 arm : class_1306.values()) {
            class_1799 stack = arm == player.method_6068() ? player.method_6047() : offhand;
            if (stack.method_7960()) continue;
            String side = arm == class_1306.field_6182 ? "left" : "right";
            renderItemInHand(handRenderer, ARM_MODEL, player, arm, poseStack, buffer, combinedLight, rootWorld,
                    SimpleBedrockGeo.loadedParts.get(side + "_arm"), SimpleBedrockGeo.loadedParts.get("item_" + side),
                    SimpleBedrockGeo.loadedParts.get("itemgrip_" + side), partialTicks);
        }
    }

    /** Draws the arm's stack at its geometry item part (arm, then item). */
    public static void renderItemInHand(class_759 handRenderer, class_591<?> playerModel, class_746 player, class_1306 arm,
            class_4587 poseStack, class_4597 buffer, int combinedLight, Matrix4f rootWorld, class_630 geoArm, class_630 geoItem,
            class_630 geoGrip, float partialTicks) {
        class_1268 hand = arm == player.method_6068() ? class_1268.field_5808 : class_1268.field_5810;
        poseStack.method_22903();
        if (geoArm != null) geoArm.rotate(poseStack);
        if (geoItem != null) geoItem.rotate(poseStack);
        handRenderer.method_3228(player, partialTicks, player.method_36455(), hand, 0.0F,
                hand == class_1268.field_5808 ? player.method_6047() : player.method_6079(), 0.0F, poseStack, buffer, combinedLight);
        poseStack.method_22909();
    }
}
