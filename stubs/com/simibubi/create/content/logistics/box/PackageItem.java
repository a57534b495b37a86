// Stand-in for Create's PackageItem.
package com.simibubi.create.content.logistics.box;

import com.google.gson.*;
import com.simibubi.create.*;
import java.util.*;
import net.minecraft.core.component.*;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.items.*;

public class PackageItem extends Item {
    public static final DataComponentType<String> PACKAGE_ADDRESS = DataComponentType.register("create:package_address",
            (address, registries) -> new JsonPrimitive(address), (json, registries) -> json.getAsString());

    public PackageItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isPackage(ItemStack stack) { return stack.getItem() instanceof PackageItem; }

    public static ItemStack containing(List<ItemStack> stacks) {
        ItemStack box = new ItemStack(Create.CARDBOARD_PACKAGE);
        box.set(DataComponents.CONTAINER, List.copyOf(stacks));
        return box;
    }

    public static void addAddress(ItemStack box, String address) { box.set(PACKAGE_ADDRESS, address); }

    public static String getAddress(ItemStack box) { return box.getOrDefault(PACKAGE_ADDRESS, ""); }

    public static ItemStackHandler getContents(ItemStack box) {
        ItemStackHandler contents = new ItemStackHandler(9);
        List<ItemStack> stacks = box.getOrDefault(DataComponents.CONTAINER, List.of());
        for (int slot = 0; slot < Math.min(9, stacks.size()); slot++) contents.setStackInSlot(slot, stacks.get(slot).copy());
        return contents;
    }
}
