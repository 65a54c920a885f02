/*
 * Common entry point that registers the placeholder item, then the payload types, then the server
 * managers. ServerHamsterPettingVisualManager.init attaches a receiver to one of those payload
 * types, so the types come first.
 */
package velvirio.fabric;

import net.fabricmc.api.ModInitializer;

import velvirio.fabric.net.PuppiesNetworkingFabric;
import velvirio.fabric.registry.PuppiesItemsFabric;
import velvirio.fabric.server.ServerBabyCarryManager;
import velvirio.fabric.server.ServerHamsterPettingVisualManager;

public final class VelviRioFabric implements ModInitializer {
	@Override
	public void onInitialize() {
		PuppiesItemsFabric.register();
		PuppiesNetworkingFabric.registerPayloads();
		ServerBabyCarryManager.init();
		ServerHamsterPettingVisualManager.init();
	}
}
