// Stand-in for the Create mod's Create.
package com.simibubi.create;

import com.simibubi.create.content.logistics.box.*;
import com.simibubi.create.content.logistics.packager.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.neoforged.neoforge.capabilities.*;

public final class Create {
    public static final PackagerBlock PACKAGER = Blocks.register("create:packager", new PackagerBlock(BlockBehaviour.Properties.of()));
    public static final BlockItem PACKAGER_ITEM = Items.registerItem("create:packager", new BlockItem(PACKAGER, new Item.Properties()));
    public static final BlockEntityType<PackagerBlockEntity> PACKAGER_TYPE = BlockEntityType.Builder.of(PackagerBlockEntity::new, PACKAGER).build(null);
    public static final PackageItem CARDBOARD_PACKAGE = Items.registerItem("create:cardboard_package", new PackageItem(new Item.Properties().stacksTo(1)));

    private Create() {}

    /** Create's listener on the mod bus: a packager hands its finished package to automation. */
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, PACKAGER_TYPE, (packager, side) -> packager.output());
    }
}
