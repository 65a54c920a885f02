/*
 * Lets a sneaking player with empty hands pick up a supported baby mob by using it, and put it
 * down by using a block's top face; everything runs from NeoForge game events registered in init.
 * startCarry stores a CarryData snapshot under the player's UUID and then forces the carry state.
 * Each post-tick, moveEntityWithPlayer keeps the entity at an anchor behind and above the player
 * and reapplies that state. releaseCarry removes the entry, restores the snapshot and may move the
 * entity. Clients learn of changes through CarrySyncPayload. A scan at server start, at login and
 * every 40 ticks resets entities with carry markers that no entry owns.
 */
package velvirio.neoforge.server;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.animal.Panda;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zoglin;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import velvirio.network.CarrySyncPayload;

/**
 * Server-side carrying of baby mobs on NeoForge's game bus: one carried entity per player UUID,
 * its flags saved at pick-up and restored on release; CARRY_TAG marks carried entities so that
 * leftovers no carry owns can be found and reset.
 */
public final class ServerBabyCarryManagerNeoForge {
    /**
     * Compared with the registry key of an entity's type in isHamster, which gates every
     * hamster-only branch.
     */
    private static final ResourceLocation HAMSTER_ENTITY_ID = new ResourceLocation("adorablehamsterpets", "hamster");
    /**
     * Negative, so the anchor lies 1.9 blocks opposite the horizontal look direction, that is,
     * behind the player.
     */
    private static final double CARRY_FORWARD_OFFSET = -1.9D;
    /**
     * Multiplied by +1 or -1 for the arm side; at 0.0 the chosen arm moves nothing.
     */
    private static final double CARRY_SIDE_OFFSET = 0.0D;
    private static final double CARRY_UP_OFFSET = 0.95D;
    /**
     * Lifts every drop position slightly: a top-face hit at y 64.0 drops the entity at y 64.01.
     */
    private static final double DROP_Y_OFFSET = 0.01D;
    /**
     * Added while carrying and removed on release or recovery; an untracked entity still holding
     * it counts as corrupted.
     */
    private static final String CARRY_TAG = "punchy_puppies_carried";
    private static final int ORPHAN_SCAN_INTERVAL_TICKS = 40;
    /**
     * Order matters: setHamsterFlags maps index 0 to sitting, 1 to begging and 2 to sleeping, and
     * turns every later name off.
     */
    private static final String[] HAMSTER_FLAGS = {"setSitting", "setBegging", "setSleeping", "setKnockedOut", "setSulking", "setTaunting", "setPresentingItem"};

    /** Live entity references; cleared on server start. */
    private static final Map<UUID, CarryData> CARRIED_BY_PLAYER = new HashMap<>();

    /**
     * Starts at 40 and counts down once per post tick; the first scan fires on the 40th tick, not
     * at once.
     */
    private static int orphanScanTicks = ORPHAN_SCAN_INTERVAL_TICKS;

    private ServerBabyCarryManagerNeoForge() {
    }

