/*
 * Runs a scripted scenario on one integrated server and prints each step. A sneaking player with
 * empty hands uses a baby wolf, turns, and has three server and client ticks run; then one of its
 * block uses hits a north face and one hits a top face. show prints the player and wolf state
 * after each step, and drawFrame prints what one rendered frame recorded. Afterwards a hamster
 * from another mod gets petting payloads on its typed and its named channel, and a frame is
 * checked after each. All steps share one server, client, player and world, and nothing resets
 * between them, so their order is the scenario.
 */
package velvirio.example;

import adorablehamsterpets.network.CancelPettingPayload;
import adorablehamsterpets.network.RequestPetHamsterPayload;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1321;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;
import net.minecraft.class_7923;
import net.minecraft.class_898;
import net.minecraft.server.MinecraftServer;
import org.joml.Vector3f;
import punchy.client.tuning.TuningKeybinds;
import punchy.client.tuning.TuningWorkbenchScreen;

/**
 * The host's part for the Fabric start: the loader stand-in has already applied the mixins and
 * called the mod's entrypoints. This plays an integrated server with one player, its client and a
 * baby wolf: pick-up, a few ticks, put-down on a block's top face.
 */
public final class FabricExample {
    private FabricExample() {
    }

    public static void main(String[] args) {
        // Prints only whether looking up this id in the registry yields a value, before any world
        // exists.
        System.out.println("placeholder item registered: "
                + class_7923.field_41178.method_17966(class_2960.method_60655("punchy_puppies", "carry_placeholder")).isPresent());

        MinecraftServer server = new MinecraftServer(true);
        class_3218 world = server.createWorld("overworld");
        server.start();
        class_310 client = new class_310();
        class_3222 player = new class_3222(server, world, "Alex");
        // Given (0, 64, 0); the wolf at (1, 64, 2) and the block hits near (4.5, 64, 4.5) are laid
        // out around this point.
        player.method_5859(0.0, 64.0, 0.0);
        // The returned connection carries every entity and block use below.
        class_3244 connection = server.connect(player, client);

        // orElseThrow ends the run if the wolf id is not registered, and the cast to class_1321
        // throws ClassCastException for an entity of another class.
        class_1321 wolf = (class_1321) class_7923.field_41177.method_17966(class_2960.method_60655("minecraft", "wolf")).orElseThrow().method_5883(world);
        // Marked as a baby before it is spawned.
        wolf.setBaby(true);
        wolf.method_5859(1.0, 64.0, 2.0);
        world.spawnEntity(wolf);
        show("start", player, wolf);

        // Sneaking is switched on before the use and never switched off, so it also holds for the
        // block uses below.
        player.setSneaking(true);
        // Main-hand use with nothing held; the result is printed as returned.
        System.out.println("use wolf with empty hands: " + connection.useEntity(wolf, class_1268.field_5808));
        show("picked up", player, wolf);

        // The turn comes before the ticks, so the next print shows state after three ticks at yaw
        // 90.
        player.method_36456(90.0F);
        // Each round ticks the server first, then the client.
        for (int i = 0; i < 3; i++) {
            server.tick();
            client.tick();
        }
        show("after 3 ticks, player turned to yaw 90", player, wolf);
        drawFrame(client);
        // autoSelectCurrentItem runs first; its static hand, item id and kind fields are read only
        // afterwards.
        TuningKeybinds.autoSelectCurrentItem(client);
        System.out.println("-- Punchy's tuning selection: " + TuningKeybinds.hand + " " + TuningKeybinds.currentItemId + " " + TuningKeybinds.currentKind
                + ", workbench item: " + new TuningWorkbenchScreen(true).heldItemId());

        // The north-face hit at (4.5, 64.5, 4.0) comes before the top-face hit at (4.5, 64.0,
        // 4.5), so the two results can be compared.
        System.out.println("use north face: " + connection.useBlock(class_1268.field_5808, new class_3965(new class_243(4.5, 64.5, 4.0), class_2350.NORTH)));
        System.out.println("use top face: " + connection.useBlock(class_1268.field_5808, new class_3965(new class_243(4.5, 64.0, 4.5), class_2350.field_11036)));
        show("put down", player, wolf);

        // The hamster mod's client asks to pet a hamster, with its payload and on its older channel.
        class_1297 hamster = class_7923.field_41177.method_17966(class_2960.method_60655("adorablehamsterpets", "hamster")).orElseThrow().method_5883(world);
        // Spawned before any payload that carries its method_5628 id.
        hamster.method_5859(2.0, 64.0, 2.0);
        world.spawnEntity(hamster);
        ClientPlayNetworking.send(new RequestPetHamsterPayload(hamster.method_5628()));
        // Cleared first so that anyMatch only sees this frame's draws; draws are matched by
        // method_5628 id, not by reference.
        client.method_1561().clearDraws();
        client.renderFrame(1.0F);
        System.out.println("-- petting " + hamster + ": drawn in a hand " + client.method_1561().getDraws().stream().anyMatch(d -> d.entity().method_5628() == hamster.method_5628()));
        // The same request on the named channel: a raw buffer holding only the id written by
        // method_10804.
        class_2540 legacy = new class_2540(Unpooled.buffer());
        legacy.method_10804(hamster.method_5628());
        ClientPlayNetworking.send(class_2960.method_60655("adorablehamsterpets", "request_pet_hamster"), legacy);
        // Sent after both requests; the frame that follows shows whether the hamster is still
        // drawn.
        ClientPlayNetworking.send(new CancelPettingPayload());
        client.method_1561().clearDraws();
        client.renderFrame(1.0F);
        System.out.println("-- petting cancelled: drawn " + client.method_1561().getDraws().stream().anyMatch(d -> d.entity().method_5628() == hamster.method_5628()));
        server.stop();
    }

