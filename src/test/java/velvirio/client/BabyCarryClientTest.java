/*
 * Client-side checks of the baby carry. Each test starts from a fresh session, lets the client
 * ticks pick up what the server synced, and then reads BabyCarryState, renders a frame or the
 * first-person hands, or inspects recorded draws and held stacks. Carries go through the carry
 * helper so the client has caught up, and any earlier suppression has run out, before anything is
 * asserted. The render tests compare model arm pitches, draw poses and the off hand's virtual
 * stack. The last test derives tuning ids from the carried type, the arm and the hand.
 */
package velvirio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1306;
import net.minecraft.class_1321;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7923;
import net.minecraft.class_8153;
import net.minecraft.class_898;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import velvirio.FabricSession;
import velvirio.client.state.BabyCarryState;
import velvirio.fabric.server.ServerHamsterPettingVisualManager;
import velvirio.registry.PuppiesItems;

class BabyCarryClientTest {
    /**
     * Expected tuning id for a carried baby wolf. The last test shows the path is baby_carry_
     * followed by the type's namespace and path, so the wolf gives baby_carry_minecraft_wolf.
     */
    private static final class_2960 WOLF_TUNING = class_2960.method_60655("punchy", "baby_carry_minecraft_wolf");

    /**
     * Alex carries a baby wolf; the client has caught up with the server and any suppression left
     * by an earlier put-down in this JVM (5 client ticks) has run out.
     */
    private static class_1321 carry(FabricSession s) {
        // Spawned as a baby at (1, 64, 2), close to Alex at the origin.
        class_1321 wolf = s.spawn("wolf", true, 1.0, 64.0, 2.0);
        s.pickUp(wolf);
        // Each pass ticks the server and then the client, so five passes cover the five client
        // ticks of suppression named above.
        s.ticks(5);
        return wolf;
    }

    @Test
    void syncsFillTheViewsAndTheTickPrunesThem() {
        FabricSession s = new FabricSession();
        class_1321 wolf = carry(s);
        // Alex is right-handed, so the carry is read on the off hand, field_5810. Its render
        // target is compared with the wolf by entity id, since the client holds its own copy of
        // the entity.
        assertEquals(wolf.method_5628(), BabyCarryState.getRenderTarget(s.client, s.client.field_1724, class_1268.field_5810).method_5628());

        // Sam is connected with a null client, so the only client view of Sam is the entity that
        // the local client's level holds.
        class_3222 sam = s.remotePlayer("Sam", s.world);
        class_1321 samsWolf = s.spawn("wolf", true, 3.0, 64.0, 2.0);
        sam.setSneaking(true);
        // Sam's use goes straight through the server connection. The single client tick after it
        // lets the local client receive a carry sync for a carrier other than itself.
        sam.connection.useEntity(samsWolf, class_1268.field_5808);
        s.client.tick();
        // Looked up in the client level by Sam's server entity id. The cast requires that a remote
        // player appear on the client as class_742.
        class_1297 samOnClient = s.client.field_1687.method_8469(sam.method_5628());
        assertEquals(samsWolf.method_5628(), BabyCarryState.getRenderTargetForPlayer(s.client, (class_742) samOnClient, class_1268.field_5810).method_5628());

        // Sam leaves without a sync; the next client tick drops the view of a carrier that is gone.
        s.server.disconnect(sam);
        // samOnClient is still the entity cached before the disconnect. So the null below comes
        // from the pruned view, not from a failed lookup.
        s.ticks(1);
        assertNull(BabyCarryState.getRenderTargetForPlayer(s.client, (class_742) samOnClient, class_1268.field_5810));
    }

