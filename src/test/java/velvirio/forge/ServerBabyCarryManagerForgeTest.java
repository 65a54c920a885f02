/*
 * Tests the Forge build of the baby-carry feature end to end on an in-memory server. Most tests
 * build a Session and then drive the mod only through Forge events, player connection calls and
 * server ticks. They then check the carried mob's tag, flags and position, the local client's
 * BabyCarryState, and the payloads that other players' links record. Session's static block builds
 * the mod once, posts the item RegisterEvent and fetches the channel, and every test in the class
 * shares that work. Servers, levels, players and mobs are fresh for each test. A sneaking
 * empty-handed use picks a baby up and a click on a block's top face puts it down; logout, respawn
 * and server stop release it, and start, login and a periodic scan recover orphans.
 */
package velvirio.forge;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static net.minecraft.world.InteractionHand.OFF_HAND;
import static net.minecraft.world.InteractionResult.PASS;
import static net.minecraft.world.InteractionResult.SUCCESS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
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
import java.util.function.BiConsumer;

import net.minecraft.class_1268;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import org.junit.jupiter.api.Test;

import velvirio.client.state.BabyCarryState;
import velvirio.forge.net.PuppiesNetworkingForge;
import velvirio.forge.registry.PuppiesItemsForge;
import velvirio.network.CarrySyncPayload;
import velvirio.network.PettingCarryRequestPayload;
import velvirio.network.PettingCarrySyncPayload;

/**
 * CARRIED_Y below works out to 64 + 1.53 + 0.95 - 0.19125 = 66.28875; the tests that use it leave
 * Alex at y 64, the height Session puts him at.
 */
class ServerBabyCarryManagerForgeTest {
    // Eye at 64 + 1.8 * 0.85, anchor 0.95 above it; feet 0.45 of the baby wolf's height below.
    private static final double CARRIED_Y = 64.0 + 1.53 + 0.95 - 0.425 * 0.45;

    /**
     * Touching Session here runs its static block if no earlier test has, so the flag holds what
     * the placeholder holder reported after mod construction and before RegisterEvent was posted.
     */
    @Test
    void placeholderItemIsRegisteredByTheRegistryEventOnly() {
        assertFalse(Session.PLACEHOLDER_BEFORE_EVENT);
        // The key lookup shows that the posted event put the item under
        // punchy_puppies:carry_placeholder.
        assertEquals(new ResourceLocation("punchy_puppies", "carry_placeholder"),
                ForgeRegistries.ITEMS.m_7981_(PuppiesItemsForge.CARRY_PLACEHOLDER.get()));
    }

