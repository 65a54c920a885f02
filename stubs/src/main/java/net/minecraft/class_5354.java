// Stand-in for Minecraft's Angerable (intermediary class_5354): a mob that can hold anger.
package net.minecraft;

public interface class_5354 {
    void method_29922();
}
