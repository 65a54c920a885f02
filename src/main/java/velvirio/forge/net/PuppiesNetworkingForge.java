/*
 * Sets up one versioned Forge channel and registers three messages on it: two server-to-client
 * syncs that update BabyCarryState on the client, and one client-to-server request. Registration
 * runs once, guarded by a flag, and hands out ids in call order. Both sides must therefore
 * register the same messages in the same order for the ids to match. The sync handlers move work
 * off the network thread before touching client state, and sendToPlayer is the outbound path for
 * carry syncs.
 */
package velvirio.forge.net;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import velvirio.client.state.BabyCarryState;
import velvirio.network.CarrySyncPayload;
import velvirio.network.PettingCarryRequestPayload;
import velvirio.network.PettingCarrySyncPayload;

/**
 * Handles Forge payload registration and dispatching.
 */
public final class PuppiesNetworkingForge {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both sides accept only the exact PROTOCOL_VERSION string, so a peer reporting any other
     * version is refused on this channel.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
        .named(new ResourceLocation("punchy_puppies", "main"))
        .networkProtocolVersion(() -> PROTOCOL_VERSION)
        .clientAcceptedVersions(PROTOCOL_VERSION::equals)
        .serverAcceptedVersions(PROTOCOL_VERSION::equals)
        .simpleChannel();
    /**
     * Next discriminator to hand out; it starts at 0, so the three messages get ids 0, 1 and 2 in
     * registration order.
     */
    private static int packetId;
    /**
     * Set on the first registerPayloads call, so a repeat call returns early instead of
     * registering the same classes again under new ids.
     */
    private static boolean registered;

    private PuppiesNetworkingForge() {
    }

    public static void registerPayloads() {
        if (registered) {
            return;
        }
        registered = true;
        // The direction limits where the message is accepted: this one only arrives from server to
        // client.
        CHANNEL.registerMessage(
            nextPacketId(),
            CarrySyncPayload.class,
            CarrySyncPayload::write,
            CarrySyncPayload::new,
            PuppiesNetworkingForge::handleCarrySync,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
            nextPacketId(),
            PettingCarrySyncPayload.class,
            PettingCarrySyncPayload::write,
            PettingCarrySyncPayload::new,
            PuppiesNetworkingForge::handlePettingCarrySync,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        // This is the only message accepted from the client side.
        CHANNEL.registerMessage(
            nextPacketId(),
            PettingCarryRequestPayload.class,
            PettingCarryRequestPayload::write,
            PettingCarryRequestPayload::new,
            PuppiesNetworkingForge::handlePettingCarryRequest,
            Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
    }

    public static void sendToPlayer(ServerPlayer player, CarrySyncPayload payload) {
        // A null player or payload is dropped silently, and nothing is sent.
        if (player == null || payload == null) {
            return;
        }
        // Sends to this one player's connection only.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }

    private static int nextPacketId() {
        // Post-increment returns the current value and then advances it, so the first call gives 0
        // and the next gives 1.
        return packetId++;
    }

    private static void handleCarrySync(CarrySyncPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the body off the network thread, and the update is then handed to the
        // client's execute, so BabyCarryState is never changed directly from the network thread.
        context.enqueueWork(() -> {
            var client = Minecraft.m_91087_();
            client.execute(() -> BabyCarryState.applyServerSync(
                payload.active(),
                payload.carrierEntityId(),
                payload.entityId(),
                payload.resolvedHand()
            ));
        });
        // The message is marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }

    private static void handlePettingCarrySync(PettingCarrySyncPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            var client = Minecraft.m_91087_();
            // Besides the carry-sync fields, this also passes the entity type id and entity tag on
            // to applyPettingSync.
            client.execute(() -> BabyCarryState.applyPettingSync(
                payload.active(),
                payload.carrierEntityId(),
                payload.entityId(),
                payload.resolvedHand(),
                payload.entityTypeId(),
                payload.entityTag()
            ));
        });
        context.setPacketHandled(true);
    }

    private static void handlePettingCarryRequest(PettingCarryRequestPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.setPacketHandled(true);
    }
}
