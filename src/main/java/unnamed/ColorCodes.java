package unnamed;

/**
 * Colour codes in the game's texts: each marker character switches the colour of the text after
 * it to the colour at the same index. A text that starts with no marker gets 'D', the default.
 */
public final class ColorCodes {
    public static final char[] markers = { 'D' };
    public static final int[] colors = { 0xffffff };

    /** The index of ch among the markers, or -1. */
    public static int indexOf(char ch) {
        for (int i = 0; i < markers.length; i++) {
            if (markers[i] == ch) {
                return i;
            }
        }
        return -1;
    }
}
