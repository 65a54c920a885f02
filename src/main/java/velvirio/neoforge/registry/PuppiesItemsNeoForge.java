package velvirio.neoforge.registry;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * NeoForge item registrations.
 */
public final class PuppiesItemsNeoForge {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("punchy_puppies");

    /**
     * This holder resolves only after the item registry event; calling get() earlier fails.
     */
    public static final DeferredItem<Item> CARRY_PLACEHOLDER = ITEMS.register(
        "carry_placeholder",
        () -> new Item(new Item.Properties())
    );

    private PuppiesItemsNeoForge() {
    }

    /**
     * Attaches the item register to the mod event bus.
     *
     * @param modEventBus the mod event bus
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
