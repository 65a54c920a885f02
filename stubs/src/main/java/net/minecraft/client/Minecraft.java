// Stand-in for Minecraft's Minecraft client (Mojang name, SRG members). In the game one class has
// both name sets, so it extends the class_310 stand-in: common code sees it and its local player.
package net.minecraft.client;

import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft extends class_310 {
    private static Minecraft instance;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    /** Plays the given server player: the local player gets its name and entity id. */
    public void join(ServerPlayer player) {
        field_1724 = new class_746(null, player.m_7755_().getString());
        field_1724.method_5838(player.m_19879_());
    }
}
