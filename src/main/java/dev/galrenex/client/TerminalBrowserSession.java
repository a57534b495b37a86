/*
 * Wraps one MCEF browser shown in a rectangle of a screen: it holds the URL and the view's
 * position and size, creates the browser lazily in open(), and forwards keyboard, mouse and scroll
 * input. Mouse positions are shifted to be relative to the view's top-left corner. While no
 * browser exists, the input methods return false so the screen can handle the event itself. tick()
 * copies the browser's current URL back, so url() follows navigation inside the page.
 */
package dev.galrenex.client;

import com.cinemamod.mcef.MCEF;
import com.cinemamod.mcef.MCEFBrowser;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Navegador MCEF dentro de una ventana. Solo se crea cuando {@link EmbeddedWeb#isAvailable()}
 * ya confirmó que MCEF está cargado, para que com.cinemamod.* no se resuelva sin él.
 */
final class TerminalBrowserSession {
    private String url;
    private MCEFBrowser browser;
    private int x;
    private int y;
    /**
     * Width and height start at 1, so a browser opened before setView() gets a 1x1 size rather
     * than zero.
     */
    private int width = 1;
    private int height = 1;

    TerminalBrowserSession(final String url) {
        this.url = url;
    }

    String url() {
        return this.url;
    }

    /**
     * Without a browser the URL is only stored, and open() later loads it.
     */
    void navigate(final String url) {
        this.url = url;
        if (this.browser != null) {
            this.browser.loadURL(url);
        }
    }

    /**
     * Initializes MCEF if needed and creates the browser only once; if initialization has not
     * finished, nothing is created and isOpen() stays false.
     */
    void open() {
        if (!MCEF.isInitialized()) {
            MCEF.initialize();
        }
        if (MCEF.isInitialized() && this.browser == null) {
            this.browser = MCEF.createBrowser(this.url, false);
            this.browser.resize(this.width, this.height);
        }
    }

    boolean isOpen() {
        return this.browser != null;
    }

    /**
     * Clearing the field lets a later open() create a new browser.
     */
    void close() {
        if (this.browser != null) {
            this.browser.close();
            this.browser = null;
        }
    }

    void reload() {
        if (this.browser != null) {
            this.browser.reload();
        }
    }

    /**
     * Keeps the browser size in step with the view, so page pixels match the rectangle used for
     * mouse offsets.
     */
    void setView(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        if (this.browser != null) {
            this.browser.resize(width, height);
        }
    }

    void render(final GuiGraphics graphics) {
        // La página de MCEF se dibuja sobre este fondo del tamaño de la vista.
        graphics.fill(this.x, this.y, this.x + this.width, this.y + this.height, 0xFFFFFFFF);
    }

    void tick() {
        // Sigue la navegación hecha dentro de la página (enlaces, formularios).
        if (this.browser != null) {
            this.url = this.browser.getURL();
        }
    }

    boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        if (this.browser == null) {
            return false;
        }
        this.browser.sendKeyPress(keyCode, scanCode, modifiers);
        return true;
    }

    boolean keyReleased(final int keyCode, final int scanCode, final int modifiers) {
        if (this.browser == null) {
            return false;
        }
        this.browser.sendKeyRelease(keyCode, scanCode, modifiers);
        return true;
    }

    boolean charTyped(final char codePoint, final int modifiers) {
        // A zero code point is not forwarded.
        if (codePoint == 0 || this.browser == null) {
            return false;
        }
        this.browser.sendKeyTyped(codePoint, modifiers);
        return true;
    }

    /**
     * The rectangle is half-open: with x 10 and width 100, 10 is inside and 110 is not.
     */
    boolean contains(final double mouseX, final double mouseY) {
        return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    /**
     * Forwards the click without checking contains(), truncating to view-relative pixels; mouseX
     * 55.7 with x 10 becomes 45.
     */
    boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        if (this.browser == null) {
            return false;
        }
        this.browser.setFocus(true);
        this.browser.sendMousePress((int) mouseX - this.x, (int) mouseY - this.y, button);
        return true;
    }

    boolean mouseReleased(final double mouseX, final double mouseY, final int button) {
        if (this.browser == null) {
            return false;
        }
        this.browser.sendMouseRelease((int) mouseX - this.x, (int) mouseY - this.y, button);
        return true;
    }

    /**
     * A drag is sent as a plain mouse move; the button is not passed on.
     */
    boolean mouseDragged(final double mouseX, final double mouseY, final int button) {
        if (this.browser == null) {
            return false;
        }
        this.browser.sendMouseMove((int) mouseX - this.x, (int) mouseY - this.y);
        return true;
    }

    void mouseMoved(final double mouseX, final double mouseY) {
        if (this.browser != null) {
            this.browser.sendMouseMove((int) mouseX - this.x, (int) mouseY - this.y);
        }
    }

    boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollY) {
        // Scrolling outside the view is left to the screen.
        if (this.browser == null || !this.contains(mouseX, mouseY)) {
            return false;
        }
        this.browser.sendMouseWheel((int) mouseX - this.x, (int) mouseY - this.y, scrollY, 0);
        return true;
    }
}
