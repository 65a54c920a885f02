/*
 * Draws another entity as a small figure held at the player's arm, with one path for the
 * first-person hand (renderProxy) and one for third person (renderThirdPersonProxy). Both push a
 * pose, place and size the figure from the entity's bounding size and per-entity tuning, make the
 * entity visible and zero its rotation and animation state, render it through the entity render
 * dispatcher at the origin, then restore everything in a finally block. The first-person path can
 * also follow the hand's grip part from the punchy.client model and animation classes. Those
 * classes are reached by reflection, and the field and method handles are cached in static fields
 * on first use. When those classes are absent, the lookups yield empty maps and only the
 * PunchyCompat tuning applies.
 */
package velvirio.client.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_8080;
import net.minecraft.class_898;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import velvirio.client.state.BabyCarryState;
import velvirio.compat.PunchyCompat;

public final class BabyCarryRenderer {
    /**
     * Base pivot offsets are added to the tuning pivot in getTuningPivot; the item offsets and
     * PIVOT_ITEM_COMP_Y are added to the tuning offset in applyCarryTranslation.
     */
    private static final float PIVOT_BASE_OFFSET_Y = -0.14f;
    private static final float PIVOT_BASE_OFFSET_Z = 0.11f;
    private static final float PIVOT_ITEM_COMP_Y = 0.14f;
    private static final float ITEM_BASE_OFFSET_Y = -0.17f;
    private static final float ITEM_BASE_OFFSET_Z = -0.02f;

    /**
     * The left and right X offsets are mirror images, so a tuning authored for one arm lands
     * symmetrically on the other.
     */
    private static final float PIVOT_BASE_OFFSET_X_RIGHT = -0.04f;
    private static final float PIVOT_BASE_OFFSET_X_LEFT = 0.04f;

    private static final float ITEM_BASE_OFFSET_X_RIGHT = -0.04f;
    private static final float ITEM_BASE_OFFSET_X_LEFT = 0.04f;

    /**
     * punchyRenderChecked records that ensurePunchyRenderLoaded has already run, and
     * punchyRenderAvailable caches its outcome, so the class lookup is attempted at most once.
     */
    private static boolean punchyRenderChecked;
    private static boolean punchyRenderAvailable;
    /**
     * ensurePunchyRenderLoaded fills the three punchy handles and poseHandlerApplyTransformations;
     * getWalkField and getLivingField fill the walk and anim-step handles lazily, and a handle
     * stays null while its lookup keeps failing.
     */
    private static java.lang.reflect.Field simpleBedrockGeoLoadedParts;
    private static java.lang.reflect.Field simpleBedrockGeoBedrockLocalPivots;
    private static java.lang.reflect.Field punchyAnimationManagerPoseHandler;
    private static java.lang.reflect.Field walkSpeedOldField;
    private static java.lang.reflect.Field walkSpeedField;
    private static java.lang.reflect.Field walkPositionField;
    private static java.lang.reflect.Field livingAnimStepField;
    private static java.lang.reflect.Field livingAnimStepOField;
    private static java.lang.reflect.Method poseHandlerApplyTransformations;
    /**
     * Set to TRUE only around the dispatcher call in the two render methods. It is per thread, so
     * a render on another thread never sees the flag.
     */
    private static final ThreadLocal<Boolean> RENDERING_CARRY_PROXY = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private BabyCarryRenderer() {
    }

    /**
     * Lets code reached from inside the dispatcher call, on the same thread, tell that it is
     * drawing the carried proxy rather than a normal world entity.
     */
    public static boolean isRenderingCarryProxy() {
        return Boolean.TRUE.equals(RENDERING_CARRY_PROXY.get());
    }

