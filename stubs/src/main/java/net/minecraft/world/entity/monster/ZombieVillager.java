// Stand-in for Minecraft's ZombieVillager (Mojang name): only its kind matters.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ZombieVillager extends Zombie {
    public ZombieVillager(EntityType<?> type, Level level) {
        super(type, level);
    }
}
