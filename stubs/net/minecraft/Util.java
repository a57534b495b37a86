// Stand-in for Minecraft's Util.
package net.minecraft;

import java.net.*;
import java.util.concurrent.*;

public final class Util {
    private static final ExecutorService BACKGROUND = new ForkJoinPool(1);

    private Util() {}

    public static ExecutorService backgroundExecutor() { return BACKGROUND; }

    public static OS getPlatform() { return OS.UNKNOWN; }

    public enum OS {
        UNKNOWN;

        /**
         * Prints the address instead of opening a browser, as Minecraft does.
         */
        public void openUri(URI uri) {
            System.out.println("[browser] opened " + uri);
        }
    }
}
