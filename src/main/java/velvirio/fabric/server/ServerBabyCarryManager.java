/*
 * Lets a server player pick up a supported baby entity, keep it riding just behind and above their
 * eye point, and later put it down with the state it had before. Fabric callbacks registered in
 * init drive all of this. An entity use starts a carry, and a block use on a top face while
 * method_5715 holds drops it. Each server tick moves every carried entity, and every 40 ticks a
 * scan of all levels repairs entities left in carried state with no live carry. The static
 * CARRIED_BY_PLAYER map, keyed by carrier UUID, is the state every path reads and changes, and
 * CarrySyncPayload messages keep clients in the carrier's level informed.
 */
package velvirio.fabric.server;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1440;
import net.minecraft.class_1551;
import net.minecraft.class_1576;
import net.minecraft.class_1641;
import net.minecraft.class_1642;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4019;
import net.minecraft.class_4050;
import net.minecraft.class_4760;
import net.minecraft.class_4836;
import net.minecraft.class_5136;
import net.minecraft.class_5354;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

import velvirio.network.CarrySyncPayload;

public final class ServerBabyCarryManager {
    /**
     * Compared against the registry id of an entity's type, so hamsters are recognized whatever
     * class implements them.
     */
    private static final class_2960 HAMSTER_ENTITY_ID = class_2960.method_60655("adorablehamsterpets", "hamster");
    /**
     * Negative, so the anchor lies 1.9 units opposite the horizontal look direction from the eye
     * point; with CARRY_UP_OFFSET the entity rides behind and above the head.
     */
    private static final double CARRY_FORWARD_OFFSET = -1.9;
    /**
     * Zero, so the side term in computeCarryAnchor adds nothing whichever arm sideSign selects.
     */
    private static final double CARRY_SIDE_OFFSET = 0.0;
    private static final double CARRY_UP_OFFSET = 0.95;
    /**
     * Added to the y of every drop point, e.g. a top face hit at y 64.0 drops the entity at 64.01.
     */
    private static final double DROP_Y_OFFSET = 0.01;
    /**
     * Marker put on an entity while it is carried; an untracked supported baby still holding it is
     * treated as leftover carry state and recovered.
     */
    private static final String CARRY_TAG = "punchy_puppies_carried";
    /**
     * The counter starts at this value and drops by one per tick, so the first orphan scan runs on
     * the 40th tick and every 40th tick after.
     */
    private static final int ORPHAN_SCAN_INTERVAL_TICKS = 40;

    /**
     * One carry per player, keyed by the carrier's UUID; entities in it are compared by identity.
     * Being static, it outlives a single server run in the same process.
     */
    private static final Map<UUID, CarryData> CARRIED_BY_PLAYER = new HashMap<>();
    private static int orphanScanTicks = ORPHAN_SCAN_INTERVAL_TICKS;

    private ServerBabyCarryManager() {
    }

