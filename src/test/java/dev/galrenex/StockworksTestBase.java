package dev.galrenex;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import host.Host;
import market.MarketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import net.minecraft.Util;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A fresh market stand-in and world per test; the host loads the mod once per JVM. */
abstract class StockworksTestBase {
    protected MarketServer market;
    protected Host host;
    protected String booted;

    protected Set<String> optionalMods() {
        return Set.of();
    }

    @BeforeEach
    void startWorld() throws IOException {
        market = new MarketServer(0);
        System.setProperty("stockworks.api", "http://127.0.0.1:" + market.port() + "/api");
        booted = run(() -> host = new Host(optionalMods()));
    }

    @AfterEach
    void stopMarket() {
        market.stop();
    }

    /** Runs host actions, one a line, and returns what the host printed. */
    protected String play(String... lines) {
        return run(() -> {
            for (String line : lines) {
                host.run(line);
                // The mod's market calls run on Minecraft's background workers: the player's next step comes after them.
                ((ForkJoinPool) Util.backgroundExecutor()).awaitQuiescence(10, TimeUnit.SECONDS);
            }
        });
    }

    private static String run(Runnable work) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            work.run();
        } finally {
            System.setOut(original);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        original.print(printed);
        return printed;
    }

    /** What a website user does: a call to the market's web API. */
    protected JsonElement web(String method, String path, String body) throws IOException, InterruptedException {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + market.port() + "/api" + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body)).build();
        return JsonParser.parseString(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
    }

    /** Steve's linked shop "Steve Tools" with a terminal at 0 64 0 and a Shop Link on a packager at 5 64 0 holding the items. */
    protected void openShop(String... stock) throws IOException, InterruptedException {
        linkedAccount("Steve Web");
        play("cmd stockworks shop create steve-tools Steve Tools", "hold galrenex:computer_terminal", "place 0 64 0",
                "hold galrenex:shop_link", "use 0 64 0", "press Warehouse", "press Configure module", "key esc", "key esc",
                "hold create:packager", "place 5 64 0");
        for (String item : stock) play("hold " + item, "stock 5 64 0");
        play("take galrenex:shop_link", "place 6 64 0", "tick 1");
    }

    /** The market's offer of an item, as the website lists it. */
    protected com.google.gson.JsonObject offer(String itemKey) throws IOException, InterruptedException {
        for (JsonElement offer : web("GET", "/web/offers", null).getAsJsonArray()) {
            if (offer.getAsJsonObject().get("itemKey").getAsString().equals(itemKey)) return offer.getAsJsonObject();
        }
        return null;
    }

    /** A web account for a display name, linked to the current player through the terminal's command. */
    protected String linkedAccount(String displayName) throws IOException, InterruptedException {
        var account = web("POST", "/web/accounts", "{\"displayName\":\"" + displayName + "\"}").getAsJsonObject();
        play("cmd stockworks link " + account.get("linkCode").getAsString());
        return account.get("accountId").getAsString();
    }
}
