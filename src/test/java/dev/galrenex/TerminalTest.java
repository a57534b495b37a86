/*
 * Runs the computer terminal's screens as a player would, covering account linking, shop creation,
 * shop ID copying, module setup, and the Orders, Company and Bank views. It also checks that
 * without MCEF the website opens through a confirmation screen. Each test places a terminal,
 * clicks and types on its screens through play, and checks the printed screen text and chat
 * against website calls made through web.
 */
package dev.galrenex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TerminalTest extends StockworksTestBase {
    @Test
    void linksTheAccountFromTheDashboard() throws Exception {
        // Creates the website account first, so its link code can be typed on the dashboard later.
        String code = web("POST", "/web/accounts", "{\"displayName\":\"Steve Web\"}").getAsJsonObject().get("linkCode").getAsString();
        String unlinked = play("hold galrenex:computer_terminal", "place 0 64 0", "use 0 64 0", "screen", "press Dashboard", "screen");
        assertTrue(unlinked.contains("Offline") && unlinked.contains("Link code@"), unlinked);
        // A five-letter code is not sent as a command at all.
        String shortCode = play("click 100 160", "type ABCDE", "press Link");
        assertFalse(shortCode.contains("[command]"), shortCode);
        // The field still holds ABCDE, so typing ZZZ makes an eight-letter code that is sent and
        // rejected as unknown.
        assertTrue(play("click 100 160", "type ZZZ", "press Link").contains("Stockworks: Unknown link code"));
        // Eight backspaces clear all eight letters of ABCDEZZZ before the real code is typed.
        String linked = play("click 100 160", "key backspace", "key backspace", "key backspace", "key backspace",
                "key backspace", "key backspace", "key backspace", "key backspace", "type " + code, "press Link");
        assertTrue(linked.contains("Linked to the Stockworks account of Steve Web"), linked);
        String online = play("key esc", "key esc", "use 0 64 0", "press Dashboard", "screen");
        assertTrue(online.contains("Online | Stockworks Dashboard | World network online | ONLINE | YOU | Steve Web | Steve | SHOPS"), online);
        assertTrue(online.contains("ORDERS") && online.contains("FIRMS"), online);
    }

    @Test
    void createsShopsFromTheWarehouse() throws Exception {
        linkedAccount("Steve Web");
        play("hold galrenex:computer_terminal", "place 0 64 0", "use 0 64 0", "press Warehouse");
        assertTrue(play("click 60 115", "type Steve Tools", "click 300 115", "type steve-tools", "press Create").contains("Shop Steve Tools created"));
        String reopen = "key esc";
        // Reusing the slug steve-tools is refused even with a different shop name.
        assertTrue(play(reopen, "press Warehouse", "click 60 115", "type X", "click 300 115", "type steve-tools", "press Create")
                .contains("Stockworks: Slug steve-tools is already in use"));
        // Pressing Create with both fields empty shows the prompt instead of creating a shop.
        assertTrue(play(reopen, "press Warehouse", "press Create", "screen").contains("Enter a shop name and a slug"));
        play(reopen, "press Warehouse", "click 60 115", "type Second Shop", "click 300 115", "type second", "press Create", "key esc", "key esc");
        String warehouse = play("use 0 64 0", "press Warehouse", "screen", "key esc", "press Bank", "screen");
        // Both shops are listed in the order they were created, one row apart.
        assertTrue(warehouse.contains("Steve Tools@36,160 | Second Shop@36,198"), warehouse);
        assertTrue(warehouse.contains("2 shop ledgers") && warehouse.contains("IBAN GRS-0002"), warehouse);
    }

    @Test
    void copiesTheShopIdAndConfiguresAShopLink() throws Exception {
        linkedAccount("Steve Web");
        play("cmd stockworks shop create steve-tools Steve Tools", "hold galrenex:computer_terminal", "place 0 64 0", "use 0 64 0", "press Warehouse");
        // Picks out the first non-space token printed after the clipboard tag; (?s) lets the
        // pattern span the whole multi-line output.
        String shopId = play("press Copy ID").replaceAll("(?s).*\\[clipboard\\] (\\S+).*", "$1");
        // Configuring needs a Shop Link in the main hand, so with the hand empty the command
        // fails.
        assertTrue(play("press Configure module").contains("Stockworks: Hold a Shop Link in your main hand"));
        assertTrue(play("hold galrenex:shop_link", "press Configure module").contains("Shop Link configured for Steve Tools"));
        // The configured link's tooltip must show both the shop name and the copied ID.
        assertTrue(play("key esc", "key esc", "tooltip").contains("[tooltip] galrenex:shop_link | Bound to shop Steve Tools | " + shopId));
        play("player Alex");
        linkedAccount("Alex Web");
        // Alex may not bind a link to Steve's shop, even when he knows its ID.
        assertTrue(play("hold galrenex:shop_link", "cmd stockworks module configure " + shopId).contains("Stockworks: That shop is not yours"));
    }

    @Test
    void showsOrdersBankAndCompanies() throws Exception {
        // Before any account or shop exists, both views show their empty text.
        String empty = play("hold galrenex:computer_terminal", "place 0 64 0", "use 0 64 0", "press Orders", "screen", "key esc", "press Company", "screen");
        assertTrue(empty.contains("No orders yet") && empty.contains("You are in no company"), empty);
        openShop("minecraft:diamond 10");
        // Sets the diamond price to 50 and enables the offer before switching to Alex.
        play("use 0 64 0", "press Warehouse", "click 590 243", "type 50", "press Paused", "press Save offer", "key esc", "key esc", "player Alex");
        String buyer = linkedAccount("Alex Web");
        // Makes Alex the treasurer of a company named Acme, which his Company view must then list.
        web("POST", "/web/companies", "{\"name\":\"Acme\",\"members\":{\"" + buyer + "\":\"TREASURER\"}}");
        web("POST", "/web/orders", "{\"buyerAccountId\":\"" + buyer + "\",\"lines\":[{\"offerId\":\"" + offer("minecraft:diamond").get("id").getAsString() + "\",\"quantity\":4}]}");
        String apps = play("use 0 64 0", "press Orders", "screen", "key esc", "press Company", "screen", "player Steve", "use 0 64 0", "press Orders", "screen", "key esc", "press Bank", "screen");
        // Alex's four diamonds at 50 make an open purchase of 200.
        assertTrue(apps.contains("BUY | Steve Tools") && apps.contains("OPEN | 200 GRS"), apps);
        assertTrue(apps.contains("Acme | TREASURER"), apps);
        // Steve sees the sale, but his vault stays at 0 while the order is still open.
        assertTrue(apps.contains("SELL | Steve Tools") && apps.contains("GEARS VAULT | 0 GRS"), apps);
    }

    @Test
    void opensTheWebsiteThroughConfirmLinkWithoutMcef() {
        // Without optional mods the Browser tab cannot show pages in the terminal; Open website
        // asks for confirmation and Yes accepts it.
        String browser = play("hold galrenex:computer_terminal", "place 0 64 0", "use 0 64 0", "press Browser", "screen", "press Open website", "press Yes");
        assertTrue(browser.contains("Install MCEF to browse inside the terminal."), browser);
        // Accepting opens the site outside the game and returns the player to the terminal screen.
        assertTrue(browser.contains("[screen] ConfirmLinkScreen") && browser.contains("[browser] opened https://terminal-market.example\n[screen] ComputerTerminalScreen"), browser);
        // Opening an embedded page reports false when MCEF is absent.
        assertTrue(play("web https://terminal-market.example/mc/home").contains("EmbeddedWeb.open false"));
    }
}
