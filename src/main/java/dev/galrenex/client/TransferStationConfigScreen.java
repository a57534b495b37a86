/*
 * Shows a transfer station's configuration menu: up to six of the menu's shops appear as buttons,
 * with the current one marked by "> ". A click sends the row index to the server as an inventory
 * button click. Below them, a name field starts with the station's display name, and its save
 * button sends the text to the server as a SetStationNamePayload.
 */
package dev.galrenex.client;

import dev.galrenex.network.SetStationNamePayload;
import dev.galrenex.world.TransferStationConfigMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/** Configuración de una estación: la tienda que sirve y su nombre. */
public final class TransferStationConfigScreen extends AbstractContainerScreen<TransferStationConfigMenu> {
    private static final int ROW = 24;
    private static final int MAX_ROWS = 6;

    private EditBox nameField;

    public TransferStationConfigScreen(
        final TransferStationConfigMenu menu,
        final Inventory inventory,
        final Component title
    ) {
        super(menu, inventory, title);
        this.imageWidth = 260;
        // 90 + 6 × 24 gives a height of 234, with room for six shop rows, the title area and the
        // name row.
        this.imageHeight = 90 + MAX_ROWS * ROW;
    }

    @Override
    protected void init() {
        super.init();
        final List<TransferStationConfigMenu.ShopOption> shops = this.menu.shops();
        // Only the first six shops get buttons, and each button id is the shop's index in the
        // menu's list.
        for (int index = 0; index < Math.min(MAX_ROWS, shops.size()); index++) {
            // Copied into a final local so the click lambda captures this row's index.
            final int button = index;
            final TransferStationConfigMenu.ShopOption shop = shops.get(index);
            final boolean current = shop.id().equals(this.menu.currentShopId());
            this.addRenderableWidget(new ComputerTerminalScreen.TerminalButton(
                this.leftPos + 10,
                this.topPos + 40 + index * ROW,
                this.imageWidth - 20,
                20,
                Component.literal((current ? "> " : "") + shop.name()),
                () -> this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, button),
                current
            ));
        }
        // The name row sits 30 pixels above the bottom edge, at topPos + 204.
        final int nameY = this.topPos + this.imageHeight - 30;
        // The field is 164 wide and ends at leftPos + 174, which leaves room for the 70-wide save
        // button at leftPos + 180 and a 10-pixel margin.
        this.nameField = this.addRenderableWidget(new EditBox(
            this.font,
            this.leftPos + 10,
            nameY,
            this.imageWidth - 96,
            20,
            Component.translatable("screen.galrenex.station_name")
        ));
        // Limits the name to 48 characters on the client only.
        this.nameField.setMaxLength(48);
        this.nameField.setValue(this.menu.displayName());
        this.nameField.setHint(Component.translatable("screen.galrenex.station_name"));
        // Sends the field's current text whether or not it changed, together with the station
        // position that names the block.
        this.addRenderableWidget(new ComputerTerminalScreen.TerminalButton(
            this.leftPos + this.imageWidth - 80,
            nameY,
            70,
            20,
            Component.translatable("screen.galrenex.station_name_save"),
            () -> PacketDistributor.sendToServer(new SetStationNamePayload(this.menu.stationPos(), this.nameField.getValue())),
            false
        ));
    }

    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        // El campo del nombre se queda sus teclas: la del inventario no cierra la pantalla.
        if (keyCode != GLFW.GLFW_KEY_ESCAPE && this.nameField.canConsumeInput()) {
            // Returns true even for keys the field ignores, so no screen shortcut runs while it is
            // focused; Escape still reaches super and closes the screen.
            this.nameField.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void renderBg(final GuiGraphics graphics, final float partialTick, final int mouseX, final int mouseY) {
        graphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + this.imageHeight, 0xF00B1220);
        graphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + 3, 0xFF22C55E);
    }

    @Override
    protected void renderLabels(final GuiGraphics graphics, final int mouseX, final int mouseY) {
        // renderLabels draws relative to the screen's corner, so 10, 8 lies inside the panel.
        graphics.drawString(this.font, this.title, 10, 8, 0xFFF8FAFC, false);
        // statusMessage() is a translation key; the text is green when the station is linked and
        // orange otherwise.
        graphics.drawString(this.font, Component.translatable(this.menu.statusMessage()), 10, 22, this.menu.linked() ? 0xFF86EFAC : 0xFFFDBA74, false);
    }
}
