// Stand-in for NeoForge's DeferredRegister (its item form only): a mod's entries, created and
// registered when the mod bus posts the RegisterEvent of their registry.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceLocation registryName;
    protected final String namespace;
    private final List<Consumer<Registry<T>>> entries = new ArrayList<>();

    private DeferredRegister(ResourceLocation registryName, String namespace) {
        this.registryName = registryName;
        this.namespace = namespace;
    }

    public static Items createItems(String namespace) { return new Items(namespace); }

    /**
     * A second bus is accepted here, where NeoForge throws.
     */
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (event.getRegistryName().equals(registryName)) {
            entries.forEach(entry -> entry.accept((Registry<T>) event.getRegistry()));
        }
    }

    public static final class Items extends DeferredRegister<Item> {
        private Items(String namespace) {
            super(new ResourceLocation("minecraft", "item"), namespace);
        }

        /**
         * No duplicate-name or too-late check, where NeoForge throws on both; here a late entry
         * never runs.
         */
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> supplier) {
            ResourceLocation id = new ResourceLocation(namespace, name);
            DeferredItem<I> item = new DeferredItem<>(id);
            super.entries.add(registry -> item.bind(registry.register(id, supplier.get())));
            return item;
        }
    }
}
