/*
 * Connects the Minecraft server to the Stockworks market through JSON requests over HTTP. Each
 * /stockworks subcommand runs its market request on the command's thread through run(), which
 * turns the returned component into success feedback and turns refusals and I/O errors into
 * failure messages. Every CONTAINER_SYNC_TICKS ticks, onServerTick reads the packager stock behind
 * each Shop Link binding, compares it with sentStock, and queues the push on marketCalls, a chain
 * that runs market calls one at a time on the background executor. syncStation sends a transfer
 * station's pending exports and applies the market's confirmed, rejected, cancelled, new-order and
 * incoming-transfer lists to that station. Every request goes through request(), which turns a
 * status of 400 or more into MarketRefusal.
 */
package dev.galrenex.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import com.simibubi.create.content.logistics.packagerLink.LogisticsManager;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;

import dev.galrenex.world.ShopContainerData;
import dev.galrenex.world.ShopLinkBlockEntity;
import dev.galrenex.world.ShopLinkBlockItem;
import dev.galrenex.world.TransferStationBlockEntity;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lado de servidor del mercado Stockworks: el comando /stockworks que envía el terminal,
 * el stock de los Shop Link y las estaciones de transferencia. JSON sobre HTTP contra la
 * API cuya URL base da la propiedad {@code stockworks.api}.
 */
public final class GalreNexServerBridge {

    private static final Logger LOGGER = LoggerFactory.getLogger("Stockworks/Bridge");
    /**
     * Used when the stockworks.api system property is unset; request() reads the property on every
     * call, so a change takes effect on the next request.
     */
    private static final String DEFAULT_API = "https://terminal-market.example/api";
    /**
     * The length of a stock sync round: 100 ticks is five seconds at the normal 20 ticks per
     * second.
     */
    private static final int CONTAINER_SYNC_TICKS = 100;
    /**
     * Shared by every request; the 3 s limit covers only the connection, and request() adds a 5 s
     * limit for the whole exchange.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(3)).build();
    /** Último stock enviado por módulo, para saber cuándo cambió. */
    private static final Map<UUID, String> sentStock = new ConcurrentHashMap<>();
    /** Envíos de stock y bajas de módulos, fuera del hilo del servidor y uno tras otro. */
    private static CompletableFuture<Void> marketCalls = CompletableFuture.completedFuture(null);
    /**
     * Counts every server tick, including rounds that are skipped, and is only read modulo
     * CONTAINER_SYNC_TICKS.
     */
    private static long ticks;

    private GalreNexServerBridge() {}

    /**
     * The bus passed in must be the one that fires RegisterCommandsEvent and ServerTickEvent.Post,
     * or neither the commands nor the periodic sync ever run.
     */
    public static void register(IEventBus bus) {
        bus.addListener(GalreNexServerBridge::registerCommands);
        bus.addListener(GalreNexServerBridge::onServerTick);
    }

