/*
 * Converts item stacks to and from a JSON trade payload that carries a fingerprint, and rebuilds
 * stacks from that JSON against the server's registries. When registries are available, encoding
 * first tries v3: the whole single-item ItemStack.CODEC JSON, wrapped as a string. It falls back
 * to v2, which keeps only damage and vanilla enchantments; both forms reject container components.
 * Decoding reads either form and bounds the quantity, and for v2 it re-encodes the rebuilt stack
 * to confirm it can be represented. Fingerprints join the item key, a version tag and the SHA-256
 * of the encoded text, and fingerprintsCompatible compares them.
 */
package dev.galrenex.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Codec de payloads de items.
 *
 * <p>Formato v3 de componentes:
 * { "payload": JSON de ItemStack.CODEC como string }
 *
 * <p>v2 preserva únicamente damage + enchantments/storedEnchantments minecraft:*.
 * Se rechazan contenedores anidados y payloads > 32768 bytes.
 */
public final class ItemPayloadCodec {

    /**
     * Applied to the UTF-8 byte length of the inner v3 JSON string, both when encoding and when
     * decoding.
     */
    public static final int MAX_PAYLOAD_BYTES = 32768;
    /**
     * codecVersion is 3 or 2; componentsJson is the v3 wrapper object or the flat v2 object,
     * matching that version.
     */
    public record Payload(String itemKey, String itemFingerprint, String componentsJson, int codecVersion) {}

    /**
     * Checked against the component patch, meaning only components that differ from the item's
     * defaults.
     */
    private static final Set<DataComponentType<?>> DENIED_COMPONENTS = Set.of(
            DataComponents.CONTAINER, DataComponents.CONTAINER_LOOT);

    private ItemPayloadCodec() {}

    /**
     * With no registries the v3 branch is skipped, so this overload only ever yields a v2 payload
     * or null.
     */
    public static Payload encode(ItemStack stack) {
        return encode((HolderLookup.Provider) null, stack);
    }

    public static Payload encode(ServerLevel level, ItemStack stack) {
        return encode(level.registryAccess(), stack);
    }

