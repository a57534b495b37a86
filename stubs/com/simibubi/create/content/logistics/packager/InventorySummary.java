// Stand-in for Create's InventorySummary.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.content.logistics.*;
import java.util.*;
import net.minecraft.world.item.*;

public class InventorySummary {
    private final List<BigItemStack> stacks = new ArrayList<>();

    public void add(ItemStack stack) {
        if (stack.isEmpty()) return;
        for (BigItemStack entry : stacks) {
            if (ItemStack.isSameItemSameComponents(entry.stack, stack)) {
                entry.count += stack.getCount();
                return;
            }
        }
        stacks.add(new BigItemStack(stack.copyWithCount(1), stack.getCount()));
    }

    public List<BigItemStack> getStacks() { return stacks; }
    public boolean isEmpty() { return stacks.isEmpty(); }
}
