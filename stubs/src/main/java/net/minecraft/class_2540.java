// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): a real netty buffer with the
// var-int, identifier and NBT codings the payloads use.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.ForwardingByteBuf;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class class_2540 extends ForwardingByteBuf {
    public class_2540(ByteBuf parent) {
        super(parent);
    }

    public class_2540 method_52964(boolean value) {
        writeBoolean(value);
        return this;
    }

    public class_2540 method_52997(int value) {
        writeByte(value);
        return this;
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) {
                throw new IllegalStateException("VarInt too big");
            }
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }

    public class_2540 writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        writeBytes(bytes);
        return this;
    }

    public String readString() {
        // This stub checks no length limit. Minecraft's buffer rejects strings longer than its
        // default maximum.
        byte[] bytes = new byte[method_10816()];
        readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public class_2540 method_10812(class_2960 id) {
        return writeString(id.toString());
    }

    public class_2960 method_10810() {
        String text = readString();
        class_2960 id = class_2960.method_12829(text);
        if (id == null) {
            throw new IllegalStateException("Invalid identifier " + text);
        }
        return id;
    }

    /** A null compound is written as the lone end byte. */
    public class_2540 method_10794(class_2487 tag) {
        try (DataOutputStream out = new DataOutputStream(new ByteBufOutputStream(this))) {
            if (tag == null) {
                out.writeByte(0);
            } else {
                out.writeByte(10);
                tag.write(out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public class_2487 method_10798() {
        try (DataInputStream in = new DataInputStream(new ByteBufInputStream(this))) {
            return in.readByte() == 0 ? null : class_2487.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
