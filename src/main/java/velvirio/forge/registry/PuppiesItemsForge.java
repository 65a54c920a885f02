/*
 * Queues item registrations in a deferred register for the punchy_puppies namespace. The
 * placeholder item is only built once that register, attached to the mod event bus, runs during
 * registration.
 */
package velvirio.forge.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Forge item registrations for Punchy Puppies.
 */
public final class PuppiesItemsForge {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "punchy_puppies");

    /**
     * The reference resolves only after registration has run, so reading it earlier fails.
     */
    public static final RegistryObject<Item> CARRY_PLACEHOLDER = ITEMS.register(
        "carry_placeholder",
        () -> new Item(new Item.Properties())
    );

    private PuppiesItemsForge() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
