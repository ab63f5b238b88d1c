package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text helpers.
 */
public final class ResourceLoader {

    /**
     * Splits text into lines no wider than width in the given font; '\n' also breaks a line.
     */
    public static String[] wrapText(Font font, String text, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            if (line.length() > 0 && font.stringWidth(line.toString() + c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
