/*
 * Shows a web page over the whole game window by handing drawing, ticks and keyboard and mouse
 * events to a TerminalBrowserSession built for one URL. init sets the session's view to the
 * screen's full size and then opens it, and render and tick drive it while the screen is shown.
 * Leaving through onClose puts the previous screen back, and Minecraft then calls removed, which
 * closes the session.
 */
package dev.galrenex.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Navegador MCEF a pantalla completa; al cerrarse vuelve a {@code parent}. */
final class EmbeddedBrowserScreen extends Screen {
    /**
     * Screen restored by onClose; it may be null, which setScreen treats as closing all screens.
     */
    private final Screen parent;
    /**
     * Owned by this screen alone: created with it, opened in init and closed in removed.
     */
    private final TerminalBrowserSession session;

    EmbeddedBrowserScreen(final Screen parent, final String url) {
        // The URL itself serves as the screen title.
        super(Component.literal(url));
        this.parent = parent;
        this.session = new TerminalBrowserSession(url);
    }

    @Override
    protected void init() {
        // The view is set before open so the session starts at the screen's current width and
        // height.
        this.session.setView(0, 0, this.width, this.height);
        this.session.open();
    }

    @Override
    public void render(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
        // Only the session is drawn; super.render is not called, so no background or widget layer
        // appears.
        this.session.render(graphics);
    }

    @Override
    public void tick() {
        this.session.tick();
    }

    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        // The screen's own key handling runs first, so Escape closes the screen through onClose
        // and is not passed to the browser.
        return super.keyPressed(keyCode, scanCode, modifiers) || this.session.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean keyReleased(final int keyCode, final int scanCode, final int modifiers) {
        return this.session.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(final char codePoint, final int modifiers) {
        return this.session.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        return this.session.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(final double mouseX, final double mouseY, final int button) {
        return this.session.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(final double mouseX, final double mouseY, final int button, final double dragX, final double dragY) {
        // The drag deltas are dropped; the session gets only the current position and button.
        return this.session.mouseDragged(mouseX, mouseY, button);
    }

    @Override
    public void mouseMoved(final double mouseX, final double mouseY) {
        this.session.mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        // Only the vertical scroll amount is forwarded.
        return this.session.mouseScrolled(mouseX, mouseY, scrollY);
    }

    @Override
    public void onClose() {
        // Minecraft.setScreen calls removed on this screen as it is replaced, so the session is
        // closed on this path too.
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void removed() {
        this.session.close();
    }
}
