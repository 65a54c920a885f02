/*
 * Tracks on the client which entity each player is carrying or petting and in which hand, and
 * answers render-time queries about it. Server sync calls fill two maps keyed by carrier entity
 * id: carry views last until the server turns them off or the entities vanish, and petting views
 * expire 240 client ticks after they are set. Separate static fields mirror the local player's own
 * carry; tuning ids, the fox held-item check and the off-hand placeholder logic read them. tick
 * must run every client tick, because it advances the counter that petting expiry uses, counts
 * down the off-hand suppression window and prunes stale entries.
 */
package velvirio.client.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4019;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8153;

import velvirio.registry.PuppiesItems;

public final class BabyCarryState {
    /**
     * Every tuning id path starts with this prefix, and isTuningId depends on it.
     */
    private static final String TUNING_PATH_PREFIX = "baby_carry_";
    private static final String UNKNOWN_PART = "unknown";

    private static boolean active;
    /**
     * Stays at -1 whenever active is false; it is only set together with active for the local
     * carrier.
     */
    private static int targetEntityId = -1;
    private static class_1268 sourceHand = class_1268.field_5808;
    /**
     * Counts down once per tick; while it is above zero, no off-hand placeholder item is produced
     * and the off-hand virtual item is hidden.
     */
    private static int offhandVirtualItemSuppressTicks;
    /**
     * Advances only on ticks where the client, player and world all exist; petting expiry is
     * measured against it.
     */
    private static int clientTick;
    private static final Map<Integer, CarryView> ACTIVE_BY_CARRIER = new HashMap<>();
    private static final Map<Integer, TimedCarryView> PETTING_BY_CARRIER = new HashMap<>();

    private BabyCarryState() {
    }

    /**
     * Only the hand and the result affect state; the call passes them on to onOffhandUseAttempt.
     */
    public static void onEntityInteract(class_1657 player, class_1297 entity, class_1268 hand, class_1269 result) {
        onOffhandUseAttempt(hand, result);
    }

    public static void tick(class_310 client) {
        // Without a client, player or world, the local carry is cleared and all petting views are
        // dropped.
        if (client == null || client.field_1724 == null || client.field_1687 == null) {
            clear();
            PETTING_BY_CARRIER.clear();
            return;
        }
        // The counter is advanced before pruning. A petting view set at tick 100 expires at tick
        // 340 and is removed on tick 341.
        clientTick++;
        if (offhandVirtualItemSuppressTicks > 0) {
            offhandVirtualItemSuppressTicks--;
        }

        // Both prune passes dereference the world, which the early return above guarantees is
        // present.
        pruneCarryViews(client);
        prunePettingViews(client);

        if (!active) {
            return;
        }

        class_1297 target = client.field_1687.method_8469(targetEntityId);
        if (target == null || target.method_31481()) {
            clear();
        }
    }

    public static void applyServerSync(boolean serverActive, int carrierEntityId, int entityId, class_1268 hand) {
        // Negative carrier ids are ignored, so they never become map keys.
        if (carrierEntityId < 0) {
            return;
        }

        class_310 client = class_310.method_1551();
        // The map entry is updated for any carrier; the local fields change only when the carrier
        // is the local player.
        boolean localCarrier = client != null && client.field_1724 != null && client.field_1724.method_5628() == carrierEntityId;

        if (!serverActive) {
            ACTIVE_BY_CARRIER.remove(carrierEntityId);
            if (localCarrier) {
                clear();
            }
            return;
        }

        // A null hand defaults to the main hand, so stored views always have a hand.
        ACTIVE_BY_CARRIER.put(carrierEntityId, new CarryView(entityId, hand == null ? class_1268.field_5808 : hand));
        if (localCarrier) {
            active = true;
            targetEntityId = entityId;
            sourceHand = hand == null ? class_1268.field_5808 : hand;
        }
    }

    public static void applyPettingSync(boolean serverActive, int carrierEntityId, int entityId, class_1268 hand,
            class_2960 entityTypeId, class_2487 entityTag) {
        if (carrierEntityId < 0) {
            return;
        }

        // Turning petting off only drops the map entry; the local carry fields are left untouched.
        if (!serverActive) {
            PETTING_BY_CARRIER.remove(carrierEntityId);
            return;
        }

        class_310 client = class_310.method_1551();
        class_1297 cachedTarget = client == null || client.field_1687 == null ? null : client.field_1687.method_8469(entityId);
        if (cachedTarget == null && client != null && client.field_1687 != null) {
            // When the petted entity isn't loaded in the client world, a detached snapshot is
            // built from the synced type id and tag so it can still be drawn.
            cachedTarget = createSnapshotEntity(client, entityId, entityTypeId, entityTag);
        }
        // A repeat sync for the same carrier replaces the entry and restarts the 240-tick window.
        PETTING_BY_CARRIER.put(carrierEntityId, new TimedCarryView(entityId,
                hand == null ? class_1268.field_5808 : hand,
                clientTick + 240,
                cachedTarget));
    }

