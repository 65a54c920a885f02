/*
 * Sends one boolean, callAll, under the whistle_call type. write and the buffer constructor each
 * handle exactly that boolean, and STREAM_CODEC pairs them for sending.
 */
package velvirio.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record WhistleCallPayload(boolean callAll) implements class_8710 {
    public static final class_8710.class_9154<WhistleCallPayload> TYPE = class_8710.method_56483("whistle_call");
    public static final class_9139<class_9129, WhistleCallPayload> STREAM_CODEC = class_8710.method_56484(WhistleCallPayload::write, WhistleCallPayload::new);

    public WhistleCallPayload(class_9129 buffer) {
        this(buffer.readBoolean());
    }

    /**
     * Adding a field here needs a matching read in the buffer constructor.
     */
    private void write(class_9129 buffer) {
        buffer.method_52964(this.callAll);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
