// Stand-in for Minecraft's Registry (intermediary class_2378): values by id and ids by value.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idByValue = new IdentityHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.byId.containsKey(id) || registry.idByValue.containsKey(value)) {
            throw new IllegalStateException("Already registered: " + id);
        }
        registry.byId.put(id, value);
        registry.idByValue.put(value, id);
        return value;
    }

    /** The id of a registered value, or null. */
    public class_2960 method_10221(T value) {
        return idByValue.get(value);
    }

    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Map<class_2960, T> entries() {
        return java.util.Collections.unmodifiableMap(byId);
    }
}
