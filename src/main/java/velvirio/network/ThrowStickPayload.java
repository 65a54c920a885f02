/*
 * Defines a payload with no fields whose meaning lies entirely in its TYPE. write emits nothing
 * and the buffer constructor reads nothing, so the message has an empty body.
 */
package velvirio.network;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ThrowStickPayload() implements class_8710 {
    public static final class_8710.class_9154<ThrowStickPayload> TYPE = class_8710.method_56483("throw_stick");
    public static final class_9139<class_9129, ThrowStickPayload> STREAM_CODEC = class_8710.method_56484(ThrowStickPayload::write, ThrowStickPayload::new);

    /**
     * Reads no bytes, matching the empty write.
     */
    public ThrowStickPayload(class_9129 buffer) {
        this();
    }

    private void write(class_9129 buffer) {
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
