// Stand-in for Minecraft's ConfirmLinkScreen.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.narration.*;
import net.minecraft.network.chat.*;

public class ConfirmLinkScreen extends Screen {
    private final BooleanConsumer callback;
    private final String url;

    /**
     * trusted is ignored and only Yes and No are offered; Minecraft's screen also has a copy
     * button and shows a warning for untrusted links.
     */
    public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) {
        super(Component.literal("Open link?"));
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected void init() {
        addRenderableWidget(answer(width / 2 - 105, "Yes", true));
        addRenderableWidget(answer(width / 2 + 5, "No", false));
    }

    private AbstractButton answer(int x, String label, boolean accepted) {
        return new AbstractButton(x, height / 2 + 20, 100, 20, Component.literal(label)) {
            @Override public void onPress() { callback.accept(accepted); }

            @Override protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
                graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF505050);
                graphics.drawCenteredString(font, getMessage(), getX() + width / 2, getY() + 6, 0xFFFFFFFF);
            }

            @Override protected void updateWidgetNarration(NarrationElementOutput output) {}
        };
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, "Do you want to open the following website?", width / 2, height / 2 - 30, 0xFFFFFFFF);
        graphics.drawCenteredString(font, url, width / 2, height / 2 - 12, 0xFF7DD3FC);
    }
}
