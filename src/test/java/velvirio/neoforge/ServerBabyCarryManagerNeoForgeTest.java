/*
 * Tests the NeoForge build of the baby-carry feature by posting NeoForge events to the game bus
 * through post(): interact and right-click-block, login, logout, respawn, server started and
 * stopping, and Pre and Post ticks. Each Session makes a server, a level, Alex joined with a local
 * client, and a baby wolf at (1, 64, 2), so most tests start from s.carry(). The static block
 * builds the mod once on its own mod bus and posts the item RegisterEvent and
 * RegisterPayloadHandlersEvent there. The tests then read the placeholder, the payload versions
 * and the client state that follow from those events, along with the carried mob's tag, flags and
 * position and the payloads other links record.
 */
package velvirio.neoforge;

import static net.minecraft.world.InteractionHand.*;
import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;
import static velvirio.MojangWolf.TAG;
import static velvirio.MojangWolf.assertRecovered;
import static velvirio.MojangWolf.assertReleased;
import static velvirio.MojangWolf.assertVec;
import static velvirio.MojangWolf.corrupt;
import static velvirio.MojangWolf.state;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.*;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.*;
import net.neoforged.neoforge.event.server.*;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.junit.jupiter.api.Test;

import velvirio.client.state.BabyCarryState;
import velvirio.neoforge.registry.PuppiesItemsNeoForge;
import velvirio.network.*;

/**
 * CARRIED_Y below comes to 1.53 + 0.95 - 0.19125 = 2.28875 and has no 64 term: Session.join never
 * sets a position, and the expected positions put Alex's feet at y 0.
 */
class ServerBabyCarryManagerNeoForgeTest {
    // Alex's eye at 1.8 * 0.85, anchor 0.95 higher, feet 0.45 of the baby wolf's height lower.
    private static final double CARRIED_Y = 1.53 + 0.95 - 0.425 * 0.45;

    @Test
    void placeholderItemIsRegisteredByTheRegistryEventOnly() {
        // ITEMS is the registry the static block handed to RegisterEvent, so finding the key there
        // shows that event added the item, and the false flag shows the holder was unbound before
        // it.
        assertFalse(Session.BOUND_BEFORE_EVENT);
        assertEquals(new ResourceLocation("punchy_puppies", "carry_placeholder"), Session.ITEMS.m_7981_(PuppiesItemsNeoForge.CARRY_PLACEHOLDER.get()));
    }

    @Test
    void manifestNamesTheModClass() throws Exception {
        // An absent neoforge.mods.toml gives a null stream and a NullPointerException rather than
        // an assertion failure.
        String toml = new String(getClass().getResourceAsStream("/META-INF/neoforge.mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(toml.contains("modId = \"" + VelviRioNeoForge.class.getAnnotation(Mod.class).value() + "\""));
    }

    @Test
    void payloadsAtVersionOneReachTheClientStateAndTheServer() {
        // Each payload type reports version "1"; the two syncs are looked up with true as the
        // second argument and the request with false.
        assertEquals("1", PayloadRegistrar.registration(CarrySyncPayload.TYPE, true).version());
        assertEquals("1", PayloadRegistrar.registration(PettingCarrySyncPayload.TYPE, true).version());
        assertEquals("1", PayloadRegistrar.registration(PettingCarryRequestPayload.TYPE, false).version());
        Session s = new Session(true);
        // The observer joins with no client, so its link only records what reaches it.
        ServerPlayer observer = s.join("Observer", s.level, null);
        int id = s.player.m_19879_();
        PacketDistributor.sendToPlayer(s.player, CarrySyncPayload.active(id, 42, class_1268.field_5810));
        assertEquals(class_1268.field_5810, BabyCarryState.getActiveHand());
        PacketDistributor.sendToPlayer(s.player, CarrySyncPayload.inactive(id));
        assertNull(BabyCarryState.getActiveHand());

        // A client world, where the petting sync's type and tag make a snapshot.
        s.client.field_1687 = new class_638(new MinecraftServer(true).createWorld("overworld"));
        // The petting sync carries target id 43, the type id and an empty tag. With a client world
        // set, the render target for the client's player field and the sent hand is entity 43, and
        // an inactive sync clears it to null.
        PacketDistributor.sendToPlayer(s.player, PettingCarrySyncPayload.active(id, 43, class_1268.field_5808, class_2960.method_60655("minecraft", "wolf"), new class_2487()));
        assertEquals(43, BabyCarryState.getRenderTargetForPlayer(s.client, s.client.field_1724, class_1268.field_5808).method_5628());
        PacketDistributor.sendToPlayer(s.player, PettingCarrySyncPayload.inactive(id));
        assertNull(BabyCarryState.getRenderTargetForPlayer(s.client, s.client.field_1724, class_1268.field_5808));

        PacketDistributor.sendToServer(PettingCarryRequestPayload.active(43));
        // A request sent up from the client reaches no other player's link.
        assertTrue(observer.connection.received().isEmpty());
    }

