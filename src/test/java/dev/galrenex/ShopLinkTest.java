/*
 * Drives the Shop Link end to end through the shared host and market: stock placed in a packager
 * is published as market offers, and terminal edits change those offers' price, discount, limit
 * and state. Each test builds its shop with openShop, then mixes player actions from play with
 * reads of the website's offer list through offer and web. The checks cover offer quantities, the
 * link's saved data, its tooltip after it is broken, a tick that must not wait on a stalled
 * market, and warehouse paging.
 */
package dev.galrenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class ShopLinkTest extends StockworksTestBase {
    /**
     * Reads the quantity of the first website offer whose itemKey matches, so it needs that offer
     * to exist and fails with a NullPointerException when offer returns null.
     */
    private int available(String itemKey) throws Exception {
        return offer(itemKey).get("availableQuantity").getAsInt();
    }

    @Test
    void pushesThePackagerStockAsOffersUntilBroken() throws Exception {
        // Both swords carry the same damage and enchantments, so they count as a single offer of
        // quantity 2, not two offers.
        String sword = "minecraft:diamond_sword damage=100 ench=minecraft:sharpness:3,minecraft:unbreaking:2";
        openShop("minecraft:diamond 12", sword, sword, "minecraft:stone 40", "minecraft:shulker_box contents=minecraft:diamond*5");
        assertEquals(12, available("minecraft:diamond"));
        assertEquals(2, available("minecraft:diamond_sword"));
        assertEquals(40, available("minecraft:stone"));
        // A shulker box with diamonds inside is stocked but gets no offer at all.
        assertNull(offer("minecraft:shulker_box"));
        assertTrue(play("data").contains("\"Version\":[4,\"1\"]"));
        // Adding 5 more diamonds to the packager and ticking makes the link push again, so the
        // offer goes from 12 to 17 and the stored version goes from 1 to 2.
        play("hold minecraft:diamond 5", "stock 5 64 0", "tick 100");
        assertEquals(17, available("minecraft:diamond"));
        assertTrue(play("data").contains("\"Version\":[4,\"2\"]"));
        assertTrue(play("use 6 64 0").contains("This Shop Link serves Steve Tools ("));
        assertTrue(play("hold galrenex:shop_link", "place 9 64 9", "use 9 64 9").contains("Not bound to a shop"));
        // Breaking the link drops it as an item that still names its shop in the tooltip, clears
        // the saved bindings and takes its stock off the market.
        String broken = play("break 6 64 0", "take galrenex:shop_link", "tooltip", "data");
        assertTrue(broken.contains("[tooltip] galrenex:shop_link | Bound to shop Steve Tools"), broken);
        assertTrue(broken.contains("{\"Bindings\":[9,[]]}"), broken);
        assertEquals(0, available("minecraft:diamond"));
    }

    @Test
    void pushesStockWithoutHoldingUpTheServerTickWhenTheMarketIsSlow() throws Exception {
        openShop("minecraft:diamond 12");
        // The socket binds a free port but never answers, so any market request sent to it gets no
        // reply.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("stockworks.api", "http://127.0.0.1:" + silent.getLocalPort() + "/api");
            long start = System.nanoTime();
            // host.run is called directly rather than through play, so nothing waits on the
            // background workers and only the tick itself is timed.
            host.run("tick 100");
            // Two seconds, written as 2_000_000_000 nanoseconds, is the most the 100-tick run may
            // take while the market is silent.
            assertTrue(System.nanoTime() - start < 2_000_000_000L);
        }
    }

    @Test
    void pricesAndPagesOffersInTheWarehouse() throws Exception {
        String[] swords = new String[14];
        // Giving each sword a different damage from 1 to 14 makes 14 distinct offers, enough to
        // need a second warehouse page.
        for (int i = 0; i < swords.length; i++) swords[i] = "minecraft:diamond_sword damage=" + (i + 1);
        openShop(swords);
        play("use 0 64 0", "press Warehouse");
        // Clearing the price field and saving must be refused with the prompt instead of saving an
        // offer.
        assertTrue(play("click 590 243", "key backspace", "press Save offer", "screen").contains("Enter a price, a discount and a limit"));
        // The fields at y 243, 299 and 355 take price 250, discount 10 and limit 5, and pressing
        // the Paused button makes the saved offer come back enabled.
        String saved = play("click 590 243", "type 250", "click 590 299", "key backspace", "type 10",
                "click 590 355", "key backspace", "type 5", "press Paused", "press Save offer");
        assertTrue(saved.contains("[Steve chat] Offer saved"), saved);
        JsonObject first = web("GET", "/web/offers", null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(250, first.get("unitPriceMinor").getAsInt());
        assertEquals(10, first.get("discountPercent").getAsInt());
        assertEquals(5, first.get("maxQuantityPerOrder").getAsInt());
        assertTrue(first.get("enabled").getAsBoolean());
        assertTrue(play("key esc", "key esc", "use 0 64 0", "press Warehouse", "screen").contains("| 250 | 10 | 5 | Enabled |"));
        // Splitting on the row marker gives one more piece than there are rows: the first page
        // shows 13 of the 14 swords.
        assertEquals(13, play("screen").split("diamond_sword@").length - 1);
        // Going forward shows the one remaining sword, and going back shows the first 13 again.
        assertEquals(1, play("press >", "screen").split("diamond_sword@").length - 1);
        assertEquals(13, play("press <", "screen").split("diamond_sword@").length - 1);
    }
}
