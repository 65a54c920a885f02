// Stand-in for Minecraft's PassiveEntity (intermediary class_1296): an animal that can be a baby,
// drawn at half size then.
package net.minecraft;

public class class_1296 extends class_1308 {
    private boolean baby;

    public class_1296(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_6109() {
        return baby;
    }

    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    @Override
    protected float scale() {
        return baby ? 0.5F : 1.0F;
    }

    @Override
    protected void writeCustomData(class_2487 tag) {
        super.writeCustomData(tag);
        tag.putBoolean("IsBaby", baby);
    }

    @Override
    protected void readCustomData(class_2487 tag) {
        super.readCustomData(tag);
        baby = tag.getBoolean("IsBaby");
    }
}
