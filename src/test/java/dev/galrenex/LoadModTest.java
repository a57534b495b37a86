/*
 * Boots the mod through StockworksTestBase and checks that the boot summary in booted lists each
 * expected registration. It then runs a short play script that places and breaks an import
 * station.
 */
package dev.galrenex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LoadModTest extends StockworksTestBase {
    @Test
    void registersTheModAndPlacesAndBreaksABlock() {
        for (String registered : new String[] {
            "blocks [galrenex:computer_terminal, galrenex:transfer_station, galrenex:export_station, galrenex:import_station, galrenex:shop_link]",
            "items [galrenex:computer_terminal, galrenex:transfer_station, galrenex:export_station, galrenex:import_station, galrenex:shop_link, galrenex:incomplete_computer_terminal]",
            "block entities [galrenex:transfer_station, galrenex:shop_link]",
            "creative tab galrenex:stockworks \"Stockworks\" [1 galrenex:computer_terminal, 1 galrenex:export_station, 1 galrenex:import_station, 1 galrenex:transfer_station, 1 galrenex:shop_link]",
            "menus [galrenex:computer_terminal, galrenex:transfer_station_config]",
            "payloads [galrenex:set_station_name]",
            "item handler capability on galrenex:transfer_station"}) {
            // Each expected line must appear word for word in the boot summary, and a failure
            // message names the missing line.
            assertTrue(booted.contains(registered), registered);
        }
        // The first show prints the placed block with its data, and the second shows the position
        // after breaking.
        String world = play("hold galrenex:import_station", "place 1 64 1", "show 1 64 1", "break 1 64 1", "show 1 64 1");
        // The placed block's data must record the IMPORT role.
        assertTrue(world.contains("\"Role\":[8,\"IMPORT\"]"), world);
        // After breaking, the position must read as air.
        assertTrue(world.contains("1 64 1: minecraft:air"), world);
    }
}
