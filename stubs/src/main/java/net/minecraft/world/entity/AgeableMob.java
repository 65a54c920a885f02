// Stand-in for Minecraft's AgeableMob (Mojang name, SRG members): a mob that can be a half-size baby.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends Mob {
    private boolean baby;

    public AgeableMob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean m_6162_() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; }
    @Override
    protected float scale() { return baby ? 0.5F : 1.0F; }
}
