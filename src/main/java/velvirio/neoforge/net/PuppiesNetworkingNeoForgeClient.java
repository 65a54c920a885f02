/*
 * Copies each sync payload's fields into the matching BabyCarryState method, so client carry state
 * follows what the server sent.
 */
package velvirio.neoforge.net;

import velvirio.client.state.BabyCarryState;
import velvirio.network.CarrySyncPayload;
import velvirio.network.PettingCarrySyncPayload;

/**
 * NeoForge client payload handlers.
 */
public final class PuppiesNetworkingNeoForgeClient {
    private PuppiesNetworkingNeoForgeClient() {
    }

    static void handleCarrySync(CarrySyncPayload payload) {
        BabyCarryState.applyServerSync(
            payload.active(),
            payload.carrierEntityId(),
            payload.entityId(),
            payload.resolvedHand()
        );
    }

    /**
     * Besides the plain carry fields, the petting sync also passes the entity type id and entity
     * tag.
     */
    static void handlePettingCarrySync(PettingCarrySyncPayload payload) {
        BabyCarryState.applyPettingSync(
            payload.active(),
            payload.carrierEntityId(),
            payload.entityId(),
            payload.resolvedHand(),
            payload.entityTypeId(),
            payload.entityTag()
        );
    }
}
