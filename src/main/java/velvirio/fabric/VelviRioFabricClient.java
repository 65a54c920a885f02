/*
 * Client entry point that connects BabyCarryState to the game: sync receivers, a state tick at the
 * end of each client tick, a PlayerBabyCarryLayer added to class_1007 renderers, and a hook on
 * entity use.
 */
package velvirio.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1007;
import net.minecraft.class_1269;

import velvirio.client.render.PlayerBabyCarryLayer;
import velvirio.client.state.BabyCarryState;
import velvirio.fabric.net.PuppiesNetworkingFabricClient;

public final class VelviRioFabricClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		PuppiesNetworkingFabricClient.registerClientReceivers();
		ClientTickEvents.END_CLIENT_TICK.register(BabyCarryState::tick);
		LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, entityRenderer, registrationHelper, context) -> {
			// Only class_1007 renderers get the layer; other living entity renderers are left as
			// they are.
			if (entityRenderer instanceof class_1007 playerRenderer) {
				registrationHelper.register(new PlayerBabyCarryLayer(playerRenderer));
			}
		});
		UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			// BabyCarryState hears of the use only when world.method_8608() is true. The callback
			// returns field_5811 in every case, the same value it hands to onEntityInteract.
			if (world.method_8608()) {
				BabyCarryState.onEntityInteract(player, entity, hand, class_1269.field_5811);
			}
			return class_1269.field_5811;
		});
	}
}
