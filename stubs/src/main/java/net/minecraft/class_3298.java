// Stand-in for Minecraft's Resource (intermediary class_3298): a resource file's content, opened
// as a fresh stream on each call.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class class_3298 {
    private final byte[] content;

    public class_3298(byte[] content) {
        this.content = content.clone();
    }

    public InputStream method_14482() throws IOException {
        return new ByteArrayInputStream(content);
    }
}
