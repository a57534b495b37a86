/*
 * Draws a full-size desktop inside a container screen: wallpaper, taskbar, a row of app icons and
 * one app window at a time, each app styled by its own theme. init parses the menu's terminal JSON
 * into terminalData, and every view reads its shops, offers, orders and companies arrays through
 * array(). Any state change (opening, closing or maximizing an app, picking a shop, offer or page)
 * calls rebuildContentWidgets, which discards and recreates the widgets for the current view. When
 * EmbeddedWeb is available, opening an app also opens or navigates one TerminalBrowserSession,
 * which then receives the frame drawing and all input inside the window. Otherwise renderLabels
 * draws a native view for each app. Form buttons send "stockworks" commands through the player's
 * connection.
 */
package dev.galrenex.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.galrenex.world.ComputerTerminalMenu;

import java.net.URI;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

/**
 * The menu supplies the terminal JSON text and the account-linked flag; everything else shown here
 * is derived from those two and from local selection fields.
 */
public final class ComputerTerminalScreen extends AbstractContainerScreen<ComputerTerminalMenu> {
    /**
     * Upper bounds for the desktop size; init clamps imageWidth and imageHeight between a small
     * floor and these values.
     */
    private static final int MAX_WIDTH = 1600;
    private static final int MAX_HEIGHT = 900;
    /**
     * Height of the taskbar strip at the bottom of the desktop; window bounds, wallpaper height
     * and row limits all subtract it.
     */
    private static final int TASKBAR = 42;
    /**
     * Height of a window's title bar; native content, the address bar and the browser view all
     * start this far below the window top.
     */
    private static final int TITLE_H = 32;
    /**
     * Extra chrome height used only when the browser app (index 5) is active, because only that
     * app shows an address bar.
     */
    private static final int ADDRESS_H = 26;
    /**
     * Source size of the wallpaper texture; drawWallpaper stretches the whole 1280 by 720 image
     * over the desktop area, whatever its size.
     */
    private static final int WALLPAPER_W = 1280;
    private static final int WALLPAPER_H = 720;
    /**
     * Icon textures are treated as 128-pixel squares and scaled down to whatever size drawAppIcon
     * is asked for.
     */
    private static final int ICON_TEX = 128;
    private static final String WEBSITE_URL = "https://terminal-market.example";
    private static final String MC_APP_BASE = WEBSITE_URL + "/mc/";
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Index order is the app number held in activeApp: renderLabels dispatches on 0 to 5,
     * showAddressBar tests 5, and rebuildContentWidgets tests 0 and 3, so entries must stay in
     * this order and in step with APP_URLS.
     */
    private static final String[] APP_IDS = {
        "dashboard", "orders", "bank", "warehouse", "company", "browser"
    };
    /**
     * Parallel to APP_IDS: the warehouse app opens the "shops" page, and the browser app opens the
     * site root rather than a page under MC_APP_BASE.
     */
    private static final String[] APP_URLS = {
        MC_APP_BASE + "home",
        MC_APP_BASE + "orders",
        MC_APP_BASE + "bank",
        MC_APP_BASE + "shops",
        MC_APP_BASE + "company",
        WEBSITE_URL
    };
    private static final ResourceLocation WALLPAPER = ResourceLocation.fromNamespaceAndPath(
        "galrenex",
        "textures/gui/desktop/wallpaper.png"
    );

    /**
     * Every widget created for the current view is recorded here so that rebuildContentWidgets can
     * remove exactly these; a widget added with addRenderableWidget directly would survive
     * rebuilds.
     */
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    /**
     * Starts as an empty object so array() and string() already work before init has parsed
     * anything.
     */
    private JsonObject terminalData = new JsonObject();

    /**
     * The form fields are non-null only while the view that owns them is built;
     * rebuildContentWidgets nulls them, and each action method checks for null before reading
     * them.
     */
    private EditBox linkCode;
    private EditBox shopName;
    private EditBox shopSlug;
    private EditBox offerPrice;
    private EditBox offerDiscount;
    private EditBox offerLimit;
    private TerminalButton offerStateButton;

    /**
     * -1 means the desktop with no window open; 0 to 5 index APP_IDS.
     */
    private int activeApp = -1;
    /**
     * selectedShop indexes the shops array, and selectedOffer indexes the offers filtered for that
     * shop. Either may exceed the current array size after data changes, so every reader clamps it
     * with Math.min.
     */
    private int selectedShop;
    private int selectedOffer;
    /**
     * Zero-based page of the offer list; one page holds offerRows() entries, and changeOfferPage
     * keeps the value within range.
     */
    private int offerPage;
    /**
     * Local copy of the selected offer's enabled flag. It is loaded from the JSON whenever the
     * editor is built, flipped by the state button, and sent with the save command.
     */
    private boolean offerEnabled;
    private boolean windowMaximized;
    /**
     * Null when embedded web is unavailable or no app window is open; closeBrowserSession resets
     * it so the next app creates a fresh session.
     */
    private TerminalBrowserSession browserSession;

    /**
     * Feedback line set by the form actions and read by renderWarehouse; every rebuild clears it.
     */
    private Component formMessage = Component.empty();

