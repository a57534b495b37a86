// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public final class Items {
    public static final Item AIR = registerItem("air", new Item(new Item.Properties()));
    public static final Item STONE = registerItem("stone", new Item(new Item.Properties()));
    public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = registerItem("iron_ingot", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = registerItem("gold_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND_SWORD = registerItem("diamond_sword", new Item(new Item.Properties().durability(1561)));
    /**
     * A plain Item that places nothing, unlike Minecraft's shulker box, which is a block item.
     */
    public static final Item SHULKER_BOX = registerItem("shulker_box", new Item(new Item.Properties().stacksTo(1)));

    private Items() {}

    public static <T extends Item> T registerItem(String id, T item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), item);
    }
}
