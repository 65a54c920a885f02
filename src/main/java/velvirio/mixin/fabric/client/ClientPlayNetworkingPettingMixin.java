/*
 * Watches petting packets that the client sends to the hamster mod and sends a matching
 * PettingCarryRequestPayload alongside each one. A pet request carries the entity id read from the
 * payload, and a cancel is sent as inactive. The hook runs at HEAD and never cancels, so the
 * original payload is still sent after it. The mirrored payload also passes through send, but its
 * id matches neither constant, so that call returns without sending anything.
 */
package velvirio.mixin.fabric.client;

import java.lang.reflect.Method;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_8710;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvirio.network.PettingCarryRequestPayload;

@Mixin(value = ClientPlayNetworking.class, remap = false)
public abstract class ClientPlayNetworkingPettingMixin {
    private static final class_2960 AHP_REQUEST_PET_HAMSTER =
            class_2960.method_60655("adorablehamsterpets", "request_pet_hamster");
    private static final class_2960 AHP_CANCEL_PETTING =
            class_2960.method_60655("adorablehamsterpets", "cancel_petting");

    @Inject(method = "send(Lnet/minecraft/class_8710;)V", at = @At("HEAD"), require = 0)
    private static void velviRio$mirrorAhpPetting(class_8710 payload, CallbackInfo ci) {
        // Payloads with no type id are skipped before the id lookup, which would otherwise fail on
        // null.
        if (payload == null || payload.method_56479() == null) {
            return;
        }

        class_2960 id = payload.method_56479().comp_2242();
        if (AHP_REQUEST_PET_HAMSTER.equals(id)) {
            // A negative id means reflection failed or returned no number, and in that case no
            // carry request is sent.
            int entityId = readEntityId(payload);
            if (entityId >= 0) {
                ClientPlayNetworking.send(PettingCarryRequestPayload.active(entityId));
            }
            return;
        }

        if (AHP_CANCEL_PETTING.equals(id)) {
            ClientPlayNetworking.send(PettingCarryRequestPayload.inactive());
        }
    }

    /**
     * Reads the id by reflection on a public no-argument method named entityId. Any Number is
     * narrowed with intValue, and a missing method or a failing call yields -1.
     */
    private static int readEntityId(class_8710 payload) {
        try {
            Method method = payload.getClass().getMethod("entityId");
            Object value = method.invoke(payload);
            return value instanceof Number number ? number.intValue() : -1;
        } catch (ReflectiveOperationException ignored) {
            return -1;
        }
    }
}
