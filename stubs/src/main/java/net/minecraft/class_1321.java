// Stand-in for Minecraft's TameableEntity (intermediary class_1321): owner, sit order and sitting
// pose. The owner is kept by UUID and found among the players of the entity's world.
package net.minecraft;

import java.util.UUID;

public class class_1321 extends class_1296 {
    private UUID ownerUuid;
    private boolean sitOrdered;
    private boolean inSittingPose;

    public class_1321(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6181() {
        return ownerUuid != null;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public void method_6170(class_1657 player) {
        ownerUuid = player.method_5667();
    }

    /** The owner when it is a player present in this world, else null. */
    public class_1309 method_35057() {
        if (ownerUuid == null || method_37908() == null) {
            return null;
        }
        return method_37908().getPlayerByUuid(ownerUuid);
    }

    public boolean method_6171(class_1309 entity) {
        return entity != null && entity.method_5667().equals(ownerUuid);
    }

    public boolean method_24345() {
        return sitOrdered;
    }

    public void method_24346(boolean sitOrdered) {
        this.sitOrdered = sitOrdered;
    }

    public boolean method_6172() {
        return inSittingPose;
    }

    public void method_6179(boolean inSittingPose) {
        this.inSittingPose = inSittingPose;
    }

    @Override
    protected void writeCustomData(class_2487 tag) {
        super.writeCustomData(tag);
        if (ownerUuid != null) {
            tag.putUuid("Owner", ownerUuid);
        }
        tag.putBoolean("Sitting", sitOrdered);
        tag.putBoolean("InSittingPose", inSittingPose);
    }

    @Override
    protected void readCustomData(class_2487 tag) {
        super.readCustomData(tag);
        ownerUuid = tag.getUuid("Owner");
        sitOrdered = tag.getBoolean("Sitting");
        inSittingPose = tag.getBoolean("InSittingPose");
    }
}
