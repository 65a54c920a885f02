/*
 * Exercises hamster petting end to end through FabricSession: an adult hamster is picked up and
 * put down on the server, the PettingCarrySyncPayload is mirrored to other players in the same
 * world, and the client's BabyCarryState builds a render target for it. Petting starts either from
 * client RequestPetHamsterPayload sends or from the PettingPlayer hooks on the session player. It
 * stops through CancelPettingPayload or the cancel hook. Several tests use a remote observer's
 * received packets as the record of what the server broadcast.
 */
package velvirio.fabric.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import adorablehamsterpets.HamsterEntity;
import adorablehamsterpets.PettingPlayer;
import adorablehamsterpets.network.CancelPettingPayload;
import adorablehamsterpets.network.RequestPetHamsterPayload;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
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
import velvirio.network.PettingCarrySyncPayload;

class HamsterPettingTest {
    /**
     * This one id serves both to look up the entity type and as the type id expected inside sync
     * payloads and client snapshots.
     */
    private static final class_2960 HAMSTER = class_2960.method_60655("adorablehamsterpets", "hamster");

    private static HamsterEntity hamster(class_3218 world) {
        // orElseThrow fails the test at once if no entity type is registered under the id, instead
        // of a null cast failing later. method_5883 creates the entity for the given world.
        HamsterEntity hamster = (HamsterEntity) class_7923.field_41177.method_17966(HAMSTER).orElseThrow().method_5883(world);
        // The tests rely on this placement at (1, 64, 2); the out-of-reach case moves one hamster
        // to x = 7 instead.
        hamster.method_5859(1.0, 64.0, 2.0);
        world.spawnEntity(hamster);
        return hamster;
    }

    @Test
    void anAdultHamsterIsCarriedAndItsPoseRestored() {
        FabricSession s = new FabricSession();
        HamsterEntity hamster = hamster(s.world);
        // Both flags are set before pick-up so the test can check that carrying clears them and
        // that put-down brings them back.
        hamster.setBegging(true);
        hamster.setSleeping(true);

        assertEquals(class_1269.field_5812, s.pickUp(hamster));
        assertTrue(hamster.isSitting());
        assertFalse(hamster.isBegging() || hamster.isSleeping());

        // The put-down is a block use on the field_11036 face at (2.5, 64, 2.5), with the hamster
        // still carried from the earlier pickUp.
        s.connection.useBlock(class_1268.field_5808, new class_3965(new class_243(2.5, 64.0, 2.5), class_2350.field_11036));
        assertFalse(hamster.isSitting());
        assertTrue(hamster.isBegging() && hamster.isSleeping());
    }

    @Test
    void pettingIsMirroredToEveryPlayerOfTheLevel() {
        FabricSession s = new FabricSession();
        class_3222 observer = s.remotePlayer("Observer", s.world);
        HamsterEntity hamster = hamster(s.world);
        // The NBT is captured before petting starts because the sync must carry exactly this tag
        // for the client to rebuild the hamster.
        class_2487 tag = hamster.method_5647(new class_2487());

        // The request is sent twice, but the expected list holds a single payload, so repeating
        // the request for the same hamster must not broadcast again.
        ClientPlayNetworking.send(new RequestPetHamsterPayload(hamster.method_5628()));
        ClientPlayNetworking.send(new RequestPetHamsterPayload(hamster.method_5628()));

        assertEquals(hamster.method_5628(), ((PettingPlayer) s.player).ahp$getPettingHamsterId());
        // Field order is active flag, carrier id, hamster id, a byte of 0, type id, then the tag
        // captured earlier.
        assertEquals(List.<class_8710>of(new PettingCarrySyncPayload(true, s.player.method_5628(), hamster.method_5628(), (byte) 0, HAMSTER, tag)),
                observer.connection.received());
        // The client world has no hamster yet: the view holds a snapshot built from type and NBT.
        assertNull(s.client.field_1687.method_8469(hamster.method_5628()));
        class_1297 view = BabyCarryState.getRenderTargetForPlayer(s.client, s.client.field_1724, class_1268.field_5808);
        assertInstanceOf(HamsterEntity.class, view);
        assertEquals(hamster.method_5628(), view.method_5628());
        s.client.renderFrame(1.0F);
        // A frame is rendered first, and the check compares by identity, so the drawn entity must
        // be the very snapshot returned above.
        assertTrue(s.client.method_1561().getDraws().stream().anyMatch(draw -> draw.entity() == view), "the layer draws it in the main hand");

        ClientPlayNetworking.send(new CancelPettingPayload());
        // The inactive sync is the observer's second packet and carries -1 as the hamster id, with
        // null type and tag.
        assertEquals(new PettingCarrySyncPayload(false, s.player.method_5628(), -1, (byte) 0, null, null), observer.connection.received().get(1));
        assertNull(BabyCarryState.getRenderTargetForPlayer(s.client, s.client.field_1724, class_1268.field_5808));
    }

