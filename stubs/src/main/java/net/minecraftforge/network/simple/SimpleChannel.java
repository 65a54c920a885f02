// Stand-in for Forge's SimpleChannel: messages by id, each id once. On the wire the id, then what
// the encoder writes; the receiver decodes and runs the handler if the direction fits.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final String version;
    private final Predicate<String> clientAccepted, serverAccepted;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Integer> idByType = new HashMap<>();

    public SimpleChannel(String version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public String version() { return version; }

    /** Whether this side (client or server) accepts a peer on the given protocol version. */
    public boolean accepts(String peerVersion, boolean onClient) {
        return (onClient ? clientAccepted : serverAccepted).test(peerVersion);
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (byId.containsKey(id) || idByType.containsKey(type)) {
            throw new IllegalArgumentException("Message " + id + " " + type.getName() + " already taken");
        }
        byId.put(id, new Message<>(encoder, decoder, handler, direction));
        idByType.put(type, id);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        target.send(this, encode(message));
    }

    @SuppressWarnings("unchecked")
    public <M> FriendlyByteBuf encode(M message) {
        Integer id = idByType.get(message.getClass());
        if (id == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        }
        FriendlyByteBuf packet = new FriendlyByteBuf(Unpooled.buffer());
        packet.writeByte(id);
        ((Message<M>) byId.get(id)).encoder.accept(message, packet);
        return packet;
    }

    public Object decode(FriendlyByteBuf packet, NetworkDirection direction) {
        return read(packet, direction).decoder.apply(packet);
    }

    /** Decodes and handles a message arriving on one side; returns its handling context. */
    public NetworkEvent.Context receive(FriendlyByteBuf packet, NetworkDirection direction, Executor mainThread) {
        NetworkEvent.Context context = new NetworkEvent.Context(mainThread);
        read(packet, direction).handle(packet, context);
        return context;
    }

    /**
     * Throws on an unknown id or a wrong direction, where Forge logs such a message and drops it.
     */
    private Message<?> read(FriendlyByteBuf packet, NetworkDirection direction) {
        int id = packet.readUnsignedByte();
        Message<?> message = byId.get(id);
        if (message == null || message.direction.filter(d -> d != direction).isPresent()) {
            throw new IllegalStateException("Message " + id + " cannot arrive " + direction);
        }
        return message;
    }

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        void handle(FriendlyByteBuf packet, NetworkEvent.Context context) {
            handler.accept(decoder.apply(packet), () -> context);
        }
    }
}