    /**
     * Must run once; each call registers every handler again, so a second call would make every
     * event fire them twice.
     */
    public static void init() {
        UseEntityCallback.EVENT.register(ServerBabyCarryManager::onUseEntity);
        UseBlockCallback.EVENT.register(ServerBabyCarryManager::onUseBlock);
        ServerTickEvents.END_SERVER_TICK.register(ServerBabyCarryManager::tickCarries);
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Clears entries left from an earlier server run in the same process, whose entities
            // no longer exist, before scanning for entities stuck in carried state.
            CARRIED_BY_PLAYER.clear();
            sanitizeOrphanedCarryEntities(server);
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(ServerBabyCarryManager::releaseAllCarries);
        // The scan runs before the push, then the joining player receives every carry active in
        // their level so a carried entity already shows as carried.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            sanitizeOrphanedCarryEntities(server);
            pushActiveCarriesTo(handler.field_14140);
        });
        // Drops at the leaving player's position plus DROP_Y_OFFSET; with syncClient false no
        // inactive message goes to the other players in the level.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> releaseCarry(handler.field_14140, handler.field_14140.method_19538().method_1031(0.0, DROP_Y_OFFSET, 0.0), false));
        // Keyed by the old player object's UUID and dropped where that object stood.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> releaseCarry(oldPlayer, oldPlayer.method_19538().method_1031(0.0, DROP_Y_OFFSET, 0.0), false));
    }

    /**
     * Returns field_5811 to leave the use unhandled; uses in worlds where method_8608 is true pass
     * through. Adoption runs before canStartCarry, so an adopted tamable then passes the owner
     * check there.
     */
    private static class_1269 onUseEntity(class_1657 player, class_1937 world, class_1268 hand, class_1297 entity, @Nullable class_3966 hitResult) {
        if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5811;
        }
        maybeAdoptSingleplayerOrphanTamable(serverPlayer, entity);

        if (!canStartCarry(serverPlayer, hand, entity)) {
            return class_1269.field_5811;
        }

        return startCarry(serverPlayer, entity, hand);
    }

    private static class_1269 onUseBlock(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult) {
        if (world.method_8608() || !(player instanceof class_3222 serverPlayer)) {
            return class_1269.field_5811;
        }
        // Only a use while method_5715 is true can drop; any other block use leaves the carry
        // running.
        if (!serverPlayer.method_5715()) {
            return class_1269.field_5811;
        }

        CarryData data = CARRIED_BY_PLAYER.get(serverPlayer.method_5667());
        if (data == null) {
            return class_1269.field_5811;
        }

        // Only a hit of type field_1332 on face field_11036 drops; a missing hit or another face
        // passes with field_5811.
        if (hitResult == null || hitResult.method_17783() != class_239.class_240.field_1332 || hitResult.method_17780() != class_2350.field_11036) {
            return class_1269.field_5811;
        }

        // The drop point is the exact hit position raised by DROP_Y_OFFSET; field_5812 then
        // consumes the use so the block is not used too.
        class_243 drop = hitResult.method_17784().method_1031(0.0, DROP_Y_OFFSET, 0.0);
        releaseCarry(serverPlayer, drop, true);
        return class_1269.field_5812;
    }

    private static class_1269 startCarry(class_3222 player, class_1297 entity, class_1268 hand) {
        // An entity held by someone else is never taken over; the use passes.
        if (isEntityCarriedByOtherPlayer(entity, player.method_5667())) {
            return class_1269.field_5811;
        }

        // The carry is always recorded under field_5810, whatever hand triggered it; canStartCarry
        // only admits field_5808, so resolveArmForHand later picks the arm opposite method_6068.
        class_1268 effectiveHand = class_1268.field_5810;
        CarryData existing = CARRIED_BY_PLAYER.get(player.method_5667());
        // A repeat use on the entity already held succeeds without change, so no new snapshot is
        // taken of state that carrying has already altered.
        if (existing != null && existing.entity == entity && existing.hand == effectiveHand) {
            return class_1269.field_5812;
        }
        if (existing != null) {
            // Another entity already held is released at the player's feet with a sync first, so a
            // player never holds two.
            releaseCarry(player, player.method_19538().method_1031(0.0, DROP_Y_OFFSET, 0.0), true);
        }
        // If the entity already shows carry marks, the snapshot stores false for six flags so
        // release clears them instead of restoring leftover carried values; the three reflective
        // hamster readings are taken either way.
        boolean corruptedBeforeCarry = isPotentialCarryCorruption(entity);

        CarryData data = new CarryData(
                entity,
                effectiveHand,
                corruptedBeforeCarry ? false : entity.method_5767(),
                corruptedBeforeCarry ? false : entity.method_5740(),
                corruptedBeforeCarry ? false : entity.field_5960,
                corruptedBeforeCarry ? false : entity instanceof class_1308 mob && mob.method_5987(),
                corruptedBeforeCarry ? false : entity instanceof class_1321 tameable && tameable.method_24345(),
                corruptedBeforeCarry ? false : entity instanceof class_1321 sitPoseTamable && sitPoseTamable.method_6172(),
                readBooleanMethod(entity, "isSitting"),
                readBooleanMethod(entity, "isBegging"),
                readBooleanMethod(entity, "isSleeping")
        );

        CARRIED_BY_PLAYER.put(player.method_5667(), data);
        // Runs only after the snapshot is built; doing it first would make the snapshot record
        // carried values as the original state.
        setCarryEntityStateCarrying(data.entity);

        moveEntityWithPlayer(player, data);
        // Clients are told integer ids from method_5628 for carrier and entity, not UUIDs.
        sendSync(player, CarrySyncPayload.active(player.method_5628(), data.entity.method_5628(), data.hand));
        return class_1269.field_5812;
    }

    private static void tickCarries(MinecraftServer server) {
        if (!CARRIED_BY_PLAYER.isEmpty()) {
            // Iterates a copy because releaseCarry removes entries; removing from the live HashMap
            // during iteration would throw ConcurrentModificationException.
            Map<UUID, CarryData> snapshot = new HashMap<>(CARRIED_BY_PLAYER);
            for (Map.Entry<UUID, CarryData> entry : snapshot.entrySet()) {
                UUID playerId = entry.getKey();
                CarryData data = entry.getValue();
                class_3222 player = server == null ? null : server.method_3760().method_14602(playerId);
                // A carrier that is missing, not method_5805 or method_7325 ends the carry with no
                // drop and no sync; the UUID overload still removes the entry when player is null.
                if (player == null || !player.method_5805() || player.method_7325()) {
                    releaseCarry(player, null, false, playerId);
                    continue;
                }
                // An entity that is removed or no longer passes isSupportedBaby is released where
                // it is, with a sync so clients stop showing it carried.
                if (!isCarryEntityValid(data.entity)) {
                    releaseCarry(player, null, true);
                    continue;
                }
                moveEntityWithPlayer(player, data);
            }
        }

        // The countdown runs every tick even with no carries, so scans also repair entities left
        // over from earlier sessions.
        if (--orphanScanTicks <= 0) {
            orphanScanTicks = ORPHAN_SCAN_INTERVAL_TICKS;
            sanitizeOrphanedCarryEntities(server);
        }
    }

    /**
     * Does nothing for a removed entity; tickCarries releases it on its next pass through
     * isCarryEntityValid.
     */
    private static void moveEntityWithPlayer(class_3222 player, CarryData data) {
        if (player == null || data == null || data.entity == null || data.entity.method_31481()) {
            return;
        }

        class_1297 entity = data.entity;
        class_243 anchor = computeCarryAnchor(player, data.hand);
        // Lowers the anchor by 0.45 of method_17682, e.g. anchor y 65.95 and method_17682 0.5 give
        // 65.95 − 0.225 = 65.725.
        double feetY = anchor.field_1351 - (entity.method_17682() * 0.45);
        // An entity whose level is not a class_3218 is left in place for this tick.
        if (!(entity.method_37908() instanceof class_3218 entityLevel)) {
            return;
        }
        class_3218 targetLevel = (class_3218) player.method_37908();

        // An entity in another level than the player is moved with method_48105, which leaves a
        // copy with the same UUID there and removes this one; the carry goes on with the copy, and
        // clients are told its id. Otherwise its position is set directly.
        if (entityLevel != targetLevel) {
            entity.method_48105(targetLevel, anchor.field_1352, feetY, anchor.field_1350, Set.of(), player.method_36454(), 0.0f);
            class_1297 moved = targetLevel.method_14190(entity.method_5667());
            if (moved != null && moved != entity) {
                data.entity = entity = moved;
                sendSync(player, CarrySyncPayload.active(player.method_5628(), entity.method_5628(), data.hand));
            }
        } else {
            entity.method_5859(anchor.field_1352, feetY, anchor.field_1350);
        }

        // Faces the player's method_36454 with pitch zero, and field_5982 and field_6004 are
        // copied from the values just set.
        entity.method_36456(player.method_36454());
        entity.method_36457(0.0f);
        entity.field_5982 = entity.method_36454();
        entity.field_6004 = entity.method_36455();
        // Velocity is zeroed and method_24830 set every tick.
        entity.method_18799(class_243.field_1353);
        entity.method_24830(true);
        // Carried flags and sitting state are put back every tick, so changes made by other code
        // between ticks do not last, and targets and anger are cleared again.
        setCarryEntityStateCarrying(entity);
        clearCarryAggro(entity);
    }

    /**
     * Example: eye at (10, 65, 10) with look (0, −0.6, 0.8) flattens to (0, 0, 0.8), normalizes to
     * (0, 0, 1), and gives an anchor at (10, 65.95, 8.1).
     */
    private static class_243 computeCarryAnchor(class_3222 player, class_1268 hand) {
        class_243 eyePos = player.method_33571();
        class_243 look = player.method_5828(1.0f);
        class_243 flatForward = new class_243(look.field_1352, 0.0d, look.field_1350);

        // When look has near-zero x and z, as when it points straight up or down, method_1027
        // falls under the limit and the direction is built from method_36454 in radians instead.
        if (flatForward.method_1027() < 1.0E-6d) {
            float yawRad = player.method_36454() * ((float) Math.PI / 180.0f);
            flatForward = new class_243(-class_3532.method_15374(yawRad), 0.0d, class_3532.method_15362(yawRad));
        } else {
            flatForward = flatForward.method_1029();
        }

        // A quarter turn of flatForward in the horizontal plane, (x, 0, z) to (−z, 0, x); sideSign
        // flips it for the other arm.
        class_243 right = new class_243(-flatForward.field_1350, 0.0d, flatForward.field_1352);
        class_1306 arm = resolveArmForHand(player, hand);
        double sideSign = arm == class_1306.field_6183 ? 1.0d : -1.0d;

        return eyePos
                .method_1019(flatForward.method_1021(CARRY_FORWARD_OFFSET))
                .method_1019(right.method_1021(CARRY_SIDE_OFFSET * sideSign))
                .method_1031(0.0d, CARRY_UP_OFFSET, 0.0d);
    }

    /**
     * Needs a live player for the UUID; callers holding only a UUID, as in tickCarries and
     * releaseAllCarries, use the four-argument overload.
     */
    private static void releaseCarry(@Nullable class_3222 player, @Nullable class_243 dropPos, boolean syncClient) {
        if (player == null) {
            return;
        }
        releaseCarry(player, dropPos, syncClient, player.method_5667());
    }

    private static void releaseCarry(@Nullable class_3222 player, @Nullable class_243 dropPos, boolean syncClient, UUID playerId) {
        // Removing first means a second release for the same UUID finds nothing and at most
        // resends the inactive message.
        CarryData data = CARRIED_BY_PLAYER.remove(playerId);
        if (data == null) {
            if (syncClient && player != null) {
                sendSync(player, CarrySyncPayload.inactive(player.method_5628()));
            }
            return;
        }

        class_1297 entity = data.entity;
        // A removed entity gets no restore or move; its map entry is already gone.
        if (entity != null && !entity.method_31481()) {
            restoreEntityState(entity, data);
            clearForcedSittingState(entity, data);

            // With no player or drop point the state is restored but the entity stays where the
            // last tick placed it.
            if (player != null && dropPos != null) {
                // A drop across levels goes through method_48105 into the player's level; within a
                // level the position is set directly.
                if (entity.method_37908() != player.method_37908()) {
                    entity.method_48105((class_3218) player.method_37908(), dropPos.field_1352, dropPos.field_1351, dropPos.field_1350, Set.of(), player.method_36454(), 0.0f);
                } else {
                    entity.method_5859(dropPos.field_1352, dropPos.field_1351, dropPos.field_1350);
                }

                entity.method_36456(player.method_36454());
                entity.method_36457(0.0f);
                entity.field_5982 = entity.method_36454();
                entity.field_6004 = entity.method_36455();
                entity.method_18799(class_243.field_1353);
                entity.method_24830(true);
            }
        }

        // Also sent when no carry existed, so a client showing a stale carry is corrected.
        if (syncClient && player != null) {
            sendSync(player, CarrySyncPayload.inactive(player.method_5628()));
        }
    }

    private static void setCarryEntityStateCarrying(class_1297 entity) {
        if (entity == null) {
            return;
        }
        // Applied on the start of a carry and again on every tick; restoreEntityState and
        // recoverOrphanedCarryEntity remove the tag again.
        entity.method_5780(CARRY_TAG);
        entity.method_5648(true);
        entity.method_5875(true);
        entity.field_5960 = true;
        entity.method_18799(class_243.field_1353);
        applyCarrySittingState(entity);
    }

    /**
     * For class_1308 entities, stops navigation through method_5942().method_6340, clears both
     * targets, and calls method_29922 on class_5354 entities; other entities are untouched.
     */
    private static void clearCarryAggro(class_1297 entity) {
        if (entity instanceof class_1308 mob) {
            mob.method_5942().method_6340();
            mob.method_5980(null);
            mob.method_6015(null);
            if (mob instanceof class_5354 anger) {
                anger.method_29922();
            }
        }
    }

    private static void restoreEntityState(class_1297 entity, CarryData data) {
        if (entity == null || data == null) {
            return;
        }
        // The three flags come from the snapshot, which holds false for each of them if the entity
        // already looked corrupted when the carry began.
        entity.method_5738(CARRY_TAG);
        entity.method_5648(data.wasInvisible);
        entity.method_5875(data.wasNoGravity);
        entity.field_5960 = data.wasNoPhysics;
        // For class_1308 entities method_5977 is set false and navigation and targets are cleared
        // before release.
        if (entity instanceof class_1308 mob) {
            mob.method_5977(false);
            mob.method_5942().method_6340();
            mob.method_5980(null);
            mob.method_6015(null);
        }
        entity.method_18799(class_243.field_1353);
    }

    /**
     * Accepts only field_5808, with both method_6079 and method_6047 returning stacks for which
     * method_7960 is true, method_5715 true, a live non-method_7325 player not in method_6115, and
     * a supported baby as target.
     */
    private static boolean canStartCarry(class_3222 player, class_1268 hand, class_1297 entity) {
        if (player == null || hand == null || entity == null) {
            return false;
        }
        if (hand != class_1268.field_5808) {
            return false;
        }
        if (!player.method_6079().method_7960()) {
            return false;
        }
        if (!player.method_6047().method_7960()) {
            return false;
        }
        if (!player.method_5715()) {
            return false;
        }
        if (!player.method_5805() || player.method_7325()) {
            return false;
        }
        if (player.method_6115()) {
            return false;
        }
        // A tamable owned by another player is refused; untamed ones and the player's own pass.
        if (entity instanceof class_1321 tameable && tameable.method_6181() && !tameable.method_6171(player)) {
            return false;
        }

        return isSupportedBaby(entity);
    }

    private static boolean isSupportedBaby(class_1297 entity) {
        // Hamsters pass regardless of method_6109; every other entity must be a class_1296 with
        // method_6109 true and be none of the eight excluded types.
        if (isHamster(entity)) {
            return true;
        }
        if (!(entity instanceof class_1296 passiveEntity) || !passiveEntity.method_6109()) {
            return false;
        }
        return !(entity instanceof class_1646)
                && !(entity instanceof class_1642)
                && !(entity instanceof class_1641)
                && !(entity instanceof class_1576)
                && !(entity instanceof class_1551)
                && !(entity instanceof class_4836)
                && !(entity instanceof class_4760)
                && !(entity instanceof class_5136);
    }

    /**
     * Checked every tick, so an entity that stops passing isSupportedBaby ends its carry.
     */
    private static boolean isCarryEntityValid(class_1297 entity) {
        return entity != null && !entity.method_31481() && isSupportedBaby(entity);
    }

    static boolean isHamster(class_1297 entity) {
        // A null entity or entity type gives false rather than a registry lookup.
        if (entity == null || entity.method_5864() == null) {
            return false;
        }
        return HAMSTER_ENTITY_ID.equals(class_7923.field_41177.method_10221(entity.method_5864()));
    }

    /**
     * Compares entities by identity and skips the owner's own entry, leaving that case to
     * startCarry.
     */
    private static boolean isEntityCarriedByOtherPlayer(class_1297 entity, UUID owner) {
        if (entity == null) {
            return false;
        }
        for (Map.Entry<UUID, CarryData> entry : CARRIED_BY_PLAYER.entrySet()) {
            if (entry.getKey().equals(owner)) {
                continue;
            }
            if (entry.getValue().entity == entity) {
                return true;
            }
        }
        return false;
    }

    private static class_1306 resolveArmForHand(class_3222 player, class_1268 hand) {
        class_1306 mainArm = player.method_6068();
        // field_5808 maps to method_6068; any other hand maps to the opposite of field_6183 and
        // field_6182.
        if (hand == class_1268.field_5808) {
            return mainArm;
        }
        return mainArm == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
    }

    private static void applyCarrySittingState(class_1297 target) {
        if (target == null) {
            return;
        }
        // Tamables get method_6179(true); foxes and pandas have one flag set and the rest cleared.
        if (target instanceof class_1321 tameable) {
            tameable.method_6179(true);
        }
        if (target instanceof class_4019 fox) {
            fox.method_18294(true);
            fox.method_18297(false);
            fox.method_18296(false);
        }
        if (target instanceof class_1440 panda) {
            panda.method_6513(true);
            panda.method_6552(false);
            panda.method_6541(false);
            panda.method_6505(false);
        }
        // Hamster setters are reached by reflection, so a hamster class lacking any of them is
        // left unchanged for that flag.
        if (isHamster(target)) {
            invokeBooleanMethod(target, "setSitting", true);
            invokeBooleanMethod(target, "setBegging", false);
            invokeBooleanMethod(target, "setSleeping", false);
            invokeBooleanMethod(target, "setKnockedOut", false);
            invokeBooleanMethod(target, "setSulking", false);
            invokeBooleanMethod(target, "setTaunting", false);
            invokeBooleanMethod(target, "setPresentingItem", false);
        }
    }

    private static void clearForcedSittingState(class_1297 target, @Nullable CarryData data) {
        if (target == null) {
            return;
        }
        // Restore vanilla/tamable sitting state that existed before carry.
        if (target instanceof class_1321 tameable) {
            // Tamables get their ordered-to-sit and sitting-pose values back from the snapshot;
            // with null data both become false.
            boolean restoreOrdered = data != null && data.wasOrderedToSit;
            boolean restorePose = data != null && data.wasInSittingPose;
            tameable.method_24346(restoreOrdered);
            tameable.method_6179(restorePose);
        }
        // Fox and panda flags are cleared outright rather than restored, and every class_1309 gets
        // pose field_18076.
        if (target instanceof class_4019 fox) {
            fox.method_18294(false);
            fox.method_18297(false);
            fox.method_18296(false);
        }
        if (target instanceof class_1440 panda) {
            panda.method_6513(false);
            panda.method_6552(false);
            panda.method_6541(false);
            panda.method_6505(false);
        }
        if (target instanceof class_1309 living) {
            living.method_18380(class_4050.field_18076);
        }

        // Restore hamster visual states that existed before carry.
        if (isHamster(target)) {
            // Sitting, begging and sleeping return to snapshot values; the other four hamster
            // states always end false.
            invokeBooleanMethod(target, "setSitting", data != null && data.wasHamsterSitting);
            invokeBooleanMethod(target, "setBegging", data != null && data.wasHamsterBegging);
            invokeBooleanMethod(target, "setSleeping", data != null && data.wasHamsterSleeping);
            invokeBooleanMethod(target, "setKnockedOut", false);
            invokeBooleanMethod(target, "setSulking", false);
            invokeBooleanMethod(target, "setTaunting", false);
            invokeBooleanMethod(target, "setPresentingItem", false);
        }
    }

    private static void sendSync(class_3222 player, CarrySyncPayload payload) {
        if (player == null || payload == null || player.method_37908() == null || player.method_37908().method_8503() == null) {
            return;
        }

        // Goes to every player in the carrier's level, the carrier included, that can receive
        // CarrySyncPayload.TYPE; players in other levels get nothing.
        for (class_3222 sendTo : player.method_37908().method_8503().method_3760().method_14571()) {
            if (sendTo == null || sendTo.method_37908() != player.method_37908()) {
                continue;
            }
            if (!ServerPlayNetworking.canSend(sendTo, CarrySyncPayload.TYPE)) {
                continue;
            }
            ServerPlayNetworking.send(sendTo, payload);
        }
    }

    /**
     * Sends only carries whose carrier is online, whose entity is present and not removed, and
     * whose carrier shares the target's level.
     */
    private static void pushActiveCarriesTo(@Nullable class_3222 target) {
        if (target == null || target.method_37908() == null || target.method_37908().method_8503() == null) {
            return;
        }
        if (!ServerPlayNetworking.canSend(target, CarrySyncPayload.TYPE)) {
            return;
        }

        for (Map.Entry<UUID, CarryData> entry : CARRIED_BY_PLAYER.entrySet()) {
            class_3222 carrier = target.method_37908().method_8503().method_3760().method_14602(entry.getKey());
            CarryData data = entry.getValue();
            if (carrier == null || data == null || data.entity == null || data.entity.method_31481() || carrier.method_37908() != target.method_37908()) {
                continue;
            }
            ServerPlayNetworking.send(target, CarrySyncPayload.active(carrier.method_5628(), data.entity.method_5628(), data.hand));
        }
    }

    private static void releaseAllCarries(MinecraftServer server) {
        // A copy because releaseCarry removes entries; no drop or sync is done since the server is
        // stopping, and the clear afterwards empties the map in every case.
        Map<UUID, CarryData> snapshot = new HashMap<>(CARRIED_BY_PLAYER);
        for (UUID playerId : snapshot.keySet()) {
            class_3222 player = server == null ? null : server.method_3760().method_14602(playerId);
            releaseCarry(player, null, false, playerId);
        }
        CARRIED_BY_PLAYER.clear();
    }

    private static void sanitizeOrphanedCarryEntities(@Nullable MinecraftServer server) {
        if (server == null) {
            return;
        }
        // Walks every entity in every level from method_3738; the cost grows with total entity
        // count, every 40 ticks.
        for (class_3218 level : server.method_3738()) {
            for (class_1297 entity : level.method_27909()) {
                // An entity failing isSupportedBaby, such as one whose method_6109 has turned
                // false, is skipped even if it still holds CARRY_TAG.
                if (!isSupportedBaby(entity)) {
                    continue;
                }
                // Order matters: the sit-pose repair only touches uncorrupted entities, the
                // stuck-pet repair only corrupted tamable mobs, and full recovery follows;
                // entities carried now are skipped by all three.
                normalizeSitPoseMismatch(entity);
                normalizeStuckBabyPet(entity);
                if (!isOrphanedCarryEntity(entity)) {
                    continue;
                }
                recoverOrphanedCarryEntity(entity);
            }
        }
    }

    private static boolean isOrphanedCarryEntity(class_1297 entity) {
        // Carried entities are excluded first, since during a carry they show every corruption
        // mark on purpose.
        if (entity == null || isEntityTrackedAsActive(entity)) {
            return false;
        }
        return isPotentialCarryCorruption(entity);
    }

    private static boolean isEntityTrackedAsActive(class_1297 entity) {
        if (entity == null) {
            return false;
        }
        // Linear scan by identity over all active carries, run several times per entity during a
        // scan.
        for (CarryData data : CARRIED_BY_PLAYER.values()) {
            if (data != null && data.entity == entity) {
                return true;
            }
        }
        return false;
    }

    /**
     * No snapshot exists here, so every flag and state goes to false or default, including values
     * the entity may have had before it was carried.
     */
    private static void recoverOrphanedCarryEntity(class_1297 entity) {
        // Conservative orphan recovery for entities previously marked as carried by this mod.
        entity.method_5738(CARRY_TAG);
        entity.method_5648(false);
        entity.method_5875(false);
        entity.field_5960 = false;
        entity.method_18799(class_243.field_1353);
        if (entity instanceof class_1308 mob) {
            mob.method_5977(false);
        }
        if (entity instanceof class_1321 tameable) {
            tameable.method_24346(false);
            tameable.method_6179(false);
        }
        if (entity instanceof class_4019 fox) {
            fox.method_18294(false);
            fox.method_18297(false);
            fox.method_18296(false);
        }
        if (entity instanceof class_1440 panda) {
            panda.method_6513(false);
            panda.method_6552(false);
            panda.method_6541(false);
            panda.method_6505(false);
        }
        if (entity instanceof class_1309 living) {
            living.method_18380(class_4050.field_18076);
        }
        if (isHamster(entity)) {
            invokeBooleanMethod(entity, "setSitting", false);
            invokeBooleanMethod(entity, "setBegging", false);
            invokeBooleanMethod(entity, "setSleeping", false);
            invokeBooleanMethod(entity, "setKnockedOut", false);
            invokeBooleanMethod(entity, "setSulking", false);
            invokeBooleanMethod(entity, "setTaunting", false);
            invokeBooleanMethod(entity, "setPresentingItem", false);
        }
    }

    /**
     * Any supported baby holding CARRY_TAG counts; without it only a class_1308 counts, when
     * method_5987 or any of the three flags is set, whether this code set it or not.
     */
    private static boolean isPotentialCarryCorruption(@Nullable class_1297 entity) {
        if (entity == null || !isSupportedBaby(entity)) {
            return false;
        }
        if (entity.method_5752().contains(CARRY_TAG)) {
            return true;
        }
        if (entity instanceof class_1308 mob) {
            if (mob.method_5987()) {
                return true;
            }
            // A supported baby class_1308 with method_5767 true counts as corrupted even if it was
            // never carried.
            return entity.method_5767() || entity.method_5740() || entity.field_5960;
        }
        return false;
    }

    private static void normalizeStuckBabyPet(class_1297 entity) {
        // Needs an entity that is both class_1321 and class_1308, not tracked by an active carry,
        // and showing carry marks.
        if (!(entity instanceof class_1321 tameable) || !(entity instanceof class_1308 mob)) {
            return;
        }
        if (isEntityTrackedAsActive(entity)) {
            return;
        }
        if (!isCarryCorruptedTamable(entity, tameable, mob)) {
            return;
        }

        boolean changed = false;
        if (mob.method_5987()) {
            mob.method_5977(false);
            changed = true;
        }
        if (tameable.method_24345() || tameable.method_6172()) {
            tameable.method_24346(false);
            tameable.method_6179(false);
            changed = true;
        }
        // When neither AI nor sit flags changed, velocity and pose are left alone.
        if (!changed) {
            return;
        }

        entity.method_18799(class_243.field_1353);
        if (entity instanceof class_1309 living) {
            living.method_18380(class_4050.field_18076);
        }
    }

    private static void normalizeSitPoseMismatch(class_1297 entity) {
        if (!(entity instanceof class_1321 tameable)) {
            return;
        }
        if (isEntityTrackedAsActive(entity)) {
            return;
        }
        // Acts only when method_6172 is true while method_24345 is false, on an entity with no
        // carry marks; it then clears method_6179 and resets pose.
        if (!tameable.method_6172() || tameable.method_24345()) {
            return;
        }
        if (isPotentialCarryCorruption(entity)) {
            return;
        }
        tameable.method_6179(false);
        if (entity instanceof class_1309 living) {
            living.method_18380(class_4050.field_18076);
        }
    }

    private static boolean isCarryCorruptedTamable(class_1297 entity, class_1321 tameable, class_1308 mob) {
        // Same test as isPotentialCarryCorruption minus the supported-baby check, which the scan
        // loop has already done.
        if (entity == null || tameable == null || mob == null) {
            return false;
        }
        if (entity.method_5752().contains(CARRY_TAG)) {
            return true;
        }
        return mob.method_5987() || entity.method_5767() || entity.method_5740() || entity.field_5960;
    }

    /**
     * Called by startCarry for every entity, not only hamsters, so any class with a matching
     * zero-argument method has its value stored; only hamster paths read it back.
     */
    private static boolean readBooleanMethod(class_1297 entity, String name) {
        if (entity == null) {
            return false;
        }
        try {
            Method method = findMethod(entity.getClass(), name, 0);
            if (method == null) {
                return false;
            }
            Object value = method.invoke(entity);
            // A missing method, a non-Boolean result or any Throwable all give false.
            return value instanceof Boolean bool && bool;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Tries a one-parameter method first, then a two-parameter one with false as the second
     * argument; any Throwable, including a wrong parameter type, is swallowed.
     */
    private static void invokeBooleanMethod(class_1297 entity, String name, boolean value) {
        if (entity == null) {
            return;
        }
        try {
            Method method = findMethod(entity.getClass(), name, 1);
            if (method != null) {
                method.invoke(entity, value);
                return;
            }
            method = findMethod(entity.getClass(), name, 2);
            if (method != null) {
                method.invoke(entity, value, false);
            }
        } catch (Throwable ignored) {
            // Optional hamster-specific API; failures are ignored.
        }
    }

    /**
     * Returns the first declared match by name and parameter count, subclass before superclass,
     * stopping before Object; parameter types are not checked, and the match is made accessible.
     */
    private static Method findMethod(Class<?> type, String name, int paramCount) {
        Class<?> current = type;
        while (current != null && current != Object.class) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == paramCount) {
                    method.setAccessible(true);
                    return method;
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }

    private static void maybeAdoptSingleplayerOrphanTamable(class_3222 player, class_1297 entity) {
        if (player == null || entity == null) {
            return;
        }
        // Only an owned supported-baby tamable not owned by this player qualifies, and only when
        // method_3724 is true for the server.
        if (!(entity instanceof class_1321 tameable) || !isSupportedBaby(entity)) {
            return;
        }
        if (!tameable.method_6181() || tameable.method_6171(player)) {
            return;
        }

        MinecraftServer server = player.method_37908().method_8503();
        if (server == null || !server.method_3724()) {
            return;
        }

        // A non-null method_35057 keeps the current owner; otherwise ownership passes to this
        // player and sit flags and pose are cleared.
        if (tameable.method_35057() != null) {
            return;
        }
        tameable.method_6170(player);
        tameable.method_24346(false);
        tameable.method_6179(false);
        tameable.method_18380(class_4050.field_18076);
    }

    /**
     * A snapshot of the entity's state taken when the carry starts. Release restores from it.
     * Only the entity changes, to the copy a move into another level leaves.
     */
    private static final class CarryData {
        /**
         * Compared by identity in every map scan.
         */
        private class_1297 entity;
        /**
         * Always field_5810 as startCarry sets it; sent in every active payload and used to pick
         * the arm.
         */
        private final class_1268 hand;
        private final boolean wasInvisible;
        private final boolean wasNoGravity;
        private final boolean wasNoPhysics;
        private final boolean wasNoAi;
        private final boolean wasOrderedToSit;
        private final boolean wasInSittingPose;
        /**
         * Read by reflection at carry start without the corruption gate that covers the six flags
         * above.
         */
        private final boolean wasHamsterSitting;
        private final boolean wasHamsterBegging;
        private final boolean wasHamsterSleeping;

        private CarryData(
                class_1297 entity,
                class_1268 hand,
                boolean wasInvisible,
                boolean wasNoGravity,
                boolean wasNoPhysics,
                boolean wasNoAi,
                boolean wasOrderedToSit,
                boolean wasInSittingPose,
                boolean wasHamsterSitting,
                boolean wasHamsterBegging,
                boolean wasHamsterSleeping
        ) {
            this.entity = entity;
            this.hand = hand;
            this.wasInvisible = wasInvisible;
            this.wasNoGravity = wasNoGravity;
            this.wasNoPhysics = wasNoPhysics;
            this.wasNoAi = wasNoAi;
            this.wasOrderedToSit = wasOrderedToSit;
            this.wasInSittingPose = wasInSittingPose;
            this.wasHamsterSitting = wasHamsterSitting;
            this.wasHamsterBegging = wasHamsterBegging;
            this.wasHamsterSleeping = wasHamsterSleeping;
        }
    }
}
