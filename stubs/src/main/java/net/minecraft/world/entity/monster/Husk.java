// Stand-in for Minecraft's Husk (Mojang name): only its kind matters.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Husk extends Zombie {
    public Husk(EntityType<?> type, Level level) {
        super(type, level);
    }
}
