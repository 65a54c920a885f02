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
			CarrySyncPayload carrySync = payload;
			context.client().execute(() -> BabyCarryState.applyServerSync(
					carrySync.active(),
					carrySync.carrierEntityId(),
					carrySync.entityId(),
					carrySync.resolvedHand()
			));
		});
		ClientPlayNetworking.registerGlobalReceiver(PettingCarrySyncPayload.TYPE, (payload, context) -> {
			PettingCarrySyncPayload petting = payload;
			context.client().execute(() -> BabyCarryState.applyPettingSync(
					petting.active(),
					petting.carrierEntityId(),
					petting.entityId(),
					petting.resolvedHand(),
					petting.entityTypeId(),
					petting.entityTag()
			));
		});
	}
}
