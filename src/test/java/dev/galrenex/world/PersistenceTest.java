/*
 * Simulates a server restart for a transfer station and the shop bindings. It fills the station
 * with an owner, shop, name, slot items, a registered order, a delivered package, a staged export
 * and an incoming item, and binds a shop container. It then saves the block entity and the level's
 * data storage and loads both into a new level. The station must save the same tag again, and the
 * binding list must read back identically.
 */
package dev.galrenex.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.logistics.box.PackageItem;

import dev.galrenex.registry.GalreNexBlocks;

import host.Host;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PersistenceTest {
    private static final BlockPos POS = new BlockPos(1, 64, 1);

    @Test
    void stationAndShopBindingsComeBackTheSameAfterARestart() {
        // Sets the market URL before the host starts; the test starts no market server.
        System.setProperty("stockworks.api", "http://127.0.0.1:9/api");
        new Host(Set.of());
        ServerLevel level = new ServerLevel(new MinecraftServer(), new HashMap<>());
        // Flag 3 both notifies neighbours and sends the block change to clients.
        level.setBlock(POS, GalreNexBlocks.TRANSFER_STATION.get().defaultBlockState(), 3);
        TransferStationBlockEntity station = (TransferStationBlockEntity) level.getBlockEntity(POS);
        UUID owner = UUID.randomUUID();
        UUID packageOrder = UUID.randomUUID();
        station.setOwner(owner);
        station.assignShop(UUID.randomUUID(), owner);
        station.setDisplayName("Dock A");
        station.setItem(0, new ItemStack(Items.DIAMOND, 3));
        station.setItem(10, new ItemStack(Items.GOLD_INGOT, 7));
        String diamond = "minecraft:diamond|components:v1:none";
        station.registerOrder(packageOrder, List.of(new TransferStationBlockEntity.ExportRequestLine(UUID.randomUUID(), diamond, 2),
                new TransferStationBlockEntity.ExportRequestLine(UUID.randomUUID(), "minecraft:iron_ingot|components:v1:none", 5)));
        // Marks the package as requested, so the addressed box inserted next counts as the reply.
        station.markPackageRequested(packageOrder);
        ItemStack box = PackageItem.containing(List.of(new ItemStack(Items.DIAMOND, 2)));
        // The address joins the station key and the order id in the stockworks: form the station
        // looks for.
        PackageItem.addAddress(box, "stockworks:" + station.stationKey() + ":" + packageOrder);
        station.automationHandler().insertItem(1, box, false);
        // One server tick processes the package; the saved tag then shows its two diamonds in
        // escrow.
        TransferStationBlockEntity.serverTick(level, POS, station.getBlockState(), station);
        // Staging a second export of 2 diamonds uses the 3 loose ones in slot 0, so it returns a
        // non-null result.
        assertNotNull(station.stageExport(UUID.randomUUID(), List.of(new TransferStationBlockEntity.ExportRequestLine(UUID.randomUUID(), diamond, 2))));
        assertTrue(station.insertIncoming(UUID.randomUUID(), new ItemStack(Items.IRON_INGOT, 4)));
        ShopContainerData.get(level).bind(new BlockPos(6, 64, 0), UUID.randomUUID(), owner, "create:packager");

        CompoundTag saved = station.saveWithFullMetadata(RegistryAccess.BUILTIN);
        assertTrue(saved.toString().contains("\"EscrowItems\":[9,[{\"id\":[8,\"minecraft:diamond\"],\"count\":[3,\"2\"]}]]"), saved.toString());
        // Copies the saved data files so the new level starts from them as it would after a
        // restart.
        Map<String, CompoundTag> files = new HashMap<>(level.getDataStorage().save());
        ServerLevel loaded = new ServerLevel(new MinecraftServer(), files);
        loaded.setBlock(POS, station.getBlockState(), 3);
        // Loads the saved tag into the block entity created at the same position in the new level.
        loaded.getBlockEntity(POS).loadWithComponents(saved, RegistryAccess.BUILTIN);
        // Saving again must give exactly the same tag, so every field written in the first save is
        // read back as it was.
        assertEquals(saved, loaded.getBlockEntity(POS).saveWithFullMetadata(RegistryAccess.BUILTIN));
        assertEquals(ShopContainerData.get(level).bindings().stream().toList(), ShopContainerData.get(loaded).bindings().stream().toList());
    }
}
