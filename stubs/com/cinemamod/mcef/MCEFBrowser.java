// Stand-in for MCEF's MCEFBrowser.
package com.cinemamod.mcef;

/**
 * Only logs calls; MCEF's browser loads and renders pages in Chromium, while focus, move and
 * release calls do nothing here.
 */
public final class MCEFBrowser {
    private String url;
    private int width;
    private int height;

    MCEFBrowser(String url) {
        this.url = url;
        System.out.println("[mcef] browser on " + url);
    }

    public String getURL() { return url; }

    public void loadURL(String url) {
        this.url = url;
        System.out.println("[mcef] load " + url);
    }

    public void reload() { System.out.println("[mcef] reload " + url); }

    public void resize(int width, int height) {
        if (width == this.width && height == this.height) return;
        this.width = width;
        this.height = height;
        System.out.println("[mcef] resize " + width + "x" + height);
    }

    public void close() {
        System.out.println("[mcef] close " + url);
    }

    public void setFocus(boolean focused) {}
    public void sendMousePress(int x, int y, int button) { System.out.println("[mcef] mouse press " + x + " " + y + " button " + button); }
    public void sendMouseRelease(int x, int y, int button) {}
    public void sendMouseMove(int x, int y) {}
    public void sendMouseWheel(int x, int y, double amount, int modifiers) { System.out.println("[mcef] wheel " + amount); }
    public void sendKeyPress(int keyCode, long scanCode, int modifiers) { System.out.println("[mcef] key " + keyCode); }
    public void sendKeyRelease(int keyCode, long scanCode, int modifiers) {}
    public void sendKeyTyped(char character, int modifiers) { System.out.println("[mcef] typed " + character); }
}
