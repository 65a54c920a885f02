// Stand-in for Fabric Loader: reads every fabric.mod.json and runs the "main", then the "client" entrypoints.
// This JVM plays both the integrated server and the client. Entrypoints are loaded through Knot (the system
// class loader) and called reflectively: net.fabricmc.api is Knot's, this package is its parent's.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLauncher {
    private static boolean launched;

    private FabricLauncher() {
    }

    public static synchronized void launch() {
        if (launched) return;
        if (!(ClassLoader.getSystemClassLoader() instanceof KnotClassLoader knot)) {
            throw new IllegalStateException("Fabric Loader stand-in: start the JVM with -Djava.system.class.loader="
                    + KnotClassLoader.class.getName());
        }
        launched = true;
        List<JsonObject> mods = readModJsons(knot.getParent());
        run(knot, mods, "main", "onInitialize");
        run(knot, mods, "client", "onInitializeClient");
    }

    private static void run(ClassLoader knot, List<JsonObject> mods, String entrypoint, String method) {
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null) continue;
            for (String name : names(entrypoints, entrypoint, "value")) {
                try {
                    Class<?> type = Class.forName(name, true, knot);
                    type.getMethod(method).invoke(type.getDeclaredConstructor().newInstance());
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException("Entrypoint " + name + " failed", e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Entrypoint " + name + " failed", e);
                }
            }
        }
    }

    /** Every fabric.mod.json on the class path, parsed. */
    static List<JsonObject> readModJsons(ClassLoader loader) {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    /** The names in the array {@code member} of {@code json}: plain strings, or objects naming them in {@code key}. */
    static List<String> names(JsonObject json, String member, String key) {
        List<String> names = new ArrayList<>();
        if (json.has(member)) {
            for (JsonElement e : json.getAsJsonArray(member)) {
                names.add(e.isJsonObject() ? e.getAsJsonObject().get(key).getAsString() : e.getAsString());
            }
        }
        return names;
    }
}
