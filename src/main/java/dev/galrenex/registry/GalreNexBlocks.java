/*
 * Declares the mod's blocks, block items, block entity types and creative tab in deferred
 * registers, then attaches them to the mod bus. All three station blocks use TransferStationBlock
 * and are told apart only by their TransferStationRole. They share one block entity type, and
 * isTransferStation tests for the same three blocks. Station block entities expose their
 * automation item handler as an item capability.
 */
package dev.galrenex.registry;

import dev.galrenex.world.ComputerTerminalBlock;
import dev.galrenex.world.ShopLinkBlock;
import dev.galrenex.world.ShopLinkBlockEntity;
import dev.galrenex.world.ShopLinkBlockItem;
import dev.galrenex.world.TransferStationBlock;
import dev.galrenex.world.TransferStationBlockEntity;
import dev.galrenex.world.TransferStationRole;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GalreNexBlocks {
    /**
     * Entries are built lazily by suppliers, and a holder's get only works once its registry has
     * fired. The item and block entity suppliers therefore read block holders only while
     * registration runs.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("galrenex");
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("galrenex");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "galrenex");
    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "galrenex");

    public static final DeferredBlock<Block> COMPUTER_TERMINAL = BLOCKS.register("computer_terminal", () -> new ComputerTerminalBlock(BlockBehaviour.Properties.of().strength(3.5F).requiresCorrectToolForDrops().noOcclusion()));
    /**
     * The supplier calls COMPUTER_TERMINAL.get(), so it depends on blocks being registered before
     * items.
     */
    public static final DeferredItem<BlockItem> COMPUTER_TERMINAL_ITEM = ITEMS.register("computer_terminal", () -> new BlockItem(COMPUTER_TERMINAL.get(), new Item.Properties()));
    /**
     * The stations have hardness 4.0 and need the correct tool to drop; only the role argument
     * differs among the three.
     */
    public static final DeferredBlock<Block> TRANSFER_STATION = BLOCKS.register("transfer_station", () -> new TransferStationBlock(BlockBehaviour.Properties.of().strength(4.0F).requiresCorrectToolForDrops(), TransferStationRole.COMBINED));
    public static final DeferredItem<BlockItem> TRANSFER_STATION_ITEM = ITEMS.register("transfer_station", () -> new BlockItem(TRANSFER_STATION.get(), new Item.Properties()));
    public static final DeferredBlock<Block> EXPORT_STATION = BLOCKS.register("export_station", () -> new TransferStationBlock(BlockBehaviour.Properties.of().strength(4.0F).requiresCorrectToolForDrops(), TransferStationRole.EXPORT));
    public static final DeferredItem<BlockItem> EXPORT_STATION_ITEM = ITEMS.register("export_station", () -> new BlockItem(EXPORT_STATION.get(), new Item.Properties()));
    public static final DeferredBlock<Block> IMPORT_STATION = BLOCKS.register("import_station", () -> new TransferStationBlock(BlockBehaviour.Properties.of().strength(4.0F).requiresCorrectToolForDrops(), TransferStationRole.IMPORT));
    public static final DeferredItem<BlockItem> IMPORT_STATION_ITEM = ITEMS.register("import_station", () -> new BlockItem(IMPORT_STATION.get(), new Item.Properties()));
    /**
     * Unlike the other blocks, the shop link has no correct-tool requirement, and noOcclusion
     * keeps it from hiding neighbouring faces.
     */
    public static final DeferredBlock<Block> SHOP_LINK = BLOCKS.register("shop_link", () -> new ShopLinkBlock(BlockBehaviour.Properties.of().strength(2.0F).noOcclusion()));
    /**
     * Uses its own ShopLinkBlockItem instead of a plain BlockItem, and stacks to 16.
     */
    public static final DeferredItem<BlockItem> SHOP_LINK_ITEM = ITEMS.register("shop_link", () -> new ShopLinkBlockItem(SHOP_LINK.get(), new Item.Properties().stacksTo(16)));
    /**
     * A plain item with no block that stacks to one; it is not one of the entries added to the
     * creative tab below.
     */
    public static final DeferredItem<Item> INCOMPLETE_COMPUTER_TERMINAL = ITEMS.register("incomplete_computer_terminal", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TransferStationBlockEntity>> TRANSFER_STATION_ENTITY
            = BLOCK_ENTITIES.register("transfer_station", () -> BlockEntityType.Builder.of(TransferStationBlockEntity::new, TRANSFER_STATION.get(), EXPORT_STATION.get(), IMPORT_STATION.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ShopLinkBlockEntity>> SHOP_LINK_ENTITY
            = BLOCK_ENTITIES.register("shop_link", () -> BlockEntityType.Builder.of(ShopLinkBlockEntity::new, SHOP_LINK.get()).build(null));
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> STOCKWORKS_TAB
            = CREATIVE_TABS.register("stockworks", () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.galrenex.stockworks")).icon(() -> new ItemStack(COMPUTER_TERMINAL_ITEM.get())).displayItems((parameters, output) -> {
        output.accept(COMPUTER_TERMINAL_ITEM.get());
        output.accept(EXPORT_STATION_ITEM.get());
        output.accept(IMPORT_STATION_ITEM.get());
        output.accept(TRANSFER_STATION_ITEM.get());
        output.accept(SHOP_LINK_ITEM.get());
    }).build());

    private GalreNexBlocks() {
    }

    public static void register(IEventBus bus) {
        // Each deferred register must be attached to the mod bus to take part in registration; one
        // left out leaves its holders unbound.
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        CREATIVE_TABS.register(bus);
        bus.addListener(GalreNexBlocks::registerCapabilities);
    }

    /**
     * Compares by identity against the registered instances, so it gives a meaningful answer only
     * after blocks are registered.
     */
    public static boolean isTransferStation(Block block) {
        return block == TRANSFER_STATION.get() || block == EXPORT_STATION.get() || block == IMPORT_STATION.get();
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so every face and the null side get the same
        // automationHandler.
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, TRANSFER_STATION_ENTITY.get(), (blockEntity, side) -> blockEntity.automationHandler());
    }
}
