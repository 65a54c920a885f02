// Stand-in for Minecraft's BuiltInRegistries (Mojang name, SRG members): the entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>();

    static {
        // Only five types are here, unlike the game's registry of every vanilla type; wolf builds
        // a plain TamableAnimal.
        add("wolf", new EntityType<>(TamableAnimal::new, 0.85F));
        add("fox", new EntityType<>(Fox::new, 0.7F));
        add("villager", new EntityType<>(Villager::new, 1.95F));
        add("hoglin", new EntityType<>(Hoglin::new, 1.4F));
        add("player", new EntityType<Player>((type, level) -> {
            throw new UnsupportedOperationException("players join through the server");
        }, 1.8F));
    }

    private BuiltInRegistries() {
    }

    private static void add(String path, EntityType<?> type) {
        f_256780_.register(new ResourceLocation("minecraft", path), type);
    }
}
