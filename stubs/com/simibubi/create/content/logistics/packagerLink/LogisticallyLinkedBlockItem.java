// Stand-in for Create's LogisticallyLinkedBlockItem.
package com.simibubi.create.content.logistics.packagerLink;

import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;

public class LogisticallyLinkedBlockItem extends BlockItem {
    public LogisticallyLinkedBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
