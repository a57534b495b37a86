// Stand-in for Create's PackagerLinkBlock.
package com.simibubi.create.content.logistics.packagerLink;

import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public abstract class PackagerLinkBlock extends FaceAttachedHorizontalDirectionalBlock implements EntityBlock {
    public PackagerLinkBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public abstract BlockEntityType<? extends PackagerLinkBlockEntity> getBlockEntityType();

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return getBlockEntityType().create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide ? null : (tickLevel, pos, tickState, blockEntity) -> ((PackagerLinkBlockEntity) blockEntity).tick();
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (level.getBlockEntity(pos) instanceof PackagerLinkBlockEntity link) LogisticallyLinkedBehaviour.remove(link.behaviour);
        super.onRemove(state, level, pos, newState, isMoving);
    }
}
