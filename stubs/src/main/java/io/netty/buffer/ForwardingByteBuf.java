// Stand-in helper for Minecraft's byte buffers: netty keeps its forwarding buffer package-private,
// so this public subclass lets the buffer stand-ins wrap a real netty buffer.
package io.netty.buffer;

public class ForwardingByteBuf extends WrappedByteBuf {
    public ForwardingByteBuf(ByteBuf buf) {
        super(buf);
    }
}