    @Test
    void sneakingEmptyHandedUseCarriesTheBaby() {
        Session s = new Session(true);
        PlayerInteractEvent.EntityInteract event = s.carry();

        assertTrue(event.isCanceled());
        assertEquals(SUCCESS, event.getCancellationResult());
        assertTrue(s.wolf.m_19880_().contains(TAG) && s.wolf.m_20145_() && s.wolf.m_20068_() && s.wolf.f_19794_ && s.wolf.m_21825_());
        // Alex is expected at the origin with the wolf 1.9 along -z, hence (0, CARRIED_Y, -1.9).
        assertVec(0.0, CARRIED_Y, -1.9, s.wolf.m_20182_());
        assertEquals(class_1268.field_5810, BabyCarryState.getActiveHand());
    }

    @Test
    void eachRefusalLeavesAllAsItWas() {
        ItemStack stick = new ItemStack(new Item(new Item.Properties()));
        // Each setup starts from a fresh Session with its own baby wolf; the off-hand and villager
        // cases below change nothing but the hand or the target.
        List<Consumer<Session>> setups = List.of(
                s -> s.player.setItemInHand(MAIN_HAND, stick),
                s -> s.player.setItemInHand(OFF_HAND, stick),
                s -> s.player.setUsingItem(true),
                s -> s.player.setShiftKeyDown(false),
                s -> s.player.setSpectator(true),
                s -> s.player.setHealth(0.0F),
                s -> s.wolf.setBaby(false),
                // Another owner's pet, the owner present; a baby carried by another player.
                s -> s.wolf.m_21828_(s.join("Sam", s.level, null)),
                s -> assertTrue(s.use(s.join("Sam", s.level, null), s.wolf).isCanceled()));
        // These cases all use the session's wolf and the main hand.
        setups.forEach(setup -> assertRefused(setup, null, MAIN_HAND));
        assertRefused(s -> { }, null, OFF_HAND);
        assertRefused(s -> { }, "villager", MAIN_HAND);
    }

    /**
     * A null type means the session's wolf; otherwise a baby of that type is spawned at the same
     * spot.
     */
    private static void assertRefused(Consumer<Session> setup, String type, InteractionHand hand) {
        Session s = new Session(true);
        Entity animal = type == null ? s.wolf : s.spawn(type);
        s.player.setShiftKeyDown(true);
        setup.accept(s);
        // The observer joins after setup and its count is taken after the join, so its login
        // pushes are excluded and only a sync caused by the refused use would show.
        ServerPlayer observer = s.join("Observer", s.level, null);
        int seen = observer.connection.received().size();
        String before = state(animal);

        PlayerInteractEvent.EntityInteract event = post(new PlayerInteractEvent.EntityInteract(s.player, hand, animal));

        assertFalse(event.isCanceled());
        assertEquals(PASS, event.getCancellationResult());
        assertEquals(before, state(animal));
        assertEquals(seen, observer.connection.received().size());
    }

    @Test
    void carryFollowsThePlayerAfterEachTickOnly() {
        Session s = new Session(true);
        s.carry();
        s.player.setPos(10.0, 0.0, 10.0);
        s.player.m_146922_(90.0F);

        // A Pre event alone leaves the wolf at the pick-up anchor.
        post(new ServerTickEvent.Pre(s.server));
        assertVec(0.0, CARRIED_Y, -1.9, s.wolf.m_20182_());

        // A full tick posts Pre then Post. With Alex at (10, 0, 10) and yaw 90, the anchor is at x
        // 11.9, z 10, and the wolf copies the yaw.
        s.ticks(1);
        // Looking along -x, the anchor lies 1.9 towards +x.
        assertVec(11.9, CARRIED_Y, 10.0, s.wolf.m_20182_());
        assertEquals(90.0F, s.wolf.m_146908_());
    }

    @Test
    void putDownOnATopFaceRestoresTheEarlierState() {
        Session s = new Session(true);
        // Taming and the two setters give the wolf an earlier state; the getters at the end must
        // read true again after the put-down.
        s.wolf.m_21828_(s.player);
        s.wolf.m_21839_(true);
        s.wolf.m_21837_(true);
        s.carry();

        // A north-face click must leave its event uncancelled and the wolf carried.
        assertFalse(post(new PlayerInteractEvent.RightClickBlock(s.player, MAIN_HAND,
                new BlockHitResult(new Vec3(4.5, 64.5, 4.0), Direction.NORTH))).isCanceled());
        assertTrue(s.wolf.m_20145_());

        PlayerInteractEvent.RightClickBlock top = post(new PlayerInteractEvent.RightClickBlock(s.player, MAIN_HAND,
                new BlockHitResult(new Vec3(4.5, 64.0, 4.5), Direction.UP)));
        assertTrue(top.isCanceled());
        assertEquals(SUCCESS, top.getCancellationResult());
        // The top-face hit at y 64.0 drops the wolf 0.01 higher, at 64.01.
        assertVec(4.5, 64.01, 4.5, s.wolf.m_20182_());
        assertReleased(s.wolf);
        assertTrue(s.wolf.m_21827_() && s.wolf.m_21825_() && s.wolf.onGround());
        assertNull(BabyCarryState.getActiveHand());
    }