    /**
     * Returns false and draws nothing when any required argument or the dispatcher is missing.
     * Returns true once the entity has been rendered and all temporary changes are undone.
     */
    public static boolean renderProxy(@Nullable class_1297 target, @Nullable class_746 player, @Nullable class_4587 poseStack, @Nullable class_4597 buffer,
            int combinedLight, float partialTicks, @Nullable class_1306 arm) {
        if (target == null || player == null || poseStack == null || buffer == null || arm == null) {
            return false;
        }

        // Both early returns happen before the pose push, so no unmatched push is ever left on the
        // stack.
        class_310 client = class_310.method_1551();
        class_898 dispatcher = client == null ? null : client.method_1561();
        if (dispatcher == null) {
            return false;
        }

        // -1 mirrors the sideways offset and yaw for the left arm; any other arm value counts as
        // right.
        float side = arm == class_1306.field_6182 ? -1.0F : 1.0F;
        // Picks a uniform scale from the larger of height and width. For example, size 0.6 gives
        // 0.42/0.6 = 0.7, which is kept; size 2.0 gives 0.21, which is clamped up to 0.30; size
        // 0.3 gives 1.4, which is clamped down to 1.05. A near-zero size falls back to 0.75.
        float size = Math.max(target.method_17682(), target.method_17681());
        float scale = size <= 0.001F ? 0.75F : 0.42F / size;
        scale = class_3532.method_15363(scale, 0.30F, 1.05F);

        // Paired with the pop in the finally block, so every transform below stays local to this
        // proxy.
        poseStack.method_22903();
        poseStack.method_46416(side * 0.025F, -0.10F, -0.035F);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(side * 10.0F));
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(-8.0F));
        // Runs before the uniform scale, so the grip and tuning translations are in unscaled units
        // and do not shrink with small entities.
        applyPunchyCarryPose(poseStack, player, arm, partialTicks);
        poseStack.method_22905(scale, scale, scale);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(0.0F));

        // Remembers the current invisibility so the finally block can put it back after the entity
        // is forced visible for this draw.
        boolean wasInvisible = target.method_5767();
        target.method_5648(false);

        // Capture must come before apply, because apply overwrites the same fields with zeros and
        // the originals would otherwise be lost.
        StableEntityPose stablePose = StableEntityPose.capture(target);
        stablePose.apply(target);

        RENDERING_CARRY_PROXY.set(Boolean.TRUE);
        try {
            // Renders at the current pose origin with yaw 0, so placement comes entirely from the
            // pose stack built above.
            dispatcher.method_3954(target, 0.0D, 0.0D, 0.0D, 0.0F, partialTicks, poseStack, buffer, combinedLight);
        } finally {
            // The finally block runs even if rendering throws. It restores pose and visibility,
            // clears the flag and pops the stack, leaving both the entity and the matrix stack as
            // they were.
            stablePose.restore(target);
            target.method_5648(wasInvisible);
            RENDERING_CARRY_PROXY.set(Boolean.FALSE);
            poseStack.method_22909();
        }
        return true;
    }

    /**
     * Third-person twin of renderProxy. It needs no player, uses smaller offsets and a tighter
     * scale range, and takes its tuning by entity instead of by hand.
     */
    public static boolean renderThirdPersonProxy(@Nullable class_1297 target, @Nullable class_4587 poseStack, @Nullable class_4597 buffer,
            int combinedLight, float partialTicks, @Nullable class_1306 arm) {
        if (target == null || poseStack == null || buffer == null || arm == null) {
            return false;
        }

        class_310 client = class_310.method_1551();
        class_898 dispatcher = client == null ? null : client.method_1561();
        if (dispatcher == null) {
            return false;
        }

        float side = arm == class_1306.field_6182 ? -1.0F : 1.0F;
        float size = Math.max(target.method_17682(), target.method_17681());
        // For example, size 0.5 gives 0.40/0.5 = 0.8. Size 2.0 gives 0.20, which is clamped to
        // 0.28, and very small sizes are capped at 0.95.
        float scale = size <= 0.001F ? 0.75F : 0.40F / size;
        scale = class_3532.method_15363(scale, 0.28F, 0.95F);

        poseStack.method_22903();
        poseStack.method_46416(side * 0.010F, -0.09F, -0.035F);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(side * 8.0F));
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(-6.0F));
        // Applied before the scale, so the tuning's offsets and pivot are measured in unscaled
        // units.
        applyThirdPersonCarryTuning(poseStack, target, arm);
        poseStack.method_22905(scale, scale, scale);

        boolean wasInvisible = target.method_5767();
        target.method_5648(false);

        StableEntityPose stablePose = StableEntityPose.capture(target);
        stablePose.apply(target);

        RENDERING_CARRY_PROXY.set(Boolean.TRUE);
        try {
            dispatcher.method_3954(target, 0.0D, 0.0D, 0.0D, 0.0F, partialTicks, poseStack, buffer, combinedLight);
        } finally {
            stablePose.restore(target);
            target.method_5648(wasInvisible);
            RENDERING_CARRY_PROXY.set(Boolean.FALSE);
            poseStack.method_22909();
        }
        return true;
    }

    /**
     * Looks up the tuning for the entity's tuning id and arm. A null tuning leaves the pose
     * unchanged.
     */
    private static void applyThirdPersonCarryTuning(class_4587 poseStack, class_1297 target, class_1306 arm) {
        class_2960 tuningId = BabyCarryState.getTuningIdForEntity(target);
        boolean isLeft = arm == class_1306.field_6182;
        PunchyCompat.CarryTuning tuning = PunchyCompat.resolveCarryTuning(tuningId, isLeft);
        if (tuning == null) {
            return;
        }

        // Apply the carry tuning transform chain: scale, rotation around the pivot, then offset.
        if (Math.abs(tuning.scale() - 1.0F) > 0.0001F) {
            // Skipped when the scale is within 0.0001 of 1, to avoid a pointless matrix multiply.
            poseStack.method_22905(tuning.scale(), tuning.scale(), tuning.scale());
        }

        // Translating to the pivot, rotating, then translating back makes the X, Y and Z rotations
        // turn about the pivot point instead of the current origin.
        Vector3f pivot = tuning.pivot();
        if (pivot.x != 0.0F || pivot.y != 0.0F || pivot.z != 0.0F) {
            poseStack.method_46416(pivot.x, pivot.y, pivot.z);
        }

        poseStack.method_22907(class_7833.field_40714.rotationDegrees(tuning.rotationDeg().x));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(tuning.rotationDeg().y));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(tuning.rotationDeg().z));

        if (pivot.x != 0.0F || pivot.y != 0.0F || pivot.z != 0.0F) {
            poseStack.method_46416(-pivot.x, -pivot.y, -pivot.z);
        }

        // The tuning offset is applied last, after the pivot has been undone.
        poseStack.method_46416(tuning.offset().x, tuning.offset().y, tuning.offset().z);
    }

    /**
     * Builds the first-person carry transform. It first lets the pose handler animate the grip
     * parts, then moves to the grip position plus any animated shift. Next it cancels the grip's
     * rotation about the full pivot and applies the grip's scale. The tuning, if present, then
     * adds its scale, pivot, rotation and offset. Without a tuning, only the grip-driven steps
     * run.
     */
    private static void applyPunchyCarryPose(class_4587 poseStack, class_746 player, class_1306 arm, float partialTicks) {
        class_1268 hand = resolveHand(player, arm);
        class_2960 tuningId = BabyCarryState.getTuningIdForHand(player, hand);
        boolean isLeft = arm == class_1306.field_6182;

        Map<String, class_630> loadedParts = getPunchyLoadedParts();
        class_630 rightItem = loadedParts.get("item_right");
        class_630 leftItem = loadedParts.get("item_left");
        class_630 rightGrip = loadedParts.get("itemgrip_right");
        class_630 leftGrip = loadedParts.get("itemgrip_left");
        // Builds a fresh map holding only the parts that were found, so the pose handler is never
        // given null parts.
        Map<String, class_630> geoMap = new HashMap<>();
        putPart(geoMap, "body", loadedParts.get("body"));
        putPart(geoMap, "right_arm", loadedParts.get("right_arm"));
        putPart(geoMap, "left_arm", loadedParts.get("left_arm"));
        putPart(geoMap, "item_right", rightItem);
        putPart(geoMap, "item_left", leftItem);
        putPart(geoMap, "itemgrip_right", rightGrip);
        putPart(geoMap, "itemgrip_left", leftGrip);
        // Must run before reading the grip transforms below, so that they reflect this frame's
        // animation at partialTicks.
        applyPunchyPoseHandler(geoMap, partialTicks);

        class_630 geoGrip = isLeft ? leftGrip : rightGrip;
        class_630 geoItem = isLeft ? leftItem : rightItem;
        // Grip position stays null without a grip part, which skips the translation. Otherwise the
        // animated translation, in the same sixteenth scale as getGripPos, is added on top of the
        // rest position.
        Vector3f gripPos = geoGrip != null ? getGripPos(geoGrip, geoItem, isLeft) : null;
        if (geoGrip != null && gripPos != null) {
            gripPos.add(getAnimatedTranslation(geoGrip).mul(0.0625f));
        }
        if (gripPos != null) {
            poseStack.method_46416(gripPos.x, gripPos.y, gripPos.z);
        }

        PunchyCompat.CarryTuning tuning = PunchyCompat.resolveCarryTuning(tuningId, isLeft);
        // pivotFull is the tuning pivot plus the arm's base pivot offsets, or zero when there is
        // no tuning.
        Vector3f pivotFull = getTuningPivot(tuning, isLeft);
        applyGripLocalTransform(poseStack, geoGrip, pivotFull);

        // The scale is read from the grip's local matrix (or the item's when there is no grip), so
        // the carried entity scales with the animated hand part.
        Vector3f geoScale = getGeoCarryScale(geoGrip, geoItem);
        poseStack.method_22905(geoScale.x, geoScale.y, geoScale.z);

        if (tuning == null) {
            return;
        }

        if (Math.abs(tuning.scale() - 1.0F) > 0.0001F) {
            poseStack.method_22905(tuning.scale(), tuning.scale(), tuning.scale());
        }

        Vector3f tuningPivot = tuning.pivot();
        if (tuningPivot.x != 0.0F || tuningPivot.y != 0.0F || tuningPivot.z != 0.0F) {
            poseStack.method_46416(tuningPivot.x, tuningPivot.y, tuningPivot.z);
        }

        // markerPivot is pivotFull minus the tuning pivot already translated to, which leaves just
        // the base offsets. For the right arm this is (-0.04, -0.14, 0.11). Rotating about it from
        // the current origin therefore pivots about pivotFull overall.
        Vector3f markerPivot = new Vector3f(pivotFull).sub(tuningPivot);
        applyCarryPreTransform(poseStack, markerPivot, tuning);

        applyCarryTranslation(poseStack, tuning, isLeft);
    }

    /**
     * The arm that matches the player's main arm is the main hand; any other arm is the off hand.
     */
    private static class_1268 resolveHand(class_746 player, class_1306 arm) {
        class_1306 mainArm = player.method_6068();
        return arm == mainArm ? class_1268.field_5808
                : class_1268.field_5810;
    }

    private static void putPart(Map<String, class_630> geoMap, String name, @Nullable class_630 part) {
        if (part != null) {
            geoMap.put(name, part);
        }
    }

    /**
     * Applies the inverse of the grip part's local rotation about pivotOffset, counter-rotating
     * the carried entity by the grip's orientation. Nothing happens when there is no grip part.
     */
    private static void applyGripLocalTransform(class_4587 poseStack, @Nullable class_630 geoGrip, Vector3f pivotOffset) {
        Matrix4f gripLocal = getLocalMatrix(geoGrip);
        if (gripLocal == null) {
            return;
        }
        Quaternionf rot = new Quaternionf();
        // The unnormalized variant is used to take the rotation out of a matrix that may also
        // carry scale.
        gripLocal.getUnnormalizedRotation(rot);
        rot.invert();

        float pivotX = pivotOffset != null ? pivotOffset.x : 0.0F;
        float pivotY = pivotOffset != null ? pivotOffset.y : 0.0F;
        float pivotZ = pivotOffset != null ? pivotOffset.z : 0.0F;
        if (pivotX != 0.0F || pivotY != 0.0F || pivotZ != 0.0F) {
            poseStack.method_46416(pivotX, pivotY, pivotZ);
        }
        poseStack.method_22907(rot);
        if (pivotX != 0.0F || pivotY != 0.0F || pivotZ != 0.0F) {
            poseStack.method_46416(-pivotX, -pivotY, -pivotZ);
        }
    }

    /**
     * Same pivot-rotate-unpivot sequence as the third-person tuning, but about the supplied pivot.
     * A null pivot means rotating about the current origin.
     */
    private static void applyCarryPreTransform(class_4587 poseStack, Vector3f pivot, PunchyCompat.CarryTuning tuning) {
        float pivotX = pivot != null ? pivot.x : 0.0F;
        float pivotY = pivot != null ? pivot.y : 0.0F;
        float pivotZ = pivot != null ? pivot.z : 0.0F;
        if (pivotX != 0.0F || pivotY != 0.0F || pivotZ != 0.0F) {
            poseStack.method_46416(pivotX, pivotY, pivotZ);
        }

        poseStack.method_22907(class_7833.field_40714.rotationDegrees(tuning.rotationDeg().x));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(tuning.rotationDeg().y));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(tuning.rotationDeg().z));

        if (pivotX != 0.0F || pivotY != 0.0F || pivotZ != 0.0F) {
            poseStack.method_46416(-pivotX, -pivotY, -pivotZ);
        }
    }

    /**
     * The Y offsets combine to 0.14 - 0.17 = -0.03. For the right arm, a zero tuning offset
     * therefore yields a translation of (-0.04, -0.03, -0.02).
     */
    private static void applyCarryTranslation(class_4587 poseStack, PunchyCompat.CarryTuning tuning, boolean isLeft) {
        float itemBaseX = isLeft ? ITEM_BASE_OFFSET_X_LEFT : ITEM_BASE_OFFSET_X_RIGHT;
        poseStack.method_46416(
                tuning.offset().x + itemBaseX,
                tuning.offset().y + PIVOT_ITEM_COMP_Y + ITEM_BASE_OFFSET_Y,
                tuning.offset().z + ITEM_BASE_OFFSET_Z
        );
    }

    @Nullable
    private static Matrix4f getLocalMatrix(@Nullable class_630 part) {
        if (part == null) {
            return null;
        }
        Matrix4f explicit = getExplicitTransform(part);
        if (explicit != null) {
            return new Matrix4f(explicit);
        }
        return new Matrix4f()
                .translate(part.field_3657, part.field_3656, part.field_3655)
                .rotateZ(part.field_3674)
                .rotateY(part.field_3675)
                .rotateX(part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940);
    }

    /**
     * Gives the shift the explicit transform adds on top of the part's rest transform, by taking
     * the translation of base⁻¹ * explicit. It returns zero when there is no part or no explicit
     * transform.
     */
    private static Vector3f getAnimatedTranslation(@Nullable class_630 part) {
        Matrix4f explicit = getExplicitTransform(part);
        if (part == null || explicit == null) {
            return new Vector3f();
        }
        Matrix4f base = new Matrix4f()
                .translate(part.field_3657, part.field_3656, part.field_3655)
                .rotateZ(part.field_3674)
                .rotateY(part.field_3675)
                .rotateX(part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940);
        Matrix4f baseInv = new Matrix4f(base).invert();
        Matrix4f anim = baseInv.mul(explicit, new Matrix4f());
        return anim.getTranslation(new Vector3f());
    }

    /**
     * The lengths of the matrix's first three columns are the per-axis scale when there is no
     * shear. For example, scale (2,1,1) under any rotation yields (2,1,1). With no part, it
     * returns unit scale.
     */
    private static Vector3f getGeoCarryScale(@Nullable class_630 geoGrip, @Nullable class_630 geoItem) {
        class_630 source = geoGrip != null ? geoGrip : geoItem;
        Matrix4f local = getLocalMatrix(source);
        if (local == null) {
            return new Vector3f(1.0F, 1.0F, 1.0F);
        }
        Vector3f x = new Vector3f(local.m00(), local.m01(), local.m02());
        Vector3f y = new Vector3f(local.m10(), local.m11(), local.m12());
        Vector3f z = new Vector3f(local.m20(), local.m21(), local.m22());
        return new Vector3f(x.length(), y.length(), z.length());
    }

    /**
     * Uses the bedrock pivot when one is registered under the grip name, swapping axes to (-x, z,
     * y) and dividing by 16. For example, (5, 2, 12) becomes (-0.3125, 0.75, 0.125).
     */
    private static Vector3f getGripPos(@Nullable class_630 geoGrip, @Nullable class_630 geoItem, boolean leftArm) {
        String gripName = leftArm ? "itemgrip_left" : "itemgrip_right";
        Vector3f bbLocal = getPunchyBedrockLocalPivots().get(gripName);

        if (bbLocal != null) {
            return new Vector3f(-bbLocal.x, bbLocal.z, bbLocal.y).mul(0.0625f);
        }

        // Without a bedrock pivot, falls back to the part's own pivot with X and Y negated, also
        // divided by 16. With no part, it returns the zero vector.
        class_630 source = geoGrip != null ? geoGrip : geoItem;
        if (source == null) {
            return new Vector3f();
        }
        return new Vector3f(-source.field_3657, -source.field_3656, source.field_3655).mul(0.0625f);
    }

    private static Vector3f getTuningPivot(@Nullable PunchyCompat.CarryTuning tuning, boolean isLeft) {
        if (tuning == null) {
            return new Vector3f();
        }
        float pivotBaseX = isLeft ? PIVOT_BASE_OFFSET_X_LEFT : PIVOT_BASE_OFFSET_X_RIGHT;
        return new Vector3f(
                tuning.pivot().x + pivotBaseX,
                tuning.pivot().y + PIVOT_BASE_OFFSET_Y,
                tuning.pivot().z + PIVOT_BASE_OFFSET_Z
        );
    }

    /**
     * Hands the parts to the pose handler's applyTransformations, which animates them for
     * partialTicks. It does nothing for an empty map, when the classes are unavailable, or when
     * POSE_HANDLER is null. Any reflective failure is swallowed, leaving the parts unchanged.
     */
    private static void applyPunchyPoseHandler(Map<String, class_630> geoMap, float partialTicks) {
        if (geoMap.isEmpty()) {
            return;
        }
        if (!ensurePunchyRenderLoaded()) {
            return;
        }
        try {
            Object poseHandler = punchyAnimationManagerPoseHandler.get(null);
            if (poseHandler != null) {
                poseHandlerApplyTransformations.invoke(poseHandler, geoMap, partialTicks);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the static loadedParts map itself. If the value is not a Map, or cannot be read, it
     * returns an immutable empty map that callers may read but not modify.
     */
    private static Map<String, class_630> getPunchyLoadedParts() {
        if (!ensurePunchyRenderLoaded()) {
            return Map.of();
        }
        try {
            Object value = simpleBedrockGeoLoadedParts.get(null);
            if (value instanceof Map<?, ?> map) {
                return (Map<String, class_630>) map;
            }
        } catch (Throwable ignored) {
        }
        return Map.of();
    }

    /**
     * Same pattern as getPunchyLoadedParts, for the per-part bedrock pivot vectors used by
     * getGripPos.
     */
    private static Map<String, Vector3f> getPunchyBedrockLocalPivots() {
        if (!ensurePunchyRenderLoaded()) {
            return Map.of();
        }
        try {
            Object value = simpleBedrockGeoBedrockLocalPivots.get(null);
            if (value instanceof Map<?, ?> map) {
                return (Map<String, Vector3f>) map;
            }
        } catch (Throwable ignored) {
        }
        return Map.of();
    }

    @Nullable
    private static Matrix4f getExplicitTransform(@Nullable class_630 part) {
        if (part == null) {
            return null;
        }
        try {
            java.lang.reflect.Method method = findMethod(part.getClass(), "punchy$getExplicitTransform");
            if (method == null) {
                return null;
            }
            Object value = method.invoke(part);
            if (value instanceof Matrix4f matrix) {
                return matrix;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static boolean ensurePunchyRenderLoaded() {
        if (punchyRenderChecked) {
            return punchyRenderAvailable;
        }
        // The checked flag is set before the attempt, so a failed load is never retried and every
        // later call returns the cached false.
        punchyRenderChecked = true;
        try {
            ClassLoader loader = BabyCarryRenderer.class.getClassLoader();
            // Passing false to Class.forName loads these classes without running their static
            // initializers.
            Class<?> simpleBedrockGeoClass = Class.forName("punchy.client.model.SimpleBedrockGeo", false, loader);
            Class<?> punchyAnimationManagerClass = Class.forName("punchy.client.animation.PunchyAnimationManager", false, loader);
            Class<?> poseHandlerClass = Class.forName("punchy.client.animation.PoseHandler", false, loader);

            simpleBedrockGeoLoadedParts = simpleBedrockGeoClass.getDeclaredField("loadedParts");
            simpleBedrockGeoBedrockLocalPivots = simpleBedrockGeoClass.getDeclaredField("bedrockLocalPivots");
            punchyAnimationManagerPoseHandler = punchyAnimationManagerClass.getDeclaredField("POSE_HANDLER");
            simpleBedrockGeoLoadedParts.setAccessible(true);
            simpleBedrockGeoBedrockLocalPivots.setAccessible(true);
            punchyAnimationManagerPoseHandler.setAccessible(true);

            poseHandlerApplyTransformations = poseHandlerClass.getDeclaredMethod(
                    "applyTransformations",
                    Map.class,
                    float.class
            );
            poseHandlerApplyTransformations.setAccessible(true);

            punchyRenderAvailable = true;
        } catch (Throwable ignored) {
            punchyRenderAvailable = false;
        }
        return punchyRenderAvailable;
    }

    @Nullable
    private static java.lang.reflect.Method findMethod(Class<?> type, String name, Class<?>... params) {
        try {
            java.lang.reflect.Method method = type.getMethod(name, params);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException ignored) {
        }
        try {
            java.lang.reflect.Method method = type.getDeclaredMethod(name, params);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /**
     * Holds the rotation, walk, anim-step and swing values that apply zeroes, so restore can put
     * them back. For non-living entities, the living-only components hold zeros that restore never
     * writes back.
     */
    private record StableEntityPose(
            float yRot,
            float yRotO,
            float xRot,
            float xRotO,
            float yBodyRot,
            float yBodyRotO,
            float yHeadRot,
            float yHeadRotO,
            float walkSpeedOld,
            float walkSpeed,
            float walkPosition,
            float animStep,
            float animStepO,
            boolean swinging,
            int swingTime,
            float attackAnim,
            float oAttackAnim
    ) {
        /**
         * Walk values are read from the living entity's walk-animation object, and anim-step
         * values from the entity itself. Any value that cannot be read is recorded as 0.
         */
        private static StableEntityPose capture(class_1297 entity) {
            if (entity instanceof class_1309 living) {
                return new StableEntityPose(
                        entity.method_36454(),
                        entity.field_5982,
                        entity.method_36455(),
                        entity.field_6004,
                        living.field_6283,
                        living.field_6220,
                        living.field_6241,
                        living.field_6259,
                        getWalkFloat(living, "speedOld"),
                        getWalkFloat(living, "speed"),
                        getWalkFloat(living, "position"),
                        getLivingFloat(living, "animStep"),
                        getLivingFloat(living, "animStepO"),
                        living.field_6252,
                        living.field_6279,
                        living.field_6251,
                        living.field_6229
                );
            }
            return new StableEntityPose(
                    entity.method_36454(),
                    entity.field_5982,
                    entity.method_36455(),
                    entity.field_6004,
                    0.0F,
                    0.0F,
                    0.0F,
                    0.0F,
                    0.0F,
                    0.0F,
                    0.0F,
                    0.0F,
                    0.0F,
                    false,
                    0,
                    0.0F,
                    0.0F
            );
        }

        /**
         * Zeroes both the current and previous value of each angle and animation value, so
         * interpolation at any partialTicks gives the same neutral pose.
         */
        private void apply(class_1297 entity) {
            entity.method_36456(0.0F);
            entity.field_5982 = 0.0F;
            entity.method_36457(0.0F);
            entity.field_6004 = 0.0F;
            if (entity instanceof class_1309 living) {
                living.field_6283 = 0.0F;
                living.field_6220 = 0.0F;
                living.field_6241 = 0.0F;
                living.field_6259 = 0.0F;
                setWalkFloat(living, "speedOld", 0.0F);
                setWalkFloat(living, "speed", 0.0F);
                setWalkFloat(living, "position", 0.0F);
                setLivingFloat(living, "animStep", 0.0F);
                setLivingFloat(living, "animStepO", 0.0F);
                living.field_6252 = false;
                living.field_6279 = 0;
                living.field_6251 = 0.0F;
                living.field_6229 = 0.0F;
            }
        }

        /**
         * Writes back every value taken by capture. Fields that could not be resolved are skipped
         * silently by the setters.
         */
        private void restore(class_1297 entity) {
            entity.method_36456(this.yRot);
            entity.field_5982 = this.yRotO;
            entity.method_36457(this.xRot);
            entity.field_6004 = this.xRotO;
            if (entity instanceof class_1309 living) {
                living.field_6283 = this.yBodyRot;
                living.field_6220 = this.yBodyRotO;
                living.field_6241 = this.yHeadRot;
                living.field_6259 = this.yHeadRotO;
                setWalkFloat(living, "speedOld", this.walkSpeedOld);
                setWalkFloat(living, "speed", this.walkSpeed);
                setWalkFloat(living, "position", this.walkPosition);
                setLivingFloat(living, "animStep", this.animStep);
                setLivingFloat(living, "animStepO", this.animStepO);
                living.field_6252 = this.swinging;
                living.field_6279 = this.swingTime;
                living.field_6251 = this.attackAnim;
                living.field_6229 = this.oAttackAnim;
            }
        }

        /**
         * Returns 0 when the field cannot be resolved or read, so capture never throws because of
         * reflection.
         */
        private static float getWalkFloat(class_1309 living, String name) {
            try {
                java.lang.reflect.Field field = getWalkField(name);
                return field == null ? 0.0F : field.getFloat(living.field_42108);
            } catch (Throwable ignored) {
                return 0.0F;
            }
        }

        private static void setWalkFloat(class_1309 living, String name, float value) {
            try {
                java.lang.reflect.Field field = getWalkField(name);
                if (field != null) {
                    field.setFloat(living.field_42108, value);
                }
            } catch (Throwable ignored) {
            }
        }

        /**
         * Caches each resolved handle in its static field. A failed lookup throws and leaves the
         * handle null, so it is tried again on the next call. Unknown names return null.
         */
        private static java.lang.reflect.Field getWalkField(String name) throws NoSuchFieldException {
            if ("speedOld".equals(name)) {
                if (walkSpeedOldField == null) {
                    // The fallback indices 0, 1 and 2 select the first, second and third declared
                    // float field if the named field is absent.
                    walkSpeedOldField = findDeclaredFloatField(livingWalkAnimationClass(), "speedOld", 0);
                }
                return walkSpeedOldField;
            }
            if ("speed".equals(name)) {
                if (walkSpeedField == null) {
                    walkSpeedField = findDeclaredFloatField(livingWalkAnimationClass(), "speed", 1);
                }
                return walkSpeedField;
            }
            if ("position".equals(name)) {
                if (walkPositionField == null) {
                    walkPositionField = findDeclaredFloatField(livingWalkAnimationClass(), "position", 2);
                }
                return walkPositionField;
            }
            return null;
        }

        private static float getLivingFloat(class_1309 living, String name) {
            try {
                java.lang.reflect.Field field = getLivingField(name);
                return field == null ? 0.0F : field.getFloat(living);
            } catch (Throwable ignored) {
                return 0.0F;
            }
        }

        private static void setLivingFloat(class_1309 living, String name, float value) {
            try {
                java.lang.reflect.Field field = getLivingField(name);
                if (field != null) {
                    field.setFloat(living, value);
                }
            } catch (Throwable ignored) {
            }
        }

        /**
         * Anim-step fields use -1, which disables the positional fallback, so a missing name
         * throws and the caller falls back to 0.
         */
        private static java.lang.reflect.Field getLivingField(String name) throws NoSuchFieldException {
            if ("animStep".equals(name)) {
                if (livingAnimStepField == null) {
                    livingAnimStepField = findDeclaredFloatField(class_1309.class, "animStep", -1);
                }
                return livingAnimStepField;
            }
            if ("animStepO".equals(name)) {
                if (livingAnimStepOField == null) {
                    livingAnimStepOField = findDeclaredFloatField(class_1309.class, "animStepO", -1);
                }
                return livingAnimStepOField;
            }
            return null;
        }

        /**
         * Names the class that holds the walk fields searched by getWalkField.
         */
        private static Class<?> livingWalkAnimationClass() {
            return class_8080.class;
        }

        // Looks the field up by name; if it is missing, falls back to the n-th declared float field.
        private static java.lang.reflect.Field findDeclaredFloatField(Class<?> owner, String name, int fallbackFloatIndex)
                throws NoSuchFieldException {
            try {
                java.lang.reflect.Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException missing) {
                // A negative index means there is no fallback, and the original exception is
                // rethrown.
                if (fallbackFloatIndex < 0) {
                    throw missing;
                }
                // Only float fields are counted. For example, index 1 skips the first float field
                // and returns the second. If there are too few float fields, the original
                // exception is rethrown.
                int floatIndex = 0;
                for (java.lang.reflect.Field field : owner.getDeclaredFields()) {
                    if (field.getType() != float.class) {
                        continue;
                    }
                    if (floatIndex++ == fallbackFloatIndex) {
                        field.setAccessible(true);
                        return field;
                    }
                }
                throw missing;
            }
        }
    }
}
