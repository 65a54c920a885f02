/*
 * Lets a player pick up a supported baby mob and hold it at a fixed anchor near their eyes, then
 * puts it back down with its earlier state. Forge event handlers registered by init share one
 * static map from a carrier's UUID to a CarryData snapshot. startCarry records the entity's flags,
 * marks it and adds the entry; tickCarries moves each carried entity every server tick;
 * releaseCarry removes the entry, writes the flags back and optionally places the entity. Every
 * carrier's level is told of changes through CarrySyncPayload. A periodic scan repairs entities
 * that still have carry marks but no map entry.
 */
package velvirio.forge;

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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

import org.jetbrains.annotations.Nullable;

import velvirio.forge.net.PuppiesNetworkingForge;
import velvirio.network.CarrySyncPayload;

public final class ServerBabyCarryManagerForge {
    /**
     * Compared by isHamster against the entity type's key in BuiltInRegistries.f_256780_; a
     * hamster counts as supported at any age, and its extra state is handled through reflective
     * calls by method name.
     */
    private static final ResourceLocation HAMSTER_ENTITY_ID = new ResourceLocation("adorablehamsterpets", "hamster");
    /**
     * Negative, so computeCarryAnchor places the anchor 1.9 units opposite the flattened look
     * direction, measured from the eye position.
     */
    private static final double CARRY_FORWARD_OFFSET = -1.9D;
    /**
     * Zero, so the arm-dependent side sign in computeCarryAnchor adds nothing at present: 0.0 * ±1
     * = 0.
     */
    private static final double CARRY_SIDE_OFFSET = 0.0D;
    private static final double CARRY_UP_OFFSET = 0.95D;
    /**
     * Added to every drop height so the entity is placed a hundredth above the chosen point rather
     * than exactly on it.
     */
    private static final double DROP_Y_OFFSET = 0.01D;
    /**
     * Marker put on a carried entity by setCarryEntityStateCarrying and taken off on restore; the
     * corruption checks treat it, read back through m_19880_(), as evidence of a carry that never
     * finished.
     */
    private static final String CARRY_TAG = "punchy_puppies_carried";
    /**
     * Period of the orphan scan in server ticks; at the normal 20 ticks per second that is every
     * two seconds.
     */
    private static final int ORPHAN_SCAN_INTERVAL_TICKS = 40;

    /**
     * One carry per player, keyed by the carrier's UUID; entries are added only in startCarry and
     * removed only in releaseCarry and releaseAllCarries. Loops that release while iterating copy
     * the map first, since removing from a HashMap during iteration throws
     * ConcurrentModificationException.
     */
    private static final Map<UUID, CarryData> CARRIED_BY_PLAYER = new HashMap<>();

    /**
     * Countdown lowered once per tick by tickCarries, even when nothing is carried, and reset to
     * the interval when it reaches zero.
     */
    private static int orphanScanTicks = ORPHAN_SCAN_INTERVAL_TICKS;

    private ServerBabyCarryManagerForge() {
    }

