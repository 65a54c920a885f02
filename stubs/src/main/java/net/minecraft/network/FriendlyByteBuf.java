// Stand-in for Minecraft's FriendlyByteBuf (Mojang name): Forge's channel buffer. It extends the
// class_9129 stand-in, so the common payloads' codecs take it as written.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.class_9129;

public class FriendlyByteBuf extends class_9129 {
    public FriendlyByteBuf(ByteBuf parent) {
        super(parent);
    }
}
