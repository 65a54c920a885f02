/*
 * Raises the carry arm on Entity Model Features' vanilla model parts by rewriting a part's
 * rotation at the start of each render call. Only parts whose name EMFCarryArmSupport accepts are
 * touched, so the pose is set after any animation and just before drawing.
 */
package velvirio.mixin.emf;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvirio.compat.emf.EMFCarryArmSupport;

/**
 * Forces the carry arm part into its raised pose right before it is rendered.
 */
@Pseudo
@Mixin(targets = "traben/entity_model_features/models/parts/EMFModelPartVanilla", remap = false)
public abstract class EMFModelPartVanillaCarryArmMixin {
    /**
     * Name of the target part, used as the only key for deciding whether to pose it.
     */
    @Shadow
    @Final
    private String name;

    /**
     * Both names are listed so the hook matches whichever name the render method carries at
     * runtime, and require = 0 lets loading continue if neither exists.
     */
    @Inject(method = {"method_22699", "render"}, at = @At("HEAD"), require = 0)
    private void velviRio$poseFreshAnimationsCarryArm(class_4587 poseStack,
                                                           class_4588 vertexConsumer,
                                                           int light,
                                                           int overlay,
                                                           int color,
                                                           CallbackInfo ci) {
        if (!EMFCarryArmSupport.shouldPosePart(name)) {
            return;
        }
        // The cast goes through Object because this mixin class is not a model part at compile
        // time, though the running instance is.
        class_630 part = (class_630) (Object) this;
        // -1.5707964f is -π/2 radians, a quarter turn on the first axis; the other two angles are
        // zeroed so leftover animation rotation cannot skew the raised arm.
        part.field_3654 = -1.5707964f;
        part.field_3675 = 0.0f;
        part.field_3674 = 0.0f;
    }
}
