// Stand-in for NeoForge's RegisterEvent: posted on the mod bus once per registry, to fill it.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceLocation registryName;
    private final Registry<?> registry;

    public RegisterEvent(ResourceLocation registryName, Registry<?> registry) {
        this.registryName = registryName;
        this.registry = registry;
    }

    public ResourceLocation getRegistryName() { return registryName; }
    public Registry<?> getRegistry() { return registry; }
}
