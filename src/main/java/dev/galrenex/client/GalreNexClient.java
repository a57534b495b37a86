package dev.galrenex.client;

import dev.galrenex.registry.GalreNexMenus;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Predicate;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Código exclusivo de cliente. Se registra desde el constructor del mod solo
 * cuando FMLEnvironment.dist es CLIENT.
 */
public final class GalreNexClient {

    private static final Logger LOGGER = LoggerFactory.getLogger("Stockworks/Client");

    private GalreNexClient() {}

    public static void register(IEventBus modBus) {
        modBus.addListener(GalreNexClient::registerScreens);
        // Compat FancyMenu: se excluyen las pantallas dev.galrenex.* de su customización.
        modBus.addListener(GalreNexClient::onClientSetup);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(
                GalreNexMenus.COMPUTER_TERMINAL.get(),
                (menu, playerInv, title) -> new ComputerTerminalScreen(menu, playerInv, title));
        event.register(
                GalreNexMenus.TRANSFER_STATION_CONFIG.get(),
                (menu, playerInv, title) -> new TransferStationConfigScreen(menu, playerInv, title));
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the FancyMenu registration to the main thread after parallel mod
        // setup.
        event.enqueueWork(GalreNexClient::blacklistFancyMenuScreens);
    }

    /**
     * Registra una blacklist de screens para FancyMenu (si está cargado): cualquier
     * pantalla cuyo id empiece por {@code dev.galrenex.} queda excluida de la
     * customización de FancyMenu. Se accede por reflexión; si la API no se
     * encuentra solo se registra un aviso.
     */
    private static void blacklistFancyMenuScreens() {
        // Without FancyMenu the reflective lookups are skipped entirely, so no warning is logged.
        if (!ModList.get().isLoaded("fancymenu")) return;
        try {
            Class<?> screenCustomizationClass = Class.forName("de.keksuccino.fancymenu.customization.ScreenCustomization");
            Class<?> blacklistRuleClass = Class.forName("de.keksuccino.fancymenu.customization.ScreenCustomization$ScreenBlacklistRule");
            // Static method, so it is invoked below with a null target.
            Method add = screenCustomizationClass.getMethod("addScreenBlacklistRule", blacklistRuleClass);
            // Excluye los ids de pantalla que empiezan por dev.galrenex.
            Predicate<String> isBlacklisted =
                    s -> s != null && s.startsWith("dev.galrenex.");
            // The rule interface is known only reflectively, so a dynamic proxy implements it.
            Object proxy = Proxy.newProxyInstance(
                    blacklistRuleClass.getClassLoader(), new Class<?>[] {blacklistRuleClass}, (p, m, args) -> switch (m.getName()) {
                        // String.valueOf turns a null argument into "null", which still fails the
                        // prefix test.
                        case "isScreenBlacklisted" -> isBlacklisted.test(args != null && args.length > 0 ? String.valueOf(args[0]) : null);
                        // Object methods are answered by identity so the proxy behaves
                        // consistently in collections.
                        case "equals" -> p == args[0];
                        case "hashCode" -> System.identityHashCode(p);
                        case "toString" -> "GalreNexFancyMenuBlacklist";
                        // Any other method returns false, which only fits methods returning
                        // boolean.
                        default -> false;
                    });
            add.invoke(null, proxy);
            LOGGER.info("FancyMenu blacklist registered for dev.galrenex.* screens");
        } catch (ReflectiveOperationException e) {
            // Only reflective failures are caught; a missing class or method degrades to a
            // warning.
            LOGGER.warn("Could not register FancyMenu blacklist: {}", e.toString());
        }
    }

}
