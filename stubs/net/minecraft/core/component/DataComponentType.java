// Stand-in for Minecraft's DataComponentType.
package net.minecraft.core.component;

import com.google.gson.*;
import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;

/**
 * Values go to and from JSON through plain functions here, while Minecraft's DataComponentType
 * carries a codec and a network stream codec.
 */
public final class DataComponentType<T> {
    private static final Map<String, DataComponentType<?>> BY_ID = new HashMap<>();
    private final String id;
    private final BiFunction<T, HolderLookup.Provider, JsonElement> encoder;
    private final BiFunction<JsonElement, HolderLookup.Provider, T> decoder;

    private DataComponentType(String id, BiFunction<T, HolderLookup.Provider, JsonElement> encoder,
                              BiFunction<JsonElement, HolderLookup.Provider, T> decoder) {
        this.id = id;
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <T> DataComponentType<T> register(String id, BiFunction<T, HolderLookup.Provider, JsonElement> encoder,
                                                    BiFunction<JsonElement, HolderLookup.Provider, T> decoder) {
        DataComponentType<T> type = new DataComponentType<>(id, encoder, decoder);
        BY_ID.put(id, type);
        return type;
    }

    public static DataComponentType<?> byId(String id) { return BY_ID.get(id); }

    public JsonElement encode(Object value, HolderLookup.Provider registries) {
        @SuppressWarnings("unchecked") T typed = (T) value;
        return encoder.apply(typed, registries);
    }

    public T decode(JsonElement json, HolderLookup.Provider registries) { return decoder.apply(json, registries); }

    @Override public String toString() { return id; }
}
