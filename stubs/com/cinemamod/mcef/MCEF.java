// Stand-in for MCEF's MCEF.
package com.cinemamod.mcef;

public final class MCEF {
    private static boolean initialized;

    private MCEF() {}

    public static boolean isInitialized() { return initialized; }

    public static void initialize() { initialized = true; }

    /**
     * The transparent flag is ignored here, unlike in MCEF.
     */
    public static MCEFBrowser createBrowser(String url, boolean transparent) {
        if (!initialized) throw new IllegalStateException("MCEF is not initialized");
        return new MCEFBrowser(url);
    }
}
