// Stand-in for the Stockworks market (the website's server and its API), in memory on 127.0.0.1: what the
// website's users do (/api/web/...) and what the mod's bridge calls. Money in minor units of GRS.
package market;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;

public final class MarketServer {
    private static final Gson GSON = new Gson();

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Account { String id, displayName, linkCode, playerUuid; }
    private static final class Company { String id, name; Map<String, String> members; }
    private static final class Shop { String id, slug, name, ownerAccountId, accountNumber, currencyCode = "GRS"; long balanceMinor; int offerCount, stockCount, orderCount; }
    private static final class StockRow { String itemKey, itemFingerprint; int quantity; }
    private static final class Module { String moduleId, shopId; long version; boolean active = true; List<StockRow> stock = new ArrayList<>(); }
    private static final class Offer { String id, shopId, itemKey, itemFingerprint; long unitPriceMinor; int discountPercent, maxQuantityPerOrder, availableQuantity, reservedQuantity; boolean enabled; }
    private static final class Line { String orderItemId, offerId, itemFingerprint; int quantity; }
    private static final class Order { String id, buyerAccountId, shopId, shopName, direction, state = "OPEN", currencyCode = "GRS"; long totalMinor; List<Line> lines; transient String stationKey; transient boolean cancelSent; }
    private static final class Transfer { String transferId; JsonObject item; transient String orderId, buyerPlayerUuid, stationKey; transient boolean received; }
    private record Receipt(String orderId, boolean recovery, List<JsonObject> lines) {}
    private record StationReport(String stationKey, String ownerUuid, String shopId, String role, boolean ready, boolean importSpace, List<Receipt> pendingExports) {}
    private record ExportOrder(String orderId, List<Line> lines) {}
    private record SyncAnswer(List<ExportOrder> orders, List<String> confirmed, List<String> rejected, List<String> cancelled, List<Transfer> transfers) {}

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Company> companies = new LinkedHashMap<>();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, Module> modules = new LinkedHashMap<>();
    private final Map<String, Offer> offers = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Transfer> transfers = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;

