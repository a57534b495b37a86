/*
 * Covers transfer stations from setup through order fulfilment, with Steve selling from a combined
 * station and Alex buying into an import station. The trade and order helpers build that scene and
 * post website orders, and each test ticks the world and checks the station's saved data through
 * show. The tests check export staging, which only takes an order whose lines are all on hand, and
 * recovery of cancelled orders into the import slots once there is room. They also check Create
 * packages, single delivery to the buyer, and the payment that reaches the seller's vault.
 */
package dev.galrenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StationTest extends StockworksTestBase {
    /**
     * The owner UUID that the saved station data must hold after Steve places it.
     */
    private static final String STEVE = "5627dd98-e6be-3c21-b8a8-e92344183641";

    /** Steve sells diamonds (250, 10 % off) and iron (40) from a combined station at 12 64 0; Alex has an import station at 20 64 0. */
    private String trade() throws Exception {
        openShop("minecraft:diamond 20", "minecraft:iron_ingot 30");
        // Sets the diamond price to 250 with 10 off and the iron price to 40, then enables both
        // offers and saves them.
        play("use 0 64 0", "press Warehouse", "click 590 243", "key backspace", "type 250", "click 590 299", "key backspace", "type 10",
                "press Paused", "press Save offer", "press iron_ingot", "click 590 243", "key backspace", "type 40", "press Paused",
                "press Save offer", "key esc", "key esc", "player Alex");
        String alex = linkedAccount("Alex Web");
        // Alex's import station goes at 20 64 0; then, back as Steve, the combined station at 12
        // 64 0 is placed and pointed at Steve Tools through the sneak-use menu.
        play("hold galrenex:import_station", "place 20 64 0", "player Steve", "hold galrenex:transfer_station", "place 12 64 0",
                "use 12 64 0 sneak", "press Steve Tools");
        return alex;
    }

    private String order(String buyer, String diamonds, String iron) throws Exception {
        // Builds one order line for diamonds and adds the iron line only when an iron quantity is
        // given.
        String lines = "{\"offerId\":\"" + offer("minecraft:diamond").get("id").getAsString() + "\",\"quantity\":" + diamonds + "}"
                + (iron == null ? "" : ",{\"offerId\":\"" + offer("minecraft:iron_ingot").get("id").getAsString() + "\",\"quantity\":" + iron + "}");
        // Returns the new order's id, which the callers use to cancel it later.
        return web("POST", "/web/orders", "{\"buyerAccountId\":\"" + buyer + "\",\"lines\":[" + lines + "]}").getAsJsonObject().get("id").getAsString();
    }

    @Test
    void setsUpStationsForTheirOwnerOnly() throws Exception {
        linkedAccount("Steve Web");
        String placed = play("cmd stockworks shop create steve-tools Steve Tools", "hold galrenex:export_station", "place 10 64 0",
                "hold galrenex:transfer_station", "place 12 64 0", "show 10 64 0", "use 10 64 0", "use 12 64 0", "use 12 64 0 sneak", "screen");
        // An export station's saved data must show role EXPORT and Steve as its owner.
        assertTrue(placed.contains("\"Role\":[8,\"EXPORT\"]") && placed.contains("\"Owner\":[11,\"" + STEVE + "\"]"), placed);
        assertTrue(placed.contains("generic_9x1 \"Export Station\"") && placed.contains("generic_9x2 \"Transfer Station\""), placed);
        assertTrue(placed.contains("Pick the shop this station serves") && placed.contains("Steve Tools@"), placed);
        assertTrue(play("press Steve Tools").contains("Station now serves Steve Tools"));
        assertTrue(play("use 12 64 0 sneak", "click 600 455", "type Dock E", "press Save name").contains("Station renamed to Dock E"));
        // Six backspaces delete all of "Dock E", and saving an empty name clears it, leaving the
        // shop shown as selected.
        String cleared = play("use 12 64 0 sneak", "screen", "click 600 455", "key backspace", "key backspace", "key backspace",
                "key backspace", "key backspace", "key backspace", "press Save name");
        assertTrue(cleared.contains("> Steve Tools@") && cleared.contains("Station name cleared"), cleared);
        play("key esc", "player Alex");
        linkedAccount("Alex Web");
        String refused = play("cmd stockworks shop create alex-shop Alex Shop", "use 12 64 0 sneak", "press Alex Shop", "press Save name");
        // Alex is refused twice, once for picking his own shop and once for renaming, so the
        // message appears exactly two times.
        assertEquals(2, refused.split("Only the station's owner can change it").length - 1, refused);
    }

    @Test
    void exportsLooseStockAndRecoversACancelledOrder() throws Exception {
        String alex = trade();
        play("hold minecraft:diamond 3", "put 12 64 0 0", "hold minecraft:iron_ingot 4", "put 12 64 0 1");
        order(alex, "3", "4");
        String staged = play("tick 100", "show 12 64 0");
        // After one tick round the order's items have left the station slots and sit in the
        // pending exports.
        assertTrue(staged.contains("\"PendingExports\":[9,[{") && !staged.contains("\"Items\""), staged);
        // Steve is paid 835: three diamonds at 250 less 10 % (3 × 225 = 675) plus four iron at 40
        // (160).
        assertTrue(play("tick 100", "show 12 64 0", "use 0 64 0", "press Bank", "screen").contains("GEARS VAULT | 835 GRS"));
        play("key esc", "key esc", "hold minecraft:diamond 1", "put 12 64 0 0");
        String cancelled = order(alex, "1", null);
        assertTrue(play("tick 100", "show 12 64 0").contains("\"PendingExports\":[9,[{"));
        web("POST", "/web/orders/" + cancelled + "/cancel", null);
        String recovered = play("tick 100", "show 12 64 0");
        // Once the order is cancelled, the staged diamond comes back as loose stock in slot 9.
        assertTrue(recovered.contains("\"Items\":[9,[{\"id\":[8,\"minecraft:diamond\"],\"count\":[3,\"1\"],\"Slot\":[3,\"9\"]}]]"), recovered);
        assertTrue(recovered.contains("\"PendingExports\":[9,[]]"), recovered);
    }

    @Test
    void stagesAnItemOnlyWhenTheStationHoldsAllItsLines() throws Exception {
        String alex = trade();
        play("hold minecraft:diamond 4", "put 12 64 0 0");
        String line = "{\"offerId\":\"" + offer("minecraft:diamond").get("id").getAsString() + "\",\"quantity\":3}";
        web("POST", "/web/orders", "{\"buyerAccountId\":\"" + alex + "\",\"lines\":[" + line + "," + line + "]}");
        String kept = play("tick 100", "show 12 64 0");
        // Two lines of 3 need 6 diamonds but the station holds 4, so all 4 stay in slot 0 and
        // nothing is staged.
        assertTrue(kept.contains("\"count\":[3,\"4\"],\"Slot\":[3,\"0\"]") && kept.contains("\"PendingExports\":[9,[]]"), kept);
    }

    @Test
    void recoversAWholeOrderOnlyWhenTheImportSlotsHoldAllOfIt() throws Exception {
        String alex = trade();
        play("hold minecraft:diamond 3", "put 12 64 0 0", "hold minecraft:iron_ingot 4", "put 12 64 0 1");
        // Fills slots 9 through 16 with stone so that no import slot has room for returned items.
        for (int slot = 9; slot < 17; slot++) play("hold minecraft:stone 64", "put 12 64 0 " + slot);
        String cancelled = order(alex, "3", "4");
        play("tick 100");
        web("POST", "/web/orders/" + cancelled + "/cancel", null);
        // With the import slots full the cancelled order cannot come back, and the station records
        // a recovery marker.
        assertTrue(play("tick 100", "show 12 64 0").contains("\"Recovery\":[1,\"1\"]"));
        // Taking the 64 stone out of slot 9 frees room, and the next ticks return the whole order.
        String recovered = play("extract 12 64 0 9 64", "tick 100", "show 12 64 0");
        assertTrue(recovered.contains("iron_ingot\"],\"count\":[3,\"4\"]") && recovered.contains("\"PendingExports\":[9,[]]"), recovered);
    }

    @Test
    void fulfilsOrdersWithCreatePackages() throws Exception {
        String alex = trade();
        // Automation may not push a loose diamond into the station: it inserts 0 and the caller
        // keeps 1.
        assertTrue(play("hold minecraft:diamond 1", "insert 12 64 0 0").contains("inserted 0, kept 1 minecraft:diamond"));
        order(alex, "2", "5");
        // The packager's output is a package addressed to the station, and automation accepts it
        // there.
        String box = play("tick 100", "hold nothing", "extract 5 64 0 0 1", "insert 12 64 0 0");
        assertTrue(box.contains("create:package_address=\"stockworks:") && box.contains("inserted 1, kept empty"), box);
        // The paid order of 2 diamonds (2 × 225 = 450) and 5 iron (5 × 40 = 200) brings the vault
        // to 650.
        assertTrue(play("tick 100", "use 0 64 0", "press Bank", "screen").contains("GEARS VAULT | 650 GRS"));
        String cancelled = order(alex, "1", null);
        play("key esc", "key esc", "tick 100", "hold nothing", "extract 5 64 0 0 1", "insert 12 64 0 0");
        web("POST", "/web/orders/" + cancelled + "/cancel", null);
        String returned = play("tick 100", "show 12 64 0");
        assertTrue(returned.contains("{\"id\":[8,\"minecraft:diamond\"],\"count\":[3,\"1\"],\"Slot\":[3,\"9\"]}"), returned);
        // A cancelled package comes back unpacked: one loose diamond in slot 9 and no cardboard
        // package left.
        assertFalse(returned.contains("cardboard_package"), returned);
    }

    @Test
    void deliversEachTransferOnceToTheBuyer() throws Exception {
        String alex = trade();
        play("hold minecraft:diamond 3", "put 12 64 0 0", "hold minecraft:iron_ingot 4", "put 12 64 0 1");
        order(alex, "3", "4");
        // The import station is read after 300 ticks and again after 200 more, so a second
        // delivery would change the second reading.
        String delivered = play("tick 300", "show 20 64 0", "tick 200", "show 20 64 0");
        String items = "\"Items\":[9,[{\"id\":[8,\"minecraft:diamond\"],\"count\":[3,\"3\"],\"Slot\":[3,\"0\"]},{\"id\":[8,\"minecraft:iron_ingot\"],\"count\":[3,\"4\"],\"Slot\":[3,\"1\"]}]]";
        // Pattern.quote is needed because the expected text has brackets; exactly two matches
        // means the same contents were seen both times and not added again.
        assertEquals(2, delivered.split(java.util.regex.Pattern.quote(items)).length - 1, delivered);
        // Asking for 64 from slot 0 yields only the 3 diamonds delivered, while 2 of the 4 iron
        // are taken from slot 1.
        String taken = play("player Alex", "extract 20 64 0 0 64", "extract 20 64 0 1 2", "use 0 64 0", "press Orders", "screen");
        assertTrue(taken.contains("extracted 3 minecraft:diamond") && taken.contains("extracted 2 minecraft:iron_ingot"), taken);
        // Alex's order list shows the purchase as delivered for the same 835 total.
        assertTrue(taken.contains("BUY | Steve Tools") && taken.contains("DELIVERED | 835 GRS"), taken);
    }
}
