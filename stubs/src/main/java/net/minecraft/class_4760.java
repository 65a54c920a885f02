// Stand-in for Minecraft's HoglinEntity (intermediary class_4760): only its kind matters to the mod.
package net.minecraft;

public class class_4760 extends class_1296 {
    public class_4760(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
