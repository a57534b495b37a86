/*
 * Registers two menu types, one for the computer terminal and one for the transfer station config
 * screen, in a deferred register attached to the mod bus.
 */
package dev.galrenex.registry;

import dev.galrenex.world.ComputerTerminalMenu;
import dev.galrenex.world.TransferStationConfigMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GalreNexMenus {
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "galrenex");

    /**
     * IMenuTypeExtension.create builds the type from a factory that also receives a buffer,
     * letting the server send extra data when the menu opens.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ComputerTerminalMenu>> COMPUTER_TERMINAL =
            MENUS.register("computer_terminal", () -> IMenuTypeExtension.create(ComputerTerminalMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<TransferStationConfigMenu>> TRANSFER_STATION_CONFIG =
            MENUS.register("transfer_station_config", () -> IMenuTypeExtension.create(TransferStationConfigMenu::new));

    private GalreNexMenus() {
    }

    public static void register(IEventBus bus) {
        // Must be called with the mod bus; otherwise both menu holders stay unbound.
        MENUS.register(bus);
    }
}
