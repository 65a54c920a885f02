// Stand-in for Minecraft's Fox (Mojang name, SRG members): sitting, sleeping and crouching.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Fox extends AgeableMob {
    private boolean sitting, sleeping, crouching;

    public Fox(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void m_28610_(boolean sitting) { this.sitting = sitting; }
    public void m_28614_(boolean sleeping) { this.sleeping = sleeping; }
    public void m_28612_(boolean crouching) { this.crouching = crouching; }
}