    @Test
    void pettingViewsLastTwoHundredFortyTicks() {
        FabricSession s = new FabricSession();
        // The hamster type is fetched from the entity registry in its own namespace, because the
        // session's spawn helper only looks up minecraft ids.
        class_1297 hamster = class_7923.field_41177.method_17966(class_2960.method_60655("adorablehamsterpets", "hamster")).orElseThrow().method_5883(s.world);
        hamster.method_5859(1.0, 64.0, 2.0);
        s.world.spawnEntity(hamster);
        // One client tick, so the client level holds the hamster before petting starts on the
        // server.
        s.client.tick();
        // Petting starts directly through the server manager rather than through a use. Its view
        // is then read on the main hand, field_5808.
        ServerHamsterPettingVisualManager.start(s.player, hamster.method_5628());
        class_746 local = s.client.field_1724;
        assertEquals(hamster.method_5628(), BabyCarryState.getRenderTargetForPlayer(s.client, local, class_1268.field_5808).method_5628());

        // Still present after 240 passes and gone after the 241st, so the view lasts exactly 240
        // ticks from the start.
        s.ticks(240);
        assertTrue(BabyCarryState.getRenderTargetForPlayer(s.client, local, class_1268.field_5808) != null);
        s.ticks(1);
        assertNull(BabyCarryState.getRenderTargetForPlayer(s.client, local, class_1268.field_5808));
    }

    @Test
    void thirdPersonDrawsTheAnimalAtTheRaisedCarryingArm() {
        // Indexed by arm ordinal. The final check multiplies the two x translations: opposite
        // sides give a negative product, e.g. 0.3 and -0.3 give -0.09.
        float[] sideOfDraw = new float[2];
        for (class_1306 mainArm : class_1306.values()) {
            FabricSession s = new FabricSession();
            // A new session for each arm, so the main arm is set on a fresh player before the
            // pickup.
            s.player.setMainArm(mainArm);
            class_1321 wolf = carry(s);

            s.client.renderFrame(1.0F);

            class_591<class_742> model = s.client.getPlayerRenderer().getModel();
            boolean leftCarries = mainArm == class_1306.field_6183;
            // The carrying arm is pitched to exactly -pi/2, which is -1.5707964 as a float. The
            // other arm stays at 0 within 1e-6.
            assertEquals(-1.5707964F, (leftCarries ? model.field_27433 : model.field_3401).field_3654);
            assertEquals(0.0F, (leftCarries ? model.field_3401 : model.field_27433).field_3654, 1.0E-6F);
            // The wolf's draw is found by entity id among the entity draws recorded during the
            // frame.
            class_898.EntityDraw draw = s.client.method_1561().getDraws().stream()
                    .filter(d -> d.entity().method_5628() == wolf.method_5628()).findFirst().orElseThrow();
            // Drawn visible at the arm, though the carried animal itself is invisible.
            assertTrue(!draw.invisible() && s.client.field_1687.method_8469(wolf.method_5628()).method_5767());
            // Only the x of the pose translation is kept, which is the side of the body where the
            // draw lands.
            sideOfDraw[mainArm.ordinal()] = draw.pose().getTranslation(new Vector3f()).x;
        }
        assertTrue(sideOfDraw[0] * sideOfDraw[1] < 0.0F, "the draw follows the carrying arm's side");
    }

    @Test
    void firstPersonHidesThePlaceholderAndDrawsTheProxyForTheCarryingHand() {
        FabricSession s = new FabricSession();
        class_1321 wolf = carry(s);
        class_310 client = s.client;

        // The off hand is empty and reads as the placeholder: the proxy is drawn at the left arm instead.
        client.renderFrame(1.0F);
        // No held item is drawn in first person, so the placeholder never reaches the item
        // renderer.
        assertTrue(client.getHeldItemRenderer().getDraws().isEmpty());
        // The hands are rendered once more on their own, so this list holds only the first-person
        // draws.
        List<class_898.EntityDraw> proxy = firstPersonDraws(client);
        assertEquals(1, proxy.size());
        assertEquals(wolf.method_5628(), proxy.get(0).entity().method_5628());
        // Negative x puts the proxy on the left, which is the off-hand arm for a right-handed
        // Alex.
        assertTrue(proxy.get(0).pose().getTranslation(new Vector3f()).x < 0.0F);

        // A real placeholder in the off hand is never drawn.
        FabricSession other = new FabricSession();
        // This second session has no carry. The registered placeholder goes into the server
        // player's off hand, and one client tick brings it to the client before rendering.
        other.player.setStackInHand(class_1268.field_5810, PuppiesItems.createCarryPlaceholderStack());
        other.client.tick();
        other.client.renderFrame(1.0F);
        assertTrue(other.client.getHeldItemRenderer().getDraws().isEmpty());
    }

