// Stand-in for Minecraft's Zoglin (Mojang name): only its kind matters.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zoglin extends Mob {
    public Zoglin(EntityType<?> type, Level level) {
        super(type, level);
    }
}