    /**
     * The word() arguments stop at the first space, while greedyString() takes the rest of the
     * line, so the shop name may contain spaces and must come last; every branch goes through
     * run(), which needs a player source.
     */
    private static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("stockworks")
                .then(Commands.literal("link").then(Commands.argument("code", StringArgumentType.word())
                        .executes(ctx -> run(ctx.getSource(), player -> link(player, StringArgumentType.getString(ctx, "code"))))))
                .then(Commands.literal("shop").then(Commands.literal("create").then(Commands.argument("slug", StringArgumentType.word())
                        .then(Commands.argument("name", StringArgumentType.greedyString())
                                .executes(ctx -> run(ctx.getSource(), player -> createShop(player,
                                        StringArgumentType.getString(ctx, "slug"), StringArgumentType.getString(ctx, "name"))))))))
                // La huella lleva ':' y '|': se leen los argumentos tal como los escribe el terminal.
                .then(Commands.literal("offer").then(Commands.literal("save").then(Commands.argument("values", StringArgumentType.greedyString())
                        .executes(ctx -> run(ctx.getSource(), player -> saveOffer(player, StringArgumentType.getString(ctx, "values")))))))
                .then(Commands.literal("module").then(Commands.literal("configure").then(Commands.argument("shopId", StringArgumentType.word())
                        .executes(ctx -> run(ctx.getSource(), player -> configureModule(player, StringArgumentType.getString(ctx, "shopId"))))))));
    }

    /**
     * A command action that returns the success message, or throws MarketRefusal for an error
     * answered by the market and IOException when the market cannot be reached or does not answer
     * JSON.
     */
    private interface MarketCall {
        Component run(ServerPlayer player) throws IOException, MarketRefusal;
    }

    /** Respuesta de error del mercado, con su mensaje. */
    private static final class MarketRefusal extends Exception {
        /**
         * The message is shown to the player as the argument of message.galrenex.market.refused.
         */
        private MarketRefusal(String message) {
            super(message);
        }
    }

    /**
     * Returns 1 on success and 0 on refusal or I/O failure; getPlayerOrException throws
     * CommandSyntaxException for a non-player source such as the console before any request is
     * sent.
     */
    private static int run(CommandSourceStack source, MarketCall call) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        try {
            Component done = call.run(player);
            // Passing false keeps the success message out of the broadcast to operators.
            source.sendSuccess(() -> done, false);
            return 1;
        } catch (MarketRefusal refusal) {
            source.sendFailure(Component.translatable("message.galrenex.market.refused", refusal.getMessage()));
        } catch (IOException unreachable) {
            // Only toString() is logged, not the stack trace.
            LOGGER.warn("Stockworks market unreachable: {}", unreachable.toString());
            source.sendFailure(Component.translatable("message.galrenex.market.unreachable"));
        }
        return 0;
    }

    /**
     * Sends the link code with the player's UUID and name, and expects a displayName field in the
     * reply.
     */
    private static Component link(ServerPlayer player, String code) throws IOException, MarketRefusal {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("playerUuid", player.getUUID().toString());
        body.addProperty("playerName", player.getName().getString());
        JsonObject account = request("POST", "/link", body);
        return Component.translatable("message.galrenex.link.success", account.get("displayName").getAsString());
    }

    /**
     * The name is trimmed because greedyString() keeps trailing spaces; the slug needs no trim
     * because word() cannot contain spaces.
     */
    private static Component createShop(ServerPlayer player, String slug, String name) throws IOException, MarketRefusal {
        JsonObject body = new JsonObject();
        body.addProperty("playerUuid", player.getUUID().toString());
        body.addProperty("slug", slug);
        body.addProperty("name", name.trim());
        JsonObject shop = request("POST", "/shops", body);
        return Component.translatable("message.galrenex.shop.created", shop.get("name").getAsString());
    }

    /**
     * The values are six tokens separated by whitespace: shop UUID, fingerprint, unit price,
     * discount, maximum per order and enabled. For example, "<shopUuid> <fingerprint> 1250 10 64
     * true" gives unitPriceMinor 1250, discountPercent 10, maxQuantityPerOrder 64 and enabled
     * true.
     */
    private static Component saveOffer(ServerPlayer player, String values) throws IOException, MarketRefusal {
        String[] args = values.trim().split("\\s+");
        JsonObject body = new JsonObject();
        try {
            // Boolean.parseBoolean would read any other word as false, so lowercase true or false
            // is checked first; a wrong token count takes the same exception path.
            if (args.length != 6 || !args[5].matches("true|false")) throw new IllegalArgumentException();
            body.addProperty("playerUuid", player.getUUID().toString());
            body.addProperty("shopId", UUID.fromString(args[0]).toString());
            body.addProperty("itemFingerprint", args[1]);
            body.addProperty("unitPriceMinor", Long.parseLong(args[2]));
            body.addProperty("discountPercent", Integer.parseInt(args[3]));
            body.addProperty("maxQuantityPerOrder", Integer.parseInt(args[4]));
            body.addProperty("enabled", Boolean.parseBoolean(args[5]));
        } catch (IllegalArgumentException invalid) {
            throw new MarketRefusal(Component.translatable("screen.galrenex.offer_invalid").getString());
        }
        // The reply body is ignored; only the absence of a refusal matters.
        request("POST", "/offers", body);
        return Component.translatable("message.galrenex.offer.saved");
    }

    /**
     * The shop id must appear among the shops the market lists for this player, compared as an
     * exact string. Only then are its UUID and name written onto the Shop Link stack held in the
     * main hand.
     */
    private static Component configureModule(ServerPlayer player, String shopId) throws IOException, MarketRefusal {
        ItemStack held = player.getMainHandItem();
        if (!(held.getItem() instanceof ShopLinkBlockItem)) throw new MarketRefusal(Component.translatable("message.galrenex.module.no_shop_link").getString());
        for (JsonElement element : array(terminal(player), "shops")) {
            JsonObject shop = element.getAsJsonObject();
            if (shop.get("id").getAsString().equals(shopId)) {
                ShopLinkBlockItem.configure(held, UUID.fromString(shopId), shop.get("name").getAsString());
                return Component.translatable("message.galrenex.module.configured", shop.get("name").getAsString());
            }
        }
        throw new MarketRefusal(Component.translatable("message.galrenex.module.not_your_shop").getString());
    }

    /**
     * The player name is URL-encoded because it goes into the query string; a UUID's text needs no
     * encoding.
     */
    private static JsonObject terminal(ServerPlayer player) throws IOException, MarketRefusal {
        return request("GET", "/terminal?player=" + player.getUUID()
                + "&name=" + URLEncoder.encode(player.getName().getString(), StandardCharsets.UTF_8), null);
    }

    /**
     * Datos del terminal para el jugador: {@code linked}, perfil, tiendas, ofertas, pedidos y
     * empresas. Sin mercado, un objeto no vinculado.
     */
    public static JsonObject terminalData(ServerPlayer player) {
        // Any refusal or I/O failure gives the offline object below, so callers always receive a
        // JSON object.
        try {
            JsonObject data = terminal(player);
            // The shops array is always present, so callers can iterate it without checking for
            // it.
            if (!data.has("shops")) data.add("shops", new JsonArray());
            return data;
        } catch (IOException | MarketRefusal error) {
            LOGGER.warn("Terminal data unavailable: {}", error.toString());
            JsonObject offline = new JsonObject();
            offline.addProperty("linked", false);
            offline.addProperty("offline", true);
            offline.add("shops", new JsonArray());
            return offline;
        }
    }

    private static JsonObject request(String method, String path, JsonObject body) throws IOException, MarketRefusal {
        // The base URL and the path are joined as plain text, and each path in this class begins
        // with '/'.
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(System.getProperty("stockworks.api", DEFAULT_API) + path))
                .timeout(Duration.ofSeconds(5))
                .header("Content-Type", "application/json");
        // A null body means a request with no body, as in the GET from terminal().
        builder.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body.toString()));
        HttpResponse<String> response;
        try {
            response = HTTP.send(builder.build(), HttpResponse.BodyHandlers.ofString());
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            throw new IOException(interrupted);
        } catch (IllegalArgumentException badUrl) {
            throw new IOException(badUrl);
        }
        JsonElement json;
        try {
            // A blank body reads as {}, so an empty successful reply succeeds. A body that is not
            // JSON becomes IOException whatever its status, so the player is told the market is
            // unreachable rather than refused.
            json = response.body().isBlank() ? new JsonObject() : JsonParser.parseString(response.body());
        } catch (RuntimeException notJson) {
            throw new IOException("Invalid market response (" + response.statusCode() + ")");
        }
        // For status 400 or more, the refusal text comes from an "error" field when the body is an
        // object that has one; otherwise it is, for example, "HTTP 503".
        if (response.statusCode() >= 400) {
            throw new MarketRefusal(json.isJsonObject() && json.getAsJsonObject().has("error")
                    ? json.getAsJsonObject().get("error").getAsString() : "HTTP " + response.statusCode());
        }
        // A successful reply that is an array or a primitive is returned as {}.
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static void onServerTick(ServerTickEvent.Post event) {
        // Con el mercado lento, la ronda espera a que acabe la anterior.
        if (++ticks % CONTAINER_SYNC_TICKS != 0 || !marketCalls.isDone()) return;
        for (ServerLevel level : event.getServer().getAllLevels()) {
            ShopContainerData data = ShopContainerData.get(level);
            // Iterates a copy, so changes made through data during the loop do not disturb this
            // pass.
            for (ShopContainerData.Binding binding : List.copyOf(data.bindings())) {
                JsonArray stock = stock(level, binding);
                // A Shop Link that is not loaded is skipped and keeps its last snapshot in
                // sentStock.
                if (stock == null) continue;
                String previous = sentStock.get(binding.moduleId());
                // The version is bumped only when a snapshot was pushed before and differs now. A
                // module with no entry, such as after a restart or a deactivation, is pushed
                // without a bump, and unchanged stock is still pushed each round.
                if (previous != null && !previous.equals(stock.toString())) {
                    data.bump(binding);
                    // The binding is read again so that the push carries the bumped version.
                    binding = data.binding(binding.pos());
                }
                pushStock(binding, stock);
            }
        }
    }

    /**
     * Pushes at once without comparing with sentStock or bumping the version, queued on the same
     * chain as the periodic pushes.
     */
    public static void syncContainer(ServerLevel level, ShopContainerData.Binding binding) {
        JsonArray stock = stock(level, binding);
        if (stock != null) pushStock(binding, stock);
    }

    public static void deactivateContainer(ServerLevel level, ShopContainerData.Binding binding) {
        // The body is built on the calling thread; only the removal and the request run on the
        // chain.
        JsonObject body = new JsonObject();
        body.addProperty("moduleId", binding.moduleId().toString());
        callMarket(() -> {
            // Running inside the chain means any push queued earlier stores its snapshot first and
            // is then removed here, so the next round treats the module as new.
            sentStock.remove(binding.moduleId());
            try {
                request("POST", "/modules/deactivate", body);
            } catch (IOException | MarketRefusal error) {
                LOGGER.warn("Could not deactivate module {}: {}", binding.moduleId(), error.toString());
            }
        });
    }

    private static void callMarket(Runnable call) {
        // Each call starts after the previous one finishes; exceptionally() turns a failed stage
        // back into a completed one, so a single failure does not make every later call in the
        // chain fail as well.
        marketCalls = marketCalls.thenRunAsync(call, Util.backgroundExecutor()).exceptionally(error -> {
            LOGGER.error("Stockworks market call failed", error);
            return null;
        });
    }

    /** Stock del packager del Shop Link, una fila por huella; null si el Shop Link no está cargado. */
    private static JsonArray stock(ServerLevel level, ShopContainerData.Binding binding) {
        if (!(level.getBlockEntity(binding.pos()) instanceof ShopLinkBlockEntity link)) return null;
        // One aggregate per fingerprint keeps the payload that came first and the running total;
        // for example, stacks of 64 and 10 with the same fingerprint give one row with quantity
        // 74.
        record Aggregate(ItemPayloadCodec.Payload payload, int quantity) {}
        // LinkedHashMap keeps the rows in the packager's order, so identical stock in the same
        // order gives the same string that onServerTick compares.
        Map<String, Aggregate> totals = new LinkedHashMap<>();
        PackagerBlockEntity packager = link.getPackager();
        // Without a packager the result is an empty array rather than null, so the module reports
        // no stock.
        if (packager != null) {
            // Asks for a stock check before reading getAvailableItems().
            packager.triggerStockCheck();
            for (BigItemStack entry : packager.getAvailableItems().getStacks()) {
                ItemPayloadCodec.Payload payload = encodeOrNull(level, entry.stack);
                // Stacks the codec refuses are left out of the report.
                if (payload == null) continue;
                totals.merge(payload.itemFingerprint(), new Aggregate(payload, entry.count),
                        (first, second) -> new Aggregate(first.payload(), first.quantity() + second.quantity()));
            }
        }
        JsonArray stock = new JsonArray();
        for (Aggregate aggregate : totals.values()) {
            JsonObject row = payloadJson(aggregate.payload());
            row.addProperty("quantity", aggregate.quantity());
            stock.add(row);
        }
        return stock;
    }

    /**
     * The codec signals a stack it cannot encode with IllegalArgumentException; null lets callers
     * skip that stack.
     */
    private static ItemPayloadCodec.Payload encodeOrNull(ServerLevel level, ItemStack stack) {
        try {
            return ItemPayloadCodec.encode(level, stack);
        } catch (IllegalArgumentException refused) {
            return null;
        }
    }

    private static JsonObject payloadJson(ItemPayloadCodec.Payload payload) {
        JsonObject json = new JsonObject();
        json.addProperty("itemKey", payload.itemKey());
        json.addProperty("itemFingerprint", payload.itemFingerprint());
        // componentsJson is parsed into a JSON tree, so it is nested in the row instead of
        // embedded as an escaped string.
        json.add("components", JsonParser.parseString(payload.componentsJson()));
        json.addProperty("codecVersion", payload.codecVersion());
        return json;
    }

    private static void pushStock(ShopContainerData.Binding binding, JsonArray stock) {
        // The body is built on the calling thread from the stock array passed in; only the request
        // and the sentStock update run on the chain.
        JsonObject body = new JsonObject();
        body.addProperty("moduleId", binding.moduleId().toString());
        body.addProperty("shopId", binding.shopId().toString());
        body.addProperty("ownerUuid", binding.ownerId().toString());
        body.addProperty("pos", binding.pos().toString());
        body.addProperty("containerKind", binding.containerKind());
        body.addProperty("version", binding.version());
        body.add("stock", stock);
        callMarket(() -> {
            try {
                request("POST", "/modules", body);
                // The snapshot is stored only after a successful push, so after a failure the next
                // round compares against the last push that succeeded.
                sentStock.put(binding.moduleId(), stock.toString());
            } catch (IOException | MarketRefusal error) {
                LOGGER.warn("Could not push module {}: {}", binding.moduleId(), error.toString());
            }
        });
    }

    /**
     * Sends its requests on the calling thread and then applies the answer to the station. Levels
     * that are not ServerLevel are ignored.
     */
    public static void syncStation(TransferStationBlockEntity station) {
        if (!(station.getLevel() instanceof ServerLevel level)) return;
        JsonObject report = stationJson(station);
        report.addProperty("ownerUuid", station.owner().toString());
        if (station.shopId() != null) report.addProperty("shopId", station.shopId().toString());
        report.addProperty("role", station.role().apiName());
        report.addProperty("ready", station.isReady());
        report.addProperty("importSpace", station.hasImportSpace());
        JsonArray pending = new JsonArray();
        for (TransferStationBlockEntity.PendingExport export : station.pendingExports()) {
            JsonObject row = new JsonObject();
            row.addProperty("orderId", export.orderId().toString());
            row.addProperty("receiptId", export.receiptId().toString());
            row.addProperty("recovery", export.recovery());
            JsonArray lines = new JsonArray();
            for (TransferStationBlockEntity.ExportLine line : export.lines()) {
                // A sample the codec refuses still gives a line, without item fields but with the
                // order ids and quantity.
                ItemPayloadCodec.Payload sample = encodeOrNull(level, line.sample());
                JsonObject lineJson = sample == null ? new JsonObject() : payloadJson(sample);
                lineJson.addProperty("orderItemId", line.orderItemId().toString());
                lineJson.addProperty("orderFingerprint", line.itemFingerprint());
                lineJson.addProperty("quantity", line.quantity());
                lines.add(lineJson);
            }
            row.add("lines", lines);
            pending.add(row);
        }
        report.add("pendingExports", pending);
        JsonObject answer;
        try {
            answer = request("POST", "/stations/sync", report);
        } catch (IOException | MarketRefusal error) {
            LOGGER.warn("Could not sync station {}: {}", station.stationKey(), error.toString());
            // After a failed request nothing is applied to the station.
            return;
        }
        // A confirmed order is completed and then dropped from the station's completed-order
        // record.
        for (UUID orderId : ids(answer, "confirmed")) {
            station.completeExport(orderId);
            station.forgetCompletedOrder(orderId);
        }
        for (UUID orderId : ids(answer, "rejected")) station.markRecovery(orderId);
        for (UUID orderId : ids(answer, "cancelled")) station.cancelPackageOrder(orderId);
        for (JsonElement element : array(answer, "orders")) {
            JsonObject order = element.getAsJsonObject();
            UUID orderId = UUID.fromString(order.get("orderId").getAsString());
            List<TransferStationBlockEntity.ExportRequestLine> lines = new ArrayList<>();
            for (JsonElement line : order.getAsJsonArray("lines")) {
                JsonObject lineJson = line.getAsJsonObject();
                lines.add(new TransferStationBlockEntity.ExportRequestLine(UUID.fromString(lineJson.get("orderItemId").getAsString()),
                        lineJson.get("itemFingerprint").getAsString(), lineJson.get("quantity").getAsInt()));
            }
            // Primero con lo suelto en la estación; si no alcanza, un paquete de la red Create de la tienda.
            if (station.stageExport(orderId, lines) != null) continue;
            // The order is registered before any package is requested. markPackageRequested is set
            // only when a broadcast is accepted, so a failed request is tried again on the next
            // sync and an accepted one is not repeated.
            station.registerOrder(orderId, lines);
            if (!station.wasPackageRequested(orderId) && requestPackage(level, station, orderId, lines)) station.markPackageRequested(orderId);
        }
        JsonArray received = new JsonArray();
        for (JsonElement element : array(answer, "transfers")) {
            JsonObject transfer = element.getAsJsonObject();
            UUID transferId = UUID.fromString(transfer.get("transferId").getAsString());
            // A transfer that was already received is acknowledged again without being inserted
            // again, so a lost acknowledgement does not duplicate items.
            if (!station.hasReceived(transferId)) {
                ItemStack incoming;
                try {
                    incoming = ItemPayloadCodec.decode(level, transfer.getAsJsonObject("item"));
                } catch (IllegalArgumentException refused) {
                    // A transfer that cannot be decoded, is empty or does not fit in the station
                    // is left out of the acknowledgement.
                    continue;
                }
                if (incoming.isEmpty() || !station.insertIncoming(transferId, incoming)) continue;
            }
            received.add(transferId.toString());
        }
        // No acknowledgement request is sent when nothing was received.
        if (received.isEmpty()) return;
        JsonObject ack = stationJson(station);
        ack.add("transferIds", received);
        try {
            request("POST", "/stations/received", ack);
        } catch (IOException | MarketRefusal error) {
            LOGGER.warn("Could not acknowledge transfers of station {}: {}", station.stationKey(), error.toString());
        }
    }

    /**
     * Tries each loaded Shop Link of the station's shop that has a packager. For every line it
     * takes the first available stack whose encoding is compatible with the line's fingerprint,
     * then broadcasts one RESTOCK request on that link's frequency. It returns true at the first
     * broadcast that is accepted.
     */
    private static boolean requestPackage(ServerLevel level, TransferStationBlockEntity station, UUID orderId,
                                          List<TransferStationBlockEntity.ExportRequestLine> lines) {
        for (ShopContainerData.Binding binding : ShopContainerData.get(level).bindings()) {
            if (!binding.shopId().equals(station.shopId())
                    || !(level.getBlockEntity(binding.pos()) instanceof ShopLinkBlockEntity link)
                    || link.getPackager() == null) continue;
            PackagerBlockEntity packager = link.getPackager();
            packager.triggerStockCheck();
            List<BigItemStack> wanted = new ArrayList<>();
            for (TransferStationBlockEntity.ExportRequestLine line : lines) {
                for (BigItemStack entry : packager.getAvailableItems().getStacks()) {
                    if (ItemPayloadCodec.fingerprintsCompatible(line.itemFingerprint(), encodeOrNull(level, entry.stack))) {
                        // The stack is a one-item template, and the line's quantity goes in the
                        // BigItemStack, so a line of 200 asks for 200 even beyond a normal stack
                        // size.
                        wanted.add(new BigItemStack(entry.stack.copyWithCount(1), line.quantity()));
                        break;
                    }
                }
            }
            // The address joins the station key and the order id, as
            // stockworks:<stationKey>:<orderId>.
            String address = "stockworks:" + station.stationKey() + ":" + orderId;
            // Each line adds at most one entry because of the break, so equal sizes mean every
            // line matched; a link with only some matches is passed over.
            if (wanted.size() == lines.size() && LogisticsManager.broadcastPackageRequest(link.behaviour.freqId,
                    LogisticallyLinkedBehaviour.RequestType.RESTOCK, PackageOrderWithCrafts.simple(wanted), address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends on the calling thread; a failure is only logged.
     */
    public static void syncStationName(TransferStationBlockEntity station) {
        JsonObject body = stationJson(station);
        try {
            request("POST", "/stations/name", body);
        } catch (IOException | MarketRefusal error) {
            LOGGER.warn("Could not rename station {}: {}", station.stationKey(), error.toString());
        }
    }

    private static JsonObject stationJson(TransferStationBlockEntity station) {
        JsonObject json = new JsonObject();
        json.addProperty("stationKey", station.stationKey().toString());
        // displayName is omitted when it is null.
        if (station.displayName() != null) json.addProperty("displayName", station.displayName());
        return json;
    }

    private static JsonArray array(JsonObject object, String key) {
        // A missing key or a non-array value gives an empty array, so every list in the answer is
        // optional.
        return object.has(key) && object.get(key).isJsonArray() ? object.getAsJsonArray(key) : new JsonArray();
    }

    private static List<UUID> ids(JsonObject object, String key) {
        List<UUID> ids = new ArrayList<>();
        // Every element must be UUID text; any other value throws IllegalArgumentException from
        // UUID.fromString.
        for (JsonElement element : array(object, key)) ids.add(UUID.fromString(element.getAsString()));
        return ids;
    }
}
