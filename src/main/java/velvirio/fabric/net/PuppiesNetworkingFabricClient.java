/*
 * Registers client handlers for the two sync payloads, and each handler copies its payload's
 * fields into BabyCarryState. The work is passed to context.client().execute, so the state changes
 * on the client's main thread and not on the thread that received the packet.
 */
package velvirio.fabric.net;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import velvirio.client.state.BabyCarryState;
import velvirio.network.CarrySyncPayload;
import velvirio.network.PettingCarrySyncPayload;

public final class PuppiesNetworkingFabricClient {
	private PuppiesNetworkingFabricClient() {
	}

	public static void registerClientReceivers() {
		ClientPlayNetworking.registerGlobalReceiver(CarrySyncPayload.TYPE, (payload, context) -> {
			context.client().execute(() -> BabyCarryState.applyServerSync(
					payload.active(),
					payload.carrierEntityId(),
					payload.entityId(),
					payload.resolvedHand()
			));
		});
		ClientPlayNetworking.registerGlobalReceiver(PettingCarrySyncPayload.TYPE, (payload, context) -> {
			context.client().execute(() -> BabyCarryState.applyPettingSync(
					payload.active(),
					payload.carrierEntityId(),
					payload.entityId(),
					payload.resolvedHand(),
					payload.entityTypeId(),
					payload.entityTag()
			));
		});
	}
}
