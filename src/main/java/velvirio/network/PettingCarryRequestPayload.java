/*
 * Encodes a request that turns a petting carry on for one entity id, or off, as a boolean followed
 * by the id. write and the buffer constructor mirror each other field for field, and STREAM_CODEC
 * ties them to TYPE.
 */
package velvirio.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PettingCarryRequestPayload(boolean active, int entityId) implements class_8710 {
    public static final class_8710.class_9154<PettingCarryRequestPayload> TYPE = new class_8710.class_9154<>(
            class_2960.method_60655("punchy_puppies", "petting_carry_request"));
    public static final class_9139<class_9129, PettingCarryRequestPayload> STREAM_CODEC =
            class_8710.method_56484(PettingCarryRequestPayload::write, PettingCarryRequestPayload::new);

    public PettingCarryRequestPayload(class_9129 buffer) {
        this(buffer.readBoolean(), buffer.method_10816());
    }

    /**
     * The id is sent as given, with no check that it is non-negative or refers to a loaded entity.
     */
    public static PettingCarryRequestPayload active(int entityId) {
        return new PettingCarryRequestPayload(true, entityId);
    }

    public static PettingCarryRequestPayload inactive() {
        // When switching off, -1 is written as the id, so a reader should check active before
        // using entityId.
        return new PettingCarryRequestPayload(false, -1);
    }

    public void write(class_9129 buffer) {
        buffer.method_52964(this.active);
        buffer.method_10804(this.entityId);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
