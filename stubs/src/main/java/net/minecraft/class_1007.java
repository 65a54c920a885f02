// Stand-in for Minecraft's PlayerEntityRenderer (intermediary class_1007): poses the player model
// for the frame, then draws each feature over it; when it is built, Fabric API's registration
// callback adds the mods' features. The model itself is not
// drawn (there is nothing to rasterise); its posed arms are what the features read.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;

public class class_1007 implements class_3883<class_742, class_591<class_742>> {
    private final class_591<class_742> model = new class_591<>();
    private final List<class_3887<class_742, class_591<class_742>>> features = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public class_1007(class_5617.class_5618 context) {
        class_1299<?> type = class_7923.field_41177.method_17966(class_2960.method_60655("minecraft", "player")).orElseThrow();
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(type, this,
                feature -> addFeature((class_3887<class_742, class_591<class_742>>) feature), context);
    }

    @Override
    public class_591<class_742> getModel() {
        return model;
    }

    public void addFeature(class_3887<class_742, class_591<class_742>> feature) {
        features.add(feature);
    }

    public List<class_3887<class_742, class_591<class_742>>> getFeatures() {
        return List.copyOf(features);
    }

    /**
     * Draws a player standing at the stack's origin: turns the stack to the body yaw, into model
     * space (y down, origin at the neck, 24 pixels above the feet), sets the model's angles and
     * draws the features. The stack is left as it was. The model turns with the body yaw, so the
     * entity yaw the dispatcher passes on is not used.
     */
    public void render(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        float bodyYaw = player.field_6220 + (player.field_6283 - player.field_6220) * tickDelta;
        float headYaw = player.field_6259 + (player.field_6241 - player.field_6259) * tickDelta;
        float headPitch = player.field_6004 + (player.method_36455() - player.field_6004) * tickDelta;
        // The limb animator's stand-in exposes its speed only, not its position in the cycle.
        float limbDistance = player.field_42108.getSpeed();
        float limbAngle = 0.0F;
        float animationProgress = tickDelta;

        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - bodyYaw));
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        matrices.method_46416(0.0F, -24.0F / 16.0F, 0.0F);
        model.method_17087(player, limbAngle, limbDistance, animationProgress, headYaw - bodyYaw, headPitch);
        for (class_3887<class_742, class_591<class_742>> feature : features) {
            feature.method_4199(matrices, vertexConsumers, light, player,
                    limbAngle, limbDistance, tickDelta, animationProgress, headYaw - bodyYaw, headPitch);
        }
        matrices.method_22909();
    }
}