    private static List<class_898.EntityDraw> firstPersonDraws(class_310 client) {
        // Cleared first, so draws left from an earlier renderFrame are not counted.
        client.method_1561().clearDraws();
        // Uses a fresh pose stack and an empty buffer source, with partial tick 1 as in
        // renderFrame.
        client.getHeldItemRenderer().renderHands(1.0F, new class_4587(), new class_4597() { }, client.field_1724, 0xF000F0);
        return client.method_1561().getDraws();
    }

    @Test
    void virtualOffhandItemReadsAsThePlaceholderUntilAnOffhandUse() {
        FabricSession s = new FabricSession();
        class_1321 wolf = carry(s);
        class_746 local = s.client.field_1724;
        // While the carry lasts, the client player's off hand reads as the placeholder, yet the
        // server player's off hand is empty.
        assertTrue(PuppiesItems.isCarryPlaceholder(local.method_6079()));
        assertTrue(s.player.method_6079().method_7960(), "only the local client player reads it");

        s.client.renderFrame(1.0F);
        // getLastDrawContext holds the HUD item icons of the last frame. An empty list means the
        // placeholder's icon was skipped.
        assertTrue(s.client.getLastDrawContext().getItems().isEmpty(), "the HUD hides the placeholder icon");
        assertTrue(s.client.method_1561().getDraws().stream().filter(d -> d.entity().method_5628() == wolf.method_5628()).count() >= 2,
                "the HUD draws the animal in the off-hand slot besides the third-person draw");

        // An off-hand use of the carried wolf from the client removes the virtual item at once.
        s.client.interactEntity(s.client.field_1687.method_8469(wolf.method_5628()), class_1268.field_5810);
        assertTrue(local.method_6079().method_7960());
        // Still empty after four passes and back on the fifth, so an off-hand use suppresses the
        // item for five client ticks. This is the same span the carry helper waits out.
        s.ticks(4);
        assertTrue(local.method_6079().method_7960());
        s.ticks(1);
        assertTrue(PuppiesItems.isCarryPlaceholder(local.method_6079()));

        // A real item is put in the server player's off hand. After one client tick the client
        // shows that item, so a real stack takes the place of the placeholder.
        class_1799 bone = new class_1799(class_7923.field_41178.method_17966(class_2960.method_60655("minecraft", "bone")).orElseThrow());
        s.player.setStackInHand(class_1268.field_5810, bone);
        s.client.tick();
        assertSame(bone.method_7909(), local.method_6079().method_7909());
    }

    @Test
    void tuningIdsFollowTheCarriedTypeArmAndHand() {
        FabricSession s = new FabricSession();
        carry(s);
        class_746 local = s.client.field_1724;
        // With the carry in the off hand, only arm field_6182 and hand field_5810 give the wolf
        // id. The other arm and the other hand give null.
        assertEquals(WOLF_TUNING, BabyCarryState.getTuningIdForArm(local, class_1306.field_6182));
        assertNull(BabyCarryState.getTuningIdForArm(local, class_1306.field_6183));
        assertEquals(WOLF_TUNING, BabyCarryState.getTuningIdForHand(local, class_1268.field_5810));
        assertNull(BabyCarryState.getTuningIdForHand(local, class_1268.field_5808));

        // A baby and an adult of the same type get different ids: the baby sniffer reads as
        // snifflet. So the baby state, not just the type, chooses the id.
        class_8153 snifflet = s.spawn("sniffer", true, 0.0, 64.0, 0.0);
        class_8153 sniffer = s.spawn("sniffer", false, 0.0, 64.0, 0.0);
        assertEquals("baby_carry_minecraft_snifflet", BabyCarryState.getTuningIdForEntity(snifflet).method_12832());
        assertEquals("baby_carry_minecraft_sniffer", BabyCarryState.getTuningIdForEntity(sniffer).method_12832());

        // A type registered with a hyphen in its namespace and a slash in its path. The slash
        // becomes an underscore and the hyphen stays, giving baby_carry_test-mod_big_pup.
        class_1299<class_1321> nested = class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("test-mod", "big/pup"),
                new class_1299<>(class_1321::new, 0.6F, 0.8F));
        assertEquals("baby_carry_test-mod_big_pup", BabyCarryState.getTuningIdForEntity(nested.method_5883(s.world)).method_12832());
    }
}
