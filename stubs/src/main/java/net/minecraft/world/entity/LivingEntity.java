// Stand-in for Minecraft's LivingEntity (Mojang name, SRG members): health, pose, hands, attacker.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health = 20.0F;
    private Pose pose = Pose.STANDING;
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    private boolean usingItem;
    private LivingEntity lastHurtByMob;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * Stores any value, unlike the game, which clamps health to between zero and the maximum
     * health.
     */
    public void setHealth(float health) { this.health = health; }
    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }
    public void m_20124_(Pose pose) { this.pose = pose; }
    public ItemStack m_21205_() { return mainHand; }
    public ItemStack m_21206_() { return offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public boolean m_6117_() { return usingItem; }
    public void setUsingItem(boolean usingItem) { this.usingItem = usingItem; }
    public void m_6703_(LivingEntity attacker) { this.lastHurtByMob = attacker; }
}
