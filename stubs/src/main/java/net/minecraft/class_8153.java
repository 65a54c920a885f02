// Stand-in for Minecraft's SnifferEntity (intermediary class_8153): only its kind matters to the mod.
package net.minecraft;

public class class_8153 extends class_1296 {
    public class_8153(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
