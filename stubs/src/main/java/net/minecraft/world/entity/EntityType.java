// Stand-in for Minecraft's EntityType (Mojang name): a factory with the entity's height.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float height;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, float height) {
        this.factory = factory;
        this.height = height;
    }

    /** A new entity of this type in the level, not yet added. */
    public T create(Level level) { return factory.apply(this, level); }
    public float getHeight() { return height; }
    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.f_256780_.m_7981_(this)); }
}
