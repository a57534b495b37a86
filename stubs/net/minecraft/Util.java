// Stand-in for Minecraft's Util.
package net.minecraft;

import java.net.*;

public final class Util {
    private Util() {}

    public static OS getPlatform() { return OS.UNKNOWN; }

    public enum OS {
        UNKNOWN;

        public void openUri(URI uri) {
            System.out.println("[browser] opened " + uri);
        }
    }
}
