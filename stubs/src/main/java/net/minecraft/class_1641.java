// Stand-in for Minecraft's ZombieVillagerEntity (intermediary class_1641): only its kind matters to the mod.
package net.minecraft;

public class class_1641 extends class_1642 {
    public class_1641(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