    public ComputerTerminalScreen(
        final ComputerTerminalMenu menu,
        final Inventory inventory,
        final Component title
    ) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        // Leaves an 8-pixel margin on each side and clamps the result to 340..1600. A 1920-wide
        // screen gets min(1600, 1904) = 1600; a 300-wide screen gets max(340, 284) = 340, wider
        // than the screen. The size must be set before super.init, which centers the image by
        // computing leftPos and topPos from it.
        this.imageWidth = Math.max(340, Math.min(MAX_WIDTH, this.width - 16));
        this.imageHeight = Math.max(250, Math.min(MAX_HEIGHT, this.height - 16));
        super.init();
        try {
            // Malformed text or a non-object root makes parsing or getAsJsonObject throw; the
            // catch falls back to an empty object, so every view then shows its empty state.
            this.terminalData = JsonParser.parseString(this.menu.terminalDataJson())
                .getAsJsonObject();
        } catch (final RuntimeException ignored) {
            this.terminalData = new JsonObject();
        }
        // Runs after parsing because the shop management widgets read the shops and offers arrays.
        this.rebuildContentWidgets();
    }

    /**
     * Opens the session before rebuilding, because rebuildContentWidgets uses usesWebApp to choose
     * between web controls and native forms.
     */
    private void openApp(final int app) {
        this.activeApp = app;
        this.windowMaximized = false;
        this.ensureBrowserSession(this.appUrl(app));
        this.rebuildContentWidgets();
    }

    /**
     * The session is closed first so that usesWebApp is false during the rebuild. The start
     * button, the minimize and close captions and Escape all end here.
     */
    private void closeApp() {
        this.closeBrowserSession();
        this.activeApp = -1;
        this.windowMaximized = false;
        this.rebuildContentWidgets();
    }

    private void toggleMaximize() {
        this.windowMaximized = !this.windowMaximized;
        this.rebuildContentWidgets();
    }

    /**
     * All four conditions must hold; when any fails, the window falls back to native drawing,
     * native forms and normal input handling.
     */
    private boolean usesWebApp() {
        return this.activeApp >= 0
            && EmbeddedWeb.isAvailable()
            && this.browserSession != null
            && this.browserSession.isOpen();
    }

    private boolean showAddressBar() {
        return this.activeApp == 5;
    }

    /**
     * Out-of-range indexes, including -1, resolve to the site root.
     */
    private String appUrl(final int app) {
        if (app < 0 || app >= APP_URLS.length) {
            return WEBSITE_URL;
        }
        return APP_URLS[app];
    }

    /**
     * Does nothing without embedded web. Otherwise one session is reused: it is created on first
     * use, navigated only when the URL actually differs, reopened if closed, and then placed over
     * the window body.
     */
    private void ensureBrowserSession(final String url) {
        if (!EmbeddedWeb.isAvailable()) {
            return;
        }
        if (this.browserSession == null) {
            this.browserSession = new TerminalBrowserSession(url);
        } else if (!url.equals(this.browserSession.url())) {
            this.browserSession.navigate(url);
        }
        if (!this.browserSession.isOpen()) {
            this.browserSession.open();
        }
        this.syncBrowserView();
    }

    private void closeBrowserSession() {
        if (this.browserSession != null) {
            this.browserSession.close();
            this.browserSession = null;
        }
    }

    /**
     * Places the browser just inside the window, below the chrome. With a normal window on a 1600
     * by 900 desktop, b is (leftPos+14, topPos+12, 1572, 834); chrome is 32, so the view is 1568
     * wide and (topPos+846) - (topPos+44) - 2 = 800 tall. The address bar makes it 774 tall.
     * Math.max keeps the height at least 1 on tiny windows.
     */
    private void syncBrowserView() {
        if (this.browserSession == null) {
            return;
        }
        final int[] b = this.windowBounds();
        final int chrome = TITLE_H + (this.showAddressBar() ? ADDRESS_H : 0);
        final int contentTop = b[1] + chrome;
        this.browserSession.setView(
            b[0] + 2,
            contentTop,
            b[2] - 4,
            Math.max(1, b[1] + b[3] - contentTop - 2)
        );
    }

    /**
     * Returns {x, y, width, height} in absolute screen coordinates. A maximized window keeps a
     * 4-pixel margin; a normal one is inset 14 horizontally and 12 from the top, with 24 left free
     * above the taskbar. With imageHeight 900 the heights are 846 and 834.
     */
    private int[] windowBounds() {
        if (this.windowMaximized) {
            return new int[] {
                this.leftPos + 4,
                this.topPos + 4,
                this.imageWidth - 8,
                this.imageHeight - TASKBAR - 8
            };
        }
        return new int[] {
            this.leftPos + 14,
            this.topPos + 12,
            this.imageWidth - 28,
            this.imageHeight - TASKBAR - 24
        };
    }

    /**
     * Tears down the previous view completely before building the next one, so stale field
     * references and messages never point at removed widgets. The start button is rebuilt every
     * time; then either the desktop icons or the window controls for the active app follow.
     */
    private void rebuildContentWidgets() {
        for (final AbstractWidget widget : this.contentWidgets) {
            this.removeWidget(widget);
        }
        this.contentWidgets.clear();
        this.linkCode = null;
        this.shopName = null;
        this.shopSlug = null;
        this.offerPrice = null;
        this.offerDiscount = null;
        this.offerLimit = null;
        this.offerStateButton = null;
        this.formMessage = Component.empty();

        // Sits at the left of the taskbar, 7 pixels below its top edge, and always runs closeApp,
        // even when already on the desktop.
        this.addContentWidget(new StartButton(
            this.leftPos + 10,
            this.topPos + this.imageHeight - TASKBAR + 7,
            34,
            28,
            this::closeApp
        ));

        if (this.activeApp < 0) {
            this.buildDesktopIcons();
            return;
        }

        final int[] b = this.windowBounds();
        // The close button sits 32 pixels in from the window's right edge; the other two captions
        // follow at 28-pixel steps to its left.
        final int closeX = b[0] + b[2] - 32;
        final int closeY = b[1] + 5;
        // Minimize closes the app; maximize enlarges the window within the desktop.
        this.addContentWidget(new CaptionButton(closeX - 56, closeY, 26, 22, "—", this::closeApp, false));
        this.addContentWidget(new CaptionButton(closeX - 28, closeY, 26, 22, "□", this::toggleMaximize, false));
        this.addContentWidget(new CaptionButton(closeX, closeY, 26, 22, "×", this::closeApp, true));

        // A web app gets only a reload control; returning here keeps the native forms from being
        // built underneath the browser view.
        if (this.usesWebApp()) {
            // With the address bar, Reload sits in that row at the left, inside the 70-pixel gap
            // that drawWindowChrome leaves before the address field.
            if (this.showAddressBar()) {
                this.addContentWidget(new TerminalButton(
                    b[0] + 8,
                    b[1] + TITLE_H + 3,
                    58,
                    20,
                    Component.literal("Reload"),
                    () -> this.browserSession.reload(),
                    false
                ));
            } else {
                // Without an address bar the reload glyph goes into the title bar at x+160, to the
                // right of the icon and title.
                this.addContentWidget(new TerminalButton(
                    b[0] + 160,
                    b[1] + 5,
                    50,
                    22,
                    Component.literal("↻"),
                    () -> this.browserSession.reload(),
                    false
                ));
            }
            return;
        }

        // The link form appears only on the dashboard while no account is linked, and shop
        // management only in the warehouse app once one is.
        if (this.activeApp == 0 && !this.menu.accountLinked()) {
            this.buildLinkForm();
        }
        if (this.activeApp == 3 && this.menu.accountLinked()) {
            this.buildShopManagement();
        }
        // Reached only when the browser app has no web session, so this button offers to open the
        // site another way.
        if (this.activeApp == 5) {
            this.addContentWidget(new TerminalButton(
                b[0] + 16,
                b[1] + TITLE_H + ADDRESS_H + 24,
                200,
                32,
                Component.translatable("screen.galrenex.browser_open"),
                this::openWebsite,
                true
            ));
        }
    }

    /**
     * Lays icons out in a grid of 6 columns, 108 by 112 pixels per cell. With six apps all sit in
     * row 0; a seventh would wrap to col 0, row 1, 112 pixels lower.
     */
    private void buildDesktopIcons() {
        final int startX = this.leftPos + 36;
        final int startY = this.topPos + 36;
        final int colWidth = 108;
        final int rowHeight = 112;
        for (int index = 0; index < APP_IDS.length; index++) {
            final int appIndex = index;
            final int col = index % 6;
            final int row = index / 6;
            this.addContentWidget(new DesktopIcon(
                startX + col * colWidth,
                startY + row * rowHeight,
                88,
                96,
                APP_IDS[index],
                Component.translatable("screen.galrenex.app." + APP_IDS[index]),
                () -> this.openApp(appIndex)
            ));
        }
    }

    /**
     * Absolute form of the 28-pixel content offset that renderLabels uses relative to leftPos.
     */
    private int windowContentX() {
        return this.leftPos + 28;
    }

    /**
     * addRenderableWidget returns the widget it was given, so the cast only restores T; recording
     * the widget in contentWidgets is what lets the next rebuild remove it.
     */
    @SuppressWarnings("unchecked")
    private <T extends AbstractWidget> T addContentWidget(final T widget) {
        this.contentWidgets.add(widget);
        return (T) this.addRenderableWidget(widget);
    }

    /**
     * Places an 8-character code box 100 pixels below the title bar, with the link button 12
     * pixels to the right of the 240-pixel box.
     */
    private void buildLinkForm() {
        final int[] b = this.windowBounds();
        final int x = b[0] + 24;
        final int y = b[1] + TITLE_H + 100;
        this.linkCode = this.addContentWidget(new EditBox(
            this.font,
            x,
            y,
            240,
            30,
            Component.translatable("screen.galrenex.link_code")
        ));
        // The limit matches submitLink, which accepts only codes of exactly 8 characters; the
        // filter refuses any edit that would introduce a non-alphanumeric character.
        this.linkCode.setMaxLength(8);
        this.linkCode.setFilter(value -> value.matches("[A-Za-z0-9]*"));
        this.linkCode.setHint(Component.translatable("screen.galrenex.link_code"));
        this.addContentWidget(new TerminalButton(
            x + 252,
            y,
            132,
            30,
            Component.translatable("screen.galrenex.link_button"),
            this::submitLink,
            true
        ));
    }

    /**
     * Builds the create form, the shop list, the paged offer list, the shop action buttons and,
     * when an offer exists, the offer editor. Widths scale with the window but are capped: with
     * contentWidth 1544, name is min(240, 514) = 240, slug is min(180, 386) = 180 and the button
     * is min(150, 308) = 150.
     */
    private void buildShopManagement() {
        final int[] b = this.windowBounds();
        final int contentX = b[0] + 14;
        final int contentWidth = b[2] - 28;
        final int nameWidth = Math.min(240, contentWidth / 3);
        final int slugWidth = Math.min(180, contentWidth / 4);
        final int gap = 10;
        final int buttonWidth = Math.min(150, contentWidth / 5);
        final int formY = b[1] + TITLE_H + 54;
        this.shopName = this.addContentWidget(new EditBox(
            this.font,
            contentX,
            formY,
            nameWidth,
            28,
            Component.translatable("screen.galrenex.shop_name")
        ));
        this.shopName.setMaxLength(64);
        // Allows letters, digits, spaces, German umlauts and ß, and the characters _ . & ' and -,
        // up to 64 characters.
        this.shopName.setFilter(value -> value.matches("[A-Za-z0-9 ÄÖÜäöüß_.&'\\-]*"));
        this.shopName.setHint(Component.translatable("screen.galrenex.shop_name"));
        this.shopSlug = this.addContentWidget(new EditBox(
            this.font,
            contentX + nameWidth + gap,
            formY,
            slugWidth,
            28,
            Component.translatable("screen.galrenex.shop_slug")
        ));
        this.shopSlug.setMaxLength(48);
        // Upper case is accepted while typing; createShop lowercases the slug before sending it.
        this.shopSlug.setFilter(value -> value.matches("[A-Za-z0-9-]*"));
        this.shopSlug.setHint(Component.translatable("screen.galrenex.shop_slug"));
        this.addContentWidget(new TerminalButton(
            contentX + nameWidth + slugWidth + gap * 2,
            formY,
            buttonWidth,
            28,
            Component.translatable("screen.galrenex.shop_create"),
            this::createShop,
            true
        ));
        // Without shops only the create form is shown, so the list, editor and action buttons are
        // skipped.
        final JsonArray shops = this.array("shops");
        if (shops.isEmpty()) {
            return;
        }
        // Stores the clamped value back so later reads and the highlighted button agree.
        this.selectedShop = Math.min(this.selectedShop, shops.size() - 1);
        // The shop column is clamped to 130..170 pixels and the offer column to 200..300; at
        // contentWidth 1544 they come out as 170 and 300. renderWarehouse repeats these formulas
        // for its column headings.
        final int shopWidth = Math.min(170, Math.max(130, contentWidth / 5));
        final int itemWidth = Math.min(300, Math.max(200, contentWidth / 3));
        final int itemX = contentX + shopWidth + 10;
        final int editorX = itemX + itemWidth + 12;
        final int listY = b[1] + TITLE_H + 108;
        final int bottomY = b[1] + b[3] - 36;
        // One shop button per 38 pixels between the list top and the bottom buttons. With b[3] =
        // 834 that is (798 - 140 - 8) / 38 = 17 rows; shops beyond that are not shown, as the shop
        // list has no paging.
        final int availableRows = Math.max(1, (bottomY - listY - 8) / 38);
        for (int index = 0; index < Math.min(shops.size(), availableRows); index++) {
            final int shopIndex = index;
            final JsonObject shop = shops.get(index).getAsJsonObject();
            this.addContentWidget(new TerminalButton(
                contentX,
                listY + index * 38,
                shopWidth,
                30,
                Component.literal(string(shop, "name", "Shop")),
                () -> this.selectShop(shopIndex),
                index == this.selectedShop
            ));
        }
        final JsonArray offers = this.selectedShopOffers();
        final int offerRows = this.offerRows();
        // The page start is clamped to the last offer index. With 10 offers, 4 rows and page 2 the
        // start is 8 and two buttons are built; with no offers the start is 0 and the loop builds
        // nothing.
        final int start = Math.min(this.offerPage * offerRows, Math.max(0, offers.size() - 1));
        for (int index = 0; index < Math.min(offerRows, offers.size() - start); index++) {
            final int offerIndex = start + index;
            final JsonObject offer = offers.get(offerIndex).getAsJsonObject();
            // Strips the "minecraft:" and "create:" namespace prefixes so that the list shows
            // shorter item names.
            final String label = string(offer, "itemKey", "item")
                .replace("minecraft:", "")
                .replace("create:", "");
            this.addContentWidget(new TerminalButton(
                itemX,
                listY + index * 34,
                itemWidth,
                28,
                Component.literal(label),
                () -> this.selectOffer(offerIndex),
                offerIndex == this.selectedOffer
            ));
        }
        // Paging buttons appear only when the offers do not fit on one page; changeOfferPage
        // clamps the page, so pressing them at either end leaves the page unchanged.
        if (offers.size() > offerRows) {
            this.addContentWidget(new TerminalButton(
                itemX,
                bottomY,
                70,
                24,
                Component.literal("<"),
                () -> this.changeOfferPage(-1),
                false
            ));
            this.addContentWidget(new TerminalButton(
                itemX + 78,
                bottomY,
                70,
                24,
                Component.literal(">"),
                () -> this.changeOfferPage(1),
                false
            ));
        }
        // Both shop actions act on the clamped selected shop and share the bottom row with the
        // paging buttons, which sit further right in the offer column.
        this.addContentWidget(new TerminalButton(
            contentX,
            bottomY,
            130,
            26,
            Component.translatable("screen.galrenex.shop_copy_id"),
            this::copySelectedShopId,
            false
        ));
        this.addContentWidget(new TerminalButton(
            contentX + 140,
            bottomY,
            160,
            26,
            Component.translatable("screen.galrenex.shop_configure_module"),
            this::configureSelectedModule,
            true
        ));
        // The editor is built only when the selected shop has at least one offer.
        final JsonObject offer = this.selectedOffer();
        if (offer == null) {
            return;
        }
        final int ey = listY + 28;
        this.offerPrice = this.addContentWidget(new EditBox(
            this.font,
            editorX,
            ey + 42,
            140,
            26,
            Component.translatable("screen.galrenex.offer_price")
        ));
        // The price is copied as text, so large values are not narrowed to int; the discount and
        // limit go through integer(), which shows 0 when they are missing.
        this.offerPrice.setValue(string(offer, "unitPriceMinor", ""));
        // Digits only; the filter still allows an empty field, which saveOffer rejects.
        this.offerPrice.setFilter(value -> value.matches("\\d*"));
        this.offerDiscount = this.addContentWidget(new EditBox(
            this.font,
            editorX,
            ey + 98,
            140,
            26,
            Component.translatable("screen.galrenex.offer_discount")
        ));
        this.offerDiscount.setValue(Integer.toString(integer(offer, "discountPercent")));
        this.offerDiscount.setFilter(value -> value.matches("\\d*"));
        this.offerLimit = this.addContentWidget(new EditBox(
            this.font,
            editorX,
            ey + 154,
            140,
            26,
            Component.translatable("screen.galrenex.offer_limit")
        ));
        this.offerLimit.setValue(Integer.toString(integer(offer, "maxQuantityPerOrder")));
        this.offerLimit.setFilter(value -> value.matches("\\d*"));
        // A missing "enabled" key counts as paused.
        this.offerEnabled = offer.has("enabled") && offer.get("enabled").getAsBoolean();
        // The button is kept in a field so that toggleOfferEnabled can relabel it in place. A
        // rebuild would reload offerEnabled from the JSON and reset the price, discount and limit
        // fields, discarding the user's edits.
        this.offerStateButton = this.addContentWidget(new TerminalButton(
            editorX,
            ey + 204,
            140,
            26,
            Component.translatable(this.offerEnabled
                ? "screen.galrenex.offer_enabled"
                : "screen.galrenex.offer_paused"),
            this::toggleOfferEnabled,
            this.offerEnabled
        ));
        this.addContentWidget(new TerminalButton(
            editorX,
            ey + 238,
            140,
            28,
            Component.translatable("screen.galrenex.offer_save"),
            this::saveOffer,
            true
        ));
    }

    /**
     * Resets the offer index and page, because both refer to the previous shop's filtered offer
     * list.
     */
    private void selectShop(final int index) {
        this.selectedShop = index;
        this.selectedOffer = 0;
        this.offerPage = 0;
        this.rebuildContentWidgets();
    }

    /**
     * The rebuild refills the editor from the newly selected offer, so unsaved edits to the
     * previous one are lost.
     */
    private void selectOffer(final int index) {
        this.selectedOffer = index;
        this.rebuildContentWidgets();
    }

    /**
     * The last page is (count - 1) / rows: 10 offers in rows of 4 give pages 0..2; with no offers,
     * -1 / 4 truncates to 0, so maxPage is 0.
     */
    private void changeOfferPage(final int delta) {
        final int rows = this.offerRows();
        final int maxPage = Math.max(0, (this.selectedShopOffers().size() - 1) / rows);
        this.offerPage = Math.max(0, Math.min(maxPage, this.offerPage + delta));
        this.rebuildContentWidgets();
    }

    /** Offer rows between the list top ({@code TITLE_H + 108}) and the bottom buttons (36 up), 34 pixels each. */
    private int offerRows() {
        // With b[3] = 834: (834 - 36 - 32 - 108 - 8) / 34 = 19 rows. This span matches the one
        // used for the shop rows in buildShopManagement, and the floor of 1 keeps changeOfferPage
        // from dividing by zero.
        return Math.max(1, (this.windowBounds()[3] - 36 - TITLE_H - 108 - 8) / 34);
    }

    /**
     * Changes only the local flag and the button; nothing is sent until saveOffer.
     */
    private void toggleOfferEnabled() {
        this.offerEnabled = !this.offerEnabled;
        if (this.offerStateButton != null) {
            this.offerStateButton.setMessage(Component.translatable(this.offerEnabled
                ? "screen.galrenex.offer_enabled"
                : "screen.galrenex.offer_paused"));
            this.offerStateButton.setSelected(this.offerEnabled);
        }
    }

    /**
     * Requires the selected shop, offer, editor fields and a player connection; otherwise it
     * returns silently. Only emptiness is checked here, since the field filters already restrict
     * the input to digits.
     */
    private void saveOffer() {
        final JsonObject shop = this.selectedShop();
        final JsonObject offer = this.selectedOffer();
        if (shop == null || offer == null || this.offerPrice == null || this.offerDiscount == null
            || this.offerLimit == null || this.minecraft == null || this.minecraft.player == null) {
            return;
        }
        final String price = this.offerPrice.getValue().trim();
        final String discount = this.offerDiscount.getValue().trim();
        final String limit = this.offerLimit.getValue().trim();
        if (price.isEmpty() || discount.isEmpty() || limit.isEmpty()) {
            this.formMessage = Component.translatable("screen.galrenex.offer_invalid");
            return;
        }
        this.formMessage = Component.translatable("screen.galrenex.offer_saving");
        // The command carries, in order: shop id, item fingerprint, price, discount, limit and the
        // enabled flag, which becomes "true" or "false". A missing id or fingerprint is sent as an
        // empty token.
        this.minecraft.player.connection.sendCommand(
            "stockworks offer save "
                + string(shop, "id", "")
                + " "
                + string(offer, "itemFingerprint", "")
                + " "
                + price
                + " "
                + discount
                + " "
                + limit
                + " "
                + this.offerEnabled
        );
    }

    /**
     * Works only while the link form is built. The trimmed code must be exactly 8 characters;
     * anything shorter shows the hint text instead of sending.
     */
    private void submitLink() {
        if (this.linkCode == null || this.minecraft == null || this.minecraft.player == null) {
            return;
        }
        final String code = this.linkCode.getValue().trim();
        if (code.length() != 8) {
            this.formMessage = Component.translatable("screen.galrenex.link_hint");
            return;
        }
        this.minecraft.player.connection.sendCommand("stockworks link " + code);
        this.formMessage = Component.translatable("screen.galrenex.link_button");
    }

    /**
     * The slug is lowercased with the root locale so that the result does not depend on the user's
     * language settings. The name goes last in the command, after the slug.
     */
    private void createShop() {
        if (this.shopName == null || this.shopSlug == null || this.minecraft == null
            || this.minecraft.player == null) {
            return;
        }
        final String name = this.shopName.getValue().trim();
        final String slug = this.shopSlug.getValue().trim().toLowerCase(Locale.ROOT);
        if (name.isEmpty() || slug.isEmpty()) {
            this.formMessage = Component.translatable("screen.galrenex.shop_invalid");
            return;
        }
        this.formMessage = Component.translatable("screen.galrenex.shop_creating");
        this.minecraft.player.connection.sendCommand("stockworks shop create " + slug + " " + name);
    }

    /**
     * Copies an empty string when the shop has no id.
     */
    private void copySelectedShopId() {
        final JsonObject shop = this.selectedShop();
        if (shop == null || this.minecraft == null) {
            return;
        }
        this.minecraft.keyboardHandler.setClipboard(string(shop, "id", ""));
        this.formMessage = Component.translatable("screen.galrenex.shop_id_copied");
    }

    private void configureSelectedModule() {
        final JsonObject shop = this.selectedShop();
        if (shop == null || this.minecraft == null || this.minecraft.player == null) {
            return;
        }
        this.minecraft.player.connection.sendCommand(
            "stockworks module configure " + string(shop, "id", "")
        );
    }

    /**
     * With embedded web, the site opens inside the window, and the rebuild replaces the open
     * button with Reload. Otherwise a link confirmation screen opens the system browser on accept;
     * either way the callback returns to this screen, whose init then parses the data again and
     * rebuilds the current app's view.
     */
    private void openWebsite() {
        if (this.minecraft == null) {
            return;
        }
        if (EmbeddedWeb.isAvailable()) {
            this.ensureBrowserSession(WEBSITE_URL);
            this.rebuildContentWidgets();
            return;
        }
        this.minecraft.setScreen(new ConfirmLinkScreen(accepted -> {
            if (accepted) {
                Util.getPlatform().openUri(URI.create(WEBSITE_URL));
            }
            this.minecraft.setScreen(this);
        }, WEBSITE_URL, true));
    }

    /**
     * Clamps without storing, so a stale selectedShop still yields the last shop instead of
     * throwing.
     */
    private JsonObject selectedShop() {
        final JsonArray shops = this.array("shops");
        if (shops.isEmpty()) {
            return null;
        }
        return shops.get(Math.min(this.selectedShop, shops.size() - 1)).getAsJsonObject();
    }

    /**
     * Builds a new array on every call by matching each offer's shopId against the shop's id. A
     * shop with no id matches offers that have no shopId, because both sides fall back to "".
     */
    private JsonArray selectedShopOffers() {
        final JsonArray result = new JsonArray();
        final JsonObject shop = this.selectedShop();
        if (shop == null) {
            return result;
        }
        final String shopId = string(shop, "id", "");
        for (final JsonElement element : this.array("offers")) {
            final JsonObject offer = element.getAsJsonObject();
            if (shopId.equals(string(offer, "shopId", ""))) {
                result.add(offer);
            }
        }
        return result;
    }

    /**
     * Like selectedShop, clamps a stale index to the last offer and returns null when the shop has
     * none.
     */
    private JsonObject selectedOffer() {
        final JsonArray offers = this.selectedShopOffers();
        if (offers.isEmpty()) {
            return null;
        }
        return offers.get(Math.min(this.selectedOffer, offers.size() - 1)).getAsJsonObject();
    }

    /**
     * Paints the whole screen dark, then a 6-pixel black frame and a 2-pixel grey border around
     * the desktop, then the wallpaper, then the window or the desktop panels. The taskbar is drawn
     * last so it covers the bottom strip.
     */
    @Override
    protected void renderBg(
        final GuiGraphics graphics,
        final float partialTick,
        final int mouseX,
        final int mouseY
    ) {
        // Depth testing is off and the shader color is reset, so each fill and blit lands over the
        // previous one in call order.
        RenderSystem.disableDepthTest();
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        graphics.fill(0, 0, this.width, this.height, 0xFF070B10);
        graphics.fill(
            this.leftPos - 6,
            this.topPos - 6,
            this.leftPos + this.imageWidth + 6,
            this.topPos + this.imageHeight + 6,
            0xFF000000
        );
        graphics.fill(
            this.leftPos - 2,
            this.topPos - 2,
            this.leftPos + this.imageWidth + 2,
            this.topPos + this.imageHeight + 2,
            0xFF1B1F24
        );

        this.drawWallpaper(graphics);
        if (this.activeApp >= 0) {
            this.drawWindowChrome(graphics);
        } else {
            this.drawDesktopDecor(graphics);
        }
        this.drawTaskbar(graphics);
    }

    /**
     * The solid fill goes first, so the desktop keeps its color if the blit throws.
     */
    private void drawWallpaper(final GuiGraphics graphics) {
        final int x0 = this.leftPos;
        final int y0 = this.topPos;
        final int desktopH = Math.max(1, this.imageHeight - TASKBAR);
        graphics.fill(x0, y0, x0 + this.imageWidth, y0 + desktopH, 0xFF0B1C3A);
        try {
            graphics.blit(
                WALLPAPER,
                x0,
                y0,
                this.imageWidth,
                desktopH,
                0.0F,
                0.0F,
                WALLPAPER_W,
                WALLPAPER_H,
                WALLPAPER_W,
                WALLPAPER_H
            );
        } catch (final RuntimeException ignored) {
            // Keep the solid desktop color if the wallpaper can't be drawn.
        }
    }

    /**
     * Draws two status panels at the top right, at most 220 pixels wide: a 1600-wide desktop uses
     * 220, a 340-wide one uses 85. The shop and order counts come straight from the parsed arrays.
     */
    private void drawDesktopDecor(final GuiGraphics graphics) {
        final int panelW = Math.min(220, this.imageWidth / 4);
        final int px = this.leftPos + this.imageWidth - panelW - 28;
        final int py = this.topPos + 40;
        graphics.fill(px, py, px + panelW, py + 86, 0xCC0F172A);
        graphics.drawString(this.font, "Stockworks", px + 14, py + 14, 0xFFE2E8F0, false);
        graphics.drawString(
            this.font,
            this.menu.accountLinked() ? "Online" : "Offline",
            px + 14,
            py + 34,
            this.menu.accountLinked() ? 0xFF86EFAC : 0xFFFDBA74,
            false
        );
        graphics.drawString(
            this.font,
            this.array("shops").size() + " shops · " + this.array("orders").size() + " orders",
            px + 14,
            py + 56,
            0xFF94A3B8,
            false
        );
        graphics.fill(px, py + 100, px + panelW, py + 176, 0xCC0F172A);
        graphics.drawString(this.font, "Gears", px + 14, py + 114, 0xFF94A3B8, false);
        graphics.drawString(this.font, "World vault", px + 14, py + 134, 0xFFF8FAFC, false);
        graphics.drawString(this.font, "Local shops only", px + 14, py + 152, 0xFF86EFAC, false);
    }

    /**
     * The dashboard and any unknown id, including the desktop fallback from activeAppId, use the
     * HOME theme.
     */
    private AppTheme theme() {
        return switch (this.activeAppId()) {
            case "orders" -> AppTheme.ORDERS;
            case "bank" -> AppTheme.BANK;
            case "warehouse" -> AppTheme.SHOPS;
            case "company" -> AppTheme.COMPANY;
            case "browser" -> AppTheme.BROWSER;
            default -> AppTheme.HOME;
        };
    }

    /**
     * Draws the window shell in the active theme, a title bar styled per app, the icon and title
     * text, and then the body. The body is an address bar plus dark page for the browser app, a
     * dark backing for other web apps, or the theme body color for native views.
     */
    private void drawWindowChrome(final GuiGraphics graphics) {
        final AppTheme theme = this.theme();
        final int[] b = this.windowBounds();
        final int x = b[0];
        final int y = b[1];
        final int w = b[2];
        final int h = b[3];

        // The drop shadow is offset 5 right and 7 down, and is skipped when maximized, where it
        // would fall under the taskbar.
        if (!this.windowMaximized) {
            graphics.fill(x + 5, y + 7, x + w + 5, y + h + 7, 0x55000000);
        }
        graphics.fill(x, y, x + w, y + h, theme.shell);

        // Each app gets its own title bar styling.
        switch (this.activeAppId()) {
            case "orders" -> {
                // The orders window has a 10-pixel accent stripe down its left edge, so its title
                // bar starts at x+10 and its icon moves to x+18.
                graphics.fill(x, y, x + 10, y + h, theme.accent);
                graphics.fill(x + 10, y, x + w, y + TITLE_H, theme.titleBar);
                graphics.fill(x + 10, y + TITLE_H - 2, x + w, y + TITLE_H, 0x66F97316);
            }
            case "bank" -> {
                graphics.fill(x, y, x + w, y + TITLE_H, 0xFF0A1F12);
                graphics.fill(x + 8, y + 4, x + w - 8, y + 6, 0xFFD4AF37);
                graphics.fill(x + 8, y + TITLE_H - 4, x + w - 8, y + TITLE_H - 2, 0xFFD4AF37);
                graphics.fill(x, y + TITLE_H - 1, x + w, y + TITLE_H, 0xFFD4AF37);
            }
            case "warehouse" -> {
                graphics.fill(x, y, x + w, y + TITLE_H, theme.titleBar);
                graphics.fill(x, y, x + 48, y + TITLE_H, 0xFF2E1065);
                graphics.fill(x + 48, y + TITLE_H - 3, x + w, y + TITLE_H, theme.accent);
            }
            case "company" -> {
                graphics.fill(x, y, x + w, y + TITLE_H, 0xFF111827);
                graphics.fill(x, y + TITLE_H - 1, x + w, y + TITLE_H, 0xFF64748B);
                // Three dark tab shapes, 60 pixels wide and 70 apart, starting 100 pixels into the
                // company title bar.
                for (int i = 0; i < 3; i++) {
                    graphics.fill(x + 100 + i * 70, y + 8, x + 160 + i * 70, y + 24, 0xFF1E293B);
                }
            }
            case "browser" -> {
                graphics.fill(x, y, x + w, y + TITLE_H, 0xFF0F172A);
                graphics.fill(x, y + TITLE_H - 1, x + w, y + TITLE_H, 0xFF38BDF8);
            }
            default -> {
                graphics.fill(x, y, x + w, y + TITLE_H, theme.titleBar);
                graphics.fill(x, y, x + w, y + 3, theme.accent);
                graphics.fill(x, y + TITLE_H - 1, x + w, y + TITLE_H, theme.accent);
            }
        }

        final int iconX = this.activeAppId().equals("orders") ? x + 18 : x + 10;
        drawAppIcon(graphics, this.activeAppId(), iconX, y + 6, 20);
        graphics.drawString(this.font, this.appTitle(), iconX + 28, y + 11, theme.titleText, false);
        // The browser and company windows show no subtitle. For the others, the subtitle starts 10
        // pixels after the measured width of the title.
        if (!this.activeAppId().equals("browser") && !this.activeAppId().equals("company")) {
            graphics.drawString(
                this.font,
                theme.subtitle,
                iconX + 28 + this.font.width(this.appTitle()) + 10,
                y + 11,
                theme.muted,
                false
            );
        }

        // The address text starts at x+78, inside the field that begins at x+70; the space to its
        // left holds the Reload button. Without a session the site root is shown.
        if (this.showAddressBar()) {
            final int ay = y + TITLE_H;
            graphics.fill(x, ay, x + w, ay + ADDRESS_H, 0xFF020617);
            graphics.fill(x + 70, ay + 4, x + w - 10, ay + ADDRESS_H - 4, 0xFF1E293B);
            final String shown = this.browserSession != null ? this.browserSession.url() : WEBSITE_URL;
            graphics.drawString(this.font, shown, x + 78, ay + 8, 0xFF7DD3FC, false);
            graphics.fill(x + 2, ay + ADDRESS_H, x + w - 2, y + h - 2, 0xFF020617);
        } else if (this.usesWebApp()) {
            graphics.fill(x + 2, y + TITLE_H, x + w - 2, y + h - 2, 0xFF070B10);
        } else {
            graphics.fill(x + 8, y + TITLE_H + 6, x + w - 8, y + h - 8, theme.body);
        }
    }

    /**
     * The tray on the right is drawn behind the clock that renderLabels places at imageWidth - 68,
     * and the green pill at 52..150 is drawn behind the Online/Offline text at x 64.
     */
    private void drawTaskbar(final GuiGraphics graphics) {
        final int y0 = this.topPos + this.imageHeight - TASKBAR;
        final int y1 = this.topPos + this.imageHeight;
        graphics.fill(this.leftPos, y0, this.leftPos + this.imageWidth, y1, 0xF00B1220);
        graphics.fill(this.leftPos, y0, this.leftPos + this.imageWidth, y0 + 1, 0x55FFFFFF);
        graphics.fill(this.leftPos + this.imageWidth - 92, y0 + 7, this.leftPos + this.imageWidth - 10, y1 - 7, 0x4424334A);
        graphics.fill(this.leftPos + 52, y0 + 9, this.leftPos + 150, y1 - 9, 0x4422C55E);
    }

    /**
     * Falls back to "dashboard" on the desktop or for any out-of-range index, so theme, title and
     * icon lookups always have a key.
     */
    private String activeAppId() {
        return this.activeApp >= 0 && this.activeApp < APP_IDS.length
            ? APP_IDS[this.activeApp]
            : "dashboard";
    }

    private Component appTitle() {
        return Component.translatable("screen.galrenex.app." + this.activeAppId());
    }

    /**
     * Coordinates here are relative to leftPos and topPos. The clock is read from LocalTime.now()
     * on every frame in 24-hour HH:mm, and both taskbar texts sit 27 pixels above the bottom,
     * inside the 42-pixel taskbar.
     */
    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        final String clock = LocalTime.now().format(CLOCK);
        graphics.drawString(this.font, clock, this.imageWidth - 68, this.imageHeight - 27, 0xFFE2E8F0, false);
        graphics.drawString(
            this.font,
            this.menu.accountLinked() ? "Online" : "Offline",
            64,
            this.imageHeight - 27,
            this.menu.accountLinked() ? 0xFF86EFAC : 0xFFFDBA74,
            false
        );

        // The desktop shows only the hint line above the taskbar; the window views below are
        // skipped.
        if (this.activeApp < 0) {
            graphics.drawString(
                this.font,
                Component.translatable("screen.galrenex.desktop_hint"),
                28,
                this.imageHeight - TASKBAR - 18,
                0xAAE2E8F0,
                false
            );
            return;
        }

        // Web apps draw their content through the browser session, so no native view is drawn.
        if (this.usesWebApp()) {
            return;
        }

        // 28 relative to leftPos puts the content 14 pixels inside a normal window (x = leftPos +
        // 14) or 24 pixels inside a maximized one (x = leftPos + 4).
        final int contentX = 28;
        switch (this.activeApp) {
            case 0 -> this.renderDashboard(graphics, contentX);
            case 1 -> this.renderOrders(graphics, contentX);
            case 2 -> this.renderBank(graphics, contentX);
            case 3 -> this.renderWarehouse(graphics, contentX);
            case 4 -> this.renderCompany(graphics, contentX);
            case 5 -> this.renderBrowser(graphics, contentX);
            default -> {
            }
        }
    }

    /**
     * Draws a header band with a status badge. While unlinked it adds link instructions matching
     * the form from buildLinkForm; once linked it shows four summary tiles in a 2 by 2 grid.
     * Vertical positions are fixed offsets from topPos.
     */
    private void renderDashboard(final GuiGraphics graphics, final int x) {
        final AppTheme theme = AppTheme.HOME;
        final int[] b = this.windowBounds();
        final int contentW = b[2] - 40;
        graphics.fill(x, 52, x + contentW, 118, 0xFF0A1F14);
        graphics.fill(x, 52, x + 4, 118, theme.accent);
        graphics.drawString(
            this.font,
            Component.translatable("screen.galrenex.dashboard_title"),
            x + 16,
            64,
            0xFFF0FDF4,
            false
        );
        graphics.drawString(
            this.font,
            this.menu.accountLinked() ? "World network online" : "Link your account to continue",
            x + 16,
            84,
            theme.muted,
            false
        );
        final String status = this.menu.accountLinked() ? "ONLINE" : "SETUP";
        final int statusColor = this.menu.accountLinked() ? 0xFF166534 : 0xFF9A3412;
        graphics.fill(x + contentW - 90, 68, x + contentW - 16, 92, statusColor);
        graphics.drawCenteredString(this.font, status, x + contentW - 53, 76, 0xFFFFFFFF);

        if (!this.menu.accountLinked()) {
            graphics.fill(x, 130, x + contentW, 230, 0xFF10281A);
            graphics.drawString(this.font, Component.translatable("screen.galrenex.link_title"), x + 18, 146, theme.titleText, false);
            graphics.drawString(this.font, Component.translatable("screen.galrenex.link_help"), x + 18, 168, theme.muted, false);
            graphics.drawString(this.font, Component.translatable("screen.galrenex.link_hint"), x + 18, 200, 0xFF86EFAC, false);
            return;
        }

        // The display name falls back to the player name, which in turn falls back to "-".
        final String playerName = string(this.terminalData, "playerName", "-");
        final String displayName = string(this.terminalData, "displayName", playerName);
        // Two tiles share the row with a 12-pixel gap: a contentW of 1532 gives (1532 - 12) / 2 =
        // 760 per tile.
        final int tileW = (contentW - 12) / 2;
        final int tileH = 72;
        this.drawLaunchTile(graphics, x, 130, tileW, tileH, "YOU", displayName, playerName, 0xFF14532D, 0xFF22C55E);
        this.drawLaunchTile(graphics, x + tileW + 12, 130, tileW, tileH, "SHOPS", this.array("shops").size() + " open", "Manage stock & offers", 0xFF3B0764, 0xFFA855F7);
        this.drawLaunchTile(graphics, x, 130 + tileH + 12, tileW, tileH, "ORDERS", this.array("orders").size() + " tickets", "Buy & sell pipeline", 0xFF7C2D12, 0xFFF97316);
        this.drawLaunchTile(graphics, x + tileW + 12, 130 + tileH + 12, tileW, tileH, "FIRMS", this.array("companies").size() + " orgs", "Roles & membership", 0xFF1E293B, 0xFF94A3B8);
    }

    /**
     * Draws a filled card with a 3-pixel accent top edge and a badge box sized to the badge text
     * plus 10 pixels, then the title and subtitle lines below.
     */
    private void drawLaunchTile(
        final GuiGraphics graphics,
        final int x,
        final int y,
        final int w,
        final int h,
        final String badge,
        final String title,
        final String sub,
        final int bg,
        final int accent
    ) {
        graphics.fill(x, y, x + w, y + h, bg);
        graphics.fill(x, y, x + w, y + 3, accent);
        graphics.fill(x + 12, y + 14, x + 12 + this.font.width(badge) + 10, y + 28, accent);
        graphics.drawString(this.font, badge, x + 17, y + 17, 0xFF0B1220, false);
        graphics.drawString(this.font, title, x + 14, y + 38, 0xFFF8FAFC, false);
        graphics.drawString(this.font, sub, x + 14, y + 54, 0xFF94A3B8, false);
    }

    /**
     * Lists orders from the top of the array in rows 56 pixels apart, as many as fit: imageHeight
     * 900 gives (900 - 42 - 140) / 56 = 12 rows. Later orders are not shown.
     */
    private void renderOrders(final GuiGraphics graphics, final int x) {
        final AppTheme theme = AppTheme.ORDERS;
        final int contentW = this.windowBounds()[2] - 40;
        graphics.drawString(this.font, "DISPATCH BOARD", x, 52, theme.accent, false);
        graphics.drawString(this.font, Component.translatable("screen.galrenex.orders_title"), x, 66, theme.muted, false);

        final JsonArray orders = this.array("orders");
        if (orders.isEmpty()) {
            graphics.fill(x, 96, x + contentW, 150, 0xFF1C1008);
            graphics.drawString(this.font, Component.translatable("screen.galrenex.no_orders"), x + 16, 118, theme.muted, false);
            return;
        }

        final int maxRows = Math.min(orders.size(), Math.max(1, (this.imageHeight - TASKBAR - 140) / 56));
        for (int i = 0; i < maxRows; i++) {
            final JsonObject order = orders.get(i).getAsJsonObject();
            final int y = 90 + i * 56;
            // Only a direction of exactly "PURCHASE" counts as a buy; any other value, including a
            // missing one, is labeled SELL.
            final boolean buy = "PURCHASE".equals(string(order, "direction", ""));
            graphics.fill(x, y, x + contentW, y + 50, 0xFF1A0E08);
            graphics.fill(x, y, x + 64, y + 50, buy ? 0xFF14532D : 0xFF7C2D12);
            graphics.drawCenteredString(this.font, buy ? "BUY" : "SELL", x + 32, y + 20, 0xFFFFFFFF);
            // Two small dark notches cut into the edge of the BUY/SELL block.
            graphics.fill(x + 60, y + 8, x + 64, y + 14, 0xFF0B1220);
            graphics.fill(x + 60, y + 36, x + 64, y + 42, 0xFF0B1220);
            graphics.drawString(this.font, string(order, "shopName", "-"), x + 78, y + 10, theme.titleText, false);
            graphics.drawString(this.font, shortId(string(order, "id", "-")), x + 78, y + 28, theme.muted, false);
            graphics.fill(x + contentW - 120, y + 12, x + contentW - 12, y + 38, 0xFF2A160C);
            graphics.drawCenteredString(this.font, string(order, "state", "-"), x + contentW - 66, y + 14, 0xFFFDBA74);
            // The total is shown as its raw minor-unit text followed by the currency code,
            // defaulting to GRS.
            graphics.drawCenteredString(this.font, string(order, "totalMinor", "0") + " " + string(order, "currencyCode", "GRS"), x + contentW - 66, y + 26, theme.titleText);
        }
    }

    /**
     * Adds up every shop's balanceMinor for the vault header, then lists shop ledgers below it.
     */
    private void renderBank(final GuiGraphics graphics, final int x) {
        final AppTheme theme = AppTheme.BANK;
        final int contentW = this.windowBounds()[2] - 40;
        final JsonArray shops = this.array("shops");
        long total = 0L;
        for (final JsonElement el : shops) {
            try {
                // string() returns numeric JSON values as text, so balances stored as numbers or
                // as digit strings both parse; values that do not parse into a long are skipped by
                // the catch.
                total += Long.parseLong(string(el.getAsJsonObject(), "balanceMinor", "0"));
            } catch (final NumberFormatException ignored) {
                // Balances that are not plain numbers are left out of the total.
            }
        }
        graphics.fill(x, 52, x + contentW, 128, 0xFF04140C);
        graphics.fill(x + 12, 60, x + contentW - 12, 62, 0xFFD4AF37);
        graphics.fill(x + 12, 118, x + contentW - 12, 120, 0xFFD4AF37);
        graphics.drawCenteredString(this.font, "GEARS VAULT", x + contentW / 2, 70, 0xFFD4AF37);
        graphics.drawCenteredString(this.font, total + " GRS", x + contentW / 2, 90, 0xFFF0FDF4);
        graphics.drawCenteredString(this.font, shops.size() + " shop ledgers · this world", x + contentW / 2, 106, theme.muted);

        if (shops.isEmpty()) {
            graphics.drawString(this.font, Component.translatable("screen.galrenex.no_shop_wallet"), x, 150, theme.muted, false);
            return;
        }

        // Ledger rows are 62 pixels apart: imageHeight 900 gives (900 - 42 - 200) / 62 = 10 rows.
        final int maxRows = Math.min(shops.size(), Math.max(1, (this.imageHeight - TASKBAR - 200) / 62));
        for (int i = 0; i < maxRows; i++) {
            final JsonObject shop = shops.get(i).getAsJsonObject();
            final int y = 144 + i * 62;
            // Even and odd rows alternate between two greens so that neighbouring ledgers stand
            // apart.
            graphics.fill(x, y, x + contentW, y + 54, i % 2 == 0 ? 0xFF0B2818 : 0xFF082014);
            graphics.fill(x + 10, y + 10, x + 42, y + 42, 0xFFD4AF37);
            graphics.drawCenteredString(this.font, "G", x + 26, y + 20, 0xFF052E16);
            graphics.drawString(this.font, string(shop, "name", "-"), x + 56, y + 12, theme.titleText, false);
            graphics.drawString(this.font, "IBAN " + string(shop, "accountNumber", "-"), x + 56, y + 30, theme.muted, false);
            graphics.drawString(this.font, string(shop, "balanceMinor", "0") + " " + string(shop, "currencyCode", "GRS"), x + contentW - 140, y + 20, 0xFFD4AF37, false);
        }
    }

    /**
     * Draws the labels and backgrounds for the widgets that buildShopManagement created: the
     * column headings, the offer inspector panel and the shop totals. The column widths use the
     * same clamp formulas, so the headings line up with the buttons above them.
     */
    private void renderWarehouse(final GuiGraphics graphics, final int x) {
        final AppTheme theme = AppTheme.SHOPS;
        final int contentW = this.windowBounds()[2] - 40;
        graphics.fill(x, 50, x + contentW, 78, 0xFF1A0A2E);
        graphics.drawString(this.font, "INVENTORY CONTROL", x + 10, 60, theme.accent, false);
        // Form feedback from creating a shop, copying an id or saving an offer appears beside the
        // heading until the next rebuild clears it.
        if (!this.formMessage.getString().isEmpty()) {
            graphics.drawString(this.font, this.formMessage, x + 180, 60, 0xFFD8B4FE, false);
        }
        graphics.drawString(this.font, Component.translatable("screen.galrenex.shop_create_help"), x, 86, theme.muted, false);

        final JsonArray shops = this.array("shops");
        if (shops.isEmpty()) {
            graphics.drawString(this.font, Component.translatable("screen.galrenex.no_shops"), x, 160, theme.muted, false);
            return;
        }
        final JsonObject shop = this.selectedShop();
        if (shop == null) {
            return;
        }
        final int shopWidth = Math.min(170, Math.max(130, contentW / 5));
        final int itemWidth = Math.min(300, Math.max(200, contentW / 3));
        final int itemX = x + shopWidth + 10;
        final int editorX = itemX + itemWidth + 12;
        graphics.fill(x - 4, 118, x + shopWidth, this.imageHeight - TASKBAR - 56, 0xFF150A22);
        graphics.drawString(this.font, "SHOPS", x + 4, 124, 0xFFD8B4FE, false);
        graphics.drawString(this.font, "STOCK", itemX, 124, theme.muted, false);
        graphics.drawString(this.font, "INSPECTOR", editorX, 124, theme.titleText, false);

        final JsonObject offer = this.selectedOffer();
        if (offer == null) {
            graphics.drawString(this.font, Component.translatable("screen.galrenex.no_inventory_items"), itemX, 160, theme.muted, false);
        } else {
            graphics.fill(editorX - 6, 142, editorX + 168, 400, 0xFF221033);
            graphics.fill(editorX - 6, 142, editorX + 168, 158, 0xFFA855F7);
            graphics.drawString(this.font, "OFFER", editorX + 8, 146, 0xFF1A0A2E, false);
            final String item = string(offer, "itemKey", "-").replace("minecraft:", "").replace("create:", "");
            graphics.drawString(this.font, item, editorX + 8, 170, theme.titleText, false);
            graphics.drawString(this.font, Component.translatable("screen.galrenex.offer_price"), editorX + 8, 196, theme.muted, false);
            graphics.drawString(this.font, Component.translatable("screen.galrenex.offer_discount"), editorX + 8, 252, theme.muted, false);
            graphics.drawString(this.font, Component.translatable("screen.galrenex.offer_limit"), editorX + 8, 308, theme.muted, false);
            graphics.fill(editorX + 8, 360, editorX + 154, 386, 0xFF3B0764);
            // The stock line is filled with the offer's available and reserved quantities, each 0
            // when missing.
            graphics.drawCenteredString(this.font, Component.translatable("screen.galrenex.offer_stock", integer(offer, "availableQuantity"), integer(offer, "reservedQuantity")), editorX + 81, 368, 0xFFE9D5FF);
        }
        graphics.drawString(this.font, Component.translatable("screen.galrenex.shop_stats", integer(shop, "offerCount"), string(shop, "stockCount", "0"), integer(shop, "orderCount")), x, this.imageHeight - TASKBAR - 70, theme.accent, false);
        graphics.drawString(this.font, Component.translatable("screen.galrenex.shop_balance", string(shop, "balanceMinor", "0"), string(shop, "currencyCode", "GRS")), itemX, this.imageHeight - TASKBAR - 70, theme.accent, false);
    }

    private void renderCompany(final GuiGraphics graphics, final int x) {
        final AppTheme theme = AppTheme.COMPANY;
        final int contentW = this.windowBounds()[2] - 40;
        graphics.drawString(this.font, "ORGANIZATION", x, 52, 0xFFE2E8F0, false);
        graphics.drawString(this.font, "Members · roles · shared shops", x, 66, theme.muted, false);

        final JsonArray companies = this.array("companies");
        if (companies.isEmpty()) {
            graphics.fill(x, 96, x + contentW, 160, 0xFF111827);
            graphics.drawString(this.font, Component.translatable("screen.galrenex.no_companies"), x + 16, 118, theme.muted, false);
            graphics.drawString(this.font, Component.translatable("screen.galrenex.company_help"), x + 16, 136, 0xFF64748B, false);
            return;
        }

        // Cards are laid out at one per 200 pixels, with 1 to 3 columns: contentW 1532 gives 3
        // columns of (1532 - 24) / 3 = 502 pixels. Rows are 100 pixels apart with no row limit.
        final int cols = Math.min(3, Math.max(1, contentW / 200));
        final int cardW = (contentW - (cols - 1) * 12) / cols;
        for (int i = 0; i < companies.size(); i++) {
            final JsonObject company = companies.get(i).getAsJsonObject();
            final int col = i % cols;
            final int row = i / cols;
            final int cx = x + col * (cardW + 12);
            final int cy = 96 + row * 100;
            graphics.fill(cx, cy, cx + cardW, cy + 88, 0xFF1A2332);
            graphics.fill(cx + 14, cy + 18, cx + 46, cy + 50, 0xFF334155);
            // The avatar shows the first character of the company name, upper-cased with the root
            // locale, or "?" when the name is missing.
            graphics.drawCenteredString(this.font, string(company, "name", "?").substring(0, 1).toUpperCase(Locale.ROOT), cx + 30, cy + 28, 0xFFF8FAFC);
            graphics.drawString(this.font, string(company, "name", "-"), cx + 58, cy + 20, theme.titleText, false);
            final String role = string(company, "role", "-");
            graphics.fill(cx + 58, cy + 40, cx + 58 + this.font.width(role) + 12, cy + 56, 0xFF334155);
            graphics.drawString(this.font, role, cx + 64, cy + 43, 0xFF94A3B8, false);
            graphics.drawString(this.font, shortId(string(company, "id", "-")), cx + 14, cy + 68, 0xFF64748B, false);
        }
    }

    /**
     * Shows help text only while no open session covers the window, and adds a note when embedded
     * web is unavailable.
     */
    private void renderBrowser(final GuiGraphics graphics, final int x) {
        if (this.browserSession != null && this.browserSession.isOpen()) {
            return;
        }
        final int contentW = this.windowBounds()[2] - 40;
        graphics.fill(x, 90, x + contentW, 180, 0xFF0C4A6E);
        graphics.drawString(this.font, Component.translatable("screen.galrenex.browser_help"), x + 16, 110, 0xFFE0F2FE, false);
        if (!EmbeddedWeb.isAvailable()) {
            graphics.drawString(
                this.font,
                Component.translatable("screen.galrenex.browser_missing_mcef"),
                x + 16,
                140,
                0xFFFDBA74,
                false
            );
        }
    }

    /**
     * Maps each app id to its icon file; unknown ids get the dashboard icon.
     */
    private static ResourceLocation iconTexture(final String app) {
        final String file = switch (app) {
            case "dashboard" -> "icon_dashboard";
            case "orders" -> "icon_orders";
            case "bank" -> "icon_bank";
            case "warehouse" -> "icon_warehouse";
            case "company" -> "icon_company";
            case "browser" -> "icon_browser";
            default -> "icon_dashboard";
        };
        return ResourceLocation.fromNamespaceAndPath(
            "galrenex",
            "textures/gui/desktop/" + file + ".png"
        );
    }

    /**
     * Stretches the whole 128-pixel texture into a size-by-size square at (x, y).
     */
    private static void drawAppIcon(
        final GuiGraphics graphics,
        final String app,
        final int x,
        final int y,
        final int size
    ) {
        graphics.blit(
            iconTexture(app),
            x,
            y,
            size,
            size,
            0.0F,
            0.0F,
            ICON_TEX,
            ICON_TEX,
            ICON_TEX,
            ICON_TEX
        );
    }

    /**
     * A missing key or a non-array value yields a new empty array, so callers can call size(),
     * isEmpty() and iterate without null checks.
     */
    private JsonArray array(final String key) {
        final JsonElement value = this.terminalData.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /**
     * A missing key or JSON null gives the fallback; numbers and booleans come back as their text.
     */
    private static String string(
        final JsonObject object,
        final String key,
        final String fallback
    ) {
        final JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() ? value.getAsString() : fallback;
    }

    /**
     * A missing key or JSON null gives 0; otherwise the value goes through Gson's getAsInt, which
     * also parses numeric strings.
     */
    private static int integer(final JsonObject object, final String key) {
        final JsonElement value = object.get(key);
        return value != null && !value.isJsonNull() ? value.getAsInt() : 0;
    }

    /**
     * Ids longer than 13 characters are cut to their first 8 followed by an ellipsis, so a
     * 36-character id shows 8 characters and "…"; shorter ids are shown whole.
     */
    private static String shortId(final String id) {
        return id.length() > 13 ? id.substring(0, 8) + "…" : id;
    }

    /**
     * The browser view is moved to the current window bounds before each frame, so that resizing
     * or maximizing takes effect at once. It is drawn after super.render so it sits above the
     * window body, and tooltips come last.
     */
    @Override
    public void render(
        final GuiGraphics graphics,
        final int mouseX,
        final int mouseY,
        final float partialTick
    ) {
        if (this.usesWebApp()) {
            this.syncBrowserView();
        }
        super.render(graphics, mouseX, mouseY, partialTick);
        if (this.usesWebApp()) {
            this.browserSession.render(graphics);
        }
        this.renderTooltip(graphics, mouseX, mouseY);
    }

    /**
     * The session is ticked whenever one exists, on top of the normal container tick.
     */
    @Override
    public void containerTick() {
        super.containerTick();
        if (this.browserSession != null) {
            this.browserSession.tick();
        }
    }

    /**
     * Closes the session when the screen goes away, so it does not keep running after the terminal
     * is closed.
     */
    @Override
    public void removed() {
        this.closeBrowserSession();
        super.removed();
    }

    /**
     * Escape first closes the open app rather than the screen; on the desktop it falls through to
     * super, which closes the screen. Next the browser gets the key, then a focused edit box.
     */
    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && this.activeApp >= 0) {
            this.closeApp();
            return true;
        }
        if (this.usesWebApp() && this.browserSession.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        // A focused field keeps its keys, so the inventory key does not close the terminal.
        if (this.getFocused() instanceof final EditBox field && field.canConsumeInput()) {
            field.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(final int keyCode, final int scanCode, final int modifiers) {
        // Key releases reach the browser and also always reach the widgets via super.
        if (this.usesWebApp()) {
            this.browserSession.keyReleased(keyCode, scanCode, modifiers);
        }
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(final char codePoint, final int modifiers) {
        // Typed characters go to the browser first and reach the widgets only when the browser
        // does not consume them.
        if (this.usesWebApp() && this.browserSession.charTyped(codePoint, modifiers)) {
            return true;
        }
        return super.charTyped(codePoint, modifiers);
    }

    /**
     * Clicks inside the browser view go only to the browser, so nothing drawn underneath reacts.
     * Clicks outside it, on the captions or Reload, reach the widgets.
     */
    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (this.usesWebApp() && this.browserSession.contains(mouseX, mouseY)) {
            return this.browserSession.mouseClicked(mouseX, mouseY, button);
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button) {
        // A release outside the view is still passed to the browser, so a drag that started inside
        // ends there too. In that case the widgets also receive it.
        if (this.usesWebApp() && this.browserSession.contains(mouseX, mouseY)) {
            this.browserSession.mouseReleased(mouseX, mouseY, button);
            return true;
        }
        if (this.usesWebApp()) {
            this.browserSession.mouseReleased(mouseX, mouseY, button);
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(
        final double mouseX,
        final double mouseY,
        final int button,
        final double dragX,
        final double dragY
    ) {
        // Drags inside the view go only to the browser; the drag deltas are not passed on.
        if (this.usesWebApp() && this.browserSession.contains(mouseX, mouseY)) {
            return this.browserSession.mouseDragged(mouseX, mouseY, button);
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public void mouseMoved(final double mouseX, final double mouseY) {
        // Mouse motion reaches the browser wherever the pointer is, so it can also track the
        // pointer leaving its view.
        if (this.usesWebApp()) {
            this.browserSession.mouseMoved(mouseX, mouseY);
        }
        super.mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean mouseScrolled(
        final double mouseX,
        final double mouseY,
        final double scrollX,
        final double scrollY
    ) {
        // Only the vertical scroll amount is passed to the browser.
        if (this.usesWebApp() && this.browserSession.mouseScrolled(mouseX, mouseY, scrollY)) {
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Replaces the usual dimmed backdrop with the desktop itself: the main render target is bound
     * for writing, and then renderBg draws.
     */
    @Override
    public void renderBackground(
        final GuiGraphics graphics,
        final int mouseX,
        final int mouseY,
        final float partialTick
    ) {
        if (this.minecraft != null) {
            this.minecraft.getMainRenderTarget().bindWrite(false);
        }
        this.renderBg(graphics, partialTick, mouseX, mouseY);
    }

    /**
     * Only binds the main render target, so no blur pass is applied over the world behind the
     * terminal.
     */
    @Override
    protected void renderBlurredBackground(final float partialTick) {
        if (this.minecraft != null) {
            this.minecraft.getMainRenderTarget().bindWrite(false);
        }
    }

    /**
     * A desktop shortcut drawn as a 52-pixel icon centered horizontally above its label. In an
     * 88-pixel cell the icon starts 18 pixels in, and hovering lightens the area above the label.
     */
    private static final class DesktopIcon extends AbstractButton {
        private final Runnable action;
        private final String appId;

        private DesktopIcon(
            final int x,
            final int y,
            final int width,
            final int height,
            final String appId,
            final Component message,
            final Runnable action
        ) {
            super(x, y, width, height, message);
            this.appId = appId;
            this.action = action;
        }

        @Override
        public void onPress() {
            this.action.run();
        }

        @Override
        protected void renderWidget(
            final GuiGraphics graphics,
            final int mouseX,
            final int mouseY,
            final float partialTick
        ) {
            if (this.isHovered()) {
                graphics.fill(this.getX() + 8, this.getY() + 2, this.getX() + this.width - 8, this.getY() + this.height - 14, 0x22FFFFFF);
            }
            final int icon = 52;
            final int iconX = this.getX() + (this.width - icon) / 2;
            final int iconY = this.getY() + 4;
            drawAppIcon(graphics, this.appId, iconX, iconY, icon);
            graphics.drawCenteredString(
                Minecraft.getInstance().font,
                this.getMessage(),
                this.getX() + this.width / 2,
                this.getY() + this.height - 14,
                0xFFF8FAFC
            );
        }

        @Override
        protected void updateWidgetNarration(final NarrationElementOutput output) {
            this.defaultButtonNarrationText(output);
        }
    }

    /**
     * The taskbar start button shows only a 24-pixel dashboard icon, with no text, and turns green
     * when hovered.
     */
    private static final class StartButton extends AbstractButton {
        private final Runnable action;

        private StartButton(
            final int x,
            final int y,
            final int width,
            final int height,
            final Runnable action
        ) {
            super(x, y, width, height, Component.literal(""));
            this.action = action;
        }

        @Override
        public void onPress() {
            this.action.run();
        }

        @Override
        protected void renderWidget(
            final GuiGraphics graphics,
            final int mouseX,
            final int mouseY,
            final float partialTick
        ) {
            if (this.isHovered()) {
                graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, 0x4422C55E);
            }
            drawAppIcon(graphics, "dashboard", this.getX() + 5, this.getY() + 2, 24);
        }

        @Override
        protected void updateWidgetNarration(final NarrationElementOutput output) {
            this.defaultButtonNarrationText(output);
        }
    }

    /**
     * A title bar glyph button that has no background until hovered. The close button (danger)
     * turns red and the others turn a translucent grey.
     */
    private static final class CaptionButton extends AbstractButton {
        private final Runnable action;
        private final boolean danger;
        private final String glyph;

        private CaptionButton(
            final int x,
            final int y,
            final int width,
            final int height,
            final String glyph,
            final Runnable action,
            final boolean danger
        ) {
            super(x, y, width, height, Component.literal(glyph));
            this.glyph = glyph;
            this.action = action;
            this.danger = danger;
        }

        @Override
        public void onPress() {
            this.action.run();
        }

        @Override
        protected void renderWidget(
            final GuiGraphics graphics,
            final int mouseX,
            final int mouseY,
            final float partialTick
        ) {
            final int bg = this.isHovered() ? (this.danger ? 0xFFE11D48 : 0x44334155) : 0x00000000;
            if (this.isHovered()) {
                graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, bg);
            }
            // (height - 8) / 2 centers an 8-pixel-high line of text: a 22-pixel caption puts it 7
            // pixels down.
            graphics.drawCenteredString(
                Minecraft.getInstance().font,
                this.glyph,
                this.getX() + this.width / 2,
                this.getY() + (this.height - 8) / 2,
                0xFFF8FAFC
            );
        }

        @Override
        protected void updateWidgetNarration(final NarrationElementOutput output) {
            this.defaultButtonNarrationText(output);
        }
    }

    /**
     * The terminal's standard button. Its selected state draws a green border and a light left
     * stripe, and it is the only state that can change after construction, through setSelected.
     * Inactive buttons draw their text grey.
     */
    static final class TerminalButton extends AbstractButton {
        private final Runnable action;
        private boolean selected;

        TerminalButton(
            final int x,
            final int y,
            final int width,
            final int height,
            final Component message,
            final Runnable action,
            final boolean selected
        ) {
            super(x, y, width, height, message);
            this.action = action;
            this.selected = selected;
        }

        private void setSelected(final boolean selected) {
            this.selected = selected;
        }

        @Override
        public void onPress() {
            this.action.run();
        }

        @Override
        protected void renderWidget(
            final GuiGraphics graphics,
            final int mouseX,
            final int mouseY,
            final float partialTick
        ) {
            final int accent = this.selected ? 0xFF22C55E : 0xFF334155;
            final int background = this.selected
                ? 0xFF14532D
                : this.isHovered() ? 0xFF1E293B : 0xFF152033;
            graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, accent);
            graphics.fill(this.getX() + 1, this.getY() + 1, this.getX() + this.width - 1, this.getY() + this.height - 1, background);
            if (this.selected) {
                graphics.fill(this.getX() + 1, this.getY() + 1, this.getX() + 4, this.getY() + this.height - 1, 0xFF86EFAC);
            }
            final int color = this.active ? 0xFFF8FAFC : 0xFF64748B;
            graphics.drawCenteredString(
                Minecraft.getInstance().font,
                this.getMessage(),
                this.getX() + this.width / 2,
                this.getY() + (this.height - 8) / 2,
                color
            );
        }

        @Override
        protected void updateWidgetNarration(final NarrationElementOutput output) {
            this.defaultButtonNarrationText(output);
        }
    }

    /**
     * Color set and subtitle for one app window, all colors in ARGB. The shell colors carry alpha
     * F2, so the wallpaper shows faintly through window edges.
     */
    private record AppTheme(
        int accent,
        int titleBar,
        int shell,
        int body,
        int panel,
        int panelAlt,
        int titleText,
        int muted,
        String subtitle
    ) {
        static final AppTheme HOME = new AppTheme(
            0xFF22C55E,
            0xFF14532D,
            0xF20B1F14,
            0xFF07140C,
            0xFF10281A,
            0xFF0C1F14,
            0xFFF0FDF4,
            0xFF86EFAC,
            "Marketplace"
        );
        static final AppTheme ORDERS = new AppTheme(
            0xFFF97316,
            0xFF7C2D12,
            0xF21C1008,
            0xFF1A0E08,
            0xFF2A160C,
            0xFF221208,
            0xFFFFF7ED,
            0xFFFDBA74,
            "Logistics"
        );
        static final AppTheme BANK = new AppTheme(
            0xFF16A34A,
            0xFF052E16,
            0xF2051A10,
            0xFF03140C,
            0xFF0B2818,
            0xFF082014,
            0xFFF0FDF4,
            0xFF86EFAC,
            "Gears Bank"
        );
        static final AppTheme SHOPS = new AppTheme(
            0xFFA855F7,
            0xFF3B0764,
            0xF2150A22,
            0xFF0F0618,
            0xFF221033,
            0xFF1A0C28,
            0xFFFAF5FF,
            0xFFD8B4FE,
            "Inventory"
        );
        static final AppTheme COMPANY = new AppTheme(
            0xFF94A3B8,
            0xFF1E293B,
            0xF20F141B,
            0xFF0B1016,
            0xFF1A2332,
            0xFF141C28,
            0xFFF8FAFC,
            0xFF94A3B8,
            "Organization"
        );
        static final AppTheme BROWSER = new AppTheme(
            0xFF38BDF8,
            0xFF0C4A6E,
            0xF2081A28,
            0xFF061018,
            0xFF0E2436,
            0xFF0A1C2A,
            0xFFF0F9FF,
            0xFF7DD3FC,
            "terminal-market.example"
        );
    }
}
