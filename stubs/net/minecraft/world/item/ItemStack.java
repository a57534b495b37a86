// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import com.google.gson.*;
import com.mojang.serialization.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.*;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) return DataResult.error("Item must not be minecraft:air");
            JsonObject json = new JsonObject();
            json.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.item).toString());
            json.addProperty("count", stack.count);
            JsonObject components = new JsonObject();
            try {
                stack.components.forEach((type, value) -> components.add(type.toString(), type.encode(value, registries(ops))));
            } catch (RuntimeException error) {
                return DataResult.error(error.getMessage());
            }
            if (!components.isEmpty()) json.add("components", components);
            return DataResult.success((T) json);
        }

        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            try {
                JsonObject json = ((JsonElement) input).getAsJsonObject();
                ResourceLocation id = ResourceLocation.parse(json.get("id").getAsString());
                if (!BuiltInRegistries.ITEM.keySet().contains(id) || BuiltInRegistries.ITEM.get(id) == Items.AIR) {
                    return DataResult.error("Unknown item " + id);
                }
                int count = json.has("count") ? json.get("count").getAsInt() : 1;
                if (count < 1 || count > 99) return DataResult.error("Invalid count " + count);
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), count);
                if (json.has("components")) {
                    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("components").entrySet()) {
                        DataComponentType<?> type = DataComponentType.byId(entry.getKey());
                        if (type == null) return DataResult.error("Unknown component " + entry.getKey());
                        stack.components.put(type, type.decode(entry.getValue(), registries(ops)));
                    }
                }
                return DataResult.success(stack);
            } catch (RuntimeException error) {
                return DataResult.error(String.valueOf(error.getMessage()));
            }
        }

        private static HolderLookup.Provider registries(DynamicOps<?> ops) {
            return ops instanceof RegistryOps<?> registryOps ? registryOps.lookupProvider() : null;
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    /**
     * Always the item's default size, because no max-stack-size component exists here; Minecraft
     * reads that component per stack.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    /**
     * Uses only the item's max damage, while Minecraft checks the max-damage, damage and
     * unbreakable components.
     */
    public boolean isDamageableItem() { return getItem().getMaxDamage() > 0; }
    public int getMaxDamage() { return getItem().getMaxDamage(); }
    public int getDamageValue() { return getOrDefault(DataComponents.DAMAGE, 0); }

    public void setDamageValue(int damage) {
        // Zero or less removes the component, while Minecraft clamps the value to zero and keeps
        // it.
        if (damage <= 0) remove(DataComponents.DAMAGE);
        else set(DataComponents.DAMAGE, Math.min(damage, getMaxDamage()));
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public boolean has(DataComponentType<?> type) {
        // Stacks carry no item defaults here, so damage counts as present for damageable items;
        // Minecraft finds it among the item's default components.
        return components.containsKey(type) || type == DataComponents.DAMAGE && isDamageableItem();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) components.put(type, value); }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public DataComponentPatch getComponentsPatch() { return new DataComponentPatch(components); }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.getItem() == second.getItem() && first.components.equals(second.components);
    }

    /**
     * Components are kept as one JSON string tag, while Minecraft writes them as a nested
     * compound.
     */
    public Tag save(HolderLookup.Provider registries) {
        JsonElement json = CODEC.encodeStart(RegistryOps.create(JsonOps.INSTANCE, registries), this)
                .getOrThrow(IllegalStateException::new);
        CompoundTag tag = new CompoundTag();
        tag.putString("id", json.getAsJsonObject().get("id").getAsString());
        tag.putInt("count", count);
        if (json.getAsJsonObject().has("components")) tag.putString("components", json.getAsJsonObject().get("components").toString());
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        CompoundTag compound = (CompoundTag) tag;
        JsonObject json = new JsonObject();
        json.addProperty("id", compound.getString("id"));
        json.addProperty("count", compound.getInt("count"));
        if (compound.contains("components")) json.add("components", JsonParser.parseString(compound.getString("components")));
        try {
            return Optional.of(CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, registries), (JsonElement) json)
                    .getOrThrow(IllegalArgumentException::new));
        } catch (IllegalArgumentException invalid) {
            return Optional.empty();
        }
    }

    @Override
    public String toString() {
        if (isEmpty()) return "empty";
        StringBuilder text = new StringBuilder(count + " " + item);
        components.forEach((type, value) -> text.append(' ').append(type.toString().replace("minecraft:", ""))
                .append('=').append(type.encode(value, net.minecraft.core.RegistryAccess.BUILTIN)));
        return text.toString();
    }
}
