// Stand-in for Fabric API's ClientPlayNetworking: the client's payload receivers, and sending to
// the integrated server through the client's connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static boolean hasReceiver(class_2960 id) {
        return RECEIVERS.containsKey(id);
    }

    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        if (client == null || client.serverConnection == null) {
            throw new IllegalStateException("Cannot send payloads when not in game");
        }
        ServerPlayNetworking.deliver(client.serverConnection.field_14140, PayloadTypeRegistry.playC2S().transcode(payload));
    }

    /** The older channel send: the buffer's readable bytes go to the server as they are. */
    public static void send(class_2960 channel, class_2540 buffer) {
        class_310 client = class_310.method_1551();
        if (client == null || client.serverConnection == null) {
            throw new IllegalStateException("Cannot send packets when not in game");
        }
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        client.serverConnection.rawReceived().add(Map.entry(channel, bytes));
    }

    /** Hands a payload from the server to the client's receiver for its type; others are dropped. */
    @SuppressWarnings("unchecked")
    public static void deliver(class_310 client, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().comp_2242());
        if (handler != null) {
            handler.receive(payload, new Context(client, client.field_1724));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client, class_746 player) {
    }
}
