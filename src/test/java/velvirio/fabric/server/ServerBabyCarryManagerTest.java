/*
 * Tests server-side carrying of baby animals through FabricSession. A sneaking, empty-handed
 * main-hand use on a baby wolf picks it up, tags it with CARRY_TAG and sets several entity flags;
 * each tick it is kept at an anchor beside the player. Carries end on put-down, disconnect,
 * respawn, server stop, death, spectating, removal or growth, and orphaned tags are recovered on
 * start, on join and periodically. CarrySyncPayload goes only to players in the carrier's world,
 * including later joiners. The helpers assertRefused, corrupt, assertRecovered and assertVec are
 * shared by several tests.
 */
package velvirio.fabric.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1321;
import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import org.junit.jupiter.api.Test;

import velvirio.FabricSession;
import velvirio.client.state.BabyCarryState;
import velvirio.fabric.net.PuppiesNetworkingFabric;
import velvirio.network.CarrySyncPayload;
import velvirio.network.PettingCarryRequestPayload;
import velvirio.network.PettingCarrySyncPayload;
import velvirio.registry.PuppiesItems;

class ServerBabyCarryManagerTest {
    /**
     * This command tag, read through method_5752, marks a carried entity. corrupt adds it by hand
     * to fake a carry left behind.
     */
    private static final String CARRY_TAG = "punchy_puppies_carried";

    @Test
    void entrypointRegistersTheItemAndEachPayloadOnce() {
        new FabricSession();
        // The item registry, field_41178, must hold the carry_placeholder item once the session
        // has started the mod.
        assertTrue(class_7923.field_41178.method_17966(class_2960.method_60655("punchy_puppies", "carry_placeholder")).isPresent());
        assertTrue(PuppiesItems.isCarryPlaceholder(PuppiesItems.createCarryPlaceholderStack()));
        assertTrue(PayloadTypeRegistry.playS2C().isRegistered(CarrySyncPayload.TYPE.comp_2242()));
        assertTrue(PayloadTypeRegistry.playS2C().isRegistered(PettingCarrySyncPayload.TYPE.comp_2242()));
        assertTrue(PayloadTypeRegistry.playC2S().isRegistered(PettingCarryRequestPayload.TYPE.comp_2242()));
        // A second call must not register again (the registry refuses a second registration).
        PuppiesNetworkingFabric.registerPayloads();
    }

    @Test
    void sneakingEmptyHandedUseCarriesTheBabyAtTheAnchor() {
        FabricSession s = new FabricSession();
        class_1321 wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);

        assertEquals(class_1269.field_5812, s.pickUp(wolf));

