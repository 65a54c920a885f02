// Stand-in for Minecraft's Level (Mojang name, SRG members): the entities of one level by id.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public abstract boolean m_5776_();
    public abstract MinecraftServer m_7654_();

    /** Adds the entity, taking it out of the level it was in. */
    public void addFreshEntity(Entity entity) {
        if (entity.m_9236_() != null && entity.m_9236_() != this) {
            entity.m_9236_().removeEntity(entity);
        }
        entity.setLevel(this);
        entities.put(entity.m_19879_(), entity);
    }

    public void removeEntity(Entity entity) { entities.remove(entity.m_19879_(), entity); }
    public List<Entity> getEntities() { return new ArrayList<>(entities.values()); }

    public Player getPlayerByUUID(UUID uuid) {
        return (Player) entities.values().stream().filter(e -> e instanceof Player && e.m_20148_().equals(uuid)).findFirst().orElse(null);
    }
}
