/*
 * Builds the mod when Forge constructs it: it attaches item registrations to the mod event bus,
 * registers the network messages, then initializes the server-side carry manager, in that order.
 */
package velvirio.forge;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import velvirio.forge.net.PuppiesNetworkingForge;
import velvirio.forge.registry.PuppiesItemsForge;

/**
 * Forge entrypoint.
 */
@Mod("punchy_puppies")
public final class VelviRioForge {
    public VelviRioForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        PuppiesItemsForge.register(modBus);
        PuppiesNetworkingForge.registerPayloads();
        ServerBabyCarryManagerForge.init();
    }
}