    /** One client frame while the wolf is carried: what the stand-in renderers recorded. */
    private static void drawFrame(class_310 client) {
        // One frame at partial tick 1.0; each entity draw it recorded is printed with its pose
        // translation.
        client.renderFrame(1.0F);
        System.out.println("-- one client frame");
        for (class_898.EntityDraw draw : client.method_1561().getDraws()) {
            Vector3f at = draw.pose().getTranslation(new Vector3f());
            System.out.printf("   entity drawn: %s invisible %s at (%.3f, %.3f, %.3f)%n", draw.entity(), draw.invisible(), at.x, at.y, at.z);
        }
        System.out.printf("   left arm pitch %.4f, right arm pitch %.4f%n",
                client.getPlayerRenderer().getModel().field_27433.field_3654, client.getPlayerRenderer().getModel().field_3401.field_3654);
        // The first-person pass of that frame alone: the local player's hands.
        client.method_1561().clearDraws();
        // The hands pass alone, at partial tick 1.0, with a fresh class_4587 and an empty
        // class_4597, for the client's field_1724 player; clearing just before keeps the world
        // pass's draws out of the list.
        client.getHeldItemRenderer().renderHands(1.0F, new class_4587(), new class_4597() { }, client.field_1724, 0xF000F0);
        for (class_898.EntityDraw draw : client.method_1561().getDraws()) {
            Vector3f at = draw.pose().getTranslation(new Vector3f());
            System.out.printf("   first-person entity drawn: %s at (%.3f, %.3f, %.3f)%n", draw.entity(), at.x, at.y, at.z);
        }
        for (class_759.ItemDraw draw : client.getHeldItemRenderer().getDraws()) {
            System.out.println("   first-person item drawn: " + draw.hand() + " " + draw.stack());
        }
        // Printed next to the item draws so the off-hand stack can be compared with what was
        // drawn.
        System.out.println("   local off-hand stack reads: " + client.field_1724.method_6079());
        // HUD items come from the last frame's draw context, with integer screen positions.
        for (class_332.ItemDraw draw : client.getLastDrawContext().getItems()) {
            System.out.printf("   HUD item drawn: %s at (%d, %d)%n", draw.stack(), draw.x(), draw.y());
        }
    }

    /**
     * One printf per step, with every value read at call time, so each step's line reflects the
     * state after that step only.
     */
    private static void show(String step, class_3222 player, class_1321 wolf) {
        System.out.printf("-- %s%n   player %s yaw %.1f sneaking %s%n   wolf %s tags %s invisible %s noGravity %s noClip %s sittingPose %s%n",
                step, player.method_19538(), player.method_36454(), player.method_5715(), wolf.method_19538(), wolf.method_5752(),
                wolf.method_5767(), wolf.method_5740(), wolf.field_5960, wolf.method_6172());
    }
}
