package unnamed;

import javax.microedition.lcdui.Font;

/** Settings of the restaurant floor. */
public final class Config {
    /** Same switch as Debug.enabled. */
    public static boolean debugLog = Debug.enabled;
    /** The tile where a newly loaded stage puts the cursor. */
    public static int spawnX = 10;
    public static int spawnY = 8;
    /** Animation of the staff's progress bars and icons. */
    public static String iconPath = "Icon";
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
