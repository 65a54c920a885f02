// Stand-in for Minecraft's Registries (intermediary class_7923): the entity-type and item
// registries, filled with the vanilla entries the host uses.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>();
    public static final class_2378<class_1792> field_41178 = new class_2378<>();

    static {
        class_1299.registerVanillaTypes(field_41177);
        class_2378.method_10230(field_41178, class_2960.method_60655("minecraft", "stick"), new class_1792(new class_1792.class_1793()));
        class_2378.method_10230(field_41178, class_2960.method_60655("minecraft", "bone"), new class_1792(new class_1792.class_1793()));
    }

    private class_7923() {
    }
}
