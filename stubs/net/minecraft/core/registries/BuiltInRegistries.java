// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;

public final class BuiltInRegistries {
    /**
     * Only five registries exist here, while Minecraft's BuiltInRegistries holds many more, such
     * as entity types and sound events.
     */
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(null);
    public static final Registry<Block> BLOCK = REGISTRY.register(Registries.BLOCK.location(), new Registry<>(ResourceLocation.parse("air")));
    public static final Registry<Item> ITEM = REGISTRY.register(Registries.ITEM.location(), new Registry<>(ResourceLocation.parse("air")));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = REGISTRY.register(Registries.BLOCK_ENTITY_TYPE.location(), new Registry<>(null));
    public static final Registry<MenuType<?>> MENU = REGISTRY.register(Registries.MENU.location(), new Registry<>(null));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = REGISTRY.register(Registries.CREATIVE_MODE_TAB.location(), new Registry<>(null));

    static {
        // Vanilla content registers itself on class load, as Minecraft's bootstrap does.
        try {
            Class.forName("net.minecraft.world.level.block.Blocks");
            Class.forName("net.minecraft.world.item.Items");
            Class.forName("net.minecraft.world.inventory.MenuType");
        } catch (ClassNotFoundException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    private BuiltInRegistries() {}
}