    /**
     * Registers the eight handlers below on the game bus; nothing in this class reacts until this
     * has run.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(ServerBabyCarryManagerNeoForge::onUseEntity);
        NeoForge.EVENT_BUS.addListener(ServerBabyCarryManagerNeoForge::onUseBlock);
        NeoForge.EVENT_BUS.addListener(ServerBabyCarryManagerNeoForge::onServerTick);
        NeoForge.EVENT_BUS.addListener(ServerBabyCarryManagerNeoForge::onServerStarted);
        NeoForge.EVENT_BUS.addListener(ServerBabyCarryManagerNeoForge::onServerStopping);
        NeoForge.EVENT_BUS.addListener(ServerBabyCarryManagerNeoForge::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(ServerBabyCarryManagerNeoForge::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener(ServerBabyCarryManagerNeoForge::onPlayerRespawn);
    }

    private static void onUseEntity(PlayerInteractEvent.EntityInteract event) {
        // Only server players are handled; when the m_5776_ check on the level is true, the
        // handler returns before touching anything.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Entity entity = event.getTarget();
        // Adoption first, so a pet adopted by this click passes the owner check.
        maybeAdoptSingleplayerOrphanTamable(player, entity);
        // startCarry runs only after canStartCarry passes; the event is cancelled with SUCCESS
        // only when startCarry's result passes m_19077_.
        if (canStartCarry(player, event.getHand(), entity) && startCarry(player, entity).m_19077_()) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    private static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        // Besides the side and ServerPlayer checks, m_6144_ must hold, the same check
        // canStartCarry requires of the player.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ServerPlayer player) || !player.m_6144_()) {
            return;
        }
        BlockHitResult hit = event.getHitVec();
        // Only a carrier's use on the top face of a block puts down.
        if (!CARRIED_BY_PLAYER.containsKey(player.m_20148_())
                || hit == null || hit.m_6662_() != HitResult.Type.BLOCK || hit.m_82434_() != Direction.UP) {
            return;
        }
        // Dropped at the hit location raised by DROP_Y_OFFSET, e.g. (4.5, 64.0, 4.5) becomes (4.5,
        // 64.01, 4.5), with a sync so clients end the carry.
        releaseCarry(player, hit.m_82450_().m_82520_(0.0D, DROP_Y_OFFSET, 0.0D), true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        // Post only, so carried entities are placed after the rest of the server tick has run.
        tickCarries(event.getServer());
    }

    private static void onServerStarted(ServerStartedEvent event) {
        // Cleared before the scan, so every entity with leftover markers counts as untracked and
        // is reset; no entity reference from an earlier server survives.
        CARRIED_BY_PLAYER.clear();
        sanitizeOrphanedCarryEntities(event.getServer());
    }

    private static void onServerStopping(ServerStoppingEvent event) {
        // Released in place, without moving the entities.
        MinecraftServer server = event.getServer();
        // Keys are copied because releaseCarry removes entries during the loop; a player who
        // cannot be found is passed as null, and the entry is still removed by its UUID.
        for (UUID playerId : new HashMap<>(CARRIED_BY_PLAYER).keySet()) {
            releaseCarry(server == null ? null : server.m_6846_().m_11259_(playerId), null, false, playerId);
        }
        CARRIED_BY_PLAYER.clear();
    }

    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The scan runs before the push, so untracked markers are cleared before the new
            // client hears of active carries.
            sanitizeOrphanedCarryEntities(player.m_20194_());
            pushActiveCarriesTo(player);
        }
    }

    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropped at the player's feet, without a sync: this client is leaving.
        if (event.getEntity() instanceof ServerPlayer player) {
            releaseCarry(player, player.m_20182_().m_82520_(0.0D, DROP_Y_OFFSET, 0.0D), false);
        }
    }

    private static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Like logout: dropped at m_20182_ raised by DROP_Y_OFFSET, without a sync.
            releaseCarry(player, player.m_20182_().m_82520_(0.0D, DROP_Y_OFFSET, 0.0D), false);
        }
    }

    private static InteractionResult startCarry(ServerPlayer player, Entity entity) {
        UUID playerId = player.m_20148_();
        // If another player holds this very instance, compared by reference, the result is PASS,
        // so no entity is ever under two players.
        for (Map.Entry<UUID, CarryData> entry : CARRIED_BY_PLAYER.entrySet()) {
            if (!entry.getKey().equals(playerId) && entry.getValue().entity == entity) {
                return InteractionResult.PASS;
            }
        }
        // Always held on the off-hand side; one entity per player, another one is dropped first.
        InteractionHand hand = InteractionHand.OFF_HAND;
        CarryData existing = CARRIED_BY_PLAYER.get(playerId);
        if (existing != null) {
            // Using the same entity again succeeds without a new snapshot, which would otherwise
            // record the forced carry flags as the entity's own.
            if (existing.entity == entity && existing.hand == hand) {
                return InteractionResult.SUCCESS;
            }
            // Switching to another baby drops the current one at the player's feet plus
            // DROP_Y_OFFSET, with a sync, before the new snapshot is taken.
            releaseCarry(player, player.m_20182_().m_82520_(0.0D, DROP_Y_OFFSET, 0.0D), true);
        }
        // Leftover carry state is not remembered as the entity's own.
        boolean clean = !isPotentialCarryCorruption(entity);
        CarryData data = new CarryData(entity, hand,
                clean && entity.m_20145_(),
                clean && entity.m_20068_(),
                clean && entity.f_19794_,
                clean && entity instanceof Mob mob && mob.m_21525_(),
                clean && entity instanceof TamableAnimal tamable && tamable.m_21827_(),
                clean && entity instanceof TamableAnimal tamable && tamable.m_21825_(),
                readBooleanMethod(entity, "isSitting"),
                readBooleanMethod(entity, "isBegging"),
                readBooleanMethod(entity, "isSleeping"));
        // In the map before the tag, so the orphan scan never reverts an active carry.
        CARRIED_BY_PLAYER.put(playerId, data);
        // Forces the carry state and moves the entity to the anchor at once instead of waiting for
        // the next tick.
        setCarryEntityStateCarrying(entity);
        moveEntityWithPlayer(player, data);
        // Sends the carrier's and entity's ids and the hand mapped by syncHand to every player in
        // the carrier's level.
        sendSync(player, CarrySyncPayload.active(player.m_19879_(), entity.m_19879_(), syncHand(data.hand)));
        return InteractionResult.SUCCESS;
    }

    private static void tickCarries(MinecraftServer server) {
        // Iterates a copy because releaseCarry removes entries and moveEntityWithPlayer may
        // replace one.
        for (Map.Entry<UUID, CarryData> entry : new HashMap<>(CARRIED_BY_PLAYER).entrySet()) {
            ServerPlayer player = server == null ? null : server.m_6846_().m_11259_(entry.getKey());
            // A missing, dead or spectating carrier is released by UUID, in place and without a
            // sync; the UUID form is needed because the three-argument one ignores a null player.
            if (player == null || !player.m_6084_() || player.m_5833_()) {
                releaseCarry(player, null, false, entry.getKey());
            } else if (!isCarryEntityValid(entry.getValue().entity)) {
                // A removed entity, or one that no longer passes isSupportedBaby, is released
                // where it stands, with a sync.
                releaseCarry(player, null, true);
            } else {
                moveEntityWithPlayer(player, entry.getValue());
            }
        }
        // Every 40 ticks, carrying or not.
        if (--orphanScanTicks <= 0) {
            orphanScanTicks = ORPHAN_SCAN_INTERVAL_TICKS;
            sanitizeOrphanedCarryEntities(server);
        }
    }

    private static void moveEntityWithPlayer(ServerPlayer player, CarryData data) {
        // Does nothing for a missing player, data or entity, a removed entity, or an entity whose
        // level is not a ServerLevel.
        if (player == null || data == null || data.entity == null || data.entity.m_213877_()
                || !(data.entity.m_9236_() instanceof ServerLevel)) {
            return;
        }
        Entity entity = data.entity;
        // Depends on the current look and the held side, so it is recomputed every tick.
        Vec3 anchor = computeCarryAnchor(player, data.hand);
        // Feet 45% of the entity's height below the anchor.
        boolean otherLevel = entity.m_9236_() != player.m_9236_();
        // Example: an entity 0.5 tall is placed 0.225 below the anchor.
        place(entity, player, new Vec3(anchor.f_82479_, anchor.f_82480_ - entity.m_20206_() * 0.45D, anchor.f_82481_));
        // Into another level the host moves a copy with the same UUID and removes this one; the
        // carry goes on with the copy, and clients are told its id.
        Entity moved = otherLevel ? ((ServerLevel) player.m_9236_()).m_8791_(entity.m_20148_()) : null;
        // If the UUID lookup finds a different instance, the entry is replaced by one that keeps
        // the pick-up snapshot, and the locals switch to the copy.
        if (moved != null && moved != entity) {
            CARRIED_BY_PLAYER.put(player.m_20148_(), data = data.withEntity(entity = moved));
            sendSync(player, CarrySyncPayload.active(player.m_19879_(), entity.m_19879_(), syncHand(data.hand)));
        }
        // Reapplied each tick, so changes by other code do not last.
        setCarryEntityStateCarrying(entity);
        // releaseCarry makes the same mob calls, so a mob leaves a carry with them applied once
        // more.
        if (entity instanceof Mob mob) {
            mob.m_21573_().m_26573_();
            mob.m_6710_(null);
            mob.m_6703_(null);
            if (mob instanceof NeutralMob neutral) {
                neutral.m_21662_();
            }
        }
    }

    /** Into the player's level if it is elsewhere, facing the player's yaw, still and on ground. */
    private static void place(Entity entity, ServerPlayer player, Vec3 pos) {
        // Across levels, m_264318_ takes the player's level and yaw; within one level, m_6021_
        // moves only the position.
        if (entity.m_9236_() != player.m_9236_()) {
            entity.m_264318_((ServerLevel) player.m_9236_(), pos.f_82479_, pos.f_82480_, pos.f_82481_, Set.of(), player.m_146908_(), 0.0F);
        } else {
            entity.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        }
        // Set after either move: yaw from the player, pitch 0, then copied into f_19859_ and
        // f_19860_ so they equal the new values.
        entity.m_146922_(player.m_146908_());
        entity.m_146926_(0.0F);
        entity.f_19859_ = entity.m_146908_();
        entity.f_19860_ = entity.m_146909_();
        entity.m_20256_(Vec3.f_82478_);
        entity.m_6853_(true);
    }

