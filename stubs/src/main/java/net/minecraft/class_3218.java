// Stand-in for Minecraft's ServerWorld (intermediary class_3218): a level of the server.
package net.minecraft;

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

    public class_2960 getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
