/*
 * Logs the channel and a hex preview of the first payload bytes for packets sent through this send
 * overload, but only when the channel namespace is adorablehamsterpets and petting debug is
 * enabled.
 */
package velvirio.mixin.fabric.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import velvirio.VelviRio;

@Mixin(value = ClientPlayNetworking.class, remap = false)
public abstract class ClientPlayNetworkingPettingDebugMixin {
    /**
     * With require set to zero, a missing or changed target signature leaves the hook unapplied
     * instead of failing the mixin.
     */
    @Inject(method = "send(Lnet/minecraft/class_2960;Lnet/minecraft/class_2540;)V", at = @At("HEAD"), require = 0)
    private static void velviRio$logAhpPacket(class_2960 channelName, class_2540 buffer, CallbackInfo ci) {
        // Null channels and other namespaces return before the debug flag is read.
        if (channelName == null || !"adorablehamsterpets".equals(channelName.method_12836())) {
            return;
        }
        if (!VelviRio.PETTING_DEBUG) {
            return;
        }
        // Read from a copy so the outgoing packet's reader index is left untouched
        class_2540 copy = buffer == null ? null : new class_2540(buffer.copy());
        VelviRio.LOGGER.info("Petting debug: {} [{}]", channelName, preview(copy));
    }

    private static String preview(class_2540 buffer) {
        if (buffer == null) {
            return "<null>";
        }
        StringBuilder out = new StringBuilder();
        // At most 24 bytes are shown; a 100-byte payload yields 24 two-digit pairs joined by 23
        // spaces.
        int count = Math.min(buffer.readableBytes(), 24);
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                out.append(' ');
            }
            out.append(String.format("%02x", buffer.readUnsignedByte()));
        }
        return out.toString();
    }
}
