// Stand-in for Minecraft's Enchantments.
package net.minecraft.world.item.enchantment;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;

public final class Enchantments {
    private static final Map<ResourceLocation, Holder.Reference<Enchantment>> VANILLA = new LinkedHashMap<>();
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 5);
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", 3);
    public static final ResourceKey<Enchantment> MENDING = register("mending", 1);
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", 5);
    public static final ResourceKey<Enchantment> PROTECTION = register("protection", 4);

    private Enchantments() {}

    private static ResourceKey<Enchantment> register(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.fromNamespaceAndPath("minecraft", name));
        VANILLA.put(key.location(), new Holder.Reference<>(key, new Enchantment(maxLevel)));
        return key;
    }

    /**
     * Null for an unknown id; real enchantments are data-driven and only reached through the
     * registry, with no static lookup.
     */
    public static Holder.Reference<Enchantment> holder(ResourceLocation id) { return VANILLA.get(id); }
}
