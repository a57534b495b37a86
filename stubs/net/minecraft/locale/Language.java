// Stand-in for Minecraft's Language.
package net.minecraft.locale;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.*;
import java.util.*;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        // Only en_us files on the classpath for these namespaces load here, not resource packs or
        // the chosen language.
        for (String namespace : new String[] {"minecraft", "create", "galrenex"}) {
            var stream = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
            if (stream == null) continue;
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (java.io.IOException error) {
                throw new IllegalStateException(error);
            }
        }
    }

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
