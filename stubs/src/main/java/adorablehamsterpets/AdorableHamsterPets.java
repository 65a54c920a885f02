// Stand-in for the hamster mod's main entrypoint: registers the hamster, its petting payloads and
// the server receivers that start and stop petting on the player.
package adorablehamsterpets;

import adorablehamsterpets.network.CancelPettingPayload;
import adorablehamsterpets.network.RequestPetHamsterPayload;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1299;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class AdorableHamsterPets implements ModInitializer {
    @Override
    public void onInitialize() {
        class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("adorablehamsterpets", "hamster"),
                new class_1299<>(HamsterEntity::new, 0.5F, 0.45F));
        PayloadTypeRegistry.playC2S().register(RequestPetHamsterPayload.TYPE, RequestPetHamsterPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CancelPettingPayload.TYPE, CancelPettingPayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(RequestPetHamsterPayload.TYPE,
                (payload, context) -> ((PettingPlayer) context.player()).ahp$startPettingHamster(payload.entityId()));
        ServerPlayNetworking.registerGlobalReceiver(CancelPettingPayload.TYPE,
                (payload, context) -> ((PettingPlayer) context.player()).ahp$cancelPettingHamster());
    }
}
