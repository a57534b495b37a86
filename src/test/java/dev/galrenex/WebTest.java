/*
 * Loads the host with mcef and fancymenu and checks that terminal web views drive the MCEF
 * browser. The checks cover the open, reload, resize, close, mouse and key events it is sent, the
 * embedded browser screen returning to its parent, and FancyMenu skipping only GalreNex screens.
 */
package dev.galrenex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class WebTest extends StockworksTestBase {
    @Override
    protected Set<String> optionalMods() {
        return Set.of("mcef", "fancymenu");
    }

    @Test
    void runsTheWebAppsInsideTheTerminalWindow() {
        // Opens the Orders web app, reloads it, presses □ to change its size, then closes it with
        // ×.
        String orders = play("hold galrenex:computer_terminal", "place 0 64 0", "use 0 64 0", "press Orders", "press ↻", "press □", "screen", "press ×");
        for (String expected : new String[] {"[mcef] browser on https://terminal-market.example/mc/orders", "[mcef] resize 1232x604",
            "[mcef] reload https://terminal-market.example/mc/orders", "[mcef] resize 1252x620", "[mcef] close https://terminal-market.example/mc/orders"}) {
            assertTrue(orders.contains(expected), expected + "\n" + orders);
        }
        String browser = play("press Browser", "screen", "press Reload", "click 400 300", "type hi", "key esc");
        assertTrue(browser.contains("Browser | https://terminal-market.example | ") && browser.contains("Reload@"), browser);
        // A click at 400 300 on the screen reaches the browser as 376 222, which puts the page's
        // origin 24 right and 78 down.
        assertTrue(browser.contains("[mcef] reload https://terminal-market.example\n") && browser.contains("[mcef] mouse press 376 222 button 0"), browser);
        // Typing hi must send the character h, a key event and the character i, in that order.
        assertTrue(browser.contains("[mcef] typed h\n[mcef] key 73\n[mcef] typed i") && browser.contains("[mcef] close https://terminal-market.example\n"), browser);
    }

    @Test
    void opensTheEmbeddedBrowserScreenAndReturnsToItsParent() {
        String web = play("hold galrenex:computer_terminal", "place 0 64 0", "use 0 64 0", "web https://terminal-market.example/mc/home", "key esc");
        assertTrue(web.contains("[screen] EmbeddedBrowserScreen \"https://terminal-market.example/mc/home\"") && web.contains("EmbeddedWeb.open true"), web);
        // Escape closes the embedded page before the terminal screen comes back.
        assertTrue(web.contains("[mcef] close https://terminal-market.example/mc/home\n[screen] ComputerTerminalScreen"), web);
    }

    @Test
    void blacklistsOnlyGalreNexScreensInFancyMenu() {
        // Only the mod's own screen is blacklisted, while the vanilla title screen is not.
        assertTrue(play("blacklisted dev.galrenex.client.ComputerTerminalScreen").contains(": true"));
        assertTrue(play("blacklisted net.minecraft.client.gui.screens.TitleScreen").contains(": false"));
    }
}