    @Test
    void manifestNamesTheModClass() throws Exception {
        // The path starts at the classpath root; if the resource is absent, getResourceAsStream
        // gives null and the test fails with a NullPointerException rather than an assertion.
        String toml = new String(getClass().getResourceAsStream("/META-INF/mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        // Ties the manifest to the @Mod annotation, so changing the mod id in only one of them
        // fails here.
        assertTrue(toml.contains("modId = \"" + VelviRioForge.class.getAnnotation(Mod.class).value() + "\""));
    }

    @Test
    void channelSpeaksProtocolOneWithIdsInRegistrationOrder() {
        // The channel was looked up by its name after the mod was constructed, so these checks
        // read the channel registered under punchy_puppies:main.
        SimpleChannel channel = Session.CHANNEL;
        assertEquals("1", channel.version());
        // Version "1" is accepted under either flag value and "2" is refused.
        assertTrue(channel.accepts("1", true) && channel.accepts("1", false) && !channel.accepts("2", true));
        // The id goes on the wire first.
        assertEquals(0, channel.encode(CarrySyncPayload.inactive(7)).readUnsignedByte());
        // CarrySync got discriminator 0, PettingCarrySync 1 and PettingCarryRequest 2, so
        // reordering the registrations in registerPayloads changes these wire ids.
        assertEquals(1, channel.encode(PettingCarrySyncPayload.inactive(7)).readUnsignedByte());
        assertEquals(2, channel.encode(PettingCarryRequestPayload.inactive()).readUnsignedByte());
        // The channel refuses an id twice: a second call must not register again.
        PuppiesNetworkingForge.registerPayloads();
    }

    @Test
    void syncsReachThePlayersClientAndPettingRequestsAreHandledAndDropped() {
        Session s = new Session(true);
        int id = s.player.m_19879_();
        // Alex's link was built with a local Minecraft in Session, so a payload sent to him lands
        // in BabyCarryState; 42 is only an id the client stores, and no mob with it is spawned.
        PuppiesNetworkingForge.sendToPlayer(s.player, CarrySyncPayload.active(id, 42, class_1268.field_5810));
        assertEquals(class_1268.field_5810, BabyCarryState.getActiveHand());
        // An inactive sync for the same carrier clears the hand back to null.
        PuppiesNetworkingForge.sendToPlayer(s.player, CarrySyncPayload.inactive(id));
        assertNull(BabyCarryState.getActiveHand());

        SimpleChannel channel = Session.CHANNEL;
        // The request is encoded and fed back through receive as if it came from a client, with
        // the server's executor for the handler's work; getPacketHandled being true shows the
        // handler claimed it.
        assertTrue(channel.receive(channel.encode(PettingCarryRequestPayload.active(42)), NetworkDirection.PLAY_TO_SERVER,
                s.server::execute).getPacketHandled());
    }

    @Test
    void sneakingEmptyHandedUseCarriesTheBabyAndIsCancelledWithSuccess() {
        Session s = new Session(true);
        // The baby wolf spawns at (1, 64, 2), so its later position proves the carry moved it.
        TamableAnimal wolf = s.spawn("wolf", true);
        s.player.setShiftKeyDown(true);

        PlayerInteractEvent.EntityInteract event = use(s, wolf, MAIN_HAND);

        // A cancelled interact with SUCCESS keeps the vanilla entity interaction from running as
        // well.
        assertTrue(event.isCanceled());
        assertEquals(SUCCESS, event.getCancellationResult());
        assertTrue(wolf.m_19880_().contains(TAG) && wolf.m_20145_() && wolf.m_20068_() && wolf.f_19794_ && wolf.m_21825_());
        // Alex stands at (0, 64, 0), unturned, so the anchor lies 1.9 along -z, opposite his view.
        assertVec(0.0, CARRIED_Y, -1.9, wolf.m_20182_());
        assertEquals(class_1268.field_5810, BabyCarryState.getActiveHand());
    }

    @Test
    void eachRefusalLeavesTheEventUncancelledAndAllAsItWas() {
        // A bare new Item gives a non-empty stack with no behaviour of its own.
        ItemStack stick = new ItemStack(new Item(new Item.Properties()));
        // From here each call changes one thing from the accepted case: an item in either hand, an
        // item in use, no sneaking, spectator mode, zero health, the off hand, an adult, and a
        // villager.
        assertRefused((s, a) -> s.player.setItemInHand(MAIN_HAND, stick), "wolf", true, MAIN_HAND);
        assertRefused((s, a) -> s.player.setItemInHand(OFF_HAND, stick), "wolf", true, MAIN_HAND);
        assertRefused((s, a) -> s.player.setUsingItem(true), "wolf", true, MAIN_HAND);
        assertRefused((s, a) -> s.player.setShiftKeyDown(false), "wolf", true, MAIN_HAND);
        assertRefused((s, a) -> s.player.setSpectator(true), "wolf", true, MAIN_HAND);
        assertRefused((s, a) -> s.player.setHealth(0.0F), "wolf", true, MAIN_HAND);
        assertRefused((s, a) -> { }, "wolf", true, OFF_HAND);
        assertRefused((s, a) -> { }, "wolf", false, MAIN_HAND);
        // A villager is an AgeableMob, so spawn can make it a baby, but it is not a TamableAnimal.
        assertRefused((s, a) -> { }, "villager", true, MAIN_HAND);
        // Another owner's pet, the owner present; a baby carried by another player.
        assertRefused((s, a) -> ((TamableAnimal) a).m_21828_(s.remote("Sam", s.level)), "wolf", true, MAIN_HAND);
        // The inner assertion makes sure Sam's pick-up really started, so the later refusal is
        // Alex's.
        assertRefused((s, a) -> {
            ServerPlayer sam = s.remote("Sam", s.level);
            sam.setShiftKeyDown(true);
            assertEquals(SUCCESS, sam.connection.useEntity(a, MAIN_HAND));
        }, "wolf", true, MAIN_HAND);
    }

    /**
     * Each case gets a fresh Session, so no carry or ownership leaks from one case into the next.
     */
    private static void assertRefused(BiConsumer<Session, Entity> setup, String type, boolean baby, InteractionHand hand) {
        Session s = new Session(true);
        Entity animal = s.spawn(type, baby);
        // Sneaking is switched on before setup so that a setup can switch it off again.
        s.player.setShiftKeyDown(true);
        setup.accept(s, animal);
        // The observer joins after setup and its count is taken after the join. Payloads pushed at
        // its login, such as Sam's active carry, are therefore excluded, and only a sync caused by
        // the refused use would raise the count.
        ServerPlayer observer = s.remote("Observer", s.level);
        int seen = observer.connection.received().size();
        String before = state(animal);

        PlayerInteractEvent.EntityInteract event = use(s, animal, hand);

        assertFalse(event.isCanceled());
        // An uncancelled event still reports PASS as its cancellation result.
        assertEquals(PASS, event.getCancellationResult());
        assertEquals(before, state(animal));
        assertEquals(seen, observer.connection.received().size());
    }

    /**
     * Posts the event straight to the Forge bus instead of going through the connection, so the
     * caller can read its cancel state and result afterwards.
     */
    private static PlayerInteractEvent.EntityInteract use(Session s, Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(s.player, hand, target);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /**
     * Only a full tick moves the wolf; the START phase alone leaves it at the pick-up anchor.
     */
    @Test
    void carryFollowsThePlayerInTheEndPhaseOfEachTickOnly() {
        Session s = new Session(true);
        TamableAnimal wolf = s.spawn("wolf", true);
        s.pickUp(wolf);
        s.player.setPos(10.0, 64.0, 10.0);
        s.player.m_146922_(90.0F);

        // The wolf is still at the anchor from the pick-up, although Alex has moved and turned.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, s.server));
        assertVec(0.0, CARRIED_Y, -1.9, wolf.m_20182_());

        s.ticks(1);
        // Looking along -x, the anchor lies 1.9 towards +x.
        assertVec(11.9, CARRIED_Y, 10.0, wolf.m_20182_());
        // Alex is at (10, 64, 10) with yaw 90, so the anchor is at x = 10 + 1.9 = 11.9, z = 10,
        // and the wolf takes the yaw set on Alex.
        assertEquals(90.0F, wolf.m_146908_());
    }

    @Test
    void putDownOnATopFaceOnlyRestoresTheEarlierState() {
        Session s = new Session(true);
        TamableAnimal wolf = s.spawn("wolf", true);
        // Taming and the two setters below give the wolf an earlier state; the two getters at the
        // end must read true again after release.
        wolf.m_21828_(s.player);
        wolf.m_21839_(true);
        wolf.m_21837_(true);
        s.pickUp(wolf);

        // A click on the north face returns PASS and the wolf stays carried.
        assertEquals(PASS, s.player.connection.useBlock(MAIN_HAND, new BlockHitResult(new Vec3(4.5, 64.5, 4.0), Direction.NORTH)));
        assertTrue(wolf.m_20145_());

        // On the top face at y 64.0 the wolf lands 0.01 higher, at 64.01, and the client's carry
        // hand is cleared.
        assertEquals(SUCCESS, s.player.connection.useBlock(MAIN_HAND, new BlockHitResult(new Vec3(4.5, 64.0, 4.5), Direction.UP)));
        assertVec(4.5, 64.01, 4.5, wolf.m_20182_());
        assertReleased(wolf);
        assertTrue(wolf.m_21827_() && wolf.m_21825_() && wolf.onGround());
        assertNull(BabyCarryState.getActiveHand());
    }

    /**
     * Three fresh sessions, one for each way a carry can end.
     */
    @Test
    void logoutRespawnAndStopReleaseTheCarry() {
        Session s = new Session(true);
        TamableAnimal wolf = s.spawn("wolf", true);
        s.pickUp(wolf);
        ServerPlayer observer = s.remote("Observer", s.level);
        s.player.setPos(3.0, 64.0, 3.0);
        s.server.m_6846_().remove(s.player);
        // The drop is at Alex's feet plus 0.01, so (3, 64, 3) gives (3, 64.01, 3).
        assertVec(3.0, 64.01, 3.0, wolf.m_20182_());
        assertReleased(wolf);
        // The push on login only: no sync when the carrier leaves.
        assertEquals(1, observer.connection.received().size());

        s = new Session(true);
        wolf = s.spawn("wolf", true);
        s.pickUp(wolf);
        // Forge posts the respawn with the new player, so the drop is at the spawn point.
        s.server.m_6846_().respawn(s.player, new Vec3(0.0, 70.0, 0.0));
        // The spawn point (0, 70, 0) gives a drop at (0, 70.01, 0).
        assertVec(0.0, 70.01, 0.0, wolf.m_20182_());
        assertReleased(wolf);

        s = new Session(true);
        wolf = s.spawn("wolf", true);
        s.pickUp(wolf);
        Vec3 carried = wolf.m_20182_();
        // Stopping releases the wolf in place, at the carried position read just before.
        s.server.stopForge();
        assertEquals(carried, wolf.m_20182_());
        assertReleased(wolf);
    }

    @Test
    void orphansAreRecoveredOnStartLoginAndEveryFortyTicks() {
        Session s = new Session(true);
        TamableAnimal wolf = s.spawn("wolf", true);
        // corrupt() leaves the wolf marked as carried with no carrier; recovery is checked at
        // server start, at Sam's login, and on the periodic scan.
        corrupt(wolf);
        s.server.startForge();
        assertRecovered(wolf);

        corrupt(wolf);
        s.remote("Sam", s.level);
        assertRecovered(wolf);

        corrupt(wolf);
        int ticks = 0;
        // The loop stops on the tick that recovers the wolf, so ticks equals the ticks run. If
        // recovery never came, the post-increment would leave ticks at 42 and fail the check
        // below.
        while (wolf.m_20145_() && ticks++ < 41) {
            s.ticks(1);
        }
        assertTrue(ticks <= 40);
        // Corrupted right after a scan, the wolf survives 39 ticks and is recovered on the 40th,
        // which pins the period at exactly 40 ticks.
        corrupt(wolf);
        s.ticks(39);
        assertTrue(wolf.m_20145_());
        s.ticks(1);
        assertRecovered(wolf);
    }

    @Test
    void singleplayerAdoptsAnOwnerlessTamedBaby() {
        for (boolean singleplayer : new boolean[] {true, false}) {
            Session s = new Session(singleplayer);
            TamableAnimal wolf = s.spawn("wolf", true);
            UUID absent = UUID.randomUUID();
            // The owner UUID belongs to no connected player.
            wolf.setOwnerUUID(absent);

            // In singleplayer the pick-up succeeds and Alex becomes the owner; otherwise it is
            // refused with PASS and the UUID stays as it was.
            assertEquals(singleplayer ? SUCCESS : PASS, s.pickUp(wolf));
            assertEquals(singleplayer ? s.player.m_20148_() : absent, wolf.getOwnerUUID());
        }
    }

    @Test
    void syncsReachTheCarriersLevelOnlyAndJoinersGetActiveCarries() {
        Session s = new Session(true);
        ServerLevel nether = s.server.createLevel();
        // Near shares Alex's level and Far is in the second level.
        ServerPlayer near = s.remote("Near", s.level);
        ServerPlayer far = s.remote("Far", nether);
        TamableAnimal wolf = s.spawn("wolf", true);

        s.pickUp(wolf);

        // There is a single active sync holding the carrier id, the wolf id and the byte 1, and it
        // reaches only players in Alex's level, whether they were present or join later.
        List<?> active = List.of(new CarrySyncPayload(true, s.player.m_19879_(), wolf.m_19879_(), (byte) 1));
        assertEquals(active, near.connection.received());
        assertTrue(far.connection.received().isEmpty());
        assertEquals(active, s.remote("Late", s.level).connection.received());
        assertTrue(s.remote("LateFar", nether).connection.received().isEmpty());
    }

    @Test
    void aPortalTakesTheCarryAlongAsTheHostsCopyAndPutDownRestoresIt() {
        Session s = new Session(true);
        ServerLevel nether = s.server.createLevel();
        ServerPlayer there = s.remote("There", nether);
        TamableAnimal wolf = s.spawn("wolf", true);
        s.pickUp(wolf);

        // The teleport moves Alex to the second level; after two ticks the original wolf is
        // removed and a copy with the same UUID there is still hidden and tagged.
        s.player.m_264318_(nether, 0.0, 64.0, 0.0, Set.of(), 0.0F, 0.0F);
        s.ticks(2);

        TamableAnimal copy = (TamableAnimal) nether.m_8791_(wolf.m_20148_());
        assertTrue(wolf.m_213877_() && copy.m_20145_() && copy.m_19880_().contains(TAG));
        // The sync in the new level names the copy's entity id.
        assertEquals(List.of(new CarrySyncPayload(true, s.player.m_19879_(), copy.m_19879_(), (byte) 1)), there.connection.received());
        assertEquals(SUCCESS, s.player.connection.useBlock(MAIN_HAND, new BlockHitResult(new Vec3(4.5, 64.0, 4.5), Direction.UP)));
        assertReleased(copy);
        // This wolf had the flag false before the pick-up, so the release gives false back, unlike
        // the put-down test.
        assertFalse(copy.m_21825_());
    }

    /** The mod built once as Forge does; per session a server, one level and Alex played by a client. */
    static final class Session {
        /**
         * True only if the placeholder holder was present before RegisterEvent; it is read once in
         * the static block.
         */
        static final boolean PLACEHOLDER_BEFORE_EVENT;
        static final SimpleChannel CHANNEL;

        static {
            // Order matters: the flag is read after construction and before the item RegisterEvent
            // is posted on the mod bus, and the channel lookup follows both.
            FMLJavaModLoadingContext context = FMLJavaModLoadingContext.construct(VelviRioForge.class);
            PLACEHOLDER_BEFORE_EVENT = PuppiesItemsForge.CARRY_PLACEHOLDER.isPresent();
            context.getModEventBus().post(new RegisterEvent(ForgeRegistries.ITEMS));
            CHANNEL = NetworkRegistry.channel(new ResourceLocation("punchy_puppies", "main"));
        }

        final MinecraftServer server;
        final ServerLevel level;
        final ServerPlayer player;

        Session(boolean singleplayer) {
            // startForge runs before Alex joins, so its start hooks see no players.
            server = new MinecraftServer(singleplayer);
            level = server.createLevel();
            server.startForge();
            player = new ServerPlayer(level, "Alex");
            player.setPos(0.0, 64.0, 0.0);
            // Alex gets a local Minecraft, which is what lets payloads sent to him update
            // BabyCarryState; his spawn at (0, 64, 0) is what CARRIED_Y and the -1.9 offset
            // assume.
            server.m_6846_().placeNewPlayer(player, new Minecraft());
        }

        /** A player on a remote client, whose link keeps what it receives. */
        ServerPlayer remote(String name, ServerLevel in) {
            ServerPlayer other = new ServerPlayer(in, name);
            // A null client gives a link that records what it receives instead of applying it.
            server.m_6846_().placeNewPlayer(other, null);
            return other;
        }

        @SuppressWarnings("unchecked")
        <T extends Entity> T spawn(String type, boolean baby) {
            // The unchecked cast lets callers choose the static type; the AgeableMob cast below
            // throws ClassCastException for a type that cannot be a baby.
            T entity = (T) BuiltInRegistries.f_256780_.get(new ResourceLocation("minecraft", type)).create(level);
            ((AgeableMob) entity).setBaby(baby);
            entity.setPos(1.0, 64.0, 2.0);
            level.addFreshEntity(entity);
            return entity;
        }

        /** Alex sneaks and uses the entity with the main hand. */
        InteractionResult pickUp(Entity entity) {
            player.setShiftKeyDown(true);
            // This goes through the connection the way a client's use packet would, so Forge posts
            // the interact event itself and the result is the interaction's outcome.
            return player.connection.useEntity(entity, MAIN_HAND);
        }

        void ticks(int count) {
            for (int i = 0; i < count; i++) {
                // Each call is one full server tick, both phases included, which the carry-follow
                // test relies on.
                server.tickForge();
            }
        }
    }
}
