// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): a named player with an
// inventory whose selected slot is the main hand and slot 40 the off hand.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661();

    protected class_1657(class_1937 world, String name) {
        super(class_7923.field_41177.method_17966(class_2960.method_60655("minecraft", "player")).orElseThrow(), world);
        this.name = name;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.literal(name);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    protected class_1799 getStackInHand(class_1268 hand) {
        return inventory.method_5438(hand == class_1268.field_5808 ? inventory.selectedSlot : class_1661.OFF_HAND_SLOT);
    }

    @Override
    public void setStackInHand(class_1268 hand, class_1799 stack) {
        inventory.setStack(hand == class_1268.field_5808 ? inventory.selectedSlot : class_1661.OFF_HAND_SLOT, stack);
    }

    public abstract boolean method_7325();
}