    public static Payload encode(HolderLookup.Provider registries, ItemStack stack) {
        // A null or empty stack returns null rather than throwing, so callers must handle null.
        if (stack == null || stack.isEmpty()) return null;
        // A denied component throws here, outside the try below, so it is never caught and never
        // falls back to v2.
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.getComponentsPatch().entrySet()) {
            if (DENIED_COMPONENTS.contains(entry.getKey())) {
                throw new IllegalArgumentException("Nested container items cannot be traded");
            }
        }
        String itemKey = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        if (registries != null) {
            try {
                // The count is forced to 1 so the payload and its hash do not depend on stack
                // size; decode takes the amount from the wrapper's "quantity".
                ItemStack components = stack.copyWithCount(1);
                RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, registries);
                JsonElement element = ItemStack.CODEC.encodeStart(ops, components)
                        .getOrThrow(error -> new IllegalArgumentException("Cannot encode item: " + error));
                String payload = element.toString();
                // The thrown exception is caught below, so an oversized item drops to v2, which
                // returns null unless only damage or enchantments are patched.
                if (payload.getBytes(StandardCharsets.UTF_8).length > MAX_PAYLOAD_BYTES) {
                    throw new IllegalArgumentException("Item payload exceeds " + MAX_PAYLOAD_BYTES + " bytes");
                }
                JsonObject wrapper = new JsonObject();
                wrapper.addProperty("payload", payload);
                String canonical = wrapper.toString();
                // The fingerprint looks like "minecraft:stone|components:v3:" followed by 64 hex
                // characters, hashed over the inner payload, not the wrapper.
                return new Payload(itemKey, itemKey + "|components:v3:" + sha256(payload), canonical, 3);
            } catch (IllegalArgumentException ignored) {
                // Legacy fail-closed fallback below.
            }
        }
        return encodeLegacyV2(stack, itemKey);
    }

    private static Payload encodeLegacyV2(ItemStack stack, String itemKey) {
        // Any patched component besides these three returns null, so v2 never silently drops data
        // it cannot carry.
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.getComponentsPatch().entrySet()) {
            DataComponentType<?> type = entry.getKey();
            if (type != DataComponents.DAMAGE && type != DataComponents.ENCHANTMENTS
                    && type != DataComponents.STORED_ENCHANTMENTS) return null;
        }
        JsonObject components = new JsonObject();
        // Damage 0 is omitted, so an undamaged stack produces the same canonical JSON as a default
        // one.
        if (stack.has(DataComponents.DAMAGE) && stack.getDamageValue() > 0) {
            components.addProperty("damage", stack.getDamageValue());
        }
        addEnchantments(components, "enchantments", stack.get(DataComponents.ENCHANTMENTS));
        addEnchantments(components, "storedEnchantments",
                stack.get(DataComponents.STORED_ENCHANTMENTS));
        // The text stays stable because fields are added in a fixed order and enchantments are
        // sorted, so equal stacks hash alike.
        String canonical = components.toString();
        return new Payload(itemKey, itemKey + "|components:v2:" + sha256(canonical), canonical, 2);
    }

    public static ItemStack decode(ServerLevel level, JsonObject wrapper) {
        ResourceLocation key = ResourceLocation.tryParse(wrapper.get("itemKey").getAsString());
        if (key == null) return ItemStack.EMPTY;
        // A missing quantity means 1; anything outside 1 to 1,000,000, such as 0 or 2,000,000,
        // returns EMPTY.
        int count = wrapper.has("quantity") ? wrapper.get("quantity").getAsInt() : 1;
        if (count < 1 || count > 1_000_000) return ItemStack.EMPTY;
        // Components may sit nested under "components" or lie flat on the wrapper itself.
        JsonObject components = wrapper.has("components") && wrapper.get("components").isJsonObject()
                ? wrapper.getAsJsonObject("components") : wrapper;
        // A "payload" field selects v3, and every runtime failure inside this branch becomes
        // EMPTY.
        if (components.has("payload")) {
            try {
                String payload = components.get("payload").getAsString();
                if (payload.getBytes(StandardCharsets.UTF_8).length > MAX_PAYLOAD_BYTES) return ItemStack.EMPTY;
                RegistryOps<JsonElement> ops = RegistryOps.create(JsonOps.INSTANCE, level.registryAccess());
                ItemStack stack = ItemStack.CODEC.parse(ops, JsonParser.parseString(payload))
                        .getOrThrow(error -> new IllegalArgumentException("Cannot decode item: " + error));
                if (stack.isEmpty()) return ItemStack.EMPTY;
                // The payload text arrives from outside, so denied components are checked again
                // here rather than relying on encode.
                for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.getComponentsPatch().entrySet()) {
                    if (DENIED_COMPONENTS.contains(entry.getKey())) return ItemStack.EMPTY;
                }
                stack.setCount(count);
                return stack;
            } catch (RuntimeException invalidPayload) {
                return ItemStack.EMPTY;
            }
        }
        // Unknown ids resolve to air, so air is accepted only when the key really is the air key.
        Item item = BuiltInRegistries.ITEM.get(key);
        if (item == Items.AIR && !key.equals(BuiltInRegistries.ITEM.getKey(Items.AIR))) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(item, count);
        if (components.has("damage")) {
            int damage = components.get("damage").getAsInt();
            // With a max damage of 250, a value of 250 is accepted, while 251 or -1 returns EMPTY;
            // any damage on a non-damageable item also returns EMPTY.
            if (!stack.isDamageableItem() || damage < 0 || damage > stack.getMaxDamage()) return ItemStack.EMPTY;
            stack.setDamageValue(damage);
        }
        // decodeEnchantments throws on a bad entry, and this legacy branch has no catch, so the
        // exception reaches the caller.
        if (components.has("enchantments")) {
            stack.set(DataComponents.ENCHANTMENTS,
                    decodeEnchantments(level, components.getAsJsonArray("enchantments")));
        }
        if (components.has("storedEnchantments")) {
            stack.set(DataComponents.STORED_ENCHANTMENTS,
                    decodeEnchantments(level, components.getAsJsonArray("storedEnchantments")));
        }
        // Re-encoding with the level's registries returns null for an air stack; otherwise it
        // confirms the rebuilt stack can be represented.
        Payload roundTrip = encode(level, stack);
        // Si el re-encode lo rechaza no se devuelve nada; nunca se salvan
        // componentes parciales.
        return roundTrip == null ? ItemStack.EMPTY : stack;
    }

    /**
     * Starts empty, and set replaces an id already present, so a repeated id keeps its last level.
     */
    private static ItemEnchantments decodeEnchantments(ServerLevel level, JsonArray array) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        HolderLookup.RegistryLookup<Enchantment> registry =
                level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        for (var element : array) {
            JsonObject object = element.getAsJsonObject();
            ResourceLocation key = ResourceLocation.tryParse(object.get("id").getAsString());
            int enchantmentLevel = object.get("level").getAsInt();
            // Accepts only the minecraft namespace and levels 1 to 255, mirroring what
            // addEnchantments writes.
            if (key == null || !key.getNamespace().equals("minecraft") || enchantmentLevel < 1 || enchantmentLevel > 255) {
                throw new IllegalArgumentException("Invalid vanilla enchantment");
            }
            Holder.Reference<Enchantment> holder = registry.get(ResourceKey.create(Registries.ENCHANTMENT, key))
                    .orElseThrow(() -> new IllegalArgumentException("Unknown vanilla enchantment " + key));
            mutable.set(holder, enchantmentLevel);
        }
        return mutable.toImmutable();
    }

    private static void addEnchantments(JsonObject root, String name, ItemEnchantments enchantments) {
        if (enchantments == null || enchantments.isEmpty()) return;
        List<EnchantmentValue> values = new ArrayList<>();
        for (Object2IntMap.Entry<Holder<Enchantment>> entry : enchantments.entrySet()) {
            // A holder with no registry key is rejected just like a non-vanilla one.
            Optional<ResourceKey<Enchantment>> key = entry.getKey().unwrapKey();
            if (key.isEmpty() || !key.get().location().getNamespace().equals("minecraft")) {
                throw new IllegalArgumentException("Only vanilla enchantments are transferable");
            }
            values.add(new EnchantmentValue(key.get().location().toString(), entry.getIntValue()));
        }
        // Sorting by id, then level, makes the array independent of map iteration order, so equal
        // enchantment sets give the same hash.
        values.sort(Comparator.comparing(EnchantmentValue::id).thenComparingInt(EnchantmentValue::level));
        JsonArray array = new JsonArray();
        for (EnchantmentValue value : values) {
            JsonObject object = new JsonObject();
            object.addProperty("id", value.id());
            object.addProperty("level", value.level());
            array.add(object);
        }
        root.add(name, array);
    }

    private record EnchantmentValue(String id, int level) {}

    /**
     * Returns the lowercase hex of the SHA-256 over the UTF-8 bytes, always 64 characters; SHA-256
     * is mandatory on every Java platform.
     */
    public static String sha256(String value) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException error) {
            throw new IllegalStateException(error);
        }
    }

    /**
     * Compatibilidad de fingerprint: igualdad estricta, o una huella v1 neutra
     * ({@code …|components:v1:none}) del mismo item.
     */
    public static boolean fingerprintsCompatible(String offerFingerprint, Payload item) {
        // A null on either side is false. A neutral v1 offer matches any payload with the same
        // item key whatever its components, so "minecraft:bow|components:v1:none" matches an
        // enchanted bow's v2 or v3 fingerprint.
        if (offerFingerprint == null || item == null) return false;
        if (offerFingerprint.equals(item.itemFingerprint())) return true;
        // Huella v1 neutra: basta con que el item sea del mismo tipo.
        return offerFingerprint.equals(item.itemKey() + "|components:v1:none");
    }
}
