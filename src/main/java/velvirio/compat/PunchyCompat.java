/*
 * Links Puppies' baby-carry state to the Punchy mod, reaching every Punchy class and member
 * through reflection. ensureLoaded runs once, caches the handles in static fields and gates all
 * methods that touch Punchy. The tuning handles are required, while the inspect-animation handles
 * form an optional group that is set or cleared as a whole. For each hand, BabyCarryState supplies
 * a carry tuning id, and the code uses it in four ways: it writes Punchy's keybind selection,
 * reads a profile into CarryTuning, picks and plays an inspect clip, or derives a head pose from
 * the clip that is playing. It also merges top-level item entries from a JSON resource into
 * Punchy's config data, turning every caught failure into false, null or no change.
 */
package velvirio.compat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import velvirio.client.state.BabyCarryState;
import velvirio.registry.PuppiesItems;

/**
 * Decides whether to suppress vanilla first-person rendering and retrieves the
 * per-item tuning that Punchy should apply when Puppies carries a baby.  All
 * functionality degrades to a safe no-op when Punchy is absent.
 */
public final class PunchyCompat {
    /**
     * Shared by promoteCompatTopLevelSpecifics alone, to bind JSON objects to Punchy's compat
     * SpecificEntry class.
     */
    private static final Gson COMPAT_GSON = new Gson();

    private PunchyCompat() {}

    /**
     * Set to true by the first ensureLoaded call before any lookup runs, so a failed load is never
     * retried and later calls return the cached available flag.
     */
    private static boolean checked = false;
    private static boolean available = false;

    // Reflection handles (cached)
    private static Method toolTuningGetSpecificProfile; // (Identifier, Enum, boolean)
    private static Method toolTuningGetSpecificIfPresent; // (Identifier, boolean)
    private static Method toolTuningGetSpecificOnly; // (Identifier, boolean)
    private static Field toolTuningItemSpecifics; // Map<Identifier, SpecificEntry>
    private static Field specificEntryCustomAnimation; // List<CustomAnimationEntry>
    private static Field profileScale;
    private static Field profileOffX, profileOffY, profileOffZ;
    private static Field profileRotX, profileRotY, profileRotZ;
    private static Field profilePivotX, profilePivotY, profilePivotZ;
    private static Field tuningKeybindsHand;
    private static Field tuningKeybindsCurrentItemId;
    private static Field tuningKeybindsCurrentKind;
    /**
     * Field of Punchy's config Data holding item-specific entries; promoteCompatTopLevelSpecifics
     * replaces its whole map rather than editing it in place.
     */
    private static Field punchyDataItemSpecific;
    /**
     * The INGREDIENT constant of Punchy's ToolKind enum; it is written as the keybind kind and is
     * the first kind tried in the full profile lookup.
     */
    private static Object punchyIngredientKind;
    /**
     * All ToolKind constants in declaration order, tried one by one as the last profile fallback.
     */
    private static Object[] punchyToolKindValues;
    private static Class<?> punchySpecificEntryClass;
    /**
     * From here to animationClipGetLength are the sixteen optional inspect handles; ensureLoaded
     * sets all of them or leaves all of them null.
     */
    private static Method customAnimationResolverResolveSingleName;
    private static Method customAnimationResolverMatchesWorldTriggers;
    private static Method punchyAnimationManagerResolveNamedClip;
    private static Method punchyTuningConfigGetMixPreferredOptionForStack;
    private static Constructor<?> inspectStateMachineConstructor;
    private static Method inspectStateMachinePlayClip;
    private static Constructor<?> inspectClipSelectionConstructor;
    private static Method inspectClipSelectionClipAccessor;
    private static Method handEquipStateMachineIsEquipInProgress;
    private static Field punchyAnimationManagerPoseHandler;
    private static Method poseHandlerIsPlaying;
    private static Method poseHandlerGetCurrentClip;
    private static Method poseHandlerGetCurrentTime;
    private static Method poseHandlerGetActiveArm;
    private static Method animationClipGetName;
    private static Method animationClipGetLength;

