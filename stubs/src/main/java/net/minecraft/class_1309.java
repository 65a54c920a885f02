// Stand-in for Minecraft's LivingEntity (intermediary class_1309): health, pose, main arm, held
// stacks, body and head rotation, swing and walk animation.
package net.minecraft;

public class class_1309 extends class_1297 {
    /**
     * Every entity starts at 20 health, unlike Minecraft, where it starts at the type's max health
     * (a pig's is 10).
     */
    private float health = 20.0F;
    private class_4050 pose = class_4050.field_18076;
    private class_1306 mainArm = class_1306.field_6183;
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;
    private boolean usingItem;
    private class_1309 attacker;
    public float field_6283;
    public float field_6220;
    public float field_6241;
    public float field_6259;
    public boolean field_6252;
    public int field_6279;
    public float field_6251;
    public float field_6229;
    public final class_8080 field_42108 = new class_8080();

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    public class_4050 getPose() {
        return pose;
    }

    public void method_18380(class_4050 pose) {
        this.pose = pose;
    }

    public class_1306 method_6068() {
        return mainArm;
    }

    public void setMainArm(class_1306 mainArm) {
        this.mainArm = mainArm;
    }

    /** The stack in a hand; players read their inventory instead. */
    protected class_1799 getStackInHand(class_1268 hand) {
        return hand == class_1268.field_5808 ? mainHand : offHand;
    }

    public void setStackInHand(class_1268 hand, class_1799 stack) {
        if (hand == class_1268.field_5808) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public class_1799 method_6047() {
        return getStackInHand(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return getStackInHand(class_1268.field_5810);
    }

    public boolean method_6115() {
        return usingItem;
    }

    public void setUsingItem(boolean usingItem) {
        this.usingItem = usingItem;
    }

    public class_1309 getAttacker() {
        return attacker;
    }

    public void method_6015(class_1309 attacker) {
        this.attacker = attacker;
    }

    @Override
    protected void writeCustomData(class_2487 tag) {
        tag.putFloat("Health", health);
        tag.putString("Pose", pose.name());
    }

    @Override
    protected void readCustomData(class_2487 tag) {
        health = tag.contains("Health") ? tag.getFloat("Health") : health;
        pose = tag.contains("Pose") ? class_4050.valueOf(tag.getString("Pose")) : pose;
    }
}
