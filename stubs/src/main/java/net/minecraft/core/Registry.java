// Stand-in for Minecraft's Registry (Mojang name, SRG members): values by id and ids by value.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> idByValue = new IdentityHashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id) || idByValue.containsKey(value)) {
            throw new IllegalStateException("Already registered: " + id);
        }
        byId.put(id, value);
        idByValue.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) { return byId.get(id); }

    /** The id of a registered value, or null. */
    public ResourceLocation m_7981_(T value) { return idByValue.get(value); }
}
