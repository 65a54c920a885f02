// Stand-in for Minecraft's ServerWorld (intermediary class_3218): a level of the server.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_2960 key;

    public class_3218(MinecraftServer server, class_2960 key) {
        this.server = server;
        this.key = key;
    }

    @Override
    public boolean method_8608() {
        return false;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public Iterable<class_1297> method_27909() {
        return getEntities();
    }

    public class_1297 method_14190(UUID uuid) {
        return getEntities().stream().filter(entity -> entity.method_5667().equals(uuid)).findFirst().orElse(null);
    }

    public class_2960 getKey() {
        return key;
    }

    @Override
    public String toString() {
        // This prints only the dimension id. Minecraft's server world prints ServerLevel[...] with
        // the level name.
        return key.toString();
    }
}