    /**
     * Adds all eight handlers to Forge's event bus; nothing in this class reacts to the game until
     * this has run.
     */
    public static void init() {
        MinecraftForge.EVENT_BUS.addListener(ServerBabyCarryManagerForge::onUseEntity);
        MinecraftForge.EVENT_BUS.addListener(ServerBabyCarryManagerForge::onUseBlock);
        MinecraftForge.EVENT_BUS.addListener(ServerBabyCarryManagerForge::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(ServerBabyCarryManagerForge::onServerStarted);
        MinecraftForge.EVENT_BUS.addListener(ServerBabyCarryManagerForge::onServerStopping);
        MinecraftForge.EVENT_BUS.addListener(ServerBabyCarryManagerForge::onPlayerLoggedIn);
        MinecraftForge.EVENT_BUS.addListener(ServerBabyCarryManagerForge::onPlayerLoggedOut);
        MinecraftForge.EVENT_BUS.addListener(ServerBabyCarryManagerForge::onPlayerRespawn);
    }

    /**
     * Acts only on the server side. The adoption step runs before canStartCarry, so any ownership
     * change it makes is already in place when canStartCarry checks the owner on the same click.
     */
    private static void onUseEntity(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        InteractionHand hand = event.getHand();
        Entity entity = event.getTarget();

        if (level.m_5776_() || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        maybeAdoptSingleplayerOrphanTamable(serverPlayer, entity);

        if (!canStartCarry(serverPlayer, hand, entity)) {
            return;
        }

        InteractionResult result = startCarry(serverPlayer, entity, hand);
        // The event is cancelled with SUCCESS only when startCarry's result passes m_19077_; a
        // PASS from startCarry, given when another player already holds the entity, leaves the
        // event alone.
        if (result.m_19077_()) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    /**
     * A drop needs the same m_6144_ state that pickup requires, an active carry, and a click on
     * the top face; in every other case the event passes through untouched.
     */
    private static void onUseBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockHitResult hitResult = event.getHitVec();

        if (level.m_5776_() || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        if (!serverPlayer.m_6144_()) {
            return;
        }

        CarryData data = CARRIED_BY_PLAYER.get(serverPlayer.m_20148_());
        if (data == null) {
            return;
        }

        // Only drop onto the top face of a block
        if (hitResult == null || hitResult.m_6662_() != HitResult.Type.BLOCK || hitResult.m_82434_() != Direction.UP) {
            return;
        }

        // The drop point is the hit position lifted by DROP_Y_OFFSET, e.g. a hit at (3.4, 64.0,
        // 7.9) drops at (3.4, 64.01, 7.9). The release sends the inactive sync.
        Vec3 drop = hitResult.m_82450_().m_82520_(0.0D, DROP_Y_OFFSET, 0.0D);
        releaseCarry(serverPlayer, drop, true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    private static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts only in the END phase, so carried entities are placed after the rest of that tick's
        // server work.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        tickCarries(event.getServer());
    }

    private static void onServerStarted(ServerStartedEvent event) {
        // The map is emptied before the scan, so any entity that still bears carry marks from
        // before this start is treated as orphaned and recovered.
        CARRIED_BY_PLAYER.clear();
        sanitizeOrphanedCarryEntities(event.getServer());
    }

    private static void onServerStopping(ServerStoppingEvent event) {
        // Releases with no drop point and no sync, so entities keep their last carried position
        // but get their saved flags back.
        releaseAllCarries(event.getServer());
    }

    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The scan runs on each login as well as on the timer. The newcomer is then sent one
        // active payload per carry in its level, so it sees carries that began before it joined.
        sanitizeOrphanedCarryEntities(player.m_20194_());
        pushActiveCarriesTo(player);
    }

    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Drops at the leaving player's own m_20182_ position plus DROP_Y_OFFSET, without a sync;
        // respawn below does the same.
        releaseCarry(player, player.m_20182_().m_82520_(0.0D, DROP_Y_OFFSET, 0.0D), false);
    }

    private static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        releaseCarry(player, player.m_20182_().m_82520_(0.0D, DROP_Y_OFFSET, 0.0D), false);
    }

    /**
     * Returns PASS only when another player holds the same entity, otherwise SUCCESS. Picking up
     * the entity already held changes nothing; picking up a different one first drops the current
     * one at the player's position with an inactive sync, so a player never holds two.
     */
    private static InteractionResult startCarry(ServerPlayer player, Entity entity, InteractionHand hand) {
        if (isEntityCarriedByOtherPlayer(entity, player.m_20148_())) {
            return InteractionResult.PASS;
        }

        // Carried babies are always held on the off-hand side
        InteractionHand effectiveHand = InteractionHand.OFF_HAND;

        CarryData existing = CARRIED_BY_PLAYER.get(player.m_20148_());
        if (existing != null) {
            // effectiveHand is always OFF_HAND and every stored carry has OFF_HAND, so in practice
            // only the entity decides this test.
            if (existing.entity == entity && existing.hand == effectiveHand) {
                return InteractionResult.SUCCESS;
            }
            releaseCarry(player, player.m_20182_().m_82520_(0.0D, DROP_Y_OFFSET, 0.0D), true);
        }

        // Leftover carry state must not be remembered as the entity's original state
        boolean corruptedBeforeCarry = isPotentialCarryCorruption(entity);
        // If leftover marks are found, all six vanilla values are recorded as false, so a later
        // release clears them. For example, an entity with CARRY_TAG and f_19794_ set is recorded
        // with wasNoPhysics false, and dropping it sets f_19794_ false. The three hamster values
        // are read reflectively without this guard and come out false for any entity lacking those
        // zero-argument methods.
        CarryData data = new CarryData(
                entity,
                effectiveHand,
                corruptedBeforeCarry ? false : entity.m_20145_(),
                corruptedBeforeCarry ? false : entity.m_20068_(),
                corruptedBeforeCarry ? false : entity.f_19794_,
                corruptedBeforeCarry ? false : entity instanceof Mob mob && mob.m_21525_(),
                corruptedBeforeCarry ? false : entity instanceof TamableAnimal tamable && tamable.m_21827_(),
            corruptedBeforeCarry ? false : entity instanceof TamableAnimal tamableSitting && tamableSitting.m_21825_(),
            readBooleanMethod(entity, "isSitting"),
            readBooleanMethod(entity, "isBegging"),
            readBooleanMethod(entity, "isSleeping")
        );
        // The snapshot above must be taken before setCarryEntityStateCarrying overwrites those
        // flags; in the other order the carry state would be saved as the original.
        CARRIED_BY_PLAYER.put(player.m_20148_(), data);
        setCarryEntityStateCarrying(data.entity);

        // Positions the entity right away instead of waiting for the next tick's END phase, then
        // tells every player in the carrier's level about the carry.
        moveEntityWithPlayer(player, data);
        sendSync(player, CarrySyncPayload.active(player.m_19879_(), data.entity.m_19879_(), syncHand(data.hand)));
        return InteractionResult.SUCCESS;
    }

    private static void tickCarries(MinecraftServer server) {
        if (!CARRIED_BY_PLAYER.isEmpty()) {
            Map<UUID, CarryData> snapshot = new HashMap<>(CARRIED_BY_PLAYER);

            for (Map.Entry<UUID, CarryData> entry : snapshot.entrySet()) {
                UUID playerId = entry.getKey();
                CarryData data = entry.getValue();

                // A carrier missing from the player list, failing m_6084_ or passing m_5833_ loses
                // the carry with no drop point and no sync. The four-argument releaseCarry is used
                // because player may be null here while the UUID is still needed to remove the
                // entry.
                ServerPlayer player = server == null ? null : server.m_6846_().m_11259_(playerId);
                if (player == null || !player.m_6084_() || player.m_5833_()) {
                    releaseCarry(player, null, false, playerId);
                    continue;
                }

                // An entity that m_213877_ reports gone, or that is no longer a supported baby
                // (e.g. its m_6162_ turned false while carried), is released where it is, and the
                // carrier's level is told the carry ended.
                if (!isCarryEntityValid(data.entity)) {
                    releaseCarry(player, null, true);
                    continue;
                }

                moveEntityWithPlayer(player, data);
            }
        }

        // Starting from 40, the 40th call brings the counter to 0, runs the scan and resets it to
        // 40, so scans fall every 40 ticks whether or not anything is carried.
        if (--orphanScanTicks <= 0) {
            orphanScanTicks = ORPHAN_SCAN_INTERVAL_TICKS;
            sanitizeOrphanedCarryEntities(server);
        }
    }

    private static void moveEntityWithPlayer(ServerPlayer player, CarryData data) {
        if (player == null || data == null || data.entity == null || data.entity.m_213877_()) {
            return;
        }

        Entity entity = data.entity;
        Vec3 anchor = computeCarryAnchor(player, data.hand);
        // Lowers the anchor by 45% of the entity's m_20206_(); e.g. a value of 0.6 puts the entity
        // at anchor Y minus 0.27.
        double feetY = anchor.f_82480_ - entity.m_20206_() * 0.45D;

        // Entities whose level is not a ServerLevel are not moved at all.
        if (entity.m_9236_() instanceof ServerLevel entityLevel) {
            ServerLevel targetLevel = (ServerLevel) player.m_9236_();
            // If the carrier has changed level, the entity is moved into the carrier's level, which
            // leaves a copy with the same UUID there and removes this one; the carry goes on with
            // the copy, and clients are told its id. Otherwise it is only repositioned.
            if (entityLevel != targetLevel) {
            entity.m_264318_(
                    targetLevel,
                    anchor.f_82479_,
                    feetY,
                    anchor.f_82481_,
                    Set.of(),
                    player.m_146908_(),
                    0.0F
            );
            // The copy is looked up by UUID in the target level; if it is a different object,
            // data.entity is switched to it so later ticks and identity checks follow the copy.
            Entity moved = targetLevel.m_8791_(entity.m_20148_());
            if (moved != null && moved != entity) {
                data.entity = entity = moved;
                sendSync(player, CarrySyncPayload.active(player.m_19879_(), entity.m_19879_(), syncHand(data.hand)));
            }
            } else {
                entity.m_6021_(anchor.f_82479_, feetY, anchor.f_82481_);
            }
            // The entity's m_146908_ value is set to the carrier's and its m_146909_ to zero, and
            // f_19859_/f_19860_ are copied from them, so the current and previous values match.
            entity.m_146922_(player.m_146908_());
            entity.m_146926_(0.0F);
            entity.f_19859_ = entity.m_146908_();
            entity.f_19860_ = entity.m_146909_();
            entity.m_20256_(Vec3.f_82478_);
            entity.m_6853_(true);
            // Carry marks, sitting state and the aggro reset are reapplied every tick, which
            // undoes any change the entity's own logic made since the last tick.
            setCarryEntityStateCarrying(entity);
            clearCarryAggro(entity);
        }
    }

    /**
     * Worked case: eye at (10, 65.6, 10) with flat forward (0, 0, 1) gives 10 + 0 = 10, 65.6 +
     * 0.95 = 66.55, 10 − 1.9 = 8.1, i.e. an anchor at (10, 66.55, 8.1); the side term is zero.
     */
    private static Vec3 computeCarryAnchor(ServerPlayer player, InteractionHand hand) {
        Vec3 eyePos = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 flatForward = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        // A squared length below 1.0E-6 means the look vector has almost no horizontal part, and
        // normalising it would give an unreliable direction.
        if (flatForward.m_82556_() < 1.0E-6D) {
            // Looking straight up or down: fall back to the body yaw
            float yawRad = player.m_146908_() * 0.017453292F;
            flatForward = new Vec3(-Mth.m_14031_(yawRad), 0.0D, Mth.m_14089_(yawRad));
        } else {
            flatForward = flatForward.m_82541_();
        }

        // A quarter turn in the horizontal plane, (x, 0, z) → (−z, 0, x); e.g. forward (0, 0, 1)
        // gives (−1, 0, 0).
        Vec3 right = new Vec3(-flatForward.f_82481_, 0.0D, flatForward.f_82479_);
        HumanoidArm arm = resolveArmForHand(player, hand);
        double sideSign = arm == HumanoidArm.RIGHT ? 1.0D : -1.0D;

        return eyePos
                .m_82549_(flatForward.m_82490_(CARRY_FORWARD_OFFSET))
                .m_82549_(right.m_82490_(CARRY_SIDE_OFFSET * sideSign))
                .m_82520_(0.0D, CARRY_UP_OFFSET, 0.0D);
    }

    /**
     * A null player makes this form a no-op; the four-argument form can still clear an entry by
     * UUID alone.
     */
    private static void releaseCarry(ServerPlayer player, @Nullable Vec3 dropPos, boolean syncClient) {
        if (player == null) {
            return;
        }
        releaseCarry(player, dropPos, syncClient, player.m_20148_());
    }

    private static void releaseCarry(@Nullable ServerPlayer player, @Nullable Vec3 dropPos, boolean syncClient, UUID playerId) {
        CarryData data = CARRIED_BY_PLAYER.remove(playerId);
        // Even with no carry, an inactive payload is sent when syncClient is set, so a client
        // still showing a carry is corrected.
        if (data == null) {
            if (syncClient && player != null) {
                sendSync(player, CarrySyncPayload.inactive(player.m_19879_()));
            }
            return;
        }

        Entity entity = data.entity;
        // An entity already removed is skipped, but the entry is still gone and the sync is still
        // sent.
        if (entity != null && !entity.m_213877_()) {
            // Flags are restored first and sitting state second; clearForcedSittingState also
            // resets the pose to STANDING.
            restoreEntityState(entity, data);
            clearForcedSittingState(entity, data);
            // With no drop point (tick-time failures, server stop), the entity stays where the
            // last tick placed it and only gets its flags back.
            if (player != null && dropPos != null) {
                if (entity.m_9236_() != player.m_9236_()) {
                    // If the carrier's level differs, the entity is moved into that level at the
                    // drop point; otherwise it is only repositioned.
                    entity.m_264318_((ServerLevel) player.m_9236_(), dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_, Set.of(), player.m_146908_(), 0.0F);
                } else {
                    entity.m_6021_(dropPos.f_82479_, dropPos.f_82480_, dropPos.f_82481_);
                }
                entity.m_146922_(player.m_146908_());
                entity.m_146926_(0.0F);
                entity.f_19859_ = entity.m_146908_();
                entity.f_19860_ = entity.m_146909_();
                entity.m_20256_(Vec3.f_82478_);
                entity.m_6853_(true);
            }
        }

        if (syncClient && player != null) {
            sendSync(player, CarrySyncPayload.inactive(player.m_19879_()));
        }
    }

    /**
     * Sets to true the three values that CarryData records at pickup and that restoreEntityState
     * writes back. It runs at pickup and again on every tick.
     */
    private static void setCarryEntityStateCarrying(Entity entity) {
        if (entity == null) {
            return;
        }
        entity.m_20049_(CARRY_TAG);
        entity.m_6842_(true);
        entity.m_20242_(true);
        entity.f_19794_ = true;
        entity.m_20256_(Vec3.f_82478_);
        applyCarrySittingState(entity);
    }

    /**
     * Applies only to mobs: stops m_21573_, clears both targets and, for a NeutralMob, also calls
     * m_21662_.
     */
    private static void clearCarryAggro(Entity entity) {
        if (entity instanceof Mob mob) {
            mob.m_21573_().m_26573_();
            mob.m_6710_(null);
            mob.m_6703_(null);
            if (mob instanceof NeutralMob neutralMob) {
                neutralMob.m_21662_();
            }
        }
    }

    /**
     * The three saved values go back through the same setters that setCarryEntityStateCarrying
     * turned on. Mobs also get the aggro reset of clearCarryAggro, without the NeutralMob step.
     */
    private static void restoreEntityState(Entity entity, CarryData data) {
        if (entity == null || data == null) {
            return;
        }

        entity.m_20137_(CARRY_TAG);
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
    }

    /**
     * The checks run in order. Only the main-hand event goes on, so the off-hand event for the
     * same click is ignored. Both held stacks must pass m_41619_, and the player must pass m_6144_
     * and m_6084_ and fail m_5833_ and m_6117_. A pet with m_21824_ set needs m_21830_ true for
     * this player.
     */
    private static boolean canStartCarry(ServerPlayer player, InteractionHand hand, Entity entity) {
        if (player == null || hand == null || entity == null) {
            return false;
        }
        if (hand != InteractionHand.MAIN_HAND) {
            return false;
        }
        if (!player.m_21206_().m_41619_()) {
            return false;
        }
        if (!player.m_21205_().m_41619_()) {
            return false;
        }
        if (!player.m_6144_() || !player.m_6084_() || player.m_5833_() || player.m_6117_()) {
            return false;
        }

        if (entity instanceof TamableAnimal tamable && tamable.m_21824_() && !tamable.m_21830_(player)) {
            return false;
        }

        return isSupportedBaby(entity);
    }

    /**
     * Hamsters are checked first and accepted at any age. Anything else must be an AgeableMob with
     * m_6162_ true and must not be one of the eight excluded types.
     */
    private static boolean isSupportedBaby(Entity entity) {
        if (isHamster(entity)) {
            return true;
        }

        if (!(entity instanceof AgeableMob ageable) || !ageable.m_6162_()) {
            return false;
        }

        return !(entity instanceof Villager)
                && !(entity instanceof Zombie)
                && !(entity instanceof ZombieVillager)
                && !(entity instanceof Husk)
                && !(entity instanceof Drowned)
                && !(entity instanceof Piglin)
                && !(entity instanceof Hoglin)
                && !(entity instanceof Zoglin);
    }

    private static boolean isCarryEntityValid(Entity entity) {
        // Checked on every tick, so a carry ends as soon as the entity is removed or stops
        // counting as a supported baby.
        return entity != null && !entity.m_213877_() && isSupportedBaby(entity);
    }

    private static boolean isHamster(Entity entity) {
        if (entity == null || entity.m_6095_() == null) {
            return false;
        }
        // An entity type with no registry key compares unequal, so it is not a hamster.
        return HAMSTER_ENTITY_ID.equals(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()));
    }