    @Test
    void logoutRespawnAndStopReleaseTheCarry() {
        Session s = new Session(true);
        s.carry();
        // The observer joins after the pick-up, so its one received payload is the active carry
        // pushed at login.
        ServerPlayer observer = s.join("Observer", s.level, null);
        s.player.setPos(3.0, 64.0, 3.0);
        post(new PlayerEvent.PlayerLoggedOutEvent(s.player));
        // The drop is at Alex's position plus 0.01 in y.
        assertVec(3.0, 64.01, 3.0, s.wolf.m_20182_());
        assertReleased(s.wolf);
        // The push on login only: no sync when the carrier leaves.
        assertEquals(1, observer.connection.received().size());

        s = new Session(true);
        s.carry();
        // The respawn event uses Alex's current position, set here, so the drop is at (0, 70.01,
        // 0).
        s.player.setPos(0.0, 70.0, 0.0);
        post(new PlayerEvent.PlayerRespawnEvent(s.player));
        assertVec(0.0, 70.01, 0.0, s.wolf.m_20182_());
        assertReleased(s.wolf);

        s = new Session(true);
        s.carry();
        Vec3 carried = s.wolf.m_20182_();
        // Stopping releases the wolf where it was carried.
        post(new ServerStoppingEvent(s.server));
        assertEquals(carried, s.wolf.m_20182_());
        assertReleased(s.wolf);
    }

    @Test
    void orphansAreRecoveredOnStartLoginAndEveryFortyTicks() {
        Session s = new Session(true);
        corrupt(s.wolf);
        // Session posted ServerStartedEvent before the wolf existed, so it is posted again here,
        // after the corruption.
        post(new ServerStartedEvent(s.server));
        assertRecovered(s.wolf);

        corrupt(s.wolf);
        // Sam's join posts PlayerLoggedInEvent, which recovers the wolf.
        s.join("Sam", s.level, null);
        assertRecovered(s.wolf);

        corrupt(s.wolf);
        int ticks = 0;
        // The loop stops on the recovering tick, so ticks counts the ticks run. The 39-then-1
        // split below then pins the scan period at 40 ticks.
        while (s.wolf.m_20145_() && ticks++ < 41) {
            s.ticks(1);
        }
        assertTrue(ticks <= 40);
        corrupt(s.wolf);
        s.ticks(39);
        assertTrue(s.wolf.m_20145_());
        s.ticks(1);
        assertRecovered(s.wolf);
    }

    @Test
    void singleplayerAdoptsAnOwnerlessTamedBaby() {
        for (boolean singleplayer : new boolean[] {true, false}) {
            Session s = new Session(singleplayer);
            // The UUID belongs to no connected player.
            s.wolf.setOwnerUUID(UUID.randomUUID());

            // The carry is accepted, shown by the cancelled event, only in singleplayer, and only
            // there does the ownership check against Alex read true afterwards.
            assertEquals(singleplayer, s.carry().isCanceled());
            assertEquals(singleplayer, s.wolf.m_21830_(s.player));
        }
    }

    @Test
    void syncsReachTheCarriersLevelAndJoiners() {
        Session s = new Session(true);
        ServerLevel nether = s.server.createLevel();
        ServerPlayer near = s.join("Near", s.level, null);
        ServerPlayer far = s.join("Far", nether, null);

        s.carry();

        // The one active payload holds the carrier id, the wolf id and the byte 1, and it reaches
        // Alex's level only, both at the pick-up and for later joiners.
        List<?> active = List.of(new CarrySyncPayload(true, s.player.m_19879_(), s.wolf.m_19879_(), (byte) 1));
        assertEquals(active, near.connection.received());
        assertTrue(far.connection.received().isEmpty());
        assertEquals(active, s.join("Late", s.level, null).connection.received());
        assertTrue(s.join("LateFar", nether, null).connection.received().isEmpty());
    }