    private static Vec3 computeCarryAnchor(ServerPlayer player, InteractionHand hand) {
        // The horizontal part of the look vector becomes the forward direction.
        Vec3 look = player.m_20252_(1.0F);
        Vec3 forward = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (forward.m_82556_() < 1.0E-6D) {
            // Looking straight up or down: the body yaw gives the direction.
            float yawRad = player.m_146908_() * 0.017453292F;
            forward = new Vec3(-Mth.m_14031_(yawRad), 0.0D, Mth.m_14089_(yawRad));
        } else {
            forward = forward.m_82541_();
        }
        // forward turned a quarter turn in the horizontal plane; it only matters when
        // CARRY_SIDE_OFFSET is not zero.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        HumanoidArm mainArm = player.m_5737_();
        // The main hand uses the main arm and any other hand the opposite one, so the off hand of
        // a right-armed player maps to LEFT.
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? mainArm : mainArm == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        // Example: with forward (-1, 0, 0) the result is the m_146892_ position plus (1.9, 0.95,
        // 0), since forward is scaled by -1.9 and the side term is 0.
        return player.m_146892_()
                .m_82549_(forward.m_82490_(CARRY_FORWARD_OFFSET))
                .m_82549_(right.m_82490_(CARRY_SIDE_OFFSET * (arm == HumanoidArm.RIGHT ? 1.0D : -1.0D)))
                .m_82520_(0.0D, CARRY_UP_OFFSET, 0.0D);
    }

