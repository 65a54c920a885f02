package velvirio.fabric;

import net.fabricmc.api.ClientModInitializer;

import velvirio.fabric.net.PuppiesNetworkingFabricClient;

public final class VelviRioFabricClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		PuppiesNetworkingFabricClient.registerClientReceivers();
	}
}
