/*
 * Checks ItemPayloadCodec, which turns item stacks into item keys, component JSON and fingerprints
 * for the market and turns that JSON back into stacks. It round-trips a damaged, enchanted sword
 * through the level-aware v3 encoding and the plain v2 encoding. It also checks what is refused:
 * nested containers, oversized data, bad damage, foreign enchantments and unknown items. Last, it
 * checks fingerprint matching between versions.
 */
package dev.galrenex.bridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.Test;

class ItemPayloadCodecTest {
    /**
     * A bare server level, which the v3 encoder and all decoding take as their context.
     */
    private final ServerLevel level = new ServerLevel(new MinecraftServer(), new HashMap<>());

    /**
     * Builds a new sword with 100 damage and Sharpness 3 on each call, so the input and the
     * comparison stack are separate objects.
     */
    private static ItemStack sword() {
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.setDamageValue(100);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(Enchantments.holder(Enchantments.SHARPNESS.location()), 3);
        sword.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        return sword;
    }

    /**
     * Builds the JSON shape that decode reads: an itemKey and the parsed components.
     */
    private static JsonObject wrapper(String itemKey, String components) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("itemKey", itemKey);
        wrapper.add("components", JsonParser.parseString(components));
        return wrapper;
    }

    @Test
    void roundTripsAnEnchantedDamagedItemThroughV3AndV2() {
        ItemPayloadCodec.Payload v3 = ItemPayloadCodec.encode(level, sword());
        assertEquals(3, v3.codecVersion());
        assertTrue(v3.itemFingerprint().startsWith("minecraft:diamond_sword|components:v3:"));
        // The v3 payload decodes back to a stack with the same item and components as a new sword.
        assertTrue(ItemStack.isSameItemSameComponents(sword(), ItemPayloadCodec.decode(level, wrapper(v3.itemKey(), v3.componentsJson()))));
        // The overload without a level produces the plain v2 form, whose JSON holds only damage
        // and enchantments.
        ItemPayloadCodec.Payload v2 = ItemPayloadCodec.encode(sword());
        assertEquals("{\"damage\":100,\"enchantments\":[{\"id\":\"minecraft:sharpness\",\"level\":3}]}", v2.componentsJson());
        assertTrue(ItemStack.isSameItemSameComponents(sword(), ItemPayloadCodec.decode(level, wrapper(v2.itemKey(), v2.componentsJson()))));
    }

    @Test
    void refusesNestedContainersAndOversizedPayloads() {
        ItemStack shulker = new ItemStack(Items.SHULKER_BOX);
        shulker.set(DataComponents.CONTAINER, List.of(new ItemStack(Items.DIAMOND, 5)));
        // A shulker box that holds items is rejected with an exception, not a null result.
        assertThrows(IllegalArgumentException.class, () -> ItemPayloadCodec.encode(level, shulker));
        ItemStack huge = new ItemStack(Items.DIAMOND);
        CustomData.update(DataComponents.CUSTOM_DATA, huge, tag -> tag.putString("Lore", "x".repeat(40_000)));
        // Custom data of 40,000 characters is too large for v3, so encode returns null.
        assertNull(ItemPayloadCodec.encode(level, huge));
        CompoundTag small = new CompoundTag();
        small.putString("Lore", "x");
        ItemStack labelled = new ItemStack(Items.DIAMOND);
        labelled.set(DataComponents.CUSTOM_DATA, CustomData.of(small));
        // The v2 form returns null for even a one-character custom data tag.
        assertNull(ItemPayloadCodec.encode(labelled));
        JsonObject payload = new JsonObject();
        payload.addProperty("payload", "{\"id\":\"minecraft:diamond\",\"pad\":\"" + "x".repeat(40_000) + "\"}");
        // An oversized payload string decodes to an empty stack instead of an error.
        assertTrue(ItemPayloadCodec.decode(level, wrapper("minecraft:diamond", payload.toString())).isEmpty());
    }

    @Test
    void decodeRefusesBadDamageForeignEnchantmentsAndUnknownItems() {
        // Damage of 5000 is beyond the sword's durability, and damage on a diamond, which has
        // none, is refused too; both decode to empty.
        assertTrue(ItemPayloadCodec.decode(level, wrapper("minecraft:diamond_sword", "{\"damage\":5000}")).isEmpty());
        assertTrue(ItemPayloadCodec.decode(level, wrapper("minecraft:diamond", "{\"damage\":1}")).isEmpty());
        // An enchantment from another namespace throws, whereas the other bad inputs decode to an
        // empty stack.
        assertThrows(IllegalArgumentException.class, () -> ItemPayloadCodec.decode(level,
                wrapper("minecraft:diamond_sword", "{\"enchantments\":[{\"id\":\"othermod:zap\",\"level\":1}]}")));
        assertTrue(ItemPayloadCodec.decode(level, wrapper("minecraft:no_such_item", "{}")).isEmpty());
    }

    @Test
    void matchesANeutralV1FingerprintToItsItemOnly() {
        ItemPayloadCodec.Payload diamond = ItemPayloadCodec.encode(level, new ItemStack(Items.DIAMOND));
        // A v1 fingerprint with no components matches a plain diamond's payload but not another
        // item or a v2 fingerprint.
        assertTrue(ItemPayloadCodec.fingerprintsCompatible("minecraft:diamond|components:v1:none", diamond));
        assertFalse(ItemPayloadCodec.fingerprintsCompatible("minecraft:stone|components:v1:none", diamond));
        assertFalse(ItemPayloadCodec.fingerprintsCompatible("minecraft:diamond|components:v2:abc", diamond));
    }
}
