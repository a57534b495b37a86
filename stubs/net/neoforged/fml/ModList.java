// Stand-in for NeoForge's ModList.
package net.neoforged.fml;

import java.util.*;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    private ModList() {}

    public static ModList get() { return INSTANCE; }

    /**
     * False until setLoaded, unlike NeoForge.
     */
    public boolean isLoaded(String modId) { return loaded.contains(modId); }

    /** The loader's part: the mods found at start. */
    public void setLoaded(Set<String> modIds) {
        loaded.clear();
        loaded.addAll(modIds);
    }
}
