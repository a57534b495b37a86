// Stand-in for Create's PackagerBlockEntity.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.*;
import com.simibubi.create.foundation.blockEntity.behaviour.inventory.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.neoforged.neoforge.items.*;

public class PackagerBlockEntity extends BlockEntity {
    public final InvManipulationBehaviour targetInventory = new InvManipulationBehaviour();
    public ItemStack heldBox = ItemStack.EMPTY;
    private InventorySummary availableItems;

    public PackagerBlockEntity(BlockPos pos, BlockState state) {
        super(Create.PACKAGER_TYPE, pos, state);
    }

    public void triggerStockCheck() { availableItems = null; }

    public InventorySummary getAvailableItems() {
        if (availableItems == null) {
            availableItems = new InventorySummary();
            IItemHandler inventory = targetInventory.getInventory();
            for (int slot = 0; slot < inventory.getSlots(); slot++) availableItems.add(inventory.getStackInSlot(slot));
        }
        return availableItems;
    }

    /** The packager's output to automation: the held package, extract only. */
    public IItemHandler output() {
        return new ItemStackHandler(1) {
            @Override public ItemStack getStackInSlot(int slot) { return heldBox; }
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return stack; }

            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                ItemStack box = heldBox;
                if (!simulate && amount > 0) heldBox = ItemStack.EMPTY;
                return amount > 0 ? box : ItemStack.EMPTY;
            }
        };
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // The target inventory's slots are saved in the packager's own tag here. In Create, that
        // inventory belongs to the adjacent block.
        IItemHandler inventory = targetInventory.getInventory();
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            if (!inventory.getStackInSlot(slot).isEmpty()) tag.put("Slot" + slot, inventory.getStackInSlot(slot).save(registries));
        }
        if (!heldBox.isEmpty()) tag.put("HeldBox", heldBox.save(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ItemStackHandler inventory = (ItemStackHandler) targetInventory.getInventory();
        for (int slot = 0; slot < inventory.getSlots(); slot++) {
            final int index = slot;
            if (tag.contains("Slot" + slot, Tag.TAG_COMPOUND)) ItemStack.parse(registries, tag.get("Slot" + slot)).ifPresent(stack -> inventory.setStackInSlot(index, stack));
        }
        heldBox = tag.contains("HeldBox", Tag.TAG_COMPOUND) ? ItemStack.parse(registries, tag.get("HeldBox")).orElse(ItemStack.EMPTY) : ItemStack.EMPTY;
    }
}
