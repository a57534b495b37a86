// Stand-in for Create's PackagerLinkBlockEntity.
package com.simibubi.create.content.logistics.packagerLink;

import com.simibubi.create.content.logistics.packager.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public class PackagerLinkBlockEntity extends BlockEntity {
    public final LogisticallyLinkedBehaviour behaviour = new LogisticallyLinkedBehaviour(this);
    private boolean initialized;
    private int lazyTickCounter;

    public PackagerLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void initialize() {
        LogisticallyLinkedBehaviour.add(behaviour);
    }

    public void lazyTick() {}

    public void tick() {
        if (!initialized) {
            initialized = true;
            initialize();
        }
        if (++lazyTickCounter >= 10) {
            lazyTickCounter = 0;
            lazyTick();
        }
    }

    /** The packager this link is placed against. */
    public PackagerBlockEntity getPackager() {
        // Takes the first packager among all six neighbours in Direction order, while Create
        // checks only the block behind the face the link is attached to.
        for (Direction direction : Direction.values()) {
            if (level.getBlockEntity(worldPosition.relative(direction)) instanceof PackagerBlockEntity packager) return packager;
        }
        return null;
    }

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putUUID("Freq", behaviour.freqId);
    }

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        if (tag.hasUUID("Freq")) behaviour.freqId = tag.getUUID("Freq");
    }

    @Override
    protected final void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        write(tag, registries, false);
    }

    @Override
    protected final void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, false);
    }
}
