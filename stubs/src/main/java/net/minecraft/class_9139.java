// Stand-in for Minecraft's PacketCodec (intermediary class_9139): encodes a value into a buffer
// and decodes it back.
package net.minecraft;

import io.netty.buffer.Unpooled;

public interface class_9139<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** The value encoded into a new play buffer and decoded from it, as the receiving side does; every byte must be read. */
    static <V> V transfer(class_9139<? super class_9129, V> codec, V value) {
        class_9129 buffer = new class_9129(Unpooled.buffer());
        codec.encode(buffer, value);
        V decoded = codec.decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException(value + " left " + buffer.readableBytes() + " bytes unread");
        }
        return decoded;
    }
}
