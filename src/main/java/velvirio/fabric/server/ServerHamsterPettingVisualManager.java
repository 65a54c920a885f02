/*
 * Server side of the petting visual. A client request turns a hamster display on or off for its
 * sender, and the resulting sync goes to every player in the sender's level who can receive it.
 * ACTIVE_HAMSTER_BY_PLAYER maps each player's UUID to the shown entity id, so a repeated start for
 * the same hamster, or a stop with nothing active, sends nothing.
 */
package velvirio.fabric.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import velvirio.network.PettingCarryRequestPayload;
import velvirio.network.PettingCarrySyncPayload;

public final class ServerHamsterPettingVisualManager {
	/** Six blocks, squared: past any player's reach to an entity. */
	private static final double MAX_PETTING_DISTANCE_SQ = 36.0;
	private static final Map<UUID, Integer> ACTIVE_HAMSTER_BY_PLAYER = new HashMap<>();

	private ServerHamsterPettingVisualManager() {
	}

	public static void init() {
		ServerPlayNetworking.registerGlobalReceiver(PettingCarryRequestPayload.TYPE, (payload, context) -> {
			// The handling reads the level and the shared map, so it is queued onto the server
			// thread instead of running in the receiver.
			context.server().execute(() -> handleRequest(context.player(), payload));
		});
	}

	private static void handleRequest(class_3222 player, PettingCarryRequestPayload payload) {
		// A null request or an inactive request is treated as a stop.
		if (payload == null || !payload.active()) {
			stop(player);
			return;
		}
		start(player, payload.entityId());
	}

	public static void start(class_3222 serverPlayer, int entityId) {
		// Negative ids are rejected before the lookup. An id with no entity in the player's level
		// gives null, which the overload below ignores.
		if (serverPlayer == null || entityId < 0) {
			return;
		}
		class_1297 hamster = serverPlayer.method_37908().method_8469(entityId);
		start(serverPlayer, hamster);
	}

	public static void stop(class_3222 serverPlayer) {
		if (serverPlayer == null) {
			return;
		}
		Integer previous = ACTIVE_HAMSTER_BY_PLAYER.remove(serverPlayer.method_5667());
		if (previous == null) {
			return;
		}
		// An inactive sync is sent only when an entry was removed, so repeated stops send just
		// one.
		sendSync(serverPlayer, PettingCarrySyncPayload.inactive(serverPlayer.method_5628()));
	}

	private static void start(class_3222 serverPlayer, class_1297 hamster) {
		if (serverPlayer == null || hamster == null || hamster.method_31481()) {
			return;
		}
		if (hamster.method_37908() != serverPlayer.method_37908()) {
			return;
		}
		// The hamster's saved data goes to every player of the level, so only a hamster within
		// reach is shown.
		if (!ServerBabyCarryManager.isHamster(hamster)
				|| serverPlayer.method_5858(hamster) > MAX_PETTING_DISTANCE_SQ) {
			return;
		}

		// put records the new id before the duplicate check. Switching from hamster 5 to hamster 7
		// replaces 5 and sends a sync, while a second request for 7 returns here and sends
		// nothing.
		Integer previous = ACTIVE_HAMSTER_BY_PLAYER.put(serverPlayer.method_5667(), hamster.method_5628());
		if (previous != null && previous == hamster.method_5628()) {
			return;
		}

		// The payload carries the hamster's type registry id and a tag filled by method_5647, and
		// it always names field_5808 as the hand.
		class_2960 entityTypeId = class_7923.field_41177.method_10221(hamster.method_5864());
		class_2487 entityTag = new class_2487();
		hamster.method_5647(entityTag);
		sendSync(serverPlayer, PettingCarrySyncPayload.active(
				serverPlayer.method_5628(),
				hamster.method_5628(),
				class_1268.field_5808,
				entityTypeId,
				entityTag
		));
	}

	private static void sendSync(class_3222 player, PettingCarrySyncPayload payload) {
		if (player == null || payload == null || player.method_37908() == null || player.method_37908().method_8503() == null) {
			return;
		}
		// Each listed player in the sender's level receives the sync, except those whose
		// connection cannot take this payload type.
		for (class_3222 target : player.method_37908().method_8503().method_3760().method_14571()) {
			if (target == null || target.method_37908() != player.method_37908() || !ServerPlayNetworking.canSend(target, PettingCarrySyncPayload.TYPE)) {
				continue;
			}
			ServerPlayNetworking.send(target, payload);
		}
	}
}