    private static void releaseCarry(ServerPlayer player, Vec3 dropPos, boolean syncClient) {
        // A null player leaves the map entry untouched; callers without a player use the UUID
        // overload.
        if (player != null) {
            releaseCarry(player, dropPos, syncClient, player.m_20148_());
        }
    }

    /** Without a player or a drop position the entity stays where it is; only its state is restored. */
    private static void releaseCarry(ServerPlayer player, Vec3 dropPos, boolean syncClient, UUID playerId) {
        // Removed first, so the entry goes even when the entity is already removed and nothing
        // else is restored.
        CarryData data = CARRIED_BY_PLAYER.remove(playerId);
        Entity entity = data == null ? null : data.entity;
        if (entity != null && !entity.m_213877_()) {
            entity.m_20137_(CARRY_TAG);
            // Invisibility, gravity and physics come back from the snapshot; the tag is dropped
            // first, so a later scan does not treat the entity as orphaned.
            entity.m_6842_(data.wasInvisible);
            entity.m_20242_(data.wasNoGravity);
            entity.f_19794_ = data.wasNoPhysics;
            if (entity instanceof Mob mob) {
                mob.m_21557_(false);
                mob.m_21573_().m_26573_();
                mob.m_6710_(null);
                mob.m_6703_(null);
            }
            entity.m_20256_(Vec3.f_82478_);
            clearForcedSittingState(entity, data);
            // The entity is moved only when both a player and a drop position are given; otherwise
            // it stays where the carry left it.
            if (player != null && dropPos != null) {
                place(entity, player, dropPos);
            }
        }
        // Sent even when nothing was carried, so clients drop a stale carry.
        if (syncClient && player != null) {
            sendSync(player, CarrySyncPayload.inactive(player.m_19879_()));
        }
    }

    private static void setCarryEntityStateCarrying(Entity entity) {
        // Called at pick-up and on every tick of a carry, so it sets fixed values rather than
        // toggling them.
        entity.m_20049_(CARRY_TAG);
        entity.m_6842_(true);
        entity.m_20242_(true);
        entity.f_19794_ = true;
        entity.m_20256_(Vec3.f_82478_);
        // Only the pose flag m_21837_ is forced; the sit order is left alone, and release restores
        // both from the snapshot.
        if (entity instanceof TamableAnimal tamable) {
            tamable.m_21837_(true);
        }
        setFoxPandaSitting(entity, true);
        if (isHamster(entity)) {
            // A carried hamster is set sitting, and every other hamster flag off.
            setHamsterFlags(entity, true, false, false);
        }
    }