        assertTrue(wolf.method_5752().contains(CARRY_TAG));
        // While carried, method_5767, method_5740 and field_5960 must all be true.
        assertTrue(wolf.method_5767() && wolf.method_5740() && wolf.field_5960);
        assertTrue(wolf.method_6172());
        // Eye at 64 + 1.8 * 0.85, anchor 1.9 behind it and 0.95 up; feet 0.45 of the baby's height below.
        assertVec(0.0, 64.0 + 1.53 + 0.95 - 0.425 * 0.45, -1.9, wolf.method_19538());
        // The use came from field_5808, but the client state reports field_5810 as the active
        // hand.
        assertEquals(class_1268.field_5810, BabyCarryState.getActiveHand());
    }

    @Test
    void eachRefusalLeavesEverythingAsItWas() {
        // Each case changes one condition: an item in either hand, an adult, a villager, no
        // sneaking, or an off-hand use. The arguments are the type, the baby flag and the off-hand
        // flag.
        assertRefused(s -> s.player.setStackInHand(class_1268.field_5808, stick()), "wolf", true, false);
        assertRefused(s -> s.player.setStackInHand(class_1268.field_5810, stick()), "wolf", true, false);
        assertRefused(s -> { }, "wolf", false, false);
        assertRefused(s -> { }, "villager", true, false);
        assertRefused(s -> s.player.setSneaking(false), "wolf", true, false);
        assertRefused(s -> { }, "wolf", true, true);
        // Another owner's pet, the owner present.
        assertRefused(s -> ((class_1321) s.world.getEntities().get(1)).method_6170(s.remotePlayer("Sam", s.world)), "wolf", true, false);
        // Carried by another player.
        assertRefused(s -> {
            class_3222 sam = s.remotePlayer("Sam", s.world);
            sam.setSneaking(true);
            // Sam's own pick-up must succeed first, so the session player's attempt finds the wolf
            // already carried.
            assertEquals(class_1269.field_5812, sam.connection.useEntity(s.world.getEntities().get(1), class_1268.field_5808));
        }, "wolf", true, false);
    }

    /**
     * The setup runs after the spawn and the player's sneak but before the observer joins. Its own
     * syncs, such as Sam's carry, are therefore not counted in seen.
     */
    private static void assertRefused(Consumer<FabricSession> setup, String type, boolean baby, boolean offHand) {
        FabricSession s = new FabricSession();
        class_1297 animal = s.spawn(type, baby, 1.0, 64.0, 2.0);
        s.player.setSneaking(true);
        setup.accept(s);
        class_3222 observer = s.remotePlayer("Observer", s.world);
        // seen is read after the join because a joiner is sent any active carries.
        int seen = observer.connection.received().size();
        class_2487 before = animal.method_5647(new class_2487());
        // field_5960 is compared separately from the NBT snapshot.
        boolean noClipBefore = animal.field_5960;

        class_1269 result = s.connection.useEntity(animal, offHand ? class_1268.field_5810 : class_1268.field_5808);

        // Every refusal must return field_5811 and leave the NBT, field_5960 and the observer's
        // packet count unchanged.
        assertEquals(class_1269.field_5811, result);
        assertEquals(before, animal.method_5647(new class_2487()));
        assertEquals(noClipBefore, animal.field_5960);
        assertEquals(seen, observer.connection.received().size());
    }

    @Test
    void carryFollowsThePlayerEachTick() {
        FabricSession s = new FabricSession();
        class_1321 wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);
        s.pickUp(wolf);

        s.player.method_5859(10.0, 64.0, 10.0);
        // With yaw 90 the player looks along -x.
        s.player.method_36456(90.0F);
        s.ticks(1);

        // Looking along -x, the anchor lies 1.9 towards +x.
        assertVec(11.9, 64.0 + 1.53 + 0.95 - 0.425 * 0.45, 10.0, wolf.method_19538());
        // The carried animal takes the player's yaw each tick.
        assertEquals(90.0F, wolf.method_36454());
        assertTrue(wolf.method_5767());
    }

    @Test
    void carryEndsWithoutDropOrSyncWhenThePlayerIsDeadOrSpectating() {
        // There are two ways to end: health set to 0 and spectator mode.
        for (Consumer<class_3222> end : List.<Consumer<class_3222>>of(p -> p.setHealth(0.0F), p -> p.setSpectator(true))) {
            FabricSession s = new FabricSession();
            class_1321 wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);
            s.pickUp(wolf);
            class_3222 observer = s.remotePlayer("Observer", s.world);
            int seen = observer.connection.received().size();
            class_243 carried = wolf.method_19538();

            end.accept(s.player);
            s.ticks(1);

            // The wolf stays where it was carried, and no packet is sent, unlike a disconnect,
            // which sets it at the player's feet.
            assertEquals(carried, wolf.method_19538());
            assertFalse(wolf.method_5752().contains(CARRY_TAG) || wolf.method_5767() || wolf.method_5740() || wolf.field_5960);
            assertEquals(seen, observer.connection.received().size());
        }
    }

    @Test
    void carryEndsWithAnInactiveSyncWhenTheAnimalIsRemovedOrGrown() {
        // The first pass discards the wolf; the second makes it an adult.
        for (boolean removed : new boolean[] {true, false}) {
            FabricSession s = new FabricSession();
            class_1321 wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);
            s.pickUp(wolf);

            if (removed) {
                wolf.discard();
            } else {
                wolf.setBaby(false);
            }
            s.ticks(1);

            // Either way the client's active hand is cleared.
            assertNull(BabyCarryState.getActiveHand());
            // A removed entity is left as it is; a grown one gets its state back.
            assertEquals(removed, wolf.method_5767());
        }
    }

    @Test
    void putDownOnATopFaceRestoresTheEarlierState() {
        FabricSession s = new FabricSession();
        class_1321 wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);
        // The wolf is owned by the player, and both method_24346 and method_6179 are set before
        // pick-up. After put-down both must read true again.
        wolf.method_6170(s.player);
        wolf.method_24346(true);
        wolf.method_6179(true);
        s.pickUp(wolf);

        // Using a side face, NORTH, returns field_5811 and keeps the carry going.
        assertEquals(class_1269.field_5811, s.connection.useBlock(class_1268.field_5808, new class_3965(new class_243(4.5, 64.5, 4.0), class_2350.NORTH)));
        assertTrue(wolf.method_5767());

        assertEquals(class_1269.field_5812, s.connection.useBlock(class_1268.field_5808, new class_3965(new class_243(4.5, 64.0, 4.5), class_2350.field_11036)));
        // The wolf is set 0.01 above the clicked top face at y = 64.
        assertVec(4.5, 64.01, 4.5, wolf.method_19538());
        assertFalse(wolf.method_5752().contains(CARRY_TAG) || wolf.method_5767() || wolf.method_5740() || wolf.field_5960);
        assertTrue(wolf.method_24345() && wolf.method_6172());
        assertTrue(wolf.isOnGround());
        assertNull(BabyCarryState.getActiveHand());
    }

    @Test
    void disconnectRespawnAndStopReleaseTheCarry() {
        FabricSession s = new FabricSession();
        class_1321 wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);
        s.pickUp(wolf);
        class_3222 observer = s.remotePlayer("Observer", s.world);
        int seen = observer.connection.received().size();
        s.player.method_5859(3.0, 64.0, 3.0);
        // A disconnect from (3, 64, 3) leaves the wolf at (3, 64.01, 3) and sends no packet.
        s.server.disconnect(s.player);
        assertVec(3.0, 64.01, 3.0, wolf.method_19538());
        assertFalse(wolf.method_5767());
        assertEquals(seen, observer.connection.received().size());

        s = new FabricSession();
        wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);
        s.pickUp(wolf);
        s.player.method_5859(5.0, 64.0, 5.0);
        // The respawn point (0, 70, 0) is ignored; the wolf is set where the player stood before
        // respawning.
        s.server.respawn(s.player, new class_243(0.0, 70.0, 0.0));
        assertVec(5.0, 64.01, 5.0, wolf.method_19538());
        assertFalse(wolf.method_5752().contains(CARRY_TAG));

        s = new FabricSession();
        wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);
        s.pickUp(wolf);
        class_243 carried = wolf.method_19538();
        // A stop leaves the wolf at its carried position but clears the tag and every carry flag.
        s.server.stop();
        assertEquals(carried, wolf.method_19538());
        assertFalse(wolf.method_5752().contains(CARRY_TAG) || wolf.method_5767() || wolf.method_5740() || wolf.field_5960);
    }

    @Test
    void orphansAreRecoveredOnStartJoinAndEveryFortyTicks() {
        FabricSession s = new FabricSession();
        class_1321 wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);

        corrupt(wolf);
        // Server start must recover an orphan.
        s.server.start();
        assertRecovered(wolf);

        corrupt(wolf);
        // A player joining must recover an orphan too.
        s.remotePlayer("Sam", s.world);
        assertRecovered(wolf);

        corrupt(wolf);
        int ticks = 0;
        // The bound of 41 makes the loop end even if recovery never comes; the assertion below
        // then fails.
        while (wolf.method_5767() && ticks < 41) {
            s.ticks(1);
            ticks++;
        }
        assertTrue(ticks <= 40);
        corrupt(wolf);
        // The loop ended on a recovery tick, so 39 more ticks must not reach the next one and the
        // 40th must.
        s.ticks(39);
        assertTrue(wolf.method_5767());
        s.ticks(1);
        assertRecovered(wolf);
    }

    private static void corrupt(class_1321 wolf) {
        // corrupt sets the tag and the carry flags, plus method_24346 and method_6179, so recovery
        // must also clear those sit-related flags.
        wolf.method_5780(CARRY_TAG);
        wolf.method_5648(true);
        wolf.method_5875(true);
        wolf.method_5977(true);
        wolf.method_24346(true);
        wolf.method_6179(true);
    }

    private static void assertRecovered(class_1321 wolf) {
        // Here the fourth flag checked is method_5987, not field_5960.
        assertFalse(wolf.method_5752().contains(CARRY_TAG) || wolf.method_5767() || wolf.method_5740() || wolf.method_5987());
        assertFalse(wolf.method_24345() || wolf.method_6172());
    }

    @Test
    void normalisationClearsASitPoseWithoutOrderAndKeepsAnOrderedOne() {
        FabricSession s = new FabricSession();
        class_1321 posed = s.spawn("wolf", true, 1.0, 64.0, 2.0);
        // There are three cases: a baby with only method_6179, a baby with both flags, and an
        // adult with only method_6179.
        posed.method_6179(true);
        class_1321 ordered = s.spawn("wolf", true, 2.0, 64.0, 2.0);
        ordered.method_24346(true);
        ordered.method_6179(true);
        class_1321 adult = s.spawn("wolf", false, 3.0, 64.0, 2.0);
        adult.method_6179(true);

        s.server.start();

        // After start only the first baby loses method_6179; the second keeps both flags and the
        // adult is left untouched.
        assertFalse(posed.method_6172());
        assertTrue(ordered.method_24345() && ordered.method_6172());
        assertTrue(adult.method_6172());
    }

    @Test
    void singleplayerAdoptsAnOwnerlessTamedBaby() {
        for (boolean singleplayer : new boolean[] {true, false}) {
            // The boolean argument chooses a singleplayer or multiplayer session.
            FabricSession s = new FabricSession(singleplayer);
            class_1321 wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);
            // The owner UUID is random, so no player in the session matches it.
            UUID absent = UUID.randomUUID();
            wolf.setOwnerUuid(absent);
            wolf.method_24346(true);

            class_1269 result = s.pickUp(wolf);

            // Only in singleplayer does the pick-up succeed, and there the owner becomes the
            // session player; otherwise the owner is unchanged.
            assertEquals(singleplayer ? class_1269.field_5812 : class_1269.field_5811, result);
            assertEquals(singleplayer ? s.player.method_5667() : absent, wolf.getOwnerUuid());
        }
    }

    @Test
    void syncsReachTheCarriersLevelOnlyAndJoinersGetActiveCarries() {
        FabricSession s = new FabricSession();
        // Far is placed in this second world, so the carrier's world holds only Near.
        class_3218 nether = s.server.createWorld("the_nether");
        class_3222 near = s.remotePlayer("Near", s.world);
        class_3222 far = s.remotePlayer("Far", nether);
        class_1321 wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);

        s.pickUp(wolf);

        // The byte is 1 here, where the petting syncs used 0.
        CarrySyncPayload active = new CarrySyncPayload(true, s.player.method_5628(), wolf.method_5628(), (byte) 1);
        assertEquals(List.<class_8710>of(active), near.connection.received());
        assertTrue(far.connection.received().isEmpty());
        // A later joiner in the same world receives the active carry on joining; one in the other
        // world receives nothing.
        assertEquals(List.<class_8710>of(active), s.remotePlayer("Late", s.world).connection.received());
        assertTrue(s.remotePlayer("LateFar", nether).connection.received().isEmpty());
    }

    private static class_1799 stick() {
        // Any non-empty item in either hand must block the pick-up; a stick from the item registry
        // serves for that.
        return new class_1799(class_7923.field_41178.method_17966(class_2960.method_60655("minecraft", "stick")).orElseThrow());
    }

    /**
     * Each axis is compared within 1.0E-4, so the product 0.425 * 0.45 can be written out in the
     * expected value.
     */
    private static void assertVec(double x, double y, double z, class_243 actual) {
        assertEquals(x, actual.field_1352, 1.0E-4, "x");
        assertEquals(y, actual.field_1351, 1.0E-4, "y");
        assertEquals(z, actual.field_1350, 1.0E-4, "z");
    }
}
