/*
 * Checks that client sends on the hamster request channel are echoed to System.err as a hex
 * preview only when the system property punchy_puppies.pettingDebug is true, that sends on other
 * channels are never echoed, and that the preview does not consume the payload. System.err is
 * swapped for an in-memory stream around the two sends and restored in finally. The expected
 * output is then chosen by reading the same property.
 */
package velvirio.fabric.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import io.netty.buffer.Unpooled;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

import velvirio.FabricSession;

/**
 * Runs twice in the build: once without and once with -Dpunchy_puppies.pettingDebug=true.
 */
class PettingDebugLogTest {
    @Test
    void hamsterChannelSendsAreLoggedOnlyWithTheProperty() {
        FabricSession s = new FabricSession();
        // The buffer is 30 bytes long, more than the 24 bytes the expected preview covers, so a
        // cut-off preview can be told apart from a full one.
        byte[] bytes = new byte[30];
        for (int i = 0; i < bytes.length; i++) {
            // The values run from 240 to 269, so the bytes are 0xf0 to 0xff and then wrap to 0x00
            // to 0x0d. Signed negative bytes are therefore formatted too.
            bytes[i] = (byte) (i + 240);
        }
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Auto-flush is on so that whatever the sends print is in the byte stream before it is
        // read.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            ClientPlayNetworking.send(class_2960.method_60655("adorablehamsterpets", "request_pet_hamster"), new class_2540(Unpooled.wrappedBuffer(bytes)));
            ClientPlayNetworking.send(class_2960.method_60655("othermod", "ping"), new class_2540(Unpooled.wrappedBuffer(bytes)));
        } finally {
            // Restoring in finally keeps a throwing send from leaving System.err redirected for
            // later tests.
            System.setErr(err);
        }

        // The whole buffer still reached the server: the preview read a copy.
        assertArrayEquals(bytes, s.connection.rawReceived().get(0).getValue());
        String printed = log.toString(StandardCharsets.UTF_8);
        assertFalse(printed.contains("othermod"));
        if (Boolean.getBoolean("punchy_puppies.pettingDebug")) {
            // The expected line starts with the channel id and the first two bytes, f0 and f1.
            StringBuilder hex = new StringBuilder("adorablehamsterpets:request_pet_hamster [f0 f1");
            for (int i = 2; i < 24; i++) {
                // + binds tighter than &, so each value is (i + 240) masked to a byte. For i = 2
                // to 23 that gives f2 to ff and then 00 to 07, so the preview holds 24 bytes.
                hex.append(String.format(" %02x", i + 240 & 0xFF));
            }
            // The closing bracket must follow 07 directly, and exactly one line may match; the
            // whole output is shown when it fails.
            assertEquals(1, printed.lines().filter(line -> line.contains(hex + "]")).count(), printed);
        } else {
            // Without the property, nothing at all may be written to System.err, not even for the
            // hamster channel.
            assertEquals("", printed);
        }
    }
}
