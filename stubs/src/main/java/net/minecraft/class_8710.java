// Stand-in for Minecraft's CustomPayload (intermediary class_8710): a payload with a typed id.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** A codec from a value-first writer and a reading constructor. */
    static <B extends ByteBuf, T extends class_8710> class_9139<B, T> method_56484(BiConsumer<T, B> writer, Function<B, T> reader) {
        return new class_9139<>() {
            @Override
            public T decode(B buffer) {
                return reader.apply(buffer);
            }

            @Override
            public void encode(B buffer, T value) {
                writer.accept(value, buffer);
            }
        };
    }

    /** An id in the minecraft namespace. */
    static <T extends class_8710> class_9154<T> method_56483(String path) {
        return new class_9154<>(class_2960.method_60655("minecraft", path));
    }

    record class_9154<T extends class_8710>(class_2960 comp_2242) {
    }
}
