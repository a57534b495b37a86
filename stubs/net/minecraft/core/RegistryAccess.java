// Stand-in for Minecraft's RegistryAccess.
package net.minecraft.core;

import java.util.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.enchantment.*;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILTIN = new RegistryAccess() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registry) {
            // Only enchantments are looked up; Minecraft's registry access covers every registry.
            if (!registry.location().equals(Registries.ENCHANTMENT.location())) return Optional.empty();
            HolderLookup.RegistryLookup<T> lookup = key -> Optional.ofNullable((Holder.Reference<T>) Enchantments.holder(key.location()));
            return Optional.of(lookup);
        }
    };
}
