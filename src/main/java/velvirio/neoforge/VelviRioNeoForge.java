package velvirio.neoforge;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import velvirio.neoforge.net.PuppiesNetworkingNeoForge;
import velvirio.neoforge.registry.PuppiesItemsNeoForge;
import velvirio.neoforge.server.ServerBabyCarryManagerNeoForge;

/**
 * Основная точка входа мода для платформы NeoForge.
 */
@Mod("punchy_puppies")
public final class VelviRioNeoForge {

    /**
     * Создает точку входа мода для NeoForge.
     *
     * @param modEventBus шина событий NeoForge для регистрации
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
