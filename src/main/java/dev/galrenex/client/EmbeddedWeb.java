package dev.galrenex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModList;

/**
 * Navegación web embebida vía MCEF. Solo está disponible si el mod {@code mcef}
 * está cargado; el acceso a com.cinemamod.* queda aislado en {@link EmbeddedWebMcef}.
 */
public final class EmbeddedWeb {

    private EmbeddedWeb() {}

    /**
     * ¿La web embebida está disponible? Requiere el mod MCEF cargado.
     */
    public static boolean isAvailable() {
        // Checks only that the mod is loaded. Initialisation is attempted later, in open.
        return ModList.get().isLoaded("mcef");
    }

    /**
     * Abre el navegador embebido sobre {@code parent} en {@code url}. Devuelve false
     * si MCEF no está o no pudo inicializarse.
     */
    public static boolean open(Minecraft mc, Screen parent, String url) {
        if (mc == null || !isAvailable()) return false;
        // Reached only after the loaded check, so EmbeddedWebMcef and its MCEF references never
        // load without MCEF.
        return EmbeddedWebMcef.open(mc, parent, url);
    }
}
