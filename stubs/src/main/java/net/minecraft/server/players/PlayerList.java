// Stand-in for Minecraft's PlayerList (Mojang name, SRG members): the players; joining, leaving
// and respawning post Forge's player events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID uuid) {
        return players.stream().filter(p -> p.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    /** A player joins its level; with a client, that client plays it. */
    public Connection placeNewPlayer(ServerPlayer player, Minecraft client) {
        player.connection = new Connection(player, client);
        players.add(player);
        player.m_9236_().addFreshEntity(player);
        if (client != null) {
            client.join(player);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player.connection;
    }

    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.m_9236_().removeEntity(player);
        if (player.connection.getClient() != null) {
            player.connection.getClient().leaveWorld();
        }
        player.connection = null;
    }

    /** Replaces a player with a new one of the same id and UUID at the spawn point. */
    public ServerPlayer respawn(ServerPlayer old, Vec3 spawn) {
        ServerPlayer player = new ServerPlayer((ServerLevel) old.m_9236_(), old.m_7755_().getString());
        player.setId(old.m_19879_());
        player.setUUID(old.m_20148_());
        player.setPos(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        player.connection = old.connection;
        player.connection.player = player;
        old.m_9236_().removeEntity(old);
        player.m_9236_().addFreshEntity(player);
        players.set(players.indexOf(old), player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
        return player;
    }
}
