// Stand-in for Create's LogisticsManager.
package com.simibubi.create.content.logistics.packagerLink;

import com.simibubi.create.content.logistics.*;
import com.simibubi.create.content.logistics.box.*;
import com.simibubi.create.content.logistics.packager.*;
import com.simibubi.create.content.logistics.stockTicker.*;
import java.util.*;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.items.*;

public final class LogisticsManager {
    private LogisticsManager() {}

    public static boolean broadcastPackageRequest(UUID freqId, LogisticallyLinkedBehaviour.RequestType type,
                                                  PackageOrderWithCrafts order, String address) {
        // Fills the whole order as one box from the first packager holding all of it; Create can
        // draw one request from several packagers.
        for (LogisticallyLinkedBehaviour link : LogisticallyLinkedBehaviour.getAllPresent(freqId)) {
            PackagerBlockEntity packager = link.blockEntity.getPackager();
            if (packager == null || !packager.heldBox.isEmpty() || !holdsAll(packager.targetInventory.getInventory(), order, true)) continue;
            List<ItemStack> contents = new ArrayList<>();
            for (BigItemStack wanted : order.stacks()) contents.addAll(take(packager.targetInventory.getInventory(), wanted, false));
            ItemStack box = PackageItem.containing(contents);
            PackageItem.addAddress(box, address);
            packager.heldBox = box;
            packager.triggerStockCheck();
            return true;
        }
        return false;
    }

    private static boolean holdsAll(IItemHandler inventory, PackageOrderWithCrafts order, boolean simulate) {
        for (BigItemStack wanted : order.stacks()) {
            if (take(inventory, wanted, simulate).stream().mapToInt(ItemStack::getCount).sum() < wanted.count) return false;
        }
        return true;
    }

    private static List<ItemStack> take(IItemHandler inventory, BigItemStack wanted, boolean simulate) {
        List<ItemStack> taken = new ArrayList<>();
        int remaining = wanted.count;
        for (int slot = 0; slot < inventory.getSlots() && remaining > 0; slot++) {
            if (!ItemStack.isSameItemSameComponents(inventory.getStackInSlot(slot), wanted.stack)) continue;
            ItemStack extracted = inventory.extractItem(slot, remaining, simulate);
            remaining -= extracted.getCount();
            taken.add(extracted);
        }
        return taken;
    }
}
