// Stand-in for Minecraft's MobEntity (intermediary class_1308): AI switch, navigation and target.
package net.minecraft;

public class class_1308 extends class_1309 {
    private boolean aiDisabled;
    private final class_1408 navigation = new class_1408();
    private class_1309 target;

    public class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_5987() {
        return aiDisabled;
    }

    public void method_5977(boolean aiDisabled) {
        this.aiDisabled = aiDisabled;
    }

    public class_1408 method_5942() {
        return navigation;
    }

    public class_1309 getTarget() {
        return target;
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    @Override
    protected void writeCustomData(class_2487 tag) {
        super.writeCustomData(tag);
        // NoAI is written even when false, whereas Minecraft writes it only when set.
        tag.putBoolean("NoAI", aiDisabled);
    }

    @Override
    protected void readCustomData(class_2487 tag) {
        super.readCustomData(tag);
        aiDisabled = tag.getBoolean("NoAI");
    }
}
