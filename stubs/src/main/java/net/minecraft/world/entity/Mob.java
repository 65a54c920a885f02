// Stand-in for Minecraft's Mob (Mojang name, SRG members): AI switch, navigation and target.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private boolean noAi;
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;

    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }
    public PathNavigation m_21573_() { return navigation; }
    /**
     * Sets the target directly; Forge's game posts a target-change event first.
     */
    public void m_6710_(LivingEntity target) { this.target = target; }
}
