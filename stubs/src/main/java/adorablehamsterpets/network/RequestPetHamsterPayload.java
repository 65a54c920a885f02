// Stand-in for the hamster mod's client payload asking to pet a hamster.
package adorablehamsterpets.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RequestPetHamsterPayload(int entityId) implements class_8710 {
    public static final class_9154<RequestPetHamsterPayload> TYPE = new class_9154<>(class_2960.method_60655("adorablehamsterpets", "request_pet_hamster"));
    public static final class_9139<class_9129, RequestPetHamsterPayload> CODEC =
            class_8710.method_56484((payload, buffer) -> buffer.method_10804(payload.entityId), buffer -> new RequestPetHamsterPayload(buffer.method_10816()));

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
