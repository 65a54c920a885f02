// Stand-in for Minecraft's ZoglinEntity (intermediary class_5136): only its kind matters to the mod.
package net.minecraft;

public class class_5136 extends class_1308 {
    public class_5136(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
