// Stand-in for Minecraft's MenuType.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.*;
import net.minecraft.network.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.player.*;
import net.neoforged.neoforge.network.*;

public final class MenuType<T extends AbstractContainerMenu> {
    /**
     * Only two vanilla types exist here, neither with a factory, while Minecraft registers many
     * menu types, each with a constructor.
     */
    public static final MenuType<ChestMenu> GENERIC_9x1 = register("generic_9x1", null);
    public static final MenuType<ChestMenu> GENERIC_9x2 = register("generic_9x2", null);
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String id, IContainerFactory<T> factory) {
        return BuiltInRegistries.MENU.register(ResourceLocation.parse(id), new MenuType<>(factory));
    }

    /** The client's menu, read from the extra data; null for vanilla menus that the stand-in shows as text. */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        return factory == null ? null : factory.create(containerId, inventory, extraData);
    }

    @Override public String toString() { return BuiltInRegistries.MENU.getKey(this).toString(); }
}
