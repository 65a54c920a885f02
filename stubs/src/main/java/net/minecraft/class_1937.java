// Stand-in for Minecraft's World (intermediary class_1937): the entities of one level by id.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 {
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();

    public abstract boolean method_8608();

    public MinecraftServer method_8503() {
        return null;
    }

    public class_1297 method_8469(int id) {
        // This stub answers from its own map. In Minecraft, World leaves this lookup abstract for
        // its subclasses.
        return entities.get(id);
    }

    public void spawnEntity(class_1297 entity) {
        if (entity.method_37908() != null && entity.method_37908() != this) {
            entity.method_37908().removeEntity(entity);
        }
        entity.setWorld(this);
        entities.put(entity.method_5628(), entity);
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity.method_5628(), entity);
    }

    public List<class_1297> getEntities() {
        return new ArrayList<>(entities.values());
    }

    public class_1657 getPlayerByUuid(UUID uuid) {
        for (class_1297 entity : entities.values()) {
            if (entity instanceof class_1657 player && player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }
}
