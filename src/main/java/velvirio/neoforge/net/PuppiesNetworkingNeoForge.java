/*
 * Registers the mod's three custom payloads with NeoForge networking, wiring each to a codec and
 * direction. Both sync payloads go from server to client and are handed to the client handler
 * class.
 */
package velvirio.neoforge.net;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import velvirio.network.CarrySyncPayload;
import velvirio.network.PettingCarryRequestPayload;
import velvirio.network.PettingCarrySyncPayload;

/**
 * NeoForge payload registration.
 */
public final class PuppiesNetworkingNeoForge {
    private PuppiesNetworkingNeoForge() {
    }

    /**
     * Registers all of the mod's payloads.
     *
     * @param event the registration event
     */
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // All three payloads share the version string "1"; client and server must register the
        // same version to talk.
        PayloadRegistrar registrar = event.registrar("1");
        // Only the payload itself is passed on; the context argument is ignored by both client
        // handlers.
        registrar.playToClient(
            CarrySyncPayload.TYPE,
            CarrySyncPayload.STREAM_CODEC,
            (payload, context) -> PuppiesNetworkingNeoForgeClient.handleCarrySync(payload)
        );
        registrar.playToClient(
            PettingCarrySyncPayload.TYPE,
            PettingCarrySyncPayload.STREAM_CODEC,
            (payload, context) -> PuppiesNetworkingNeoForgeClient.handlePettingCarrySync(payload)
        );
        registrar.playToServer(
            PettingCarryRequestPayload.TYPE,
            PettingCarryRequestPayload.STREAM_CODEC,
            (payload, context) -> {
                // The request is registered but not handled here.
            }
        );
    }
}
