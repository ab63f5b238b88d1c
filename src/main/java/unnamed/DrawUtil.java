package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Text drawing: plain, outlined, and numbers from a digit strip. */
public final class DrawUtil {

    /** Text in the current colour. */
    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        g.drawString(text, x, y, anchor);
    }

    /** Text in color. */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** Text in textColor with a one-pixel outline in edgeColor. */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int edgeColor, int textColor) {
        g.setColor(edgeColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * The digits of text drawn from digits, a strip of cells equal cells with 0 to 9 first. With
     * centered the number is centred on x. The clip is then reset to clipWidth x clipHeight.
     */
    public static void drawText(Graphics g, Image digits, int cells, String text, int x, int y, boolean centered,
            int clipWidth, int clipHeight) {
        int cellWidth = digits.getWidth() / cells;
        if (centered) {
            x -= cellWidth * text.length() / 2;
        }
        for (int i = 0; i < text.length(); i++) {
            int cell = text.charAt(i) - '0';
            g.setClip(x + i * cellWidth, y, cellWidth, digits.getHeight());
            g.drawImage(digits, x + (i - cell) * cellWidth, y, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, clipWidth, clipHeight);
    }

    /** A box filled with fillColor inside a one-pixel frame in edgeColor. */
    public static void drawBox(Graphics g, int x, int y, int w, int h, int fillColor, int edgeColor) {
        g.setColor(fillColor);
        g.fillRect(x, y, w, h);
        g.setColor(edgeColor);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** The w x h region at srcX, srcY of image, turned by transform, with its top left at x, y. */
    public static void drawTile(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        g.drawRegion(image, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** The w x h region at srcX, srcY of image with its top left at x, y. */
    public static void drawRegion(Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h) {
        drawTile(g, image, x, y, srcX, srcY, w, h, 0);
    }
}
