/*
 * Registers three payload types with their stream codecs: one request from client to server and
 * two syncs from server to client. The payloadsRegistered flag makes any later call return at
 * once, so the types are registered a single time however often this is called.
 */
package velvirio.fabric.net;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import velvirio.network.CarrySyncPayload;
import velvirio.network.PettingCarryRequestPayload;
import velvirio.network.PettingCarrySyncPayload;

public final class PuppiesNetworkingFabric {
	private static boolean payloadsRegistered = false;

	private PuppiesNetworkingFabric() {
	}

	public static void registerPayloads() {
		if (payloadsRegistered) {
			return;
		}
		payloadsRegistered = true;

		PayloadTypeRegistry.playC2S().register(PettingCarryRequestPayload.TYPE, PettingCarryRequestPayload.STREAM_CODEC);
		PayloadTypeRegistry.playS2C().register(CarrySyncPayload.TYPE, CarrySyncPayload.STREAM_CODEC);
		PayloadTypeRegistry.playS2C().register(PettingCarrySyncPayload.TYPE, PettingCarrySyncPayload.STREAM_CODEC);
	}
}
