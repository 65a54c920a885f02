// Stand-in for Forge's NetworkRegistry: channels by name, each name once.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    public static SimpleChannel channel(ResourceLocation name) { return CHANNELS.get(name); }

    public static final class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;
        private Predicate<String> clientAccepted, serverAccepted;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) { return new ChannelBuilder(name); }

        public ChannelBuilder networkProtocolVersion(Supplier<String> v) { version = v; return this; }
        public ChannelBuilder clientAcceptedVersions(Predicate<String> p) { clientAccepted = p; return this; }
        public ChannelBuilder serverAcceptedVersions(Predicate<String> p) { serverAccepted = p; return this; }

        public SimpleChannel simpleChannel() {
            // A repeated name throws IllegalStateException in this stub, unlike Forge, which
            // throws IllegalArgumentException and also refuses new channels once registration is
            // locked.
            if (CHANNELS.containsKey(name)) {
                throw new IllegalStateException("Channel " + name + " already registered");
            }
            SimpleChannel channel = new SimpleChannel(version.get(), clientAccepted, serverAccepted);
            CHANNELS.put(name, channel);
            return channel;
        }
    }
}
