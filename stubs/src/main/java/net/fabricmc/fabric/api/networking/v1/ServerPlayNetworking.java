// Stand-in for Fabric API's ServerPlayNetworking, with the integrated server's delivery: a payload
// is encoded with its registered codec and decoded for the receiving connection; a connection with
// a client hands it to the client's receivers, a remote one keeps what it received.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    /** True when the player is connected and its client can take payloads of that type. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        class_3244 connection = player.connection;
        if (connection == null || !PayloadTypeRegistry.playS2C().isRegistered(type.comp_2242())) {
            return false;
        }
        return connection.getClient() == null || ClientPlayNetworking.hasReceiver(type.comp_2242());
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_3244 connection = player.connection;
        if (connection == null) {
            throw new IllegalStateException(player.method_5477().getString() + " is not connected");
        }
        class_8710 decoded = PayloadTypeRegistry.playS2C().transcode(payload);
        if (connection.getClient() != null) {
            ClientPlayNetworking.deliver(connection.getClient(), decoded);
        } else {
            connection.received().add(decoded);
        }
    }

    /** Hands a payload that a client sent to the server's receiver for its type. */
    @SuppressWarnings("unchecked")
    public static void deliver(class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) {
            handler.receive(payload, new Context(player.getServer(), player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, class_3222 player) {
    }
}