    @Test
    void thePlayerHookStartsAndStopsTheVisual() {
        FabricSession s = new FabricSession();
        class_3222 observer = s.remotePlayer("Observer", s.world);
        HamsterEntity hamster = hamster(s.world);

        ((PettingPlayer) s.player).ahp$startPettingHamster(hamster.method_5628());
        ((PettingPlayer) s.player).ahp$cancelPettingHamster();

        List<class_8710> received = observer.connection.received();
        // The hooks alone, with no network request, must still produce exactly two packets: one
        // start and one stop.
        assertEquals(2, received.size());
        assertTrue(((PettingCarrySyncPayload) received.get(0)).active());
        assertFalse(((PettingCarrySyncPayload) received.get(1)).active());
    }

    @Test
    void aNegativeIdAnotherEntityOrAHamsterOutOfReachShowsNothing() {
        FabricSession s = new FabricSession();
        class_3222 observer = s.remotePlayer("Observer", s.world);
        // This hamster lives in a separate world, so its id is not one the session player's world
        // can resolve.
        HamsterEntity elsewhere = hamster(s.server.createWorld("the_nether"));
        HamsterEntity far = hamster(s.world);
        // The hamster is moved to x = 7 and the observer to x = 1, which puts the hamster out of
        // reach while the observer stays near.
        far.method_5859(7.0, 64.0, 0.0);
        observer.method_5859(1.0, 64.0, 0.0);

        ((PettingPlayer) s.player).ahp$startPettingHamster(-1);
        ((PettingPlayer) s.player).ahp$startPettingHamster(elsewhere.method_5628());
        // The observer's own id is requested, so the target exists but is not a hamster.
        ClientPlayNetworking.send(new RequestPetHamsterPayload(observer.method_5628()));
        ClientPlayNetworking.send(new RequestPetHamsterPayload(far.method_5628()));

        // None of the four attempts may produce a sync, so the observer's list stays empty.
        assertTrue(observer.connection.received().isEmpty());
    }

    @Test
    void theClientSnapshotNeedsAKnownTypeButSurvivesABadTag() {
        FabricSession s = new FabricSession();
        int carrier = s.player.method_5628();
        // An unregistered type id with an empty tag gives no render target, because the snapshot
        // needs a type it can create.
        BabyCarryState.applyPettingSync(true, carrier, 4242, class_1268.field_5808, class_2960.method_60655("nomod", "nothing"), new class_2487());
        assertNull(BabyCarryState.getRenderTargetForPlayer(s.client, s.client.field_1724, class_1268.field_5808));

        class_2487 bad = new class_2487();
        // The snapshot must still be built from a tag whose Pose value is invalid; the next lines
        // check its id 4243 and that method_5767 is false.
        bad.putString("Pose", "NOT_A_POSE");
        BabyCarryState.applyPettingSync(true, carrier, 4243, class_1268.field_5808, HAMSTER, bad);
        class_1297 snapshot = BabyCarryState.getRenderTargetForPlayer(s.client, s.client.field_1724, class_1268.field_5808);
        assertEquals(4243, snapshot.method_5628());
        assertFalse(snapshot.method_5767());
    }
}
