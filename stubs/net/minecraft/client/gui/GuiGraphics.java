// Stand-in for Minecraft's GuiGraphics.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.*;
import java.io.*;
import java.util.*;
import javax.imageio.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;

public final class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final List<String> drawnText = new ArrayList<>();
    private int offsetX;
    private int offsetY;

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = image.createGraphics();
        // AWT's 9-point sans-serif font replaces Minecraft's font, so text widths and shapes
        // differ.
        graphics.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9));
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public BufferedImage image() { return image; }
    public List<String> drawnText() { return drawnText; }

    /** The label offset that AbstractContainerScreen applies to renderLabels (the real one moves the pose). */
    public void translate(int x, int y) {
        offsetX += x;
        offsetY += y;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setComposite(AlphaComposite.SrcOver);
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2) + offsetX, Math.min(y1, y2) + offsetY, Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawnText.add(text);
        graphics.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        // dropShadow is ignored; Minecraft draws a darker copy one pixel down and right when it is
        // true.
        graphics.drawString(text, x + offsetX, y + offsetY + 8);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void blit(ResourceLocation atlas, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        // Reads the texture from the classpath on every call and throws when it is absent, where
        // Minecraft uses its texture manager and shows a missing-texture pattern.
        String path = "/assets/" + atlas.getNamespace() + "/" + atlas.getPath();
        try (InputStream stream = GuiGraphics.class.getResourceAsStream(path)) {
            if (stream == null) throw new IllegalStateException("Missing texture " + atlas);
            BufferedImage texture = ImageIO.read(stream);
            graphics.drawImage(texture, x + offsetX, y + offsetY, x + offsetX + width, y + offsetY + height,
                    Math.round(uOffset * texture.getWidth() / textureWidth), Math.round(vOffset * texture.getHeight() / textureHeight),
                    Math.round((uOffset + uWidth) * texture.getWidth() / textureWidth),
                    Math.round((vOffset + vHeight) * texture.getHeight() / textureHeight), null);
        } catch (IOException error) {
            throw new IllegalStateException("Unreadable texture " + atlas, error);
        }
    }
}
