// Stand-in for Minecraft's FoxEntity (intermediary class_4019): sitting, sleeping and crouching.
package net.minecraft;

public class class_4019 extends class_1296 {
    private boolean sitting;
    private boolean sleeping;
    private boolean crouching;

    public class_4019(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean isSitting() {
        return sitting;
    }

    public void method_18294(boolean sitting) {
        this.sitting = sitting;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void method_18297(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public void method_18296(boolean crouching) {
        this.crouching = crouching;
    }

    @Override
    protected void writeCustomData(class_2487 tag) {
        super.writeCustomData(tag);
        // Only the three pose flags are saved here. Minecraft's fox also writes its variant type
        // and its trusted players.
        tag.putBoolean("Sitting", sitting);
        tag.putBoolean("Sleeping", sleeping);
        tag.putBoolean("Crouching", crouching);
    }

    @Override
    protected void readCustomData(class_2487 tag) {
        super.readCustomData(tag);
        sitting = tag.getBoolean("Sitting");
        sleeping = tag.getBoolean("Sleeping");
        crouching = tag.getBoolean("Crouching");
    }
}
