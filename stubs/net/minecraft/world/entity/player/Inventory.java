// Stand-in for Minecraft's Inventory.
package net.minecraft.world.entity.player;

import net.minecraft.core.*;
import net.minecraft.world.item.*;

public final class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public int selected;
    public ItemStack getSelected() { return items.get(selected); }

    public boolean add(ItemStack stack) {
        // Fills slots in index order, while Minecraft first tops up matching stacks and only then
        // uses free slots.
        for (int slot = 0; slot < items.size() && !stack.isEmpty(); slot++) {
            ItemStack current = items.get(slot);
            if (current.isEmpty()) {
                items.set(slot, stack.copy());
                stack.setCount(0);
            } else if (ItemStack.isSameItemSameComponents(current, stack)) {
                int moved = Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount());
                current.grow(moved);
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
