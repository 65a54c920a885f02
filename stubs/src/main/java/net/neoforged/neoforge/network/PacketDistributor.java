// Stand-in for NeoForge's PacketDistributor: a payload goes through its registered codec to one
// player (the integrated client handles it, a remote client's link keeps it) or from the client to
// the server, where its handler runs.
package net.neoforged.neoforge.network;

import net.minecraft.class_8710;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.network.registration.PayloadRegistrar.Registration;

public final class PacketDistributor {
    private static final IPayloadContext CONTEXT = new IPayloadContext() {
    };

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, class_8710 payload) {
        toClient(PayloadRegistrar.registration(payload.method_56479(), true), payload, player.connection);
    }

    /** From this JVM's client; the server thread is the caller's here. */
    public static void sendToServer(class_8710 payload) {
        handle(PayloadRegistrar.registration(payload.method_56479(), false), payload);
    }

    private static <T extends class_8710> void toClient(Registration<T> registration, class_8710 payload, Connection connection) {
        T received = registration.transfer(payload);
        Minecraft client = connection.getClient();
        if (client == null) {
            connection.received().add(received);
        } else {
            client.execute(() -> registration.handler().handle(received, CONTEXT));
        }
    }

    private static <T extends class_8710> void handle(Registration<T> registration, class_8710 payload) {
        registration.handler().handle(registration.transfer(payload), CONTEXT);
    }
}
