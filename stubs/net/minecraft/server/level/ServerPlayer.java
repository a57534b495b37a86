// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import io.netty.buffer.*;
import java.util.*;
import java.util.function.*;
import net.minecraft.client.*;
import net.minecraft.network.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;

public final class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        // Prints to standard output instead of sending a packet to the client.
        System.out.println("[" + getName().getString() + (overlay ? " actionbar] " : " chat] ") + message.getString());
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, null);
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        // The previous menu is dropped without being closed, while Minecraft calls closeContainer
        // first; here an absent menu is null, not the inventory menu.
        containerMenu = null;
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        if (extraData != null) extraData.accept(buffer);
        Component title = provider.getDisplayName();
        System.out.println("[" + getName().getString() + " menu] " + menu.getType() + " \"" + title.getString() + "\"");
        if (menu instanceof ChestMenu chest) {
            for (int slot = 0; slot < chest.getContainer().getContainerSize(); slot++) {
                if (!chest.getContainer().getItem(slot).isEmpty()) System.out.println("  slot " + slot + ": " + chest.getContainer().getItem(slot));
            }
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.serverPlayer() == this) {
            minecraft.openMenuScreen(menu.getType(), containerCounter, title, buffer);
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        containerMenu = null;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.serverPlayer() == this && minecraft.screen != null) minecraft.setScreen(null);
    }
}
