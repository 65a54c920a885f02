// Stand-in for Minecraft's Item (Mojang name) and its Properties: only its identity matters here.
package net.minecraft.world.item;

public class Item {
    public Item(Properties properties) {
    }

    public static class Properties {
    }
}
