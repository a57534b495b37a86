// Stand-in for Minecraft's MinecraftServer.
package net.minecraft.server;

import java.util.*;
import net.minecraft.commands.*;
import net.minecraft.server.level.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.tick.*;

public final class MinecraftServer {
    private final Commands commands = new Commands();
    private ServerLevel overworld = new ServerLevel(this, new HashMap<>());

    public Commands getCommands() { return commands; }
    public ServerLevel overworld() { return overworld; }
    /**
     * Lists only the overworld, while Minecraft also returns the Nether, the End and any other
     * dimensions.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public void setOverworld(ServerLevel level) { this.overworld = level; }

    public void tickServer() {
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
