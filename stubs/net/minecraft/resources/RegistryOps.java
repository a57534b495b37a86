// Stand-in for Minecraft's RegistryOps.
package net.minecraft.resources;

import com.mojang.serialization.*;
import net.minecraft.core.*;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final HolderLookup.Provider lookupProvider;

    /**
     * The delegate is dropped, while Minecraft's RegistryOps forwards all encoding to it.
     */
    private RegistryOps(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        this.lookupProvider = lookupProvider;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider lookupProvider) {
        return new RegistryOps<>(delegate, lookupProvider);
    }

    public HolderLookup.Provider lookupProvider() { return lookupProvider; }
}
