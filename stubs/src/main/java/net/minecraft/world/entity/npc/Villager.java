// Stand-in for Minecraft's Villager (Mojang name): only its kind matters.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob {
    public Villager(EntityType<?> type, Level level) {
        super(type, level);
    }
}
