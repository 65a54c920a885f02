/*
 * Checks how the baby carry meets Punchy's client animation stack. This covers tuning selection
 * and the workbench, carry profiles that move the proxy draws, arm rendering, per-arm suppression,
 * compat config files, inspect clips with the head pose they drive, and geometry grips. Much of
 * Punchy's state is static. The carry helper therefore resets the tuning config, the loaded
 * geometry and the pose handler before each carry, and tests that skip the helper reset what they
 * use themselves. Proxy transforms are compared as the step from a baseline draw to a changed one,
 * with the proxy's own scale divided out.
 */
package velvirio.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7923;
import net.minecraft.class_898;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.bedrockitems.BedrockItemAnimationManager;
import punchy.client.input.AnimationKeybinds;
import punchy.client.model.SimpleBedrockGeo;
import punchy.client.render.PunchyArmRenderer;
import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind;
import punchy.client.state.FallingStateMachine;
import punchy.client.state.InspectActionTracker;
import punchy.client.state.MovementStateMachine;
import punchy.client.tuning.TuningKeybinds;
import punchy.client.tuning.TuningWorkbenchScreen;
import punchy.config.PunchyTuningConfig;

import velvirio.FabricSession;

class PunchyCompatTest {
    private static final class_2960 WOLF = class_2960.method_60655("punchy", "baby_carry_minecraft_wolf");
    private static final class_1268 MAIN = class_1268.field_5808;
    private static final class_1268 OFF = class_1268.field_5810;
    private static final class_1306 LEFT = class_1306.field_6182;
    private static final PoseHandler POSE = PunchyAnimationManager.POSE_HANDLER;

    /** Punchy reset, then Alex (right-handed) carries a baby wolf in the off hand, i.e. the left arm. */
    private static FabricSession carry(FabricSession s) {
        // Starts from an empty config, so profiles and clip entries left by another test do not
        // change this one.
        PunchyTuningConfig.apply(new PunchyTuningConfig.Data());
        SimpleBedrockGeo.loadedParts.clear();
        SimpleBedrockGeo.bedrockLocalPivots.clear();
        POSE.play(null, null);
        s.pickUp(s.spawn("wolf", true, 1.0, 64.0, 2.0));
        // Six client ticks, each followed by a Punchy tick, so the carry sync arrives and Punchy
        // has seen the carry before the test goes on.
        for (int i = 0; i < 6; i++) {
            s.client.tick();
            PunchyAnimationManager.tick(s.client);
        }
        return s;
    }

    private static void hold(FabricSession s, class_1268 hand, String item) {
        // Null means an empty hand. The change is made on the server player, and one client tick
        // brings it to the client.
        s.player.setStackInHand(hand, item == null ? class_1799.field_8037
                : new class_1799(class_7923.field_41178.method_17966(class_2960.method_60655("minecraft", item)).orElseThrow()));
        s.client.tick();
    }

