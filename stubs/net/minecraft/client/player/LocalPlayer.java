// Stand-in for Minecraft's LocalPlayer.
package net.minecraft.client.player;

import net.minecraft.client.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.player.*;

public final class LocalPlayer {
    public final ClientPacketListener connection;

    public LocalPlayer(ServerPlayer serverPlayer) {
        this.connection = new ClientPacketListener(serverPlayer);
    }

    public ServerPlayer serverPlayer() { return connection.serverPlayer(); }
    public Inventory getInventory() { return serverPlayer().getInventory(); }

    public void closeContainer() {
        // Clears the server menu directly; Minecraft's player sends a close packet.
        serverPlayer().containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }
}
