// Stand-in host: plays Minecraft with NeoForge (loads the mod as the loader does on a client, keeps one
// world) and the player (one action a line). Not part of the mod.
package host;

import com.simibubi.create.*;
import com.simibubi.create.content.logistics.packager.*;
import dev.galrenex.*;
import dev.galrenex.client.*;
import java.io.*;
import java.nio.charset.*;
import java.util.*;
import javax.imageio.*;
import net.minecraft.client.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.*;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.server.level.*;
import net.minecraft.world.Container;
import net.minecraft.world.item.*;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.*;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.event.*;
import net.neoforged.neoforge.items.*;
import net.neoforged.neoforge.network.event.*;
import net.neoforged.neoforge.network.registration.*;
import net.neoforged.neoforge.registries.*;

public final class Host {
    private static boolean modLoaded;
    private final Minecraft minecraft = Minecraft.getInstance();
    private final MinecraftServer server = new MinecraftServer();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private ServerPlayer player;
    private int mouseX;
    private int mouseY;

    /** Loads the mod (once a JVM) with the optional mods named, then makes a world and the player Steve. */
    public Host(Set<String> optionalMods) {
        Set<String> mods = new LinkedHashSet<>(List.of("minecraft", "neoforge", "create", "galrenex"));
        mods.addAll(optionalMods);
        ModList.get().setLoaded(mods);
        System.out.println("[host] mods " + mods);
        // Registration runs once a JVM, so a later Host only changes which mods ModList reports,
        // whereas the game fixes its mod list at startup.
        if (!modLoaded) {
            modLoaded = true;
            loadMod();
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        switchPlayer("Steve");
    }

    private static void loadMod() {
        System.out.println("[host] create content " + BuiltInRegistries.ITEM.getKey(Create.PACKAGER_ITEM));
        IEventBus modBus = BusBuilder.builder().build();
        new GalreNex(modBus);
        for (var registry : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(registry));
        }
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        // Create's listener is called directly before the post, where NeoForge would deliver the
        // one event to the listeners of both mods.
        Create.registerCapabilities(capabilities);
        modBus.post(capabilities);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new FMLClientSetupEvent());
        System.out.println("[host] blocks " + ours(BuiltInRegistries.BLOCK.keySet()));
        System.out.println("[host] items " + ours(BuiltInRegistries.ITEM.keySet()));
        System.out.println("[host] block entities " + ours(BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet()));
        System.out.println("[host] menus " + ours(BuiltInRegistries.MENU.keySet()));
        for (ResourceLocation id : ours(BuiltInRegistries.CREATIVE_MODE_TAB.keySet())) {
            var tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            System.out.println("[host] creative tab " + id + " \"" + tab.getDisplayName().getString() + "\" " + tab.getDisplayItems());
        }
        System.out.println("[host] payloads " + PayloadRegistrar.registered().keySet());
        for (ResourceLocation id : ours(BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet())) {
            if (Capabilities.ItemHandler.BLOCK.hasProvider(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id))) System.out.println("[host] item handler capability on " + id);
        }
    }

    private static List<ResourceLocation> ours(Set<ResourceLocation> ids) {
        return ids.stream().filter(id -> id.getNamespace().equals("galrenex")).toList();
    }

    private ServerLevel level() { return server.overworld(); }

    private void switchPlayer(String name) {
        if (minecraft.screen != null) minecraft.setScreen(null);
        player = players.computeIfAbsent(name, key -> new ServerPlayer(level(),
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + key).getBytes(StandardCharsets.UTF_8)), key));
        minecraft.player = new LocalPlayer(player);
        minecraft.gameMode = new MultiPlayerGameMode();
        System.out.println("[host] playing as " + name + " " + player.getUUID());
    }

    public void run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return;
        System.out.println("> " + line);
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "player" -> switchPlayer(words[1]);
                case "hold" -> hold(words);
                case "take" -> take(words[1]);
                case "place" -> place(pos(words, 1));
                case "use" -> use(pos(words, 1), words.length > 4 && words[4].equals("sneak"));
                case "break" -> breakBlock(pos(words, 1));
                case "tick" -> tick(Integer.parseInt(words[1]));
                case "cmd" -> minecraft.player.connection.sendCommand(line.substring(4).strip().replaceFirst("^/", ""));
                case "stock" -> stock(pos(words, 1));
                case "insert" -> insert(pos(words, 1), Integer.parseInt(words[4]));
                case "put" -> put(pos(words, 1), Integer.parseInt(words[4]));
                case "extract" -> extract(pos(words, 1), Integer.parseInt(words[4]), Integer.parseInt(words[5]));
                case "click" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "press" -> press(line.substring(6).strip());
                case "type" -> type(line.substring(5));
                case "key" -> key(words[1]);
                case "screen" -> printScreen();
                case "png" -> png(words[1]);
                case "show" -> show(pos(words, 1));
                case "tooltip" -> tooltip();
                case "data" -> System.out.println("[host] saved data " + level().getDataStorage().save());
                case "inventory" -> inventory();
                case "save" -> saveAndReload();
                case "web" -> System.out.println("[host] EmbeddedWeb.open " + EmbeddedWeb.open(minecraft, minecraft.screen, words[1]));
                case "blacklisted" -> System.out.println("[host] fancymenu blacklists " + words[1] + ": "
                        + de.keksuccino.fancymenu.customization.ScreenCustomization.isScreenBlacklisted(words[1]));
                default -> System.out.println("[host] unknown action " + words[0]);
            }
        } catch (RuntimeException error) {
            System.out.println("[host] failed: " + error);
        }
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** hold ITEM [COUNT] [damage=N] [ench=id:level,...] [contents=item*count,...] */
    private void hold(String[] words) {
        ItemStack stack = words[1].equals("nothing") ? ItemStack.EMPTY : item(words[1], 1);
        for (int i = 2; i < words.length; i++) {
            String[] option = words[i].split("=", 2);
            switch (option[0]) {
                case "damage" -> stack.setDamageValue(Integer.parseInt(option[1]));
                case "ench" -> {
                    ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                    for (String enchantment : option[1].split(",")) {
                        int colon = enchantment.lastIndexOf(':');
                        enchantments.set(Enchantments.holder(ResourceLocation.parse(enchantment.substring(0, colon))), Integer.parseInt(enchantment.substring(colon + 1)));
                    }
                    stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
                }
                case "contents" -> {
                    List<ItemStack> contents = new ArrayList<>();
                    for (String entry : option[1].split(",")) {
                        String[] parts = entry.split("\\*");
                        contents.add(item(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 1));
                    }
                    stack.set(DataComponents.CONTAINER, contents);
                }
                default -> stack.setCount(Integer.parseInt(words[i]));
            }
        }
        var inventory = player.getInventory();
        for (int slot = 0; slot < inventory.items.size() && !inventory.getSelected().isEmpty(); slot++) inventory.selected = slot;
        inventory.items.set(inventory.selected, stack);
        System.out.println("[host] holding " + stack);
    }

    /** Takes the first stack of an item from the inventory into the hand. */
    private void take(String id) {
        var items = player.getInventory().items;
        for (int slot = 0; slot < items.size(); slot++) {
            if (slot != player.getInventory().selected && items.get(slot).getItem() == item(id, 1).getItem()) {
                ItemStack held = player.getMainHandItem();
                items.set(player.getInventory().selected, items.get(slot));
                items.set(slot, held);
                System.out.println("[host] holding " + player.getMainHandItem());
                return;
            }
        }
        throw new IllegalArgumentException("no " + id + " in the inventory");
    }

    private static ItemStack item(String id, int count) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.keySet().contains(key)) throw new IllegalArgumentException("unknown item " + id);
        return new ItemStack(BuiltInRegistries.ITEM.get(key), count);
    }

    private void place(BlockPos pos) {
        ItemStack held = player.getMainHandItem();
        if (!(held.getItem() instanceof BlockItem blockItem)) throw new IllegalArgumentException("not holding a block");
        BlockState state = blockItem.getBlock().defaultBlockState();
        // Sets the block's default state, whereas a placement in the game asks the block for
        // getStateForPlacement, so blocks that turn to the clicked side keep their default facing
        // here.
        level().setBlock(pos, state, 3);
        state.getBlock().setPlacedBy(level(), pos, state, player, held);
        held.shrink(1);
        if (held.isEmpty()) player.getInventory().items.set(player.getInventory().selected, ItemStack.EMPTY);
        System.out.println("[host] placed " + state.getBlock() + " at " + pos);
    }

    private void use(BlockPos pos, boolean sneaking) {
        player.moveTo(pos.relative(Direction.UP));
        player.setShiftKeyDown(sneaking);
        // Only useWithoutItem runs, whatever is held and whether sneaking or not; the game first
        // tries useItemOn and skips the block when a sneaking player holds an item.
        level().getBlockState(pos).useWithoutItem(level(), player, new BlockHitResult(pos));
        player.setShiftKeyDown(false);
    }

    private void breakBlock(BlockPos pos) {
        System.out.println("[host] broke " + level().getBlockState(pos).getBlock() + " at " + pos);
        // Drops gathered by the level go straight into the inventory rather than spawning as item
        // entities for the player to walk over.
        level().removeBlock(pos, false);
        for (ItemStack drop : level().droppedItems) {
            System.out.println("[host] picked up " + drop);
            player.getInventory().add(drop.copy());
        }
        level().droppedItems.clear();
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
            if (minecraft.screen != null) minecraft.screen.tick();
        }
        System.out.println("[host] game time " + level().getGameTime());
    }

    private void stock(BlockPos pos) {
        if (!(level().getBlockEntity(pos) instanceof PackagerBlockEntity packager)) throw new IllegalArgumentException("no packager at " + pos);
        IItemHandler inventory = packager.targetInventory.getInventory();
        ItemStack rest = player.getMainHandItem();
        for (int slot = 0; slot < inventory.getSlots() && !rest.isEmpty(); slot++) rest = inventory.insertItem(slot, rest, false);
        player.getInventory().items.set(player.getInventory().selected, rest);
        packager.triggerStockCheck();
        System.out.println("[host] packager stock " + packager.getAvailableItems().getStacks().stream().map(entry -> entry.count + " " + entry.stack.getItem()).toList());
    }

    private IItemHandler handler(BlockPos pos) {
        IItemHandler handler = level().getCapability(Capabilities.ItemHandler.BLOCK, pos, null);
        if (handler == null) throw new IllegalArgumentException("no item handler at " + pos);
        return handler;
    }

    private void insert(BlockPos pos, int slot) {
        ItemStack held = player.getMainHandItem();
        ItemStack rest = handler(pos).insertItem(slot, held, false);
        player.getInventory().items.set(player.getInventory().selected, rest);
        System.out.println("[host] inserted " + (held.getCount() - rest.getCount()) + ", kept " + rest);
    }

    /** The held stack into a container's slot, as the player does in its open menu. */
    private void put(BlockPos pos, int slot) {
        if (!(level().getBlockEntity(pos) instanceof Container container) || !container.getItem(slot).isEmpty()) throw new IllegalArgumentException("no free slot " + slot + " at " + pos);
        // The whole held stack is set without the mayPlace or stack-size checks of a menu slot, so
        // any item and any count land in the slot.
        container.setItem(slot, player.getMainHandItem());
        player.getInventory().items.set(player.getInventory().selected, ItemStack.EMPTY);
        System.out.println("[host] put " + container.getItem(slot) + " in slot " + slot);
    }

    private void extract(BlockPos pos, int slot, int count) {
        ItemStack taken = handler(pos).extractItem(slot, count, false);
        System.out.println("[host] extracted " + taken);
        if (player.getMainHandItem().isEmpty()) player.getInventory().items.set(player.getInventory().selected, taken);
        else player.getInventory().add(taken);
    }

    private GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        if (minecraft.screen != null) minecraft.screen.render(graphics, mouseX, mouseY, 0F);
        return graphics;
    }

    private void click(int x, int y) {
        if (minecraft.screen == null) throw new IllegalStateException("no screen open");
        mouseX = x;
        mouseY = y;
        Screen screen = minecraft.screen;
        render();
        screen.mouseClicked(x, y, 0);
        screen.mouseReleased(x, y, 0);
    }

    private void press(String label) {
        if (minecraft.screen == null) throw new IllegalStateException("no screen open");
        render();
        for (AbstractWidget widget : minecraft.screen.children()) {
            if (widget.visible && widget.getMessage().getString().equals(label)) {
                click(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2);
                return;
            }
        }
        throw new IllegalArgumentException("no widget labelled " + label);
    }

    private void type(String text) {
        // A key that closes the screen ends the typing.
        for (int i = 0; i < text.length() && minecraft.screen != null; i++) {
            minecraft.screen.keyPressed(Character.toUpperCase(text.charAt(i)), 0, 0); // GLFW's key code for letters and digits
            if (minecraft.screen != null) minecraft.screen.charTyped(text.charAt(i), 0);
        }
    }

    private void key(String name) {
        int code = switch (name) {
            case "esc" -> 256;
            case "enter" -> 257;
            case "tab" -> 258;
            case "backspace" -> 259;
            default -> Integer.parseInt(name);
        };
        minecraft.screen.keyPressed(code, 0, 0);
        if (minecraft.screen != null) minecraft.screen.keyReleased(code, 0, 0);
    }

    private void printScreen() {
        if (minecraft.screen == null) {
            System.out.println("[screen] none");
            return;
        }
        GuiGraphics graphics = render();
        System.out.println("[screen] " + minecraft.screen.getClass().getSimpleName() + " text: "
                + String.join(" | ", new LinkedHashSet<>(graphics.drawnText())));
        System.out.println("[screen] widgets: " + String.join(" | ", minecraft.screen.children().stream()
                .map(widget -> widget.getMessage().getString() + "@" + widget.getX() + "," + widget.getY()).toList()));
    }

    private void png(String file) {
        try {
            ImageIO.write(render().image(), "png", new File(file));
            System.out.println("[host] saved " + file);
        } catch (IOException error) {
            throw new IllegalStateException(error);
        }
    }

    private void show(BlockPos pos) {
        BlockEntity blockEntity = level().getBlockEntity(pos);
        System.out.println("[host] " + pos + ": " + level().getBlockState(pos).getBlock()
                + (blockEntity == null ? "" : " " + blockEntity.saveWithFullMetadata(RegistryAccess.BUILTIN)));
    }

    private void tooltip() {
        ItemStack held = player.getMainHandItem();
        List<Component> lines = new ArrayList<>();
        held.getItem().appendHoverText(held, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        System.out.println("[tooltip] " + held.getItem() + lines.stream().map(line -> " | " + line.getString()).reduce("", String::concat));
    }

    private void inventory() {
        for (int slot = 0; slot < player.getInventory().items.size(); slot++) {
            if (!player.getInventory().items.get(slot).isEmpty()) System.out.println("[inventory] " + slot + ": " + player.getInventory().items.get(slot));
        }
    }

    /** Saves block entities and saved data to NBT and loads them into a new world, as a restart would. */
    private void saveAndReload() {
        if (minecraft.screen != null) minecraft.setScreen(null);
        ServerLevel old = level();
        Map<String, CompoundTag> savedData = new HashMap<>();
        old.getDataStorage().save().forEach((name, tag) -> savedData.put(name, tag.copy()));
        ServerLevel loaded = new ServerLevel(server, savedData);
        old.blocks().forEach((pos, state) -> {
            BlockEntity saved = old.getBlockEntity(pos);
            CompoundTag tag = saved == null ? null : saved.saveWithFullMetadata(RegistryAccess.BUILTIN);
            loaded.setBlock(pos, state, 3);
            if (tag != null) loaded.getBlockEntity(pos).loadWithComponents(tag, RegistryAccess.BUILTIN);
        });
        server.setOverworld(loaded);
        Map<String, ServerPlayer> before = new LinkedHashMap<>(players);
        players.clear();
        before.forEach((name, previous) -> {
            ServerPlayer next = new ServerPlayer(loaded, previous.getUUID(), name);
            // Inventories carry over as the same stack objects, not through player NBT, so unlike
            // a restart the players' items are never saved and read back.
            for (int slot = 0; slot < previous.getInventory().items.size(); slot++) next.getInventory().items.set(slot, previous.getInventory().items.get(slot));
            players.put(name, next);
        });
        System.out.println("[host] world saved and loaded: " + loaded.blocks().size() + " blocks, saved data " + savedData.keySet());
        switchPlayer(player.getName().getString());
    }

    /** Arguments: optional mods to load (mcef, fancymenu) and a script file; without a file, standard input. */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Set<String> optional = new LinkedHashSet<>();
        String script = null;
        for (String arg : args) {
            if (arg.equals("mcef") || arg.equals("fancymenu")) optional.add(arg);
            else script = arg;
        }
        Host host = new Host(optional);
        try (BufferedReader reader = new BufferedReader(script == null
                ? new InputStreamReader(System.in, StandardCharsets.UTF_8) : new FileReader(script, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) host.run(line);
        }
        // On quit the market calls under way finish first, as Minecraft waits for its background workers.
        ((java.util.concurrent.ForkJoinPool) net.minecraft.Util.backgroundExecutor()).awaitQuiescence(10, java.util.concurrent.TimeUnit.SECONDS);
    }
}
