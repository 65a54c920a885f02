// Stand-in for Minecraft's EntityType (intermediary class_1299): a factory with the entity's size.
package net.minecraft;

import java.util.function.BiFunction;

public class class_1299<T extends class_1297> {
    private final BiFunction<class_1299<T>, class_1937, T> factory;
    private final float width;
    private final float height;

    public class_1299(BiFunction<class_1299<T>, class_1937, T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** A new entity of this type in the world, not yet spawned. */
    public T method_5883(class_1937 world) {
        return factory.apply(this, world);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    static void registerVanillaTypes(class_2378<class_1299<?>> registry) {
        // Wolves and cats both come out as plain tameable entities and pigs as plain passive ones,
        // so class checks cannot tell them apart as they can in Minecraft.
        register(registry, "wolf", new class_1299<>(class_1321::new, 0.6F, 0.85F));
        register(registry, "cat", new class_1299<>(class_1321::new, 0.6F, 0.7F));
        register(registry, "pig", new class_1299<>(class_1296::new, 0.9F, 0.9F));
        register(registry, "fox", new class_1299<>(class_4019::new, 0.6F, 0.7F));
        register(registry, "panda", new class_1299<>(class_1440::new, 1.3F, 1.25F));
        register(registry, "sniffer", new class_1299<>(class_8153::new, 1.9F, 1.75F));
        register(registry, "villager", new class_1299<>(class_1646::new, 0.6F, 1.95F));
        // Hoglins and zoglins are 1.4 wide here, not Minecraft's 1.3965.
        register(registry, "hoglin", new class_1299<>(class_4760::new, 1.4F, 1.4F));
        register(registry, "zombie", new class_1299<>(class_1642::new, 0.6F, 1.95F));
        register(registry, "zombie_villager", new class_1299<>(class_1641::new, 0.6F, 1.95F));
        register(registry, "husk", new class_1299<>(class_1576::new, 0.6F, 1.95F));
        register(registry, "drowned", new class_1299<>(class_1551::new, 0.6F, 1.95F));
        register(registry, "piglin", new class_1299<>(class_4836::new, 0.6F, 1.95F));
        register(registry, "zoglin", new class_1299<>(class_5136::new, 1.4F, 1.4F));
        // Players join through the server; as in the host, their type creates nothing.
        register(registry, "player", new class_1299<class_1657>((type, world) -> null, 0.6F, 1.8F));
    }

    private static void register(class_2378<class_1299<?>> registry, String path, class_1299<?> type) {
        class_2378.method_10230(registry, class_2960.method_60655("minecraft", path), type);
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id == null ? "<unregistered type>" : id.toString();
    }
}
