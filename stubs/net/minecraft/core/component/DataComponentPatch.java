// Stand-in for Minecraft's DataComponentPatch.
package net.minecraft.core.component;

import java.util.*;

public final class DataComponentPatch {
    private final Map<DataComponentType<?>, Optional<?>> entries = new LinkedHashMap<>();

    public DataComponentPatch(Map<DataComponentType<?>, Object> components) {
        // Every entry is present; removals cannot be expressed.
        components.forEach((type, value) -> entries.put(type, Optional.of(value)));
    }

    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return entries.entrySet(); }
}
