// Stand-in for Minecraft's PiglinEntity (intermediary class_4836): only its kind matters to the mod.
package net.minecraft;

public class class_4836 extends class_1308 {
    public class_4836(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
