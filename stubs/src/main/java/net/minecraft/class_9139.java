// Stand-in for Minecraft's PacketCodec (intermediary class_9139): encodes a value into a buffer
// and decodes it back.
package net.minecraft;

public interface class_9139<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);
}