    /** Sit order and pose come back from the snapshot (cleared without one); fox, panda and pose reset. */
    private static void clearForcedSittingState(Entity target, CarryData data) {
        // Without a snapshot, as in recovery, both sit order and sitting pose become false.
        if (target instanceof TamableAnimal tamable) {
            tamable.m_21839_(data != null && data.wasOrderedToSit);
            tamable.m_21837_(data != null && data.wasInSittingPose);
        }
        setFoxPandaSitting(target, false);
        if (target instanceof LivingEntity living) {
            // Every living entity goes back to STANDING, whatever pose it had before.
            living.m_20124_(Pose.STANDING);
        }
        if (isHamster(target)) {
            setHamsterFlags(target, data != null && data.wasHamsterSitting, data != null && data.wasHamsterBegging,
                    data != null && data.wasHamsterSleeping);
        }
    }

    private static void setFoxPandaSitting(Entity target, boolean sitting) {
        // Only m_28610_ and m_29208_ take the sitting value; the other fox and panda setters are
        // always called with false.
        if (target instanceof Fox fox) {
            fox.m_28610_(sitting);
            fox.m_28614_(false);
            fox.m_28612_(false);
        }
        if (target instanceof Panda panda) {
            panda.m_29208_(sitting);
            panda.m_29216_(false);
            panda.m_29222_(false);
            panda.m_29212_(false);
        }
    }

    /** Sitting, begging and sleeping as given, the other hamster flags off. */
    private static void setHamsterFlags(Entity hamster, boolean sitting, boolean begging, boolean sleeping) {
        for (int i = 0; i < HAMSTER_FLAGS.length; i++) {
            // E.g. sitting true, begging false and sleeping true call setSitting(true),
            // setBegging(false), setSleeping(true), then false for the last four; a name the
            // hamster lacks is skipped silently.
            invokeBooleanMethod(hamster, HAMSTER_FLAGS[i], i == 0 ? sitting : i == 1 ? begging : i == 2 && sleeping);
        }
    }

    private static boolean canStartCarry(ServerPlayer player, InteractionHand hand, Entity entity) {
        // Main hand only, both hands empty, sneaking, alive, not spectating, not using an item.
        if (player == null || entity == null || hand != InteractionHand.MAIN_HAND
                || !player.m_21206_().m_41619_() || !player.m_21205_().m_41619_()
                || !player.m_6144_() || !player.m_6084_() || player.m_5833_() || player.m_6117_()) {
            return false;
        }
        // An animal tamed by someone else is refused; untamed ones and the owner's own pass.
        if (entity instanceof TamableAnimal tamable && tamable.m_21824_() && !tamable.m_21830_(player)) {
            return false;
        }
        return isSupportedBaby(entity);
    }

    private static boolean isSupportedBaby(Entity entity) {
        // A hamster is accepted by its type alone, with no age check.
        if (isHamster(entity)) {
            return true;
        }
        // Otherwise it must be an AgeableMob passing m_6162_ and none of the listed types; those
        // fail even when m_6162_ is true.
        return entity instanceof AgeableMob ageable && ageable.m_6162_()
                && !(entity instanceof Villager) && !(entity instanceof Zombie) && !(entity instanceof ZombieVillager)
                && !(entity instanceof Husk) && !(entity instanceof Drowned) && !(entity instanceof Piglin)
                && !(entity instanceof Hoglin) && !(entity instanceof Zoglin);
    }

    private static boolean isCarryEntityValid(Entity entity) {
        // Rechecked every tick, so an entity that stops qualifying during a carry is released.
        return entity != null && !entity.m_213877_() && isSupportedBaby(entity);
    }

