package dev.galrenex;

import dev.galrenex.bridge.GalreNexServerBridge;
import dev.galrenex.client.GalreNexClient;
import dev.galrenex.network.GalreNexNetwork;
import dev.galrenex.registry.GalreNexBlocks;
import dev.galrenex.registry.GalreNexMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Entrypoint del mod. Registra bloques, menús y red en el bus del mod, el puente
 * de servidor en el bus de NeoForge y, solo en cliente, las pantallas.
 */
@Mod(GalreNex.MOD_ID)
public final class GalreNex {

    public static final String MOD_ID = "galrenex";

    public GalreNex(IEventBus modBus) {
        GalreNexBlocks.register(modBus);
        GalreNexMenus.register(modBus);

        GalreNexNetwork.register(modBus);
        // Unlike the registrations above, the server bridge listens on the game event bus, not the
        // mod bus.
        GalreNexServerBridge.register(NeoForge.EVENT_BUS);

        // Pantallas solo cliente.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // Reached only on the physical client, so the screen classes are never loaded on a
            // dedicated server.
            GalreNexClient.register(modBus);
        }
    }
}
