// Stand-in for Minecraft's Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.*;
import net.minecraft.network.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.inventory.*;

public final class Minecraft {
    public static final int GUI_WIDTH = 1280;
    public static final int GUI_HEIGHT = 720;
    private static final Minecraft INSTANCE = new Minecraft();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;

    private Minecraft() {}

    public static Minecraft getInstance() { return INSTANCE; }

    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }

    public void setScreen(Screen next) {
        Screen previous = screen;
        screen = next;
        if (previous != null && previous != next) previous.removed();
        // Every screen gets a fixed 1280 by 720 size; Minecraft uses the window's scaled
        // dimensions.
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
        System.out.println("[screen] " + (next == null ? "closed" : next.getClass().getSimpleName() + " \"" + next.getTitle().getString() + "\""));
    }

    /** The client's half of ServerPlayer.openMenu: its own menu from the extra data, and the registered screen. */
    public <T extends AbstractContainerMenu> void openMenuScreen(MenuType<T> type, int containerId, Component title, RegistryFriendlyByteBuf extraData) {
        T menu = type.create(containerId, player.getInventory(), extraData);
        if (menu != null) setScreen(MenuScreens.create(type, menu, player.getInventory(), title));
    }
}
