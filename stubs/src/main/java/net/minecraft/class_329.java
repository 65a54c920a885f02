// Stand-in for Minecraft's InGameHud (intermediary class_329): the hotbar of the local player,
// nine slots along the bottom centre and the off-hand slot beside them on the off arm's side.
package net.minecraft;

public class class_329 {
    private static final int HOTBAR_SLOTS = 9;

    private final class_310 field_2035;

    public class_329(class_310 client) {
        this.field_2035 = client;
    }

    /** Renders the hotbar: the nine hotbar stacks, then the off-hand stack. */
    public void method_1759(class_332 context, class_9779 tickCounter) {
        class_746 player = field_2035.field_1724;
        if (player == null || player.method_7325()) {
            return;
        }
        int center = field_2035.method_22683().method_4486() / 2;
        int y = field_2035.method_22683().method_4502() - 16 - 3;
        int seed = 1;
        for (int slot = 0; slot < HOTBAR_SLOTS; slot++) {
            int x = center - 90 + slot * 20 + 2;
            method_1762(context, x, y, tickCounter, player, player.method_31548().method_5438(slot), seed++);
        }
        class_1799 offHand = player.method_6079();
        if (!offHand.method_7960()) {
            class_1306 offArm = player.method_6068().method_5928();
            int x = offArm == class_1306.field_6182 ? center - 91 - 26 : center + 91 + 10;
            method_1762(context, x, y, tickCounter, player, offHand, seed);
        }
    }

    /** One hotbar item: its icon at (x, y); empty slots draw nothing. */
    private void method_1762(class_332 context, int x, int y, class_9779 tickCounter, class_1657 player, class_1799 stack, int seed) {
        if (!stack.method_7960()) {
            context.drawItem(player, stack, x, y, seed);
        }
    }
}
