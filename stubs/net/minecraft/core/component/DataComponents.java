// Stand-in for Minecraft's DataComponents.
package net.minecraft.core.component;

import com.google.gson.*;
import com.mojang.serialization.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.*;
import net.minecraft.world.item.enchantment.*;

public final class DataComponents {
    /**
     * Any int is accepted here, while Minecraft's codec rejects negative damage.
     */
    public static final DataComponentType<Integer> DAMAGE = DataComponentType.register("minecraft:damage",
            (value, registries) -> new JsonPrimitive(value), (json, registries) -> json.getAsInt());
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = DataComponentType.register("minecraft:enchantments",
            DataComponents::encodeEnchantments, DataComponents::decodeEnchantments);
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = DataComponentType.register("minecraft:stored_enchantments",
            DataComponents::encodeEnchantments, DataComponents::decodeEnchantments);
    public static final DataComponentType<CustomData> CUSTOM_DATA = DataComponentType.register("minecraft:custom_data",
            (value, registries) -> value.copyTag().toJson(), (json, registries) -> CustomData.of(CompoundTag.fromJson(json)));
    /**
     * A plain list of stacks here, while Minecraft's container component is ItemContainerContents,
     * which records each stack's slot.
     */
    public static final DataComponentType<List<ItemStack>> CONTAINER = DataComponentType.register("minecraft:container",
            DataComponents::encodeItems, DataComponents::decodeItems);
    /**
     * A bare loot table string here, while Minecraft's container loot component is
     * SeededContainerLoot, which holds a loot table key and a seed.
     */
    public static final DataComponentType<String> CONTAINER_LOOT = DataComponentType.register("minecraft:container_loot",
            (value, registries) -> new JsonPrimitive(value), (json, registries) -> json.getAsString());

    private DataComponents() {}

    private static JsonElement encodeEnchantments(ItemEnchantments enchantments, HolderLookup.Provider registries) {
        if (registries == null) throw new IllegalArgumentException("Can't access registry " + Registries.ENCHANTMENT.location());
        JsonObject levels = new JsonObject();
        for (var entry : enchantments.entrySet()) {
            levels.addProperty(entry.getKey().unwrapKey().orElseThrow().location().toString(), entry.getIntValue());
        }
        return levels;
    }

    private static ItemEnchantments decodeEnchantments(JsonElement json, HolderLookup.Provider registries) {
        if (registries == null) throw new IllegalArgumentException("Can't access registry " + Registries.ENCHANTMENT.location());
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            ResourceKey<net.minecraft.world.item.enchantment.Enchantment> key =
                    ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(entry.getKey()));
            Holder.Reference<net.minecraft.world.item.enchantment.Enchantment> holder = registries.lookupOrThrow(Registries.ENCHANTMENT)
                    .get(key).orElseThrow(() -> new IllegalArgumentException("Unknown enchantment " + entry.getKey()));
            mutable.set(holder, entry.getValue().getAsInt());
        }
        return mutable.toImmutable();
    }

    private static JsonElement encodeItems(List<ItemStack> items, HolderLookup.Provider registries) {
        JsonArray array = new JsonArray();
        for (ItemStack stack : items) {
            array.add(ItemStack.CODEC.encodeStart(RegistryOps.create(JsonOps.INSTANCE, registries), stack)
                    .getOrThrow(IllegalArgumentException::new));
        }
        return array;
    }

    private static List<ItemStack> decodeItems(JsonElement json, HolderLookup.Provider registries) {
        List<ItemStack> items = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray()) {
            items.add(ItemStack.CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, registries), element)
                    .getOrThrow(IllegalArgumentException::new));
        }
        return List.copyOf(items);
    }
}
