package velvirio.example;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The host's part of reading a Forge or NeoForge manifest: the `modId` of its mod, as a loader finds it on the classpath. */
final class ModsToml {
    private ModsToml() {
    }

    /** Reads the manifest's modId, prints it, and checks it against the value of the @Mod class to construct. */
    static void findMod(String manifest, String modClassValue) throws IOException {
        String modId = modId(manifest);
        System.out.println("mod id read from META-INF/" + manifest + ": " + modId);
        if (!modId.equals(modClassValue)) {
            throw new IllegalStateException("no @Mod class for " + modId);
        }
    }

    private static String modId(String manifest) throws IOException {
        try (InputStream in = ModsToml.class.getResourceAsStream("/META-INF/" + manifest)) {
            if (in == null) {
                throw new IllegalStateException("no META-INF/" + manifest + " on the classpath");
            }
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                String[] pair = line.split("=", 2);
                if (pair.length == 2 && pair[0].strip().equals("modId")) {
                    return pair[1].strip().replace("\"", "");
                }
            }
        }
        throw new IllegalStateException("no modId in META-INF/" + manifest);
    }
}
