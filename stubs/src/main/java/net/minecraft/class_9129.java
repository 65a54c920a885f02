// Stand-in for Minecraft's RegistryByteBuf (intermediary class_9129): the buffer play payloads are
// coded with.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf parent) {
        super(parent);
    }
}
