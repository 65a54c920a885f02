// Stand-in for Forge's PacketDistributor (player target only): the integrated client handles the
// message, a remote client's link keeps it decoded.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public final class PacketDistributor {
    public static final PacketDistributor PLAYER = new PacketDistributor();

    /**
     * Reads the player here, when the target is made; Forge calls the supplier only when the
     * message is sent.
     */
    public PacketTarget with(Supplier<ServerPlayer> player) { return new PacketTarget(player.get()); }

    public static final class PacketTarget {
        private final ServerPlayer player;

        private PacketTarget(ServerPlayer player) {
            this.player = player;
        }

        public void send(SimpleChannel channel, FriendlyByteBuf packet) {
            Connection connection = player.connection;
            if (connection.getClient() == null) {
                connection.received().add(channel.decode(packet, NetworkDirection.PLAY_TO_CLIENT));
            } else {
                channel.receive(packet, NetworkDirection.PLAY_TO_CLIENT, connection.getClient()::execute);
            }
        }
    }
}
