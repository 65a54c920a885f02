// Stand-in for Minecraft's Hoglin (Mojang name): only its kind matters.
package net.minecraft.world.entity.monster.hoglin;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Hoglin extends AgeableMob {
    public Hoglin(EntityType<?> type, Level level) {
        super(type, level);
    }
}
