// Stand-in for the hamster mod's client payload that stops petting.
package adorablehamsterpets.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CancelPettingPayload() implements class_8710 {
    public static final class_9154<CancelPettingPayload> TYPE = new class_9154<>(class_2960.method_60655("adorablehamsterpets", "cancel_petting"));
    public static final class_9139<class_9129, CancelPettingPayload> CODEC =
            class_8710.method_56484((payload, buffer) -> { }, buffer -> new CancelPettingPayload());

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
