package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text box that shows a window of wrapped lines and scrolls by whole lines.
 */
public final class ScrollBar {

    /** First line shown. */
    public int offset;

    /** Number of lines of the text. */
    public int total;

    /** Number of lines the box shows at once. */
    public int visible;

    private String[] lines = new String[0];

    private Font font;

    private int lineHeight;

    public static ScrollBar create() {
        return new ScrollBar();
    }

    /** Wraps text to width and fits as many lines as height holds; the view starts at line offset. */
    public void setText(String text, Font font, int width, int height, int offset) {
        this.font = font;
        lineHeight = font.getHeight() + 2;
        lines = ResourceLoader.wrapText(font, text, width);
        total = lines.length;
        visible = Math.max(1, height / lineHeight);
        this.offset = offset;
    }

    /** Moves the view by the given number of lines. */
    public void scroll(int count) {
        offset = Math.max(0, Math.min(offset + count, total - visible));
    }

    public void paint(Graphics g, int x, int y, int color, int anchor) {
        g.setColor(color);
        if (font != null) {
            g.setFont(font);
        }
        for (int i = offset; i < total && i < offset + visible; i++) {
            g.drawString(lines[i], x, y + (i - offset) * lineHeight, anchor);
        }
    }
}