    private static class_3298 json(String text) {
        // Single quotes become double quotes, so test JSON can be written inside Java strings
        // without escapes.
        return new class_3298(text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    private static void config(String text) {
        PunchyTuningConfig.apply(PunchyTuningConfig.readCompatResource(json(text)));
    }

    /** The proxy draws of a frame if asked (third person first, then the HUD slot), then of Punchy's first person. */
    private static List<Matrix4f> proxyDraws(FabricSession s, boolean frame) {
        s.client.method_1561().clearDraws();
        s.client.getHeldItemRenderer().clearDraws();
        // With a frame, the third-person and HUD draws come before Punchy's first-person one. The
        // first-person proxy is therefore the last element.
        if (frame) s.client.renderFrame(0.0F);
        PunchyArmRenderer.renderFirstPerson(s.client.getHeldItemRenderer(), s.client.field_1724, 0.0F, new class_4587(), new class_4597() { }, 0xF000F0);
        // Player draws are dropped, leaving only the proxy poses in draw order.
        return s.client.method_1561().getDraws().stream().filter(d -> !(d.entity() instanceof class_742)).map(class_898.EntityDraw::pose).toList();
    }

    /** before⁻¹·after is the step, the proxy's own uniform scale s0 (from before) divided out around it. */
    private static void assertStep(Matrix4f before, Matrix4f after, Matrix4f step) {
        // The cube root of the affine determinant is the uniform scale: a pose scaled by 0.5 has
        // determinant 0.125, so s0 is 0.5.
        float s0 = (float) Math.cbrt(before.determinantAffine());
        // The expected value is S(1/s0)·step·S(s0), which is the step applied inside the proxy's
        // unscaled frame.
        Matrix4f expected = new Matrix4f().scale(1.0F / s0).mul(step).scale(s0);
        // before inverted times after isolates the change from the default pose to the tuned one.
        Matrix4f actual = new Matrix4f(before).invert().mul(after);
        assertTrue(expected.equals(actual, 1.0E-4F), () -> expected + "\n" + actual);
    }

    private static ToolTuning.Profile profile(float scale) {
        ToolTuning.Profile p = new ToolTuning.Profile();
        p.scale = scale;
        return p;
    }

    private static void pressInspect(FabricSession s) {
        AnimationKeybinds.pressInspect();
        PunchyAnimationManager.tick(s.client);
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) POSE.tick();
    }

    @Test
    void autoSelectionPointsTheTuningSelectionAtTheCarry() {
        FabricSession s = new FabricSession();
        hold(s, MAIN, "stick");
        // Without a carry, auto-selection takes the main-hand item's own id.
        TuningKeybinds.autoSelectCurrentItem(s.client);
        assertEquals(class_2960.method_60655("minecraft", "stick"), TuningKeybinds.currentItemId);

        hold(s, MAIN, null);
        carry(s);
        hold(s, MAIN, "stick");
        TuningKeybinds.autoSelectCurrentItem(s.client);
        // With a stick in the main hand and the carry in the off hand, the selection goes to the
        // off hand, the wolf carry id and the ingredient kind. The carry wins over the held item.
        assertEquals(List.of(OFF, WOLF, ToolKind.INGREDIENT), List.of(TuningKeybinds.hand, TuningKeybinds.currentItemId, TuningKeybinds.currentKind));
    }

    @Test
    void workbenchTunesTheCarryIdFromEitherHand() {
        FabricSession s = carry(new FabricSession());
        hold(s, MAIN, "stick");
        // With either value of the constructor flag, the held id is the carry's id, not the
        // stick's.
        assertEquals(WOLF, new TuningWorkbenchScreen(false).heldItemId());
        assertEquals(WOLF, new TuningWorkbenchScreen(true).heldItemId());
    }

    @Test
    void aCarryProfileMovesBothProxiesAndWithoutOneTheDefaultsStand() {
        FabricSession s = carry(new FabricSession());
        List<Matrix4f> defaults = proxyDraws(s, true);
        ToolTuning.Profile p = profile(1.5F);
        p.offX = 0.1F; p.offY = 0.2F; p.offZ = -0.3F;
        p.rotX = 20.0F; p.rotY = -35.0F; p.rotZ = 50.0F;
        p.pivotX = 0.05F; p.pivotY = -0.1F; p.pivotZ = 0.2F;
        // A profile stored under the fox carry id leaves the wolf draws unchanged, so profiles are
        // keyed by the carried type.
        ToolTuning.setSpecificProfile(class_2960.method_60655("punchy", "baby_carry_minecraft_fox"), ToolKind.INGREDIENT, true, p);
        assertEquals(defaults, proxyDraws(s, true));

        ToolTuning.setSpecificProfile(WOLF, ToolKind.INGREDIENT, true, p);
        // The same profile stored under the wolf id now moves the proxy draws.
        List<Matrix4f> tuned = proxyDraws(s, true);
        Vector3f pivot = new Vector3f(0.05F, -0.1F, 0.2F);
        Vector3f off = new Vector3f(0.1F, 0.2F, -0.3F);
        // Left arm, first person: marker pivot (0.04, -0.14, 0.11), item base (0.04, -0.03, -0.02).
        Vector3f marker = new Vector3f(0.04F, -0.14F, 0.11F);
        // Third person pivots on the profile pivot alone. First person adds the left-arm marker to
        // the pivot and shifts the offset by the item base minus the marker.
        Vector3f[][] prePost = {{pivot, new Vector3f(off).sub(pivot)},
                {new Vector3f(pivot).add(marker), new Vector3f(off).add(0.04F, -0.03F, -0.02F).sub(marker)}};
        for (int i = 0; i < 2; i++) {
            // at is 0 for the first draw, third person, and the last index for Punchy's
            // first-person draw.
            int at = i * (tuned.size() - 1);
            // Each step scales by 1.5, moves to the pivot, rotates X 20°, then Y -35°, then Z 50°
            // in that order, and then moves by the rest of the offset.
            assertStep(defaults.get(at), tuned.get(at), new Matrix4f().scale(1.5F).translate(prePost[i][0])
                    .rotateX((float) Math.toRadians(20)).rotateY((float) Math.toRadians(-35)).rotateZ((float) Math.toRadians(50))
                    .translate(prePost[i][1]));
        }
    }

    @Test
    void punchysArmRendererDrawsTheProxyForTheCarryingArmAndSeesTheVirtualOffhand() {
        FabricSession s = carry(new FabricSession());
        hold(s, MAIN, "stick");
        hold(s, OFF, "bone");
        // With real items in both hands, only one proxy is drawn, and the item renderer draws only
        // the main-hand stick, not the bone.
        assertEquals(1, proxyDraws(s, false).size());
        assertEquals(List.of(MAIN), s.client.getHeldItemRenderer().getDraws().stream().map(class_759.ItemDraw::hand).toList());

        // An empty off hand holds the virtual item, so Punchy still draws that arm: the proxy.
        hold(s, OFF, null);
        assertEquals(1, proxyDraws(s, false).size());
        // The item renderer still draws just the one main-hand item, while the virtual off hand
        // leads to the proxy.
        assertEquals(1, s.client.getHeldItemRenderer().getDraws().size());
    }

    @Test
    void suppressionHoldsForTheCarryingArmOnlyAndFallingWaitsForAnyCarry() {
        FabricSession s = new FabricSession();
        FallingStateMachine falling = new FallingStateMachine();
        // The same machine ticks twice. The first tick, with no carry, raises the count to 1. The
        // second tick, during the carry, leaves it at 1.
        for (int i = 0; i < 2; i++) {
            if (i == 1) carry(s);
            // Off the ground with a downward velocity of 0.5.
            s.client.field_1724.method_24830(false);
            s.client.field_1724.method_18800(0.0, -0.5, 0.0);
            falling.tick(s.client);
            assertEquals(1, falling.getFallTicks());
        }
        for (class_1306 arm : class_1306.values()) {
            boolean c = arm == LEFT;
            // For the left, carrying arm all six suppressions hold and sprint tilt is off. For the
            // right arm it is the reverse.
            assertEquals(List.of(c, c, c, c, c, c, !c), List.of(
                    ItemAnimationManager.isSwimSuppressed(arm), ItemAnimationManager.isWalkOnWaterSuppressed(arm),
                    ItemAnimationManager.isRainDryOutSuppressed(arm), BedrockItemAnimationManager.isSwimSuppressed(arm),
                    BedrockItemAnimationManager.isWalkOnWaterSuppressed(arm), BedrockItemAnimationManager.isRainDryOutSuppressed(arm),
                    MovementStateMachine.isSprintLateralTiltEnabled(arm)));
        }
    }

    @Test
    void compatFilesPromoteTopLevelIdentifierObjectsKeepingExistingKeys() {
        // Top-level keys that parse as identifiers and map to objects are moved into itemSpecific.
        // The nested wolf entry wins over the top-level duplicate. The non-id key, the number
        // value and mixPreferredOption are not added.
        PunchyTuningConfig.Data data = PunchyTuningConfig.readCompatResource(json("{'itemSpecific': {"
                + "'punchy:baby_carry_minecraft_wolf': {'right': {'scale': 3}}},"
                + "'punchy:baby_carry_minecraft_wolf': {'right': {'scale': 9}}, 'punchy:baby_carry_minecraft_fox': {'left': {'scale': 4}},"
                + "'Not An Id': {}, 'punchy:baby_carry_minecraft_cat': 5, 'mixPreferredOption': {}}"));
        assertEquals(List.of("punchy:baby_carry_minecraft_wolf", "punchy:baby_carry_minecraft_fox"), List.copyOf(data.itemSpecific.keySet()));
        PunchyTuningConfig.apply(data);
        // Scale 3 comes from the nested entry, not 9 from the top-level one.
        assertEquals(3.0F, PunchyCompat.resolveCarryTuning(WOLF, false).scale());
        assertEquals(4.0F, PunchyCompat.resolveCarryTuning(class_2960.method_60655("punchy", "baby_carry_minecraft_fox"), true).scale());
    }

    @Test
    void inspectKeyPlaysTheCarrysInspectClipOnceNoEquipIsInProgress() {
        FabricSession s = carry(new FabricSession());
        // Registers the clip by name so the config entries can resolve it.
        PunchyAnimationManager.register(new AnimationClip("inspect_baby_wolf", 1.0F, Map.of()));
        // The first entry's trigger fails (Alex sneaks); the second names its clip in a list.
        config("{'itemSpecific': {'punchy:baby_carry_minecraft_wolf': {'customAnimation': ["
                + "{'type': 'In_spect', 'animation': 'inspect_baby_wolf', 'sneaking': false}, {'type': 'inspect', 'animations': ['inspect_baby_wolf']}]}}}");
        hold(s, MAIN, "stick");
        // The count before the presses, so the check below covers only the two presses made here.
        int recorded = InspectActionTracker.count();
        pressInspect(s);
        // The first press plays nothing, because the equip of the stick just handed over is still
        // in progress.
        assertFalse(POSE.isPlaying());
        for (int i = 0; i < 5; i++) PunchyAnimationManager.tick(s.client);
        pressInspect(s);
        assertEquals(recorded + 2, InspectActionTracker.count());
        // The second entry plays the clip on the left arm, which is the carrying one.
        assertEquals(List.of("inspect_baby_wolf", LEFT), List.of(POSE.getCurrentClip().getName(), POSE.getActiveArm()));
    }

    @Test
    void inspectHeadPoseFollowsTheEnvelopeOnTheClipsArm() {
        class_746 alex = new FabricSession().client.field_1724;
        // A 2.5 s clip spans 50 pose ticks, so 11 ticks is 0.22, 35 is 0.70, 49 is 0.98 and 50 is
        // the end.
        POSE.play(new AnimationClip("inspect_baby_wolf", 2.5F, Map.of()), LEFT);
        // Right after play, at progress 0, there is no head pose yet.
        assertNull(PunchyCompat.resolveCarryInspectHeadPose(alex, LEFT));
        ticks(11); // progress 0.22: envelope 1
        PunchyCompat.CarryInspectHeadPose pose = PunchyCompat.resolveCarryInspectHeadPose(alex, LEFT);
        // At full envelope the yaw delta is -18° and the pitch about -6.73°.
        assertEquals(-18.0F, pose.yawDeltaDeg(), 0.01F);
        assertEquals(-6.73F, pose.pitchDeg(), 0.01F);
        // Asking for the other arm gives null, because the pose belongs only to the clip's arm.
        assertNull(PunchyCompat.resolveCarryInspectHeadPose(alex, class_1306.field_6183));
        ticks(24); // 0.70: still full, then fading out
        assertEquals(-18.0F, PunchyCompat.resolveCarryInspectHeadPose(alex, LEFT).yawDeltaDeg(), 0.01F);
        ticks(14); // 0.98
        assertTrue(Math.abs(PunchyCompat.resolveCarryInspectHeadPose(alex, LEFT).yawDeltaDeg()) < 1.0F);
        ticks(1); // the end
        assertNull(PunchyCompat.resolveCarryInspectHeadPose(alex, LEFT));

        POSE.play(new AnimationClip("inspect_stick", 2.5F, Map.of()), LEFT);
        ticks(11);
        // At the same progress, the stick's inspect clip gives no head pose, so the pose depends
        // on which clip is playing.
        assertNull(PunchyCompat.resolveCarryInspectHeadPose(alex, LEFT));
        POSE.play(new AnimationClip("inspect_baby_wolf", 0.0F, Map.of()), LEFT);
        // A zero-length clip for the carry also gives null.
        assertNull(PunchyCompat.resolveCarryInspectHeadPose(alex, LEFT));
    }

    @Test
    void geometryGripAndPoseHandlerMoveTheFirstPersonProxyAndNoGripPartNothing() throws IOException {
        FabricSession s = carry(new FabricSession());
        // Baseline first-person proxy pose, taken with no geometry loaded.
        Matrix4f bare = proxyDraws(s, false).get(0);
        String geo = "{'minecraft:geometry': [{'bones': [{'name': 'left_arm', 'pivot': [5, 22, 0]}, {'name': '%s', 'parent': 'left_arm', 'pivot': [5, 12, -2]}]}]}";
        // An item part without a grip part does not move it.
        SimpleBedrockGeo.load(json(String.format(geo, "item_left")));
        assertStep(bare, proxyDraws(s, false).get(0), new Matrix4f());
        // Grip pivot local to the arm (0, -10, -2) px, taken as (-x, z, y).
        SimpleBedrockGeo.load(json(String.format(geo, "itemgrip_left")));
        // (0, -10, -2) px becomes (0, -2, -10)/16 blocks. For example, the pivot's z of -2 lands
        // on y as -2/16 = -0.125.
        assertStep(bare, proxyDraws(s, false).get(0), new Matrix4f().translation(0.0F, -2.0F / 16, -10.0F / 16));

        // The clip's channel is keyed by the grip part's name.
        POSE.play(new AnimationClip("inspect_baby_wolf", 1.0F, Map.of("itemgrip_left", new float[] {0, 0, 8, 0, 0, 0})), LEFT);
        ticks(10); // half way: the grip is 4 px along its z
        // Half way through the clip, the third component goes from -10/16 to -6/16, since -10 + 4
        // = -6 px.
        assertStep(bare, proxyDraws(s, false).get(0), new Matrix4f().translation(0.0F, -2.0F / 16, -6.0F / 16));
    }

    @Test
    void profileLookupGoesItemSpecificHandThenOnlyThenIngredientThenKindsInOrder() {
        PunchyTuningConfig.apply(new PunchyTuningConfig.Data());
        // An empty config holds no profile at all, so the lookup gives null.
        assertNull(PunchyCompat.resolveCarryTuning(WOLF, true));
        Runnable[] steps = {
                () -> ToolTuning.setSpecificProfile(WOLF, ToolKind.PICKAXE, true, profile(5.0F)),
                () -> ToolTuning.setSpecificProfile(WOLF, ToolKind.AXE, true, profile(4.0F)),
                () -> ToolTuning.setSpecificProfile(WOLF, ToolKind.INGREDIENT, true, profile(3.0F)),
                () -> ToolTuning.ITEM_SPECIFICS.put(WOLF, new ToolTuning.SpecificEntry(profile(2.0F), null, null)),
                () -> ToolTuning.ITEM_SPECIFICS.put(WOLF, new ToolTuning.SpecificEntry(profile(2.0F), profile(1.5F), null))};
        float[] expected = {5.0F, 4.0F, 3.0F, 2.0F, 1.5F};
        // Each step adds a more specific entry, and the scale switches to it: pickaxe kind 5, axe
        // kind 4, ingredient kind 3, the entry's first profile 2, then its second profile 1.5.
        for (int i = 0; i < steps.length; i++) {
            steps[i].run();
            assertEquals(expected[i], PunchyCompat.resolveCarryTuning(WOLF, true).scale());
        }
    }

    @Test
    void missingClipsFallBackToTheBaseClipThenToNothing() {
        FabricSession s = carry(new FabricSession());
        PunchyAnimationManager.register(new AnimationClip("inspect_baby_wolf", 1.0F, Map.of()));
        PunchyAnimationManager.register(new AnimationClip("inspect_baby_wolf@gentle", 1.0F, Map.of()));
        String entries = "'itemSpecific': {'punchy:baby_carry_minecraft_wolf': {'customAnimation': ["
                + "{'type': 'inspect', 'animation': 'no_such_clip'}, {'type': 'inspect', 'animation': 'inspect_baby_wolf'}]}}";
        // The option preferred for the carry placeholder picks the clip's variant, if there is one.
        for (String option : new String[] {"gentle", "rough"}) {
            // Sets the preferred option for the placeholder item id. The no_such_clip entry is
            // passed over for the next entry.
            config("{'mixPreferredOption': {'punchy_puppies:carry_placeholder': '" + option + "'}, " + entries + "}");
            pressInspect(s);
            // gentle exists as a variant, so that variant plays. rough has none, so the base clip
            // plays.
            assertEquals(option.equals("gentle") ? "inspect_baby_wolf@gentle" : "inspect_baby_wolf", POSE.getCurrentClip().getName());
        }
        // Both entries now name missing clips, and play(null, null) clears the earlier clip, so
        // the press plays nothing.
        config("{" + entries.replace("'inspect_baby_wolf'", "'gone'") + "}");
        POSE.play(null, null);
        pressInspect(s);
        assertFalse(POSE.isPlaying());
    }
}
