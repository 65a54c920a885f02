// Stand-in for Minecraft's HuskEntity (intermediary class_1576): only its kind matters to the mod.
package net.minecraft;

public class class_1576 extends class_1642 {
    public class_1576(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
