// Stand-in for Minecraft's TamableAnimal (Mojang name, SRG members): owner (a player of its level
// by UUID), sit order and sitting pose.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends AgeableMob {
    private UUID ownerUUID;
    private boolean orderedToSit, inSittingPose;

    public TamableAnimal(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() { return ownerUUID != null; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID ownerUUID) { this.ownerUUID = ownerUUID; }
    public void m_21828_(Player player) { ownerUUID = player.m_20148_(); }

    /** The owner when it is a player in this level, else null. */
    public LivingEntity m_269323_() {
        return ownerUUID == null ? null : m_9236_().getPlayerByUUID(ownerUUID);
    }

    public boolean m_21830_(LivingEntity entity) { return entity.m_20148_().equals(ownerUUID); }
    public boolean m_21827_() { return orderedToSit; }
    public void m_21839_(boolean orderedToSit) { this.orderedToSit = orderedToSit; }
    public boolean m_21825_() { return inSittingPose; }
    public void m_21837_(boolean inSittingPose) { this.inSittingPose = inSittingPose; }
}
