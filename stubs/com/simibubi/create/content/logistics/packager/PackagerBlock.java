// Stand-in for Create's PackagerBlock.
package com.simibubi.create.content.logistics.packager;

import net.minecraft.core.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public class PackagerBlock extends Block implements EntityBlock {
    public PackagerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PackagerBlockEntity(pos, state);
    }
}