    private static class_1297 createSnapshotEntity(class_310 client, int entityId, class_2960 entityTypeId, class_2487 entityTag) {
        if (client == null || client.field_1687 == null || entityTypeId == null) {
            return null;
        }

        // An unknown type id yields null, and the petting view then falls back to a world lookup
        // by id.
        class_1299<?> entityType = class_7923.field_41177.method_17966(entityTypeId).orElse(null);
        if (entityType == null) {
            return null;
        }

        class_1297 entity = entityType.method_5883(client.field_1687);
        if (entity == null) {
            return null;
        }

        if (entityTag != null) {
            try {
                entity.method_5651(entityTag);
            } catch (Throwable ignored) {
                // A tag that fails to load still leaves a usable snapshot entity.
            }
        }
        // The synced id is applied after the tag is read, so the snapshot keeps the server's id
        // whatever the tag holds; it also gets zero velocity.
        entity.method_5838(entityId);
        entity.method_5648(false);
        entity.method_5875(true);
        entity.method_18800(0.0, 0.0, 0.0);
        return entity;
    }

    public static void clear() {
        active = false;
        targetEntityId = -1;
        sourceHand = class_1268.field_5808;
        // Math.max never shortens a window that is already running; for example, 2 ticks left
        // becomes 5.
        offhandVirtualItemSuppressTicks = Math.max(offhandVirtualItemSuppressTicks, 5);

        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            // Only the local player's carry entry is removed; entries for other carriers stay
            // until server sync or pruning removes them.
            ACTIVE_BY_CARRIER.remove(client.field_1724.method_5628());
        }
    }

    public static void onOffhandUseAttempt(class_1268 hand, class_1269 result) {
        // Suppression starts only when the off hand is used while the local carry sits in the off
        // hand, and the result is neither null nor the excluded constant.
        if (hand == class_1268.field_5810 && active && sourceHand == class_1268.field_5810) {
            if (result != null && result != class_1269.field_5814) {
                offhandVirtualItemSuppressTicks = 5;
            }
        }
    }

    /**
     * Reads carry views only, never petting views, and yields null for a removed entity.
     */
    public static class_1297 getRenderTarget(class_310 client, class_746 player, class_1268 hand) {
        if (client == null || client.field_1687 == null || player == null || hand == null) {
            return null;
        }
        CarryView view = ACTIVE_BY_CARRIER.get(player.method_5628());
        if (view == null || view.hand() != hand) {
            return null;
        }
        class_1297 target = client.field_1687.method_8469(view.entityId());
        if (target == null || target.method_31481()) {
            return null;
        }
        return target;
    }

    public static class_1297 getRenderTargetForPlayer(class_310 client, class_1657 player, class_1268 hand) {
        if (client == null || client.field_1687 == null || player == null || hand == null) {
            return null;
        }
        CarryView view = ACTIVE_BY_CARRIER.get(player.method_5628());
        // The carry view for this hand comes first; the petting view is consulted only when there
        // is none, and its cached snapshot is preferred over a world lookup.
        if (view == null || view.hand() != hand) {
            TimedCarryView pettingView = PETTING_BY_CARRIER.get(player.method_5628());
            if (pettingView == null || pettingView.hand() != hand) {
                return null;
            }
            if (pettingView.cachedTarget() != null) {
                return pettingView.cachedTarget();
            }

            return client.field_1687.method_8469(pettingView.entityId());
        }
        class_1297 target = client.field_1687.method_8469(view.entityId());
        if (target == null || target.method_31481()) {
            return null;
        }
        return target;
    }

    public static class_2960 getTuningIdForArm(class_746 player, class_1306 arm) {
        if (!active || player == null || arm == null) {
            return null;
        }

        // Converts the carrying hand to an arm, so the tuning id is returned only for the arm that
        // actually holds the entity.
        class_1306 sourceArm = resolveArmForHand(player, sourceHand);
        return sourceArm == arm ? resolveActiveTuningId(class_310.method_1551()) : null;
    }

    public static class_2960 getTuningIdForHand(class_746 player, class_1268 hand) {
        if (!active || player == null || hand == null) {
            return null;
        }

        return sourceHand == hand ? resolveActiveTuningId(class_310.method_1551()) : null;
    }

    public static class_1268 getActiveHand() {
        return active ? sourceHand : null;
    }

    public static class_1799 getVirtualOffhandItem(class_310 client, class_746 player) {
        if (client == null || player == null) {
            return class_1799.field_8037;
        }
        // The placeholder appears only with no suppression window running, a live off-hand carry
        // target for this player, and that target passing method_5767.
        if (offhandVirtualItemSuppressTicks > 0) {
            return class_1799.field_8037;
        }
        class_1297 target = getRenderTarget(client, player, class_1268.field_5810);
        if (target == null) {
            return class_1799.field_8037;
        }
        if (!target.method_5767()) {
            return class_1799.field_8037;
        }
        return PuppiesItems.createCarryPlaceholderStack();
    }

    public static boolean shouldHideOffhandVirtualInFirstPerson(class_310 client, class_746 player) {
        if (client == null || player == null) {
            return false;
        }
        // Hidden while the local carry is in the off hand, and for the rest of any suppression
        // window after it ends.
        return (active && sourceHand == class_1268.field_5810) || offhandVirtualItemSuppressTicks > 0;
    }

    public static boolean isTuningId(class_2960 id) {
        return id != null
                && "punchy".equals(id.method_12836())
                && id.method_12832().startsWith(TUNING_PATH_PREFIX);
    }

    public static boolean shouldHideWorldFoxHeldItem(class_4019 fox) {
        // True only for a baby fox whose id matches the local carry target.
        if (!active || fox == null || !fox.method_6109()) {
            return false;
        }
        return fox.method_5628() == targetEntityId;
    }

    private static class_2960 resolveActiveTuningId(class_310 client) {
        if (!active || client == null || client.field_1687 == null) {
            return null;
        }

        class_1297 target = client.field_1687.method_8469(targetEntityId);
        if (target == null) {
            return null;
        }

        return getTuningIdForEntity(target);
    }

    public static class_2960 getTuningIdForEntity(class_1297 target) {
        if (target == null) {
            return null;
        }

        // A baby sniffer gets a fixed path instead of one derived from its type id.
        if (target instanceof class_8153 sniffer && sniffer.method_6109()) {
            return class_2960.method_60655("punchy", TUNING_PATH_PREFIX + "minecraft_snifflet");
        }

        // For example, a type id of minecraft:fox becomes punchy:baby_carry_minecraft_fox.
        class_2960 entityTypeId = class_7923.field_41177.method_10221(target.method_5864());
        return toTuningId(entityTypeId);
    }

    private static class_1306 resolveArmForHand(class_746 player, class_1268 hand) {
        class_1306 mainArm = player.method_6068();
        if (hand == class_1268.field_5808) {
            return mainArm;
        }
        return mainArm == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
    }

    private static class_2960 toTuningId(class_2960 entityTypeId) {
        // A null type id gives the path baby_carry_unknown_unknown.
        String namespace = sanitizeIdPart(entityTypeId == null ? null : entityTypeId.method_12836());
        String path = sanitizeIdPart(entityTypeId == null ? null : entityTypeId.method_12832());
        String tuningPath = TUNING_PATH_PREFIX + namespace + "_" + path;
        return class_2960.method_60655("punchy", tuningPath);
    }

    private static void pruneCarryViews(class_310 client) {
        // An entry is dropped when its value is null, the carrier or carried entity can't be
        // found, or the carried entity is removed.
        ACTIVE_BY_CARRIER.entrySet().removeIf(entry -> {
            CarryView view = entry.getValue();
            if (view == null) {
                return true;
            }
            class_1297 carrier = client.field_1687.method_8469(entry.getKey());
            class_1297 carried = client.field_1687.method_8469(view.entityId());
            return carrier == null || carried == null || carried.method_31481();
        });
    }

    private static void prunePettingViews(class_310 client) {
        PETTING_BY_CARRIER.entrySet().removeIf(entry -> {
            TimedCarryView view = entry.getValue();
            if (view == null || view.expiresAtTick() < clientTick) {
                return true;
            }
            class_1297 carrier = client.field_1687.method_8469(entry.getKey());
            // A cached snapshot counts as present, so a petting view survives the carried entity
            // unloading as long as the carrier is found and time remains.
            class_1297 carried = view.cachedTarget() == null ? client.field_1687.method_8469(view.entityId()) : view.cachedTarget();
            return carrier == null || carried == null;
        });
    }

    /**
     * Lowercases each character and keeps only a-z, 0-9, '_', '-' and '.'; everything else becomes
     * '_'. For example, "Big Dog!" becomes "big_dog_", and a null or blank input becomes
     * "unknown".
     */
    private static String sanitizeIdPart(String raw) {
        if (raw == null || raw.isBlank()) {
            return UNKNOWN_PART;
        }

        StringBuilder out = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char c = Character.toLowerCase(raw.charAt(i));
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
                out.append(c);
            } else {
                out.append('_');
            }
        }

        if (out.length() == 0) {
            return UNKNOWN_PART;
        }
        return out.toString();
    }

    private record CarryView(int entityId, class_1268 hand) {
    }

    /**
     * cachedTarget is the world entity or snapshot found when petting sync arrived; when it is
     * null, lookups go through the world by entityId.
     */
    private record TimedCarryView(int entityId, class_1268 hand, int expiresAtTick, class_1297 cachedTarget) {
    }
}
