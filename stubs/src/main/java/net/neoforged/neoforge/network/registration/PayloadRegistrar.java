// Stand-in for NeoForge's PayloadRegistrar: registers each payload type once, with the registrar's
// version, its direction, its codec (the common payloads' types and codecs as written) and its
// handler; a payload travels encoded by that codec into a buffer and decoded from it.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<class_2960, Registration<?>> REGISTERED = new HashMap<>();
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends class_8710> PayloadRegistrar playToClient(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        return register(type, new Registration<>(version, true, codec, handler));
    }

    public <T extends class_8710> PayloadRegistrar playToServer(class_8710.class_9154<T> type,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        return register(type, new Registration<>(version, false, codec, handler));
    }

    private PayloadRegistrar register(class_8710.class_9154<?> type, Registration<?> registration) {
        if (REGISTERED.putIfAbsent(type.comp_2242(), registration) != null) {
            throw new IllegalStateException("Payload " + type.comp_2242() + " is already registered");
        }
        return this;
    }

    /** The registration of a payload type that travels to clients (or to the server); throws if none. */
    public static Registration<?> registration(class_8710.class_9154<?> type, boolean toClient) {
        Registration<?> registration = REGISTERED.get(type.comp_2242());
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("Payload " + type.comp_2242() + " is not registered to go to the " + (toClient ? "client" : "server"));
        }
        return registration;
    }

    public record Registration<T extends class_8710>(String version, boolean toClient,
            class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        /** The payload encoded into a buffer with the codec, then decoded as the receiving side does. */
        @SuppressWarnings("unchecked")
        public T transfer(class_8710 payload) {
            return class_9139.transfer((class_9139<? super class_9129, T>) codec, (T) payload);
        }
    }
}
