/*
 * Runs the same scenario as the Forge example, but drives NeoForge's buses by hand. A mod bus is
 * built, the manifest modId is checked, and the mod is constructed on that bus. The item
 * RegisterEvent and RegisterPayloadHandlersEvent are then posted to it. On the game side every
 * step is an event posted to NeoForge.EVENT_BUS: server started, player logged in, entity and
 * block interactions, three Pre/Post tick pairs, and server stopping. result turns each
 * interaction event into the InteractionResult it ends with.
 */
package velvirio.example;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import velvirio.client.state.BabyCarryState;
import velvirio.neoforge.VelviRioNeoForge;
import velvirio.neoforge.registry.PuppiesItemsNeoForge;
import velvirio.network.CarrySyncPayload;

/**
 * The host's part for the NeoForge start: the mod constructed with a mod bus of the real bus, the
 * item registry and payload registration events on it, then a server with one player, its client
 * and a baby wolf on NeoForge's game events.
 */
public final class NeoForgeExample {
    private NeoForgeExample() {
    }

    public static void main(String[] args) throws IOException {
        // Built before the mod so the constructor can register its listeners on it; every mod-side
        // event below is posted to this same bus.
        IEventBus modBus = BusBuilder.builder().build();
        // Checked first: a missing or mismatched neoforge.mods.toml throws before the mod is
        // constructed.
        ModsToml.findMod("neoforge.mods.toml", VelviRioNeoForge.class.getAnnotation(Mod.class).value());
        new VelviRioNeoForge(modBus);
        // isBound before the registry event, for comparison with the name printed after it.
        System.out.println("placeholder before the registry event: " + PuppiesItemsNeoForge.CARRY_PLACEHOLDER.isBound());
        // A fresh item registry handed to the event; the next print queries this same instance.
        Registry<Item> items = new Registry<>();
        modBus.post(new RegisterEvent(new ResourceLocation("minecraft", "item"), items));
        System.out.println("placeholder registered as " + items.m_7981_(PuppiesItemsNeoForge.CARRY_PLACEHOLDER.get()));
        // Posted after the items; the next line reads CarrySyncPayload's registration back.
        modBus.post(new RegisterPayloadHandlersEvent());
        System.out.println("carry sync registered at version " + PayloadRegistrar.registration(CarrySyncPayload.TYPE, true).version());

        MinecraftServer server = new MinecraftServer(true);
        ServerLevel level = server.createLevel();
        // Posted while the level has no player yet, so anything done on server start sees only the
        // level's entities.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        ServerPlayer player = new ServerPlayer(level, "Alex");
        player.setPos(0.0, 64.0, 0.0);
        Minecraft client = new Minecraft();
        // The player is joined by hand: connection, player list, level and client, all before the
        // login event.
        player.connection = new Connection(player, client);
        server.m_6846_().m_11314_().add(player);
        level.addFreshEntity(player);
        client.join(player);
        // Posted only after the player is in the server's list and its level, since login
        // listeners such as pushActiveCarriesTo look players up in that list.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        TamableAnimal wolf = (TamableAnimal) BuiltInRegistries.f_256780_.get(new ResourceLocation("minecraft", "wolf")).create(level);
        wolf.setBaby(true);
        wolf.setPos(1.0, 64.0, 2.0);
        level.addFreshEntity(wolf);

        player.setShiftKeyDown(true);
        // No Connection is used: the interaction is posted as an event, and result reports what a
        // cancelling listener set.
        System.out.println("use wolf: " + result(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, wolf)));
        show("picked up", wolf);
        player.m_146922_(90.0F);
        // Each tick is a Pre then a Post event; the carry manager only listens to Post.
        for (int i = 0; i < 3; i++) {
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        }
        show("3 ticks, player at yaw 90", wolf);
        // The carry manager ignores any face but UP and leaves this event uncancelled, so on its
        // own it makes this print PASS.
        System.out.println("use north face: " + result(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(4.5, 64.5, 4.0), Direction.NORTH))));
        // With the wolf carried and the player sneaking, the manager cancels with SUCCESS and
        // drops the wolf at (4.5, 64.01, 4.5).
        System.out.println("use top face: " + result(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(4.5, 64.0, 4.5), Direction.UP))));
        show("put down", wolf);
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    /** As the game does: a cancelled use gives the event's result, otherwise it passes on. */
    private static InteractionResult result(PlayerInteractEvent event) {
        // post returns the event it was given; only an ICancellableEvent that a listener cancelled
        // yields its cancellation result, and every other case gives PASS.
        boolean cancelled = NeoForge.EVENT_BUS.post(event) instanceof ICancellableEvent c && c.isCanceled();
        return cancelled ? event.getCancellationResult() : InteractionResult.PASS;
    }

    private static void show(String step, TamableAnimal wolf) {
        System.out.printf("-- %s: wolf %s tags %s invisible %s noGravity %s noPhysics %s sits %s; client hand %s%n",
                step, wolf.m_20182_(), wolf.m_19880_(), wolf.m_20145_(), wolf.m_20068_(), wolf.f_19794_, wolf.m_21825_(),
                BabyCarryState.getActiveHand());
    }
}
