// Stand-in for NeoForge's FMLEnvironment.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.*;

public final class FMLEnvironment {
    /**
     * Client unless reassigned; NeoForge sets it from the side that launched.
     */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