    /**
     * Compares by object identity, not UUID; moveEntityWithPlayer keeps data.entity pointing at
     * the current object after a level move, which keeps this test working.
     */
    private static boolean isEntityCarriedByOtherPlayer(Entity entity, UUID owner) {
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

    /**
     * MAIN_HAND gives the player's m_5737_ arm and OFF_HAND the other one; e.g. m_5737_ RIGHT with
     * OFF_HAND gives LEFT, so sideSign is −1.
     */
    private static HumanoidArm resolveArmForHand(ServerPlayer player, InteractionHand hand) {
        HumanoidArm mainArm = player.m_5737_();
        if (hand == InteractionHand.MAIN_HAND) {
            return mainArm;
        }
        return mainArm == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
    }

    /** The carried side as the sync payload names it. */
    private static class_1268 syncHand(InteractionHand hand) {
        return hand == InteractionHand.OFF_HAND ? class_1268.field_5810 : class_1268.field_5808;
    }

    /**
     * Tamables get only m_21837_ set, so the m_21839_ value saved in CarryData is left alone
     * during the carry. Foxes and pandas get one flag on and the rest off. Hamsters are set
     * sitting with six other states off; setters that don't exist are skipped silently.
     */
    private static void applyCarrySittingState(Entity target) {
        if (target == null) {
            return;
        }

        if (target instanceof TamableAnimal tamable) {
            tamable.m_21837_(true);
        }

        if (target instanceof Fox fox) {
            fox.m_28610_(true);
            fox.m_28614_(false);
            fox.m_28612_(false);
        }

        if (target instanceof Panda panda) {
            panda.m_29208_(true);
            panda.m_29216_(false);
            panda.m_29222_(false);
            panda.m_29212_(false);
        }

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

    /**
     * Tamables get both saved sit values back, or false when data is null. Fox and panda flags are
     * cleared whatever they were before pickup. Every LivingEntity returns to STANDING. Hamsters
     * get three saved states back, and the other four are forced false.
     */
    private static void clearForcedSittingState(Entity target, @Nullable CarryData data) {
        if (target == null) {
            return;
        }

        if (target instanceof TamableAnimal tamable) {
            boolean restoreOrdered = data != null && data.wasOrderedToSit;
            boolean restorePose = data != null && data.wasInSittingPose;
            tamable.m_21839_(restoreOrdered);
            tamable.m_21837_(restorePose);
        }

        if (target instanceof Fox fox) {
            fox.m_28610_(false);
            fox.m_28614_(false);
            fox.m_28612_(false);
        }

        if (target instanceof Panda panda) {
            panda.m_29208_(false);
            panda.m_29216_(false);
            panda.m_29222_(false);
            panda.m_29212_(false);
        }

        if (target instanceof LivingEntity living) {
            living.m_20124_(Pose.STANDING);
        }

        if (isHamster(target)) {
            invokeBooleanMethod(target, "setSitting", data != null && data.wasHamsterSitting);
            invokeBooleanMethod(target, "setBegging", data != null && data.wasHamsterBegging);
            invokeBooleanMethod(target, "setSleeping", data != null && data.wasHamsterSleeping);
            invokeBooleanMethod(target, "setKnockedOut", false);
            invokeBooleanMethod(target, "setSulking", false);
            invokeBooleanMethod(target, "setTaunting", false);
            invokeBooleanMethod(target, "setPresentingItem", false);
        }
    }

    /**
     * Goes to every listed player whose level is the same object as the carrier's, the carrier
     * included; players in other levels get nothing. With no level or no server nothing is sent.
     */
    private static void sendSync(ServerPlayer player, CarrySyncPayload payload) {
        if (player == null || payload == null || player.m_9236_() == null || player.m_9236_().m_7654_() == null) {
            return;
        }

        for (ServerPlayer target : player.m_9236_().m_7654_().m_6846_().m_11314_()) {
            if (target == null) {
                continue;
            }
            if (target.m_9236_() != player.m_9236_()) {
                continue;
            }
            PuppiesNetworkingForge.sendToPlayer(target, payload);
        }
    }

    /**
     * Sends one payload for each carry whose carrier is online in the target's level and whose
     * entity is not removed.
     */
    private static void pushActiveCarriesTo(@Nullable ServerPlayer target) {
        if (target == null || target.m_9236_() == null || target.m_9236_().m_7654_() == null) {
            return;
        }

        for (Map.Entry<UUID, CarryData> entry : CARRIED_BY_PLAYER.entrySet()) {
            ServerPlayer carrier = target.m_9236_().m_7654_().m_6846_().m_11259_(entry.getKey());
            CarryData carryData = entry.getValue();
            if (carrier == null || carryData == null || carryData.entity == null || carryData.entity.m_213877_()) {
                continue;
            }
            if (carrier.m_9236_() != target.m_9236_()) {
                continue;
            }
            PuppiesNetworkingForge.sendToPlayer(
                    target,
                    CarrySyncPayload.active(carrier.m_19879_(), carryData.entity.m_19879_(), syncHand(carryData.hand))
            );
        }
    }

    private static void releaseAllCarries(MinecraftServer server) {
        // The map is copied because each release removes its own entry; no drop point and no sync
        // are used.
        Map<UUID, CarryData> snapshot = new HashMap<>(CARRIED_BY_PLAYER);
        for (UUID playerId : snapshot.keySet()) {
            ServerPlayer player = server == null ? null : server.m_6846_().m_11259_(playerId);
            releaseCarry(player, null, false, playerId);
        }
        CARRIED_BY_PLAYER.clear();
    }

    /**
     * Visits every entity in every level. For a supported baby the two normalisers run first, then
     * the orphan test. A tagged entity is still orphaned after the normalisers, because neither
     * removes the tag, so recoverOrphanedCarryEntity finishes the reset.
     */
    private static void sanitizeOrphanedCarryEntities(@Nullable MinecraftServer server) {
        if (server == null) {
            return;
        }

        for (ServerLevel level : server.m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (!isSupportedBaby(entity)) {
                    continue;
                }

                normalizeSitPoseMismatch(entity);
                normalizeStuckBabyPet(entity);

                if (!isOrphanedCarryEntity(entity)) {
                    continue;
                }

                recoverOrphanedCarryEntity(entity);
            }
        }
    }

    /**
     * Orphaned means bearing carry marks while no map entry refers to this exact object.
     */
    private static boolean isOrphanedCarryEntity(Entity entity) {
        if (entity == null) {
            return false;
        }
        if (isEntityTrackedAsActive(entity)) {
            return false;
        }
        return isPotentialCarryCorruption(entity);
    }

    private static boolean isEntityTrackedAsActive(Entity entity) {
        if (entity == null) {
            return false;
        }

        // A linear scan over all carries, repeated for each supported baby during a sweep.
        for (CarryData data : CARRIED_BY_PLAYER.values()) {
            if (data != null && data.entity == entity) {
                return true;
            }
        }
        return false;
    }

    /**
     * An orphan has no snapshot, so every carry-related flag and sitting state is reset to false
     * and the pose to STANDING, rather than to its values before pickup.
     */
    private static void recoverOrphanedCarryEntity(Entity entity) {
        entity.m_20137_(CARRY_TAG);
        entity.m_6842_(false);
        entity.m_20242_(false);
        entity.f_19794_ = false;
        entity.m_20256_(Vec3.f_82478_);

        if (entity instanceof Mob mob) {
            mob.m_21557_(false);
        }
        if (entity instanceof TamableAnimal tamable) {
            tamable.m_21839_(false);
            tamable.m_21837_(false);
        }
        if (entity instanceof Fox fox) {
            fox.m_28610_(false);
            fox.m_28614_(false);
            fox.m_28612_(false);
        }
        if (entity instanceof Panda panda) {
            panda.m_29208_(false);
            panda.m_29216_(false);
            panda.m_29222_(false);
            panda.m_29212_(false);
        }
        if (entity instanceof LivingEntity living) {
            living.m_20124_(Pose.STANDING);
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
     * A tag is enough for any supported baby. Otherwise only a Mob can qualify, when m_21525_ or
     * any of the three carry flags is set. A supported baby that is not a Mob and has no tag
     * yields false.
     */
    private static boolean isPotentialCarryCorruption(@Nullable Entity entity) {
        if (entity == null || !isSupportedBaby(entity)) {
            return false;
        }

        if (entity.m_19880_().contains(CARRY_TAG)) {
            return true;
        }

        if (entity instanceof Mob mob) {
            if (mob.m_21525_()) {
                return true;
            }
            return entity.m_20145_() || entity.m_20068_() || entity.f_19794_;
        }
        return false;
    }

    /**
     * Only acts on a tamable mob with carry marks and no active carry, clearing m_21557_ and both
     * sit values when set.
     */
    private static void normalizeStuckBabyPet(Entity entity) {
        if (!(entity instanceof TamableAnimal tamable) || !(entity instanceof Mob mob)) {
            return;
        }

        if (isEntityTrackedAsActive(entity)) {
            return;
        }

        if (!isCarryCorruptedTamable(entity, tamable, mob)) {
            return;
        }

        // Motion and pose are reset only if a flag was actually cleared, so a marked pet with none
        // of these set is left for recoverOrphanedCarryEntity.
        boolean changed = false;
        if (mob.m_21525_()) {
            mob.m_21557_(false);
            changed = true;
        }
        if (tamable.m_21827_() || tamable.m_21825_()) {
            tamable.m_21839_(false);
            tamable.m_21837_(false);
            changed = true;
        }

        if (!changed) {
            return;
        }

        entity.m_20256_(Vec3.f_82478_);
        if (entity instanceof LivingEntity living) {
            living.m_20124_(Pose.STANDING);
        }
    }

    /**
     * A sitting pose without the matching order is cleared only when the entity has no carry
     * marks; marked entities are left to the orphan recovery.
     */
    private static void normalizeSitPoseMismatch(Entity entity) {
        if (!(entity instanceof TamableAnimal tamable)) {
            return;
        }

        if (isEntityTrackedAsActive(entity)) {
            return;
        }

        if (tamable.m_21825_() && !tamable.m_21827_()) {
            if (!isPotentialCarryCorruption(entity)) {
                tamable.m_21837_(false);
                if (entity instanceof LivingEntity living) {
                    living.m_20124_(Pose.STANDING);
                }
            }
        }
    }

    /**
     * The same test as isPotentialCarryCorruption without the supported-baby check; the caller has
     * already confirmed the tamable and mob casts.
     */
    private static boolean isCarryCorruptedTamable(Entity entity, TamableAnimal tamable, Mob mob) {
        if (entity == null || tamable == null || mob == null) {
            return false;
        }

        if (entity.m_19880_().contains(CARRY_TAG)) {
            return true;
        }

        return mob.m_21525_() || entity.m_20145_() || entity.m_20068_() || entity.f_19794_;
    }

    /**
     * Returns true only when a zero-argument method of that name exists and returns Boolean true;
     * a missing method or any thrown error gives false.
     */
    private static boolean readBooleanMethod(Entity entity, String name) {
        if (entity == null) {
            return false;
        }
        try {
            Method method = findMethod(entity.getClass(), name, 0);
            if (method == null) {
                return false;
            }
            Object value = method.invoke(entity);
            return value instanceof Boolean bool && bool;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Tries a one-parameter method first, then a two-parameter one with false as the second
     * argument. Any error, such as an argument type that doesn't match, is swallowed, so the call
     * has no effect.
     */
    private static void invokeBooleanMethod(Entity entity, String name, boolean value) {
        if (entity == null) {
            return;
        }
        try {
            Method method = findMethod(entity.getClass(), name, 1);
            if (method != null) {
                method.invoke(entity, value);
                return;
            }

            // Some setters take an extra boolean flag
            method = findMethod(entity.getClass(), name, 2);
            if (method != null) {
                method.invoke(entity, value, false);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Walks from the given class up through its superclasses, stopping before Object, and returns
     * the first declared match by name and parameter count, so the most-derived class wins.
     * getDeclaredMethods has no set order, so among same-name overloads with equal counts the pick
     * is not fixed. Interfaces are not searched.
     */
    private static Method findMethod(Class<?> type, String name, int paramCount) {
        for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Method method : current.getDeclaredMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != paramCount) {
                    continue;
                }
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }

    /**
     * Applies only to a supported baby tamable that has m_21824_ set, is not this player's by
     * m_21830_, lives on a server where m_129792_ is true, and whose m_269323_ is null.
     */
    private static void maybeAdoptSingleplayerOrphanTamable(ServerPlayer player, Entity entity) {
        if (player == null || entity == null) {
            return;
        }

        if (!(entity instanceof TamableAnimal tamable)) {
            return;
        }

        if (!isSupportedBaby(entity)) {
            return;
        }

        if (!tamable.m_21824_() || tamable.m_21830_(player)) {
            return;
        }

        MinecraftServer server = player.m_9236_().m_7654_();
        if (server == null || !server.m_129792_()) {
            return;
        }

        // Only adopt pets whose owner can no longer be resolved
        if (tamable.m_269323_() != null) {
            return;
        }

        // The new owner gets the pet with both sit values cleared and the pose reset, so it is not
        // left sitting.
        tamable.m_21828_(player);
        tamable.m_21839_(false);
        tamable.m_21837_(false);
        tamable.m_20124_(Pose.STANDING);
    }

    /**
     * A snapshot of the entity's state at pickup, plus the side it is held on. Only the entity
     * changes, to the copy a move into another level leaves.
     */
    private static final class CarryData {
        /**
         * Not final: moveEntityWithPlayer replaces it when a level move leaves a copy.
         */
        private Entity entity;
        /**
         * startCarry only ever stores OFF_HAND here.
         */
        private final InteractionHand hand;
        private final boolean wasInvisible;
        private final boolean wasNoGravity;
        private final boolean wasNoPhysics;
        private final boolean wasNoAi;
        private final boolean wasOrderedToSit;
        private final boolean wasInSittingPose;
        /**
         * These three come from reflective reads and are false for any entity without the matching
         * methods.
         */
        private final boolean wasHamsterSitting;
        private final boolean wasHamsterBegging;
        private final boolean wasHamsterSleeping;

        private CarryData(
                Entity entity,
                InteractionHand hand,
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
