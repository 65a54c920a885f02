package velvirio.neoforge.registry;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Регистрация предметов мода для NeoForge.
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
     * Регистрирует предметы NeoForge в шине событий.
     *
     * @param modEventBus шина событий NeoForge
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
