// Stand-in for Minecraft's ClientPacketListener.
package net.minecraft.client.multiplayer;

import net.minecraft.commands.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.network.registration.*;

public final class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    public void sendCommand(String command) {
        System.out.println("[command] /" + command);
        // Runs the command on the server at once instead of sending a packet.
        serverPlayer.level().getServer().getCommands().performPrefixedCommand(new CommandSourceStack(serverPlayer), command);
    }

    public void send(CustomPacketPayload payload) {
        PayloadRegistrar.handleOnServer(payload, serverPlayer);
    }
}
