package dev.galrenex.client;

import com.cinemamod.mcef.MCEF;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Wrapper de MCEF en su propia clase, para que com.cinemamod.* solo se resuelva
 * cuando {@link EmbeddedWeb#isAvailable()} ya confirmó que MCEF está cargado.
 */
final class EmbeddedWebMcef {

    private EmbeddedWebMcef() {}

    static boolean open(Minecraft mc, Screen parent, String url) {
        // Initialisation is attempted at most once per call. The second check covers an attempt
        // that did not take.
        if (!MCEF.isInitialized()) MCEF.initialize();
        if (!MCEF.isInitialized()) return false;
        // The screen is replaced only once MCEF reports itself initialised.
        mc.setScreen(new EmbeddedBrowserScreen(parent, url));
        return true;
    }
}