    public MarketServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        MarketServer market = new MarketServer(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Stockworks market stand-in on http://127.0.0.1:" + market.port() + "/api");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject in = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            String path = exchange.getRequestURI().getPath().substring(4);
            synchronized (this) {
                answer = route(exchange.getRequestMethod() + " " + path, in, exchange.getRequestURI().getRawQuery());
            }
        } catch (Fail fail) {
            status = fail.status;
            answer = Map.of("error", fail.getMessage());
        } catch (RuntimeException invalid) {
            status = 400;
            answer = Map.of("error", "Invalid request: " + invalid.getMessage());
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Object route(String route, JsonObject in, String query) {
        if (route.matches("POST /web/orders/[^/]+/cancel")) return cancelOrder(route.split("/")[3]);
        return switch (route) {
            case "POST /web/accounts" -> createAccount(text(in, "displayName"));
            case "POST /web/companies" -> createCompany(GSON.fromJson(in, Company.class));
            case "GET /web/offers" -> offers.values().stream().map(this::refresh).toList();
            case "POST /web/orders" -> placeOrder(text(in, "buyerAccountId"), GSON.fromJson(in.get("lines"), Line[].class));
            case "POST /link" -> link(text(in, "code"), text(in, "playerUuid"));
            case "GET /terminal" -> terminal(URLDecoder.decode(query, StandardCharsets.UTF_8));
            case "POST /shops" -> createShop(accountOf(text(in, "playerUuid")), text(in, "slug").toLowerCase(Locale.ROOT), text(in, "name"));
            case "POST /offers" -> saveOffer(in);
            case "POST /modules" -> syncModule(GSON.fromJson(in, Module.class));
            case "POST /modules/deactivate" -> deactivateModule(text(in, "moduleId"));
            case "POST /stations/sync" -> syncStation(GSON.fromJson(in, StationReport.class));
            case "POST /stations/received" -> received(text(in, "stationKey"), GSON.fromJson(in.get("transferIds"), String[].class));
            case "POST /stations/name" -> Map.of();
            default -> throw new Fail(404, "No such endpoint " + route);
        };
    }

    private static String text(JsonObject in, String key) {
        if (!in.has(key) || in.get(key).isJsonNull() || in.get(key).getAsString().isBlank()) throw new Fail(400, "Missing " + key);
        return in.get(key).getAsString().trim();
    }

    private Object createAccount(String displayName) {
        Account account = new Account();
        account.id = UUID.randomUUID().toString();
        account.displayName = displayName;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        account.linkCode = code.toString();
        accounts.put(account.id, account);
        return Map.of("accountId", account.id, "displayName", displayName, "linkCode", account.linkCode);
    }

    private Object createCompany(Company company) {
        if (company.name == null || company.members == null || !accounts.keySet().containsAll(company.members.keySet())) throw new Fail(400, "A company needs a name and known members");
        company.id = UUID.randomUUID().toString();
        companies.put(company.id, company);
        return company;
    }

    private Object placeOrder(String buyerAccountId, Line[] lines) {
        if (!accounts.containsKey(buyerAccountId)) throw new Fail(404, "Unknown buyer account");
        Order order = new Order();
        order.id = UUID.randomUUID().toString();
        order.buyerAccountId = buyerAccountId;
        order.lines = List.of(lines);
        for (Line line : lines) {
            Offer offer = offers.get(line.offerId);
            if (offer == null) throw new Fail(404, "Unknown offer");
            if (order.shopId != null && !order.shopId.equals(offer.shopId)) throw new Fail(400, "One shop per order");
            if (!offer.enabled) throw new Fail(409, "Offer is paused");
            if (line.quantity < 1 || offer.maxQuantityPerOrder > 0 && line.quantity > offer.maxQuantityPerOrder) throw new Fail(400, "Quantity outside the per-order limit");
            if (line.quantity > refresh(offer).availableQuantity) throw new Fail(409, "Not enough stock");
            order.shopId = offer.shopId;
            line.orderItemId = UUID.randomUUID().toString();
            line.itemFingerprint = offer.itemFingerprint;
            order.totalMinor += line.quantity * offer.unitPriceMinor * (100 - offer.discountPercent) / 100;
        }
        if (lines.length == 0) throw new Fail(400, "An order needs lines");
        order.shopName = shops.get(order.shopId).name;
        orders.put(order.id, order);
        return order;
    }

    private Object cancelOrder(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) throw new Fail(404, "Unknown order");
        if (!order.state.equals("OPEN")) throw new Fail(409, "Order is " + order.state);
        order.state = "CANCELLED";
        return order;
    }

    private Account accountOf(String playerUuid) {
        return accounts.values().stream().filter(account -> playerUuid.equals(account.playerUuid)).findFirst()
                .orElseThrow(() -> new Fail(403, "Link your Stockworks account first"));
    }

    private Object link(String code, String playerUuid) {
        Account account = accounts.values().stream().filter(candidate -> code.equalsIgnoreCase(candidate.linkCode)).findFirst()
                .orElseThrow(() -> new Fail(404, "Unknown link code"));
        accounts.values().forEach(other -> other.playerUuid = playerUuid.equals(other.playerUuid) ? null : other.playerUuid);
        account.linkCode = null;
        account.playerUuid = playerUuid;
        return Map.of("displayName", account.displayName);
    }

    /** Query player=UUID&name=NAME: the player's shops, their offers, orders bought or sold, companies. */
    private Object terminal(String query) {
        Map<String, String> args = new HashMap<>();
        for (String pair : query.split("&")) args.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        JsonObject out = new JsonObject();
        out.addProperty("playerName", args.get("name"));
        Account account = accounts.values().stream().filter(candidate -> args.get("player").equals(candidate.playerUuid)).findFirst().orElse(null);
        out.addProperty("linked", account != null);
        if (account == null) return out;
        out.addProperty("displayName", account.displayName);
        List<Shop> own = shops.values().stream().filter(shop -> shop.ownerAccountId.equals(account.id)).toList();
        List<Offer> ownOffers = offers.values().stream().filter(offer -> own.stream().anyMatch(shop -> shop.id.equals(offer.shopId))).map(this::refresh).toList();
        for (Shop shop : own) {
            List<Offer> shopOffers = ownOffers.stream().filter(offer -> offer.shopId.equals(shop.id)).toList();
            shop.offerCount = shopOffers.size();
            shop.stockCount = shopOffers.stream().mapToInt(this::stock).sum();
            shop.orderCount = (int) orders.values().stream().filter(order -> order.shopId.equals(shop.id)).count();
        }
        List<Order> ownOrders = new ArrayList<>();
        for (Order order : orders.values()) {
            order.direction = order.buyerAccountId.equals(account.id) ? "PURCHASE" : "SALE";
            if (order.direction.equals("PURCHASE") || shops.get(order.shopId).ownerAccountId.equals(account.id)) ownOrders.add(order);
        }
        List<Map<String, String>> ownCompanies = companies.values().stream().filter(company -> company.members.containsKey(account.id))
                .map(company -> Map.of("id", company.id, "name", company.name, "role", company.members.get(account.id))).toList();
        out.add("shops", GSON.toJsonTree(own));
        out.add("offers", GSON.toJsonTree(ownOffers));
        out.add("orders", GSON.toJsonTree(ownOrders));
        out.add("companies", GSON.toJsonTree(ownCompanies));
        return out;
    }

