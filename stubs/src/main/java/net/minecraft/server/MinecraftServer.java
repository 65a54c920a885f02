// Stand-in for Minecraft's MinecraftServer (one class for both name sets): levels, players and
// the lifecycle, firing Fabric API's server events as the host does.
// For the Forge start: levels and players in Mojang types, with Forge's lifecycle events.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final boolean singleplayer;
    private final List<class_3218> worlds = new ArrayList<>();
    private final class_3324 playerManager = new class_3324();
    private int ticks;

    public MinecraftServer(boolean singleplayer) {
        this.singleplayer = singleplayer;
    }

    public class_3218 createWorld(String path) {
        class_3218 world = new class_3218(this, class_2960.method_60655("minecraft", path));
        worlds.add(world);
        return world;
    }

    public Iterable<class_3218> method_3738() {
        return worlds;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public boolean method_3724() {
        return singleplayer;
    }

    public int getTicks() {
        return ticks;
    }

    /** Runs a task on the server thread; this server has only the caller's thread. */
    public void execute(Runnable task) {
        task.run();
    }

    public void start() {
        // Only SERVER_STARTED fires, while the real server fires SERVER_STARTING first, before its
        // levels load.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void tick() {
        ticks++;
        // Only END_SERVER_TICK fires, while the real server fires START_SERVER_TICK first and
        // ticks its levels in between.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void stop() {
        // No SERVER_STOPPED follows here, unlike the real server, which fires it once shutdown
        // ends.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) {
            disconnect(player);
        }
    }

    /** A player joins the world in the given place; with a client, that client plays it. */
    public class_3244 connect(class_3222 player, class_310 client) {
        class_3244 handler = new class_3244(player, client);
        player.connection = handler;
        playerManager.method_14571().add(player);
        ((class_3218) player.method_37908()).spawnEntity(player);
        if (client != null) {
            client.joinWorld(handler);
        }
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, payload -> ServerPlayNetworking.send(handler.field_14140, payload), this);
        return handler;
    }

    public void disconnect(class_3222 player) {
        class_3244 handler = player.connection;
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, this);
        playerManager.method_14571().remove(player);
        player.method_37908().removeEntity(player);
        player.connection = null;
        if (handler.getClient() != null) {
            handler.getClient().leaveWorld();
        }
    }

    /** Replaces a player with a new one of the same id and UUID at the spawn point. */
    public class_3222 respawn(class_3222 oldPlayer, class_243 spawn) {
        class_3222 newPlayer = new class_3222(this, (class_3218) oldPlayer.method_37908(), oldPlayer.method_5477().getString());
        newPlayer.method_5838(oldPlayer.method_5628());
        newPlayer.setUuid(oldPlayer.method_5667());
        newPlayer.method_5859(spawn.field_1352, spawn.field_1351, spawn.field_1350);
        newPlayer.connection = oldPlayer.connection;
        newPlayer.connection.field_14140 = newPlayer;
        oldPlayer.method_37908().removeEntity(oldPlayer);
        ((class_3218) newPlayer.method_37908()).spawnEntity(newPlayer);
        List<class_3222> players = playerManager.method_14571();
        players.set(players.indexOf(oldPlayer), newPlayer);
        // Fabric's COPY_FROM event, which the real server fires before this one, is not fired
        // here.
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, false);
        return newPlayer;
    }

    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();

    public ServerLevel createLevel() {
        ServerLevel level = new ServerLevel(this);
        levels.add(level);
        return level;
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public boolean m_129792_() {
        return singleplayer;
    }

    public void startForge() {
        // Only ServerStartedEvent is posted, while real Forge posts ServerStartingEvent before it.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** One tick: Forge's tick event in its start phase, then in its end phase. */
    public void tickForge() {
        ticks++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void stopForge() {
        // No ServerStoppedEvent is posted afterward, unlike real Forge.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : new ArrayList<>(playerList.m_11314_())) {
            playerList.remove(player);
        }
    }
}