    @Test
    void aPortalTakesTheCarryAlongAsTheHostsCopyAndPutDownRestoresIt() {
        Session s = new Session(true);
        ServerLevel nether = s.server.createLevel();
        ServerPlayer there = s.join("There", nether, null);
        s.carry();

        // The teleport moves Alex to the second level; after two tick pairs the original is
        // removed and the copy with the same UUID is still hidden and tagged.
        s.player.m_264318_(nether, 0.0, 64.0, 0.0, Set.of(), 0.0F, 0.0F);
        s.ticks(2);

        TamableAnimal copy = (TamableAnimal) nether.m_8791_(s.wolf.m_20148_());
        assertTrue(s.wolf.m_213877_() && copy.m_20145_() && copy.m_19880_().contains(TAG));
        assertEquals(List.of(new CarrySyncPayload(true, s.player.m_19879_(), copy.m_19879_(), (byte) 1)), there.connection.received());
        assertTrue(post(new PlayerInteractEvent.RightClickBlock(s.player, MAIN_HAND,
                new BlockHitResult(new Vec3(4.5, 64.0, 4.5), Direction.UP))).isCanceled());
        assertReleased(copy);
        // The wolf had this flag false before the pick-up, so the put-down gives false back.
        assertFalse(copy.m_21825_());
    }

    private static <T extends Event> T post(T event) {
        // NeoForge's bus returns the posted event, so callers can chain isCanceled() and
        // getCancellationResult().
        return NeoForge.EVENT_BUS.post(event);
    }

    /** The mod built once as the NeoForge example does; per session a server, a level, Alex on a client, a baby wolf. */
    static final class Session {
        /**
         * Whether the placeholder holder was bound after mod construction and before
         * RegisterEvent.
         */
        static final boolean BOUND_BEFORE_EVENT;
        /**
         * A registry created here and handed to RegisterEvent as the item registry, so lookups see
         * only what was registered into it.
         */
        static final Registry<Item> ITEMS = new Registry<>();

        static {
            // The mod receives its own fresh bus. The flag is read after construction and before
            // RegisterEvent, and RegisterPayloadHandlersEvent then lets the mod register its
            // payloads.
            IEventBus modBus = BusBuilder.builder().build();
            new VelviRioNeoForge(modBus);
            BOUND_BEFORE_EVENT = PuppiesItemsNeoForge.CARRY_PLACEHOLDER.isBound();
            modBus.post(new RegisterEvent(new ResourceLocation("minecraft", "item"), ITEMS));
            modBus.post(new RegisterPayloadHandlersEvent());
        }

        final MinecraftServer server;
        final ServerLevel level;
        /**
         * Field initializers run before the constructor body, so client already exists when Alex
         * joins with it.
         */
        final Minecraft client = new Minecraft();
        final ServerPlayer player;
        final TamableAnimal wolf;

        Session(boolean singleplayer) {
            server = new MinecraftServer(singleplayer);
            level = server.createLevel();
            // ServerStartedEvent goes out before anyone joins, and the wolf is spawned after
            // Alex's login, so neither the start hooks nor the login hooks see it.
            post(new ServerStartedEvent(server));
            player = join("Alex", level, client);
            wolf = (TamableAnimal) spawn("wolf");
        }

        ServerPlayer join(String name, ServerLevel in, Minecraft on) {
            ServerPlayer joining = new ServerPlayer(in, name);
            // A null client gives a link that only records what reaches it.
            joining.connection = new Connection(joining, on);
            server.m_6846_().m_11314_().add(joining);
            in.addFreshEntity(joining);
            if (on != null) {
                on.join(joining);
            }
            // The login event is posted last, once the player is in the player list, in its level
            // and linked to its client, so login handlers find it in place.
            post(new PlayerEvent.PlayerLoggedInEvent(joining));
            return joining;
        }

        AgeableMob spawn(String type) {
            // The AgeableMob cast throws for a type that cannot be a baby.
            AgeableMob baby = (AgeableMob) BuiltInRegistries.f_256780_.get(new ResourceLocation("minecraft", type)).create(level);
            baby.setBaby(true);
            baby.setPos(1.0, 64.0, 2.0);
            level.addFreshEntity(baby);
            return baby;
        }

        /** The player sneaks and uses the entity with the main hand. */
        PlayerInteractEvent.EntityInteract use(ServerPlayer who, Entity entity) {
            // Sneaking is set on the given user, so Sam can pick up the wolf as well as Alex.
            who.setShiftKeyDown(true);
            return post(new PlayerInteractEvent.EntityInteract(who, MAIN_HAND, entity));
        }

        PlayerInteractEvent.EntityInteract carry() {
            return use(player, wolf);
        }

        void ticks(int count) {
            for (int i = 0; i < count; i++) {
                // One tick is a Pre event followed by a Post event; the carry moves on Post, as
                // the follow test shows.
                post(new ServerTickEvent.Pre(server));
                post(new ServerTickEvent.Post(server));
            }
        }
    }
}