    private Object createShop(Account owner, String slug, String name) {
        if (!slug.matches("[a-z0-9-]{1,48}")) throw new Fail(400, "A slug has letters, digits and dashes");
        if (shops.values().stream().anyMatch(shop -> shop.slug.equals(slug))) throw new Fail(409, "Slug " + slug + " is already in use");
        Shop shop = new Shop();
        shop.id = UUID.randomUUID().toString();
        shop.slug = slug;
        shop.name = name;
        shop.ownerAccountId = owner.id;
        shop.accountNumber = String.format("GRS-%04d-%04d", shops.size() + 1, random.nextInt(10000));
        shops.put(shop.id, shop);
        return shop;
    }

    private Object saveOffer(JsonObject in) {
        Shop shop = shops.get(text(in, "shopId"));
        if (shop == null || !shop.ownerAccountId.equals(accountOf(text(in, "playerUuid")).id)) throw new Fail(403, "That shop is not yours");
        Offer offer = offers.values().stream().filter(candidate -> candidate.shopId.equals(shop.id) && candidate.itemFingerprint.equals(text(in, "itemFingerprint")))
                .findFirst().orElseThrow(() -> new Fail(404, "No stock with that fingerprint in this shop"));
        Offer values = GSON.fromJson(in, Offer.class);
        if (values.unitPriceMinor < 0 || values.discountPercent < 0 || values.discountPercent > 100 || values.maxQuantityPerOrder < 0) {
            throw new Fail(400, "Price, discount (0-100) and limit must be valid");
        }
        offer.unitPriceMinor = values.unitPriceMinor;
        offer.discountPercent = values.discountPercent;
        offer.maxQuantityPerOrder = values.maxQuantityPerOrder;
        offer.enabled = values.enabled;
        return refresh(offer);
    }

    /** A Shop Link's stock: each fingerprint becomes an offer of its shop; an older version is ignored. */
    private Object syncModule(Module update) {
        Module known = modules.get(update.moduleId);
        if (known != null && update.version < known.version) return known;
        modules.put(update.moduleId, update);
        for (StockRow row : update.stock) {
            if (offers.values().stream().anyMatch(offer -> offer.shopId.equals(update.shopId) && offer.itemFingerprint.equals(row.itemFingerprint))) continue;
            Offer offer = new Offer();
            offer.id = UUID.randomUUID().toString();
            offer.shopId = update.shopId;
            offer.itemKey = row.itemKey;
            offer.itemFingerprint = row.itemFingerprint;
            offers.put(offer.id, offer);
        }
        return update;
    }

    private Object deactivateModule(String moduleId) {
        Module module = modules.get(moduleId);
        if (module == null) throw new Fail(404, "Unknown module");
        module.active = false;
        module.stock = new ArrayList<>();
        return module;
    }

    private int stock(Offer offer) {
        return modules.values().stream().filter(module -> module.active && module.shopId.equals(offer.shopId)).flatMap(module -> module.stock.stream())
                .filter(row -> row.itemFingerprint.equals(offer.itemFingerprint)).mapToInt(row -> row.quantity).sum();
    }

    private Offer refresh(Offer offer) {
        offer.reservedQuantity = orders.values().stream().filter(order -> order.state.equals("OPEN")).flatMap(order -> order.lines.stream())
                .filter(line -> line.offerId.equals(offer.id)).mapToInt(line -> line.quantity).sum();
        offer.availableQuantity = Math.max(0, stock(offer) - offer.reservedQuantity);
        return offer;
    }

