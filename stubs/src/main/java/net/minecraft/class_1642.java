// Stand-in for Minecraft's ZombieEntity (intermediary class_1642): only its kind matters to the mod.
package net.minecraft;

public class class_1642 extends class_1308 {
    public class_1642(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
