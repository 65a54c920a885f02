package velvirio.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import velvirio.neoforge.net.PuppiesNetworkingNeoForge;
import velvirio.neoforge.registry.PuppiesItemsNeoForge;
import velvirio.neoforge.server.ServerBabyCarryManagerNeoForge;

/**
 * NeoForge entrypoint.
 */
@Mod("punchy_puppies")
public final class VelviRioNeoForge {

    /**
     * Constructs the NeoForge entrypoint.
     *
     * @param modEventBus the mod event bus to register on
     */
    public VelviRioNeoForge(IEventBus modEventBus) {
        // Items must be attached to the mod bus during construction, before the registry events
        // fire.
        PuppiesItemsNeoForge.register(modEventBus);
        // Payload handlers are registered through an event fired on the mod bus, so the listener
        // goes here rather than on the game bus.
        modEventBus.addListener(PuppiesNetworkingNeoForge::registerPayloads);
        ServerBabyCarryManagerNeoForge.init();
    }
}
