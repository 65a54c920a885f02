// Stand-in for Forge's FMLJavaModLoadingContext: the mod in construction and its mod bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;

public final class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modEventBus = new IEventBus();

    public static FMLJavaModLoadingContext get() { return current; }
    public IEventBus getModEventBus() { return modEventBus; }

    /** Constructs a @Mod class with a new context current; returns that context. */
    public static FMLJavaModLoadingContext construct(Class<?> modClass) {
        if (!modClass.isAnnotationPresent(Mod.class)) {
            throw new IllegalArgumentException(modClass + " has no @Mod");
        }
        FMLJavaModLoadingContext context = current = new FMLJavaModLoadingContext();
        try {
            modClass.getConstructor().newInstance();
            return context;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            current = null;
        }
    }
}
