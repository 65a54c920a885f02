// Stand-in for Minecraft's ServerLevel (Mojang name, SRG members): a level of the server.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public boolean m_5776_() { return false; }
    @Override
    public MinecraftServer m_7654_() { return server; }
    public Iterable<Entity> m_8583_() { return getEntities(); }
    /**
     * Scans all entities; the game finds it through a UUID index.
     */
    public Entity m_8791_(UUID uuid) { return getEntities().stream().filter(entity -> entity.m_20148_().equals(uuid)).findFirst().orElse(null); }
}