    /**
     * Ensures Punchy is present and points Punchy's tuning keybind selection
     * (hand, item id and tool kind) at Puppies' current carry state.
     */
    public static boolean applyPunchyTuningSelectionForCarry(@Nullable class_310 client) {
        // Returns false with no player, or when Punchy did not load.
        if (client == null || client.field_1724 == null) return false;
        if (!ensureLoaded()) return false;
        try {
            // The hand from BabyCarryState wins; when it is null, the hand Punchy's keybinds
            // already hold is reused, and a value there that is not a class_1268 ends the call
            // with false.
            class_1268 hand = BabyCarryState.getActiveHand();
            if (hand == null) {
                Object handObj = tuningKeybindsHand.get(null);
                if (!(handObj instanceof class_1268 parsed)) return false;
                hand = parsed;
            }

            class_2960 carryTuningId = BabyCarryState.getTuningIdForHand(client.field_1724, hand);
            // Tries the other hand when the chosen one carries nothing; field_5808 and field_5810
            // swap, and the hand written below is the one the id came from.
            if (carryTuningId == null) {
                class_1268 alternateHand = (hand == class_1268.field_5808) ? class_1268.field_5810 : class_1268.field_5808;
                carryTuningId = BabyCarryState.getTuningIdForHand(client.field_1724, alternateHand);
                hand = alternateHand;
            }
            if (carryTuningId == null) return false;

            // The three static keybind fields are written in the order hand, item id, kind, and
            // the kind is written only when INGREDIENT resolved.
            tuningKeybindsHand.set(null, hand);
            tuningKeybindsCurrentItemId.set(null, carryTuningId);
            if (punchyIngredientKind != null) {
                tuningKeybindsCurrentKind.set(null, punchyIngredientKind);
            }
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Resolves Punchy's effective carry tuning profile for the current baby.
     *
     * <p>Best-effort: if anything fails, returns {@code null} and callers should
     * fall back to explicit defaults.
     */
    @Nullable
    public static CarryTuning resolveCarryTuning(@Nullable class_2960 carryTuningId, boolean leftHand) {
        // A null id or an unloaded Punchy gives null before any lookup runs.
        if (carryTuningId == null) return null;
        if (!ensureLoaded()) return null;

        try {
            Object profile = null;
            // Lookups run from narrowest to broadest: getSpecificProfileIfPresent, then
            // getSpecificProfileOnly, then the full lookup with INGREDIENT. The first non-null
            // profile wins, and a missing handle just skips its step.
            if (toolTuningGetSpecificIfPresent != null) {
                profile = toolTuningGetSpecificIfPresent.invoke(null, carryTuningId, leftHand);
            }
            if (profile == null && toolTuningGetSpecificOnly != null) {
                profile = toolTuningGetSpecificOnly.invoke(null, carryTuningId, leftHand);
            }
            if (profile == null && toolTuningGetSpecificProfile != null && punchyIngredientKind != null) {
                profile = toolTuningGetSpecificProfile.invoke(null, carryTuningId, punchyIngredientKind, leftHand);
            }
            if (profile == null && toolTuningGetSpecificProfile != null && punchyToolKindValues != null) {
                // INGREDIENT is skipped because it was already tried; with kinds [A, INGREDIENT,
                // B], the loop tries A and then B and stops at the first hit.
                for (Object kind : punchyToolKindValues) {
                    if (kind == null || kind == punchyIngredientKind) continue;
                    profile = toolTuningGetSpecificProfile.invoke(null, carryTuningId, kind, leftHand);
                    if (profile != null) break;
                }
            }
            if (profile == null) return null;

            // getFloat accepts any primitive that widens to float; a profile field of any other
            // type throws, and the catch turns that into null.
            float scale = profileScale.getFloat(profile);
            float offX = profileOffX.getFloat(profile);
            float offY = profileOffY.getFloat(profile);
            float offZ = profileOffZ.getFloat(profile);
            float rotX = profileRotX.getFloat(profile);
            float rotY = profileRotY.getFloat(profile);
            float rotZ = profileRotZ.getFloat(profile);
            float pivotX = profilePivotX.getFloat(profile);
            float pivotY = profilePivotY.getFloat(profile);
            float pivotZ = profilePivotZ.getFloat(profile);

            // Each call builds three new Vector3f objects, so callers can change the result
            // without touching Punchy's profile.
            return new CarryTuning(scale, new Vector3f(offX, offY, offZ), new Vector3f(rotX, rotY, rotZ), new Vector3f(pivotX, pivotY, pivotZ));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Does not call ensureLoaded, so it works whether or not Punchy is present; only field_5808 is
     * checked, and a carry counts as active when its tuning id is non-null.
     */
    public static boolean isCarrySuppressionActiveMainHand(@Nullable class_746 player) {
        return player != null && BabyCarryState.getTuningIdForHand(player, class_1268.field_5808) != null;
    }

    /**
     * Like the check above, but true when either field_5808 or field_5810 holds a carry; no Punchy
     * handle is needed.
     */
    public static boolean isAnyCarryActive(@Nullable class_746 player) {
        return player != null
            && (BabyCarryState.getTuningIdForHand(player, class_1268.field_5808) != null
            || BabyCarryState.getTuningIdForHand(player, class_1268.field_5810) != null);
    }

    /**
     * Maps a rendered arm to a hand: an arm equal to player.method_6068() maps to field_5808, and
     * any other arm maps to field_5810.
     */
    public static boolean isCarrySuppressionActiveArm(@Nullable class_746 player, @Nullable class_1306 arm) {
        if (player == null || arm == null) return false;
        class_1306 mainArm = player.method_6068();
        class_1268 hand = arm == mainArm ? class_1268.field_5808 : class_1268.field_5810;
        return BabyCarryState.getTuningIdForHand(player, hand) != null;
    }

    public static boolean hasInspectClip(@Nullable Object selection) {
        // Returns false when the inspect group did not load, since its clip() accessor is then
        // null.
        if (selection == null || !ensureLoaded() || inspectClipSelectionClipAccessor == null) return false;
        try {
            return inspectClipSelectionClipAccessor.invoke(selection) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Refuses while Punchy reports an equip in progress; a result that is not a Boolean counts as
     * not busy.
     */
    public static boolean triggerCarryInspect(@Nullable class_310 client) {
        if (client == null || client.field_1724 == null || !ensureLoaded()) return false;
        try {
            if (handEquipStateMachineIsEquipInProgress != null) {
                Object equipBusy = handEquipStateMachineIsEquipInProgress.invoke(null);
                if (equipBusy instanceof Boolean b && b) return false;
            }
            // "inspect" is compared with each entry's type after normalizeType, so entry types
            // such as "Inspect" or "in_spect" also match.
            Object selection = resolveCarryInspectSelection(client, "inspect");
            if (!hasInspectClip(selection)) return false;

            // The constructor and playClip handles are non-null here, because hasInspectClip
            // returns true only after the inspect group loaded as a whole. A new
            // InspectStateMachine is built for each trigger.
            Object inspectMachine = inspectStateMachineConstructor.newInstance();
            inspectStateMachinePlayClip.invoke(inspectMachine, client, selection);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Nullable
    public static CarryInspectHeadPose resolveCarryInspectHeadPose(@Nullable class_746 player, @Nullable class_1306 arm) {
        // Returns a pose only while Punchy's pose handler is playing a clip whose name starts with
        // "inspect_baby_wolf" for the same arm.
        if (player == null || arm == null || !ensureLoaded() || punchyAnimationManagerPoseHandler == null) return null;
        try {
            Object poseHandler = punchyAnimationManagerPoseHandler.get(null);
            if (poseHandler == null) return null;

            Object playingObj = poseHandlerIsPlaying.invoke(poseHandler);
            if (!(playingObj instanceof Boolean playing) || !playing) return null;

            Object clip = poseHandlerGetCurrentClip.invoke(poseHandler);
            if (clip == null) return null;

            Object nameObj = animationClipGetName.invoke(clip);
            if (!(nameObj instanceof String clipName) || !clipName.startsWith("inspect_baby_wolf")) return null;

            Object activeArmObj = poseHandlerGetActiveArm.invoke(poseHandler);
            // When getActiveArm returns null or a value that is not a class_1306, the arm check is
            // skipped rather than failing.
            if (activeArmObj instanceof class_1306 activeArm && activeArm != arm) return null;

            float time = 0.0f;
            Object timeObj = poseHandlerGetCurrentTime.invoke(poseHandler);
            // Time and length accept any Number and default to 0, so a missing time means progress
            // 0 and a missing length gives null below.
            if (timeObj instanceof Float f) {
                time = f;
            } else if (timeObj instanceof Number n) {
                time = n.floatValue();
            }

            float length = 0.0f;
            Object lengthObj = animationClipGetLength.invoke(clip);
            if (lengthObj instanceof Float f) {
                length = f;
            } else if (lengthObj instanceof Number n) {
                length = n.floatValue();
            }
            // Clips of length 1e-4 or less give null, which keeps the time / length division away
            // from zero.
            if (length <= 1.0e-4f) return null;

            // Progress is clamped to [0, 1]; for example, time 0.5 over length 2 gives 0.25.
            float progress = Math.max(0.0f, Math.min(1.0f, time / length));
            // in rises from 0 at progress 0 to 1 at 0.22; out falls from 1 at progress 0.70 to 0
            // at the clip's end.
            float in = smoothStep(0.22f, progress);
            float out = 1.0f - smoothStep(0.70f, 1.0f, progress);
            // At progress 0.85, in is 1 and out is 1 − 0.5 = 0.5, so the envelope is 0.5.
            float envelope = Math.max(0.0f, Math.min(1.0f, in * out));
            // The envelope is 0 at progress 0 and at progress 1, so no pose is returned at either
            // end of the clip.
            if (envelope <= 1.0e-4f) return null;

            // From progress 0.22 to 0.70 the envelope is 1, so yaw is side × 18 and pitch is
            // −8 plus the sine term, about −6.7 at 0.22. Both values are scaled by the envelope
            // again on return, so they fade in and out with it.
            float side = (arm == class_1306.field_6182) ? -1.0f : 1.0f;
            // At progress 0.11, in is 0.5 and out is 1, so the envelope is 0.5. Yaw is side × 14 ×
            // 0.5 = side × 7, and pitch is (−6 + 2·sin(0.11π) ≈ −5.32) × 0.5 ≈ −2.66.
            float curiousYaw = side * (10.0f + 8.0f * envelope);
            float curiousPitch = -4.0f - 4.0f * envelope + ((float) Math.sin(progress * 3.1415927f) * 2.0f);
            return new CarryInspectHeadPose(curiousYaw * envelope, curiousPitch * envelope);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads the resource as UTF-8 JSON and does nothing unless the root is an object and both the
     * itemSpecific field and the compat entry class were found.
     */
    public static void promoteCompatTopLevelSpecifics(@Nullable class_3298 resource, @Nullable Object punchyData) {
        if (resource == null || punchyData == null || !ensureLoaded()) return;
        if (punchyDataItemSpecific == null || punchySpecificEntryClass == null) return;

        try (InputStream in = resource.method_14482();
             InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement rawRoot = JsonParser.parseReader(reader);
            if (!(rawRoot instanceof JsonObject root)) return;

            Object current = punchyDataItemSpecific.get(punchyData);
            // Existing entries are copied first, in their order, keeping only String keys; if the
            // map is written back, entries with keys of any other type are dropped.
            Map<String, Object> itemSpecific = new LinkedHashMap<>();
            if (current instanceof Map<?, ?> map) {
                for (Map.Entry<?, ?> existing : map.entrySet()) {
                    if (existing.getKey() instanceof String existingKey) {
                        itemSpecific.put(existingKey, existing.getValue());
                    }
                }
            }

            boolean changed = false;
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                String key = entry.getKey();
                // Keys already present win over the file's keys, and blank keys are ignored.
                if (key == null || key.isBlank() || itemSpecific.containsKey(key)) continue;
                // Keys for which class_2960.method_12829 returns null are skipped; the stored key
                // stays the raw JSON string.
                if (class_2960.method_12829(key) == null) continue;
                JsonElement value = entry.getValue();
                if (!(value instanceof JsonObject)) continue;
                // Gson binds the object to Punchy's compat SpecificEntry class; a value that does
                // not fit throws, and the catch drops the whole merge.
                Object parsed = COMPAT_GSON.fromJson(value, punchySpecificEntryClass);
                if (parsed == null) continue;
                itemSpecific.put(key, parsed);
                changed = true;
            }
            // The field is replaced only when at least one entry was added, so a file with no new
            // keys leaves the original map object untouched.
            if (changed) {
                punchyDataItemSpecific.set(punchyData, itemSpecific);
            }
        } catch (Throwable ignored) {
        }
    }

    @Nullable
    public static Object resolveCarryInspectSelection(@Nullable class_310 client, @Nullable String animType) {
        // Returns null for a blank animType or an unloaded Punchy. It tries the active hand first,
        // then field_5810, then field_5808, and returns the first selection found.
        if (client == null || client.field_1724 == null || animType == null || animType.isBlank() || !ensureLoaded()) return null;
        class_1268 preferred = BabyCarryState.getActiveHand();
        Object selection = resolveCarryInspectSelectionForHand(client, preferred, animType);
        if (selection != null) return selection;
        selection = resolveCarryInspectSelectionForHand(client, class_1268.field_5810, animType);
        if (selection != null) return selection;
        return resolveCarryInspectSelectionForHand(client, class_1268.field_5808, animType);
    }

    @Nullable
    private static Object resolveCarryInspectSelectionForHand(class_310 client, @Nullable class_1268 hand, String animType) {
        // A null hand, which happens when BabyCarryState has no active hand, gives null, so the
        // caller falls through to the fixed hands.
        if (client.field_1724 == null || hand == null) return null;
        class_2960 carryTuningId = BabyCarryState.getTuningIdForHand(client.field_1724, hand);
        if (carryTuningId == null) return null;
        // Entries are walked in list order, and the first entry that passes every check and yields
        // a clip wins.
        List<?> entries = getSpecificCustomAnimations(carryTuningId);
        if (entries == null || entries.isEmpty()) return null;

        for (Object entry : entries) {
            if (!matchesAnimationType(entry, animType)) continue;
            // When the inspect group did not load, this check is false for every entry, so no
            // selection is ever built.
            if (!matchesWorldTriggers(entry)) continue;
            String animationName = resolveAnimationName(entry);
            if (animationName == null || animationName.isBlank()) continue;
            try {
                // The preferred option id is computed again for each candidate entry and may be
                // null.
                String preferredOptionId = resolveCarryPreferredOptionId();
                Object clipObj = punchyAnimationManagerResolveNamedClip.invoke(
                    null,
                    animationName,
                    client,
                    hand,
                    preferredOptionId
                );
                if (clipObj != null) {
                    // The selection is Punchy's ClipSelection built from the clip, the hand and
                    // the matching entry.
                    return inspectClipSelectionConstructor.newInstance(clipObj, hand, entry);
                }
            } catch (Throwable ignored) {
                // Any reflective failure ends the search for this hand instead of moving on to
                // later entries.
                return null;
            }
        }
        return null;
    }

    private static boolean ensureLoaded() {
        // After the first call, this only returns the cached result.
        if (checked) return available;
        checked = true;
        try {
            ClassLoader loader = PunchyCompat.class.getClassLoader();
            // Classes are loaded without running their static initializers; any missing class
            // throws, and the outer catch marks Punchy unavailable.
            Class<?> ToolTuning = Class.forName("punchy.client.render.ToolTuning", false, loader);
            Class<?> SpecificEntry = Class.forName("punchy.client.render.ToolTuning$SpecificEntry", false, loader);
            Class<?> Profile = Class.forName("punchy.client.render.ToolTuning$Profile", false, loader);
            Class<?> PunchyData = Class.forName("punchy.config.PunchyTuningConfig$Data", false, loader);
            Class<?> CompatSpecificEntry = Class.forName("punchy.config.PunchyTuningConfig$SpecificEntry", false, loader);
            Class<?> TuningKeybinds = Class.forName("punchy.client.tuning.TuningKeybinds", false, loader);
            Class<?> ToolKind = Class.forName("punchy.client.renderer.layer.VanillaFirstPersonItemLayer$ToolKind", false, loader);
            Class<?> CustomAnimationResolver = Class.forName("punchy.client.state.CustomAnimationResolver", false, loader);
            Class<?> CustomAnimationEntry = Class.forName("punchy.config.PunchyTuningConfig$CustomAnimationEntry", false, loader);
            Class<?> AnimationClip = Class.forName("punchy.client.animation.data.AnimationClip", false, loader);
            Class<?> AnimationManager = Class.forName("punchy.client.animation.PunchyAnimationManager", false, loader);
            Class<?> PunchyTuningConfig = Class.forName("punchy.config.PunchyTuningConfig", false, loader);
            Class<?> HandEquipStateMachine = Class.forName("punchy.client.state.HandEquipStateMachine", false, loader);
            Class<?> InspectStateMachine = Class.forName("punchy.client.state.InspectStateMachine", false, loader);
            Class<?> InspectClipSelection = Class.forName("punchy.client.state.InspectStateMachine$ClipSelection", false, loader);
            Class<?> PoseHandler = Class.forName("punchy.client.animation.PoseHandler", false, loader);

            // These three go through findMethod, so each may be null when absent; the
            // getDeclaredField lookups below throw instead and fail the whole load.
            toolTuningGetSpecificProfile = findMethod(ToolTuning, "getSpecificProfile", class_2960.class, ToolKind, boolean.class);
            toolTuningGetSpecificIfPresent = findMethod(ToolTuning, "getSpecificProfileIfPresent", class_2960.class, boolean.class);
            toolTuningGetSpecificOnly = findMethod(ToolTuning, "getSpecificProfileOnly", class_2960.class, boolean.class);
            toolTuningItemSpecifics = ToolTuning.getDeclaredField("ITEM_SPECIFICS");
            toolTuningItemSpecifics.setAccessible(true);
            specificEntryCustomAnimation = SpecificEntry.getDeclaredField("customAnimation");
            specificEntryCustomAnimation.setAccessible(true);

            profileScale = Profile.getDeclaredField("scale");
            profileOffX = Profile.getDeclaredField("offX");
            profileOffY = Profile.getDeclaredField("offY");
            profileOffZ = Profile.getDeclaredField("offZ");
            profileRotX = Profile.getDeclaredField("rotX");
            profileRotY = Profile.getDeclaredField("rotY");
            profileRotZ = Profile.getDeclaredField("rotZ");
            profilePivotX = Profile.getDeclaredField("pivotX");
            profilePivotY = Profile.getDeclaredField("pivotY");
            profilePivotZ = Profile.getDeclaredField("pivotZ");
            profileScale.setAccessible(true);
            profileOffX.setAccessible(true); profileOffY.setAccessible(true); profileOffZ.setAccessible(true);
            profileRotX.setAccessible(true); profileRotY.setAccessible(true); profileRotZ.setAccessible(true);
            profilePivotX.setAccessible(true); profilePivotY.setAccessible(true); profilePivotZ.setAccessible(true);

            tuningKeybindsHand = TuningKeybinds.getDeclaredField("hand");
            tuningKeybindsCurrentItemId = TuningKeybinds.getDeclaredField("currentItemId");
            tuningKeybindsCurrentKind = TuningKeybinds.getDeclaredField("currentKind");
            punchyDataItemSpecific = PunchyData.getDeclaredField("itemSpecific");
            tuningKeybindsHand.setAccessible(true);
            tuningKeybindsCurrentItemId.setAccessible(true);
            tuningKeybindsCurrentKind.setAccessible(true);
            punchyDataItemSpecific.setAccessible(true);
            punchySpecificEntryClass = CompatSpecificEntry;

            // Enum.valueOf throws when ToolKind has no INGREDIENT constant, which also fails the
            // whole load.
            @SuppressWarnings({"rawtypes", "unchecked"})
            Object ingredient = Enum.valueOf((Class<? extends Enum>) ToolKind, "INGREDIENT");
            punchyIngredientKind = ingredient;
            punchyToolKindValues = ToolKind.getEnumConstants();

            // Punchy counts as available only when at least one of the three profile lookups
            // exists.
            if (toolTuningGetSpecificProfile == null && toolTuningGetSpecificIfPresent == null && toolTuningGetSpecificOnly == null) {
                available = false;
            } else {
                // Inspect animation support is optional; missing pieces leave those handles null.
                try {
                    // These handles are set or cleared as one group, so code that sees one of them
                    // non-null may rely on the rest. That includes this class_1799 lookup by name:
                    // if the class is not found, all inspect support stays off while tuning still
                    // works.
                    Class<?> ItemStack = Class.forName("net.minecraft.class_1799", false, loader);
                    customAnimationResolverResolveSingleName = CustomAnimationResolver.getDeclaredMethod("resolveSingleName", CustomAnimationEntry);
                    customAnimationResolverResolveSingleName.setAccessible(true);
                    customAnimationResolverMatchesWorldTriggers = CustomAnimationResolver.getDeclaredMethod("matchesWorldTriggers", CustomAnimationEntry);
                    customAnimationResolverMatchesWorldTriggers.setAccessible(true);
                    punchyAnimationManagerResolveNamedClip = AnimationManager.getDeclaredMethod("resolveNamedClip", String.class, class_310.class, class_1268.class, String.class);
                    punchyAnimationManagerResolveNamedClip.setAccessible(true);
                    punchyAnimationManagerPoseHandler = AnimationManager.getDeclaredField("POSE_HANDLER");
                    punchyAnimationManagerPoseHandler.setAccessible(true);
                    punchyTuningConfigGetMixPreferredOptionForStack = PunchyTuningConfig.getDeclaredMethod("getMixPreferredOptionForStack", ItemStack);
                    punchyTuningConfigGetMixPreferredOptionForStack.setAccessible(true);
                    poseHandlerIsPlaying = PoseHandler.getDeclaredMethod("isPlaying");
                    poseHandlerGetCurrentClip = PoseHandler.getDeclaredMethod("getCurrentClip");
                    poseHandlerGetCurrentTime = PoseHandler.getDeclaredMethod("getCurrentTime");
                    poseHandlerGetActiveArm = PoseHandler.getDeclaredMethod("getActiveArm");
                    poseHandlerIsPlaying.setAccessible(true);
                    poseHandlerGetCurrentClip.setAccessible(true);
                    poseHandlerGetCurrentTime.setAccessible(true);
                    poseHandlerGetActiveArm.setAccessible(true);
                    animationClipGetName = AnimationClip.getDeclaredMethod("getName");
                    animationClipGetLength = AnimationClip.getDeclaredMethod("getLength");
                    animationClipGetName.setAccessible(true);
                    animationClipGetLength.setAccessible(true);
                    handEquipStateMachineIsEquipInProgress = HandEquipStateMachine.getDeclaredMethod("isEquipInProgress");
                    handEquipStateMachineIsEquipInProgress.setAccessible(true);
                    inspectStateMachineConstructor = InspectStateMachine.getDeclaredConstructor();
                    inspectStateMachineConstructor.setAccessible(true);
                    inspectStateMachinePlayClip = InspectStateMachine.getDeclaredMethod("playClip", class_310.class, InspectClipSelection);
                    inspectStateMachinePlayClip.setAccessible(true);
                    inspectClipSelectionConstructor = InspectClipSelection.getDeclaredConstructor(AnimationClip, class_1268.class, CustomAnimationEntry);
                    inspectClipSelectionConstructor.setAccessible(true);
                    inspectClipSelectionClipAccessor = InspectClipSelection.getDeclaredMethod("clip");
                    inspectClipSelectionClipAccessor.setAccessible(true);
                } catch (Throwable ignored) {
                    customAnimationResolverResolveSingleName = null;
                    customAnimationResolverMatchesWorldTriggers = null;
                    punchyAnimationManagerResolveNamedClip = null;
                    punchyAnimationManagerPoseHandler = null;
                    punchyTuningConfigGetMixPreferredOptionForStack = null;
                    poseHandlerIsPlaying = null;
                    poseHandlerGetCurrentClip = null;
                    poseHandlerGetCurrentTime = null;
                    poseHandlerGetActiveArm = null;
                    animationClipGetName = null;
                    animationClipGetLength = null;
                    handEquipStateMachineIsEquipInProgress = null;
                    inspectStateMachineConstructor = null;
                    inspectStateMachinePlayClip = null;
                    inspectClipSelectionConstructor = null;
                    inspectClipSelectionClipAccessor = null;
                }
                // Set after the inspect block, so tuning support stays on even when every inspect
                // handle was cleared.
                available = true;
            }
        } catch (Throwable ignored) {
            available = false;
        }
        return available;
    }

    @Nullable
    private static List<?> getSpecificCustomAnimations(class_2960 carryTuningId) {
        // Reads ToolTuning's static ITEM_SPECIFICS map keyed by the tuning id, then the
        // customAnimation field of that entry.
        if (carryTuningId == null || toolTuningItemSpecifics == null || specificEntryCustomAnimation == null) return null;
        try {
            Object specificsObj = toolTuningItemSpecifics.get(null);
            if (!(specificsObj instanceof Map<?, ?> specifics)) return null;
            Object entryObj = specifics.get(carryTuningId);
            if (entryObj == null) return null;
            Object customAnimObj = specificEntryCustomAnimation.get(entryObj);
            if (!(customAnimObj instanceof List<?> customAnimations)) return null;
            // Returns the list object held by the field itself, not a copy.
            return customAnimations;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean matchesAnimationType(@Nullable Object entry, @Nullable String animType) {
        if (entry == null || animType == null) return false;
        try {
            // Looks up a field named type declared on the entry's own class, not on its
            // superclasses, each time it is called.
            Field typeField = entry.getClass().getDeclaredField("type");
            typeField.setAccessible(true);
            Object value = typeField.get(entry);
            // A missing or non-String type becomes "", so it never equals an animType that
            // contains a letter.
            String entryType = normalizeType(value instanceof String s ? s : null);
            return normalizeType(animType).equals(entryType);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean matchesWorldTriggers(@Nullable Object entry) {
        // A missing handle means no match, but a non-Boolean result or a throwing call counts as a
        // match.
        if (entry == null || customAnimationResolverMatchesWorldTriggers == null) return false;
        try {
            Object result = customAnimationResolverMatchesWorldTriggers.invoke(null, entry);
            return !(result instanceof Boolean b) || b;
        } catch (Throwable ignored) {
            return true;
        }
    }

    @Nullable
    private static String resolveAnimationName(@Nullable Object entry) {
        // Returns the resolver's result only when it is a String, and null otherwise.
        if (entry == null || customAnimationResolverResolveSingleName == null) return null;
        try {
            Object result = customAnimationResolverResolveSingleName.invoke(null, entry);
            return result instanceof String s ? s : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String normalizeType(@Nullable String type) {
        if (type == null) return "";
        // Lowercases with the default locale, then strips underscores, hyphens and spaces; for
        // example, " Inspect_Baby-Wolf " becomes "inspectbabywolf".
        return type.trim().toLowerCase().replace("_", "").replace("-", "").replace(" ", "");
    }

    private static float smoothStep(float edge, float x) {
        // Applies the curve 3t² − 2t³ with t = x / edge clamped to [0, 1]; for example, edge 0.22
        // and x 0.11 give t 0.5 and a result of 0.5. An edge of 1e-4 or less becomes a hard step
        // at 0.
        if (edge <= 1.0e-4f) return x > 0.0f ? 1.0f : 0.0f;
        float t = Math.max(0.0f, Math.min(1.0f, x / edge));
        return t * t * (3.0f - 2.0f * t);
    }

    private static float smoothStep(float start, float end, float x) {
        // An empty or reversed range becomes a hard step at end; otherwise, start 0.70, end 1 and
        // x 0.85 give t 0.5 and a result of 0.5.
        if (end <= start) return x >= end ? 1.0f : 0.0f;
        float t = Math.max(0.0f, Math.min(1.0f, (x - start) / (end - start)));
        return t * t * (3.0f - 2.0f * t);
    }

    @Nullable
    private static String resolveCarryPreferredOptionId() {
        // Asks Punchy for the preferred mix option of PuppiesItems' carry placeholder stack; the
        // result is null when the handle is missing or the answer is not a String.
        if (punchyTuningConfigGetMixPreferredOptionForStack == null) return null;
        try {
            Object result = punchyTuningConfigGetMixPreferredOptionForStack.invoke(null, PuppiesItems.createCarryPlaceholderStack());
            return result instanceof String s ? s : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Nullable
    private static Method findMethod(Class<?> cls, String name, Class<?>... params) {
        try {
            Method method = cls.getDeclaredMethod(name, params);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }

    /**
     * The ten profile floats grouped as scale, offset, rotation and pivot vectors, in the order
     * they are read from the profile.
     */
    public record CarryTuning(float scale, Vector3f offset, Vector3f rotationDeg, Vector3f pivot) {}

    /**
     * Both values are already multiplied by the clip envelope, so they reach zero at the start and
     * end of the inspect clip.
     */
    public record CarryInspectHeadPose(float yawDeltaDeg, float pitchDeg) {}
}