    /** A station reports its receipts and gets its shop's orders, receipt answers and its deliveries. */
    private Object syncStation(StationReport station) {
        SyncAnswer answer = new SyncAnswer(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        Set<String> staged = new HashSet<>();
        for (Receipt receipt : station.pendingExports()) {
            staged.add(receipt.orderId());
            Order order = orders.get(receipt.orderId());
            if (receipt.recovery()) continue;
            if (order != null && order.state.equals("COMPLETED")) {
                answer.confirmed().add(order.id);
            } else if (order == null || !order.state.equals("OPEN") || !receiptMatches(order, receipt.lines())) {
                answer.rejected().add(receipt.orderId());
                if (order != null) order.cancelSent = true;
            } else {
                complete(order, receipt.lines());
                answer.confirmed().add(order.id);
            }
        }
        for (Order order : orders.values()) {
            if (station.stationKey().equals(order.stationKey) && order.state.equals("CANCELLED") && !order.cancelSent) {
                order.cancelSent = true;
                answer.cancelled().add(order.id);
            }
            if (order.state.equals("OPEN") && station.ready() && !station.role().equals("IMPORT") && order.shopId.equals(station.shopId()) && !staged.contains(order.id)
                    && (order.stationKey == null || order.stationKey.equals(station.stationKey()))) {
                order.stationKey = station.stationKey();
                answer.orders().add(new ExportOrder(order.id, order.lines));
            }
        }
        for (Transfer transfer : transfers.values()) {
            if (transfer.stationKey == null && !station.role().equals("EXPORT") && station.ownerUuid().equals(transfer.buyerPlayerUuid)) {
                transfer.stationKey = station.stationKey();
            }
            if (!transfer.received && station.importSpace() && station.stationKey().equals(transfer.stationKey)) answer.transfers().add(transfer);
        }
        return answer;
    }

    /** Each line as ordered: same order item, fingerprint and quantity, and a sample of that item. */
    private static boolean receiptMatches(Order order, List<JsonObject> receipt) {
        if (receipt.size() != order.lines.size()) return false;
        for (JsonObject row : receipt) {
            Line line = order.lines.stream().filter(candidate -> candidate.orderItemId.equals(row.get("orderItemId").getAsString())).findFirst().orElse(null);
            if (line == null || !row.has("itemFingerprint") || row.get("quantity").getAsInt() != line.quantity
                    || !line.itemFingerprint.equals(row.get("orderFingerprint").getAsString())) return false;
            String sample = row.get("itemFingerprint").getAsString();
            if (!sample.equals(line.itemFingerprint) && !line.itemFingerprint.equals(row.get("itemKey").getAsString() + "|components:v1:none")) return false;
        }
        return true;
    }

    private void complete(Order order, List<JsonObject> receipt) {
        order.state = "COMPLETED";
        shops.get(order.shopId).balanceMinor += order.totalMinor;
        for (JsonObject row : receipt) {
            int quantity = row.get("quantity").getAsInt();
            for (Module module : modules.values()) {
                for (StockRow stock : module.stock) {
                    if (!module.shopId.equals(order.shopId) || !stock.itemFingerprint.equals(row.get("orderFingerprint").getAsString())) continue;
                    int taken = Math.min(quantity, stock.quantity);
                    stock.quantity -= taken;
                    quantity -= taken;
                }
            }
            Transfer transfer = new Transfer();
            transfer.transferId = UUID.randomUUID().toString();
            transfer.orderId = order.id;
            transfer.buyerPlayerUuid = accounts.get(order.buyerAccountId).playerUuid;
            transfer.item = new JsonObject();
            transfer.item.add("itemKey", row.get("itemKey"));
            transfer.item.add("quantity", row.get("quantity"));
            transfer.item.add("components", row.get("components"));
            transfers.put(transfer.transferId, transfer);
        }
    }

    private Object received(String stationKey, String[] transferIds) {
        for (String id : transferIds) {
            Transfer transfer = transfers.get(id);
            if (transfer == null || !stationKey.equals(transfer.stationKey)) continue;
            transfer.received = true;
            if (transfers.values().stream().allMatch(other -> !other.orderId.equals(transfer.orderId) || other.received)) orders.get(transfer.orderId).state = "DELIVERED";
        }
        return Map.of();
    }
}
