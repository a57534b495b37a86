// Stand-in for Create's BigItemStack.
package com.simibubi.create.content.logistics;

import net.minecraft.world.item.*;

public class BigItemStack {
    public ItemStack stack;
    public int count;

    public BigItemStack(ItemStack stack, int count) {
        this.stack = stack;
        this.count = count;
    }
}