    private static boolean isHamster(Entity entity) {
        // The type's registry key must equal adorablehamsterpets:hamster exactly; a null entity or
        // type is not a hamster.
        return entity != null && entity.m_6095_() != null
                && HAMSTER_ENTITY_ID.equals(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
    }

    private static class_1268 syncHand(InteractionHand hand) {
        // OFF_HAND maps to field_5810, and any other value, null included, to field_5808.
        return hand == InteractionHand.OFF_HAND ? class_1268.field_5810 : class_1268.field_5808;
    }

    /** To every player in the carrier's level, the carrier included. */
    private static void sendSync(ServerPlayer player, CarrySyncPayload payload) {
        if (player == null || player.m_9236_() == null || player.m_9236_().m_7654_() == null) {
            return;
        }
        // Walks the server's whole player list and filters by level identity, so players in other
        // levels get nothing.
        for (ServerPlayer target : player.m_9236_().m_7654_().m_6846_().m_11314_()) {
            if (target != null && target.m_9236_() == player.m_9236_()) {
                PacketDistributor.sendToPlayer(target, payload);
            }
        }
    }

    /** The carries active in the target's level, to the target. */
    private static void pushActiveCarriesTo(ServerPlayer target) {
        if (target.m_9236_() == null || target.m_9236_().m_7654_() == null) {
            return;
        }
        // Skips carries whose carrier is offline or in another level, and those whose entity is
        // missing or removed.
        for (Map.Entry<UUID, CarryData> entry : CARRIED_BY_PLAYER.entrySet()) {
            ServerPlayer carrier = target.m_9236_().m_7654_().m_6846_().m_11259_(entry.getKey());
            CarryData data = entry.getValue();
            if (carrier != null && data != null && data.entity != null && !data.entity.m_213877_()
                    && carrier.m_9236_() == target.m_9236_()) {
                PacketDistributor.sendToPlayer(target, CarrySyncPayload.active(carrier.m_19879_(), data.entity.m_19879_(), syncHand(data.hand)));
            }
        }
    }

    /** Normalises every supported baby, then recovers those carrying carry markers that no carry owns. */
    private static void sanitizeOrphanedCarryEntities(MinecraftServer server) {
        if (server == null) {
            return;
        }
        for (ServerLevel level : server.m_129785_()) {
            // Visits every entity of every level; only entities passing isSupportedBaby are
            // changed.
            for (Entity entity : level.m_8583_()) {
                if (!isSupportedBaby(entity)) {
                    continue;
                }
                // The sit-pose check skips marked entities, the stuck-pet check handles marked
                // tamed ones, and recovery then resets whatever markers remain.
                normalizeSitPoseMismatch(entity);
                normalizeStuckBabyPet(entity);
                // Tracked entities are skipped here and inside both normalizers, so the scan never
                // undoes an active carry.
                if (!isEntityTrackedAsActive(entity) && isPotentialCarryCorruption(entity)) {
                    recoverOrphanedCarryEntity(entity);
                }
            }
        }
    }

    private static boolean isEntityTrackedAsActive(Entity entity) {
        // Linear in the number of carries, and compared by reference, not by UUID.
        for (CarryData data : CARRIED_BY_PLAYER.values()) {
            if (data != null && data.entity == entity) {
                return true;
            }
        }
        return false;
    }

    /** The original state is unknown: every carry flag goes back to its default. */
    private static void recoverOrphanedCarryEntity(Entity entity) {
        // With no snapshot, an entity that was invisible or without gravity before its carry also
        // ends up visible and with gravity.
        entity.m_20137_(CARRY_TAG);
        entity.m_6842_(false);
        entity.m_20242_(false);
        entity.f_19794_ = false;
        entity.m_20256_(Vec3.f_82478_);
        if (entity instanceof Mob mob) {
            mob.m_21557_(false);
        }
        clearForcedSittingState(entity, null);
    }

    /** A supported baby with the tag, or a mob with no AI, invisible, without gravity or physics. */
    private static boolean isPotentialCarryCorruption(Entity entity) {
        if (entity == null || !isSupportedBaby(entity)) {
            return false;
        }
        // Any one marker is enough: the tag or, for a mob, any of the four flags, so a baby that
        // is invisible for another reason also counts.
        return entity.m_19880_().contains(CARRY_TAG) || entity instanceof Mob mob && hasCarryFlags(mob);
    }

    private static boolean hasCarryFlags(Mob mob) {
        return mob.m_21525_() || mob.m_20145_() || mob.m_20068_() || mob.f_19794_;
    }

    /** An untracked tamed mob with carry markers loses its no-AI flag and sit state. */
    private static void normalizeStuckBabyPet(Entity entity) {
        // Acts only on an untracked TamableAnimal showing the tag or any carry flag.
        if (!(entity instanceof TamableAnimal tamable) || isEntityTrackedAsActive(entity)
                || !(entity.m_19880_().contains(CARRY_TAG) || hasCarryFlags(tamable))) {
            return;
        }
        boolean changed = false;
        if (tamable.m_21525_()) {
            tamable.m_21557_(false);
            changed = true;
        }
        if (tamable.m_21827_() || tamable.m_21825_()) {
            tamable.m_21839_(false);
            tamable.m_21837_(false);
            changed = true;
        }
        // Velocity and STANDING pose are reset only when one of the fixes above changed something.
        if (changed) {
            entity.m_20256_(Vec3.f_82478_);
            tamable.m_20124_(Pose.STANDING);
        }
    }

    /** A sitting pose without the sit order is cleared, unless the entity shows carry markers. */
    private static void normalizeSitPoseMismatch(Entity entity) {
        // Needs all four: untracked, sitting pose on, sit order off, and no carry markers; marked
        // entities are left to the stuck-pet and recovery steps.
        if (entity instanceof TamableAnimal tamable && !isEntityTrackedAsActive(entity)
                && tamable.m_21825_() && !tamable.m_21827_() && !isPotentialCarryCorruption(entity)) {
            tamable.m_21837_(false);
            tamable.m_20124_(Pose.STANDING);
        }
    }

    /** A missing method, a thrown exception or a non-Boolean result reads as false. */
    private static boolean readBooleanMethod(Entity entity, String name) {
        try {
            Method method = findMethod(entity.getClass(), name, 0);
            // A null or non-Boolean result fails the pattern match and reads as false.
            return method != null && method.invoke(entity) instanceof Boolean value && value;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Calls a one-boolean setter, or else one with an extra false flag; does nothing without one. */
    private static void invokeBooleanMethod(Entity entity, String name, boolean value) {
        try {
            // A setter whose parameters are not (boolean) or (boolean, boolean) makes invoke
            // throw, and the catch below swallows that too.
            Method method = findMethod(entity.getClass(), name, 1);
            if (method != null) {
                method.invoke(entity, value);
            } else if ((method = findMethod(entity.getClass(), name, 2)) != null) {
                method.invoke(entity, value, false);
            }
        } catch (Throwable ignored) {
        }
    }

    /** The first method up the superclass chain with this name and parameter count. */
    private static Method findMethod(Class<?> type, String name, int paramCount) {
        // Stops before Object and returns the first match; getDeclaredMethods has no fixed order,
        // so two same-named methods with equal counts in one class may resolve either way.
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == paramCount) {
                    // Lets private or protected methods be invoked; if this throws, the caller's
                    // catch handles it.
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    /** Singleplayer only: a tamed supported baby whose owner cannot be resolved becomes this player's. */
    private static void maybeAdoptSingleplayerOrphanTamable(ServerPlayer player, Entity entity) {
        // Returns unless the entity is a supported tamed baby that is not owned by this player.
        if (player == null || !(entity instanceof TamableAnimal tamable) || !isSupportedBaby(entity)
                || !tamable.m_21824_() || tamable.m_21830_(player)) {
            return;
        }
        MinecraftServer server = player.m_9236_().m_7654_();
        // Also needs a server whose m_129792_ check passes and an owner that m_269323_ cannot
        // resolve; a resolvable owner keeps the pet.
        if (server == null || !server.m_129792_() || tamable.m_269323_() != null) {
            return;
        }
        // The player becomes owner and the pet stands, so the owner check in canStartCarry, right
        // after in onUseEntity, passes.
        tamable.m_21828_(player);
        tamable.m_21839_(false);
        tamable.m_21837_(false);
        tamable.m_20124_(Pose.STANDING);
    }

    /** The entity's state at pick-up and the side it is held on. */
    private record CarryData(Entity entity, InteractionHand hand, boolean wasInvisible, boolean wasNoGravity,
            boolean wasNoPhysics, boolean wasNoAi, boolean wasOrderedToSit, boolean wasInSittingPose,
            boolean wasHamsterSitting, boolean wasHamsterBegging, boolean wasHamsterSleeping) {
        /**
         * Used when the entity is replaced by its moved copy; the pick-up snapshot carries over
         * unchanged.
         */
        CarryData withEntity(Entity moved) {
            return new CarryData(moved, hand, wasInvisible, wasNoGravity, wasNoPhysics, wasNoAi, wasOrderedToSit,
                    wasInSittingPose, wasHamsterSitting, wasHamsterBegging, wasHamsterSleeping);
        }
    }
}
