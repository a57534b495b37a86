// Stand-in for Minecraft's KeyboardHandler.
package net.minecraft.client;

public final class KeyboardHandler {
    public void setClipboard(String text) {
        System.out.println("[clipboard] " + text);
    }
}
