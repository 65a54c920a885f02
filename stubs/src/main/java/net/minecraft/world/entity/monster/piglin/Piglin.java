// Stand-in for Minecraft's Piglin (Mojang name): only its kind matters.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Piglin extends Mob {
    public Piglin(EntityType<?> type, Level level) {
        super(type, level);
    }
}
