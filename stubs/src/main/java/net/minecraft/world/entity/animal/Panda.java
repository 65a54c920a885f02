// Stand-in for Minecraft's Panda (Mojang name, SRG members): sitting, on its back, sneezing, rolling.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Panda extends AgeableMob {
    private boolean sitting, onBack, sneezing, rolling;

    public Panda(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void m_29208_(boolean sitting) { this.sitting = sitting; }
    public void m_29216_(boolean onBack) { this.onBack = onBack; }
    public void m_29222_(boolean sneezing) { this.sneezing = sneezing; }
    public void m_29212_(boolean rolling) { this.rolling = rolling; }
}
