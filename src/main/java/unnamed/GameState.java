package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The game's shared state: screen size and centre, fonts, the keys, money and ingredient stock,
 * the save slots, the sound switch and the scroll of the help and credits text.
 */
public final class GameState {

    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /** The screen centre, which frames and their regions are placed from. */
    public static int offsetX = screenWidth / 2;
    public static int offsetY = screenHeight / 2;

    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static int lineHeight = font.getHeight() + 2;
    /** Digit strips drawn by DrawUtil: equal cells, digits 0 to 9 first. */
    public static Image numberFont = Assets.loadImage("/NumberFont.png");
    public static Image accentFont = Assets.loadImage("/AccentFont.png");

    public static boolean soundOn;
    /** Set when "start game" is chosen on the menu. */
    public static boolean startRequested;

    public static int money;
    public static int spent;
    public static int earned;
    /** The stage's money goal and the seconds of business it has left. */
    public static int goalMoney;
    public static int timeLimit;
    /** Popularity: the higher, the more often guests come. */
    public static int reputation;
    /** Orders paid for. */
    public static int orders;
    public static int rating;
    public static int bonus;
    public static int workerCount;
    public static int[] workerEnergy = new int[5];
    public static boolean campaignMode;
    public static boolean challengeMode;
    /** Purchases cost nothing; leaving the shop needs no purchase. */
    public static boolean moneyFree;
    public static boolean saveLoadLocked;
    /** The catch-the-food game played for practice, at its last level. */
    public static boolean practiceMode;
    public static boolean inputLocked;
    /** The tile the floor's cursor is on. */
    public static Waypoint cursor = new Waypoint(0, 0);
    /** The floor, whose selected dish the kitchen upgrades. */
    public static GameScreen upgradeTarget;
    /** Frames a held key waits before it repeats, and the frames it has been held. */
    public static int maxTicks = 5;
    public static int pressTicks;
    /** The messages waiting to be shown, one after another, and the one showing, or null. */
    public static Vector messages = new Vector();
    public static Message currentEvent;
    private static boolean seed;
    private static int level;
    private static boolean timer;
    /** Stock of each of the four ingredients. */
    public static int[] ingredientCounts = new int[4];

    /** Three save slots and the auto-save slot. */
    public static int slotCount = 4;
    public static boolean[] slotFilled = new boolean[slotCount];
    public static String[] slotTitles = new String[slotCount];
    public static String[] slotTimes = new String[slotCount];
    /** Slot of the running game, -1 for none. */
    public static int saveSlot = -1;

    /**
     * The dialogue box: shown while showingDialog, its text lines, the character offsets where
     * the colour changes and the colours, and the box regions (menuItems[0] holds the text).
     */
    public static boolean showingDialog;
    public static String[] textLines;
    public static int[] lineBreaks;
    public static int[] lineColors;
    public static FrameRegion[] menuItems;
    /**
     * The scripts' state: their global variables by name; input locked; a choice (menuArgs, the
     * selected one in selectedVar) waiting for its confirm, with menuSource frame 5 giving the
     * boxes; a key scanned for a script (scanKey); the talk panel at the bottom with its two
     * labels; where the text box starts (dialogY, dialogDelay); OptionKeys' stored value; and the
     * scripts' animations (effects).
     */
    public static Hashtable variables = new Hashtable();
    public static boolean scriptBusy, lockInput, waitingKey, scanning, dialogVisible;
    public static int scanKey, dialogDelay, dialogY, storedOption;
    public static String dialogSpeaker, dialogText;
    public static AnimationPlayer menuSource;
    public static String[] menuArgs;
    public static Variable selectedVar;
    public static Vector effects = new Vector();
    /** The credits roll over the whole screen, the textLines drawn from creditsLeft, creditsTop. */
    public static boolean showingCredits;
    public static int creditsLeft;
    public static int creditsTop;

    /** Scroll position of the help and credits text, and the frames counted before it moves. */
    public static int scrollOffset;
    public static int scrollTick;

    private static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, FIRE = 16, SOFT_LEFT = 32,
            SOFT_RIGHT = 64, OTHER = 128;
    /** Keys pressed since the last clearKeys, keys held down now, and when the last went down. */
    private static int pressed, held;
    private static long pressTime;
    /** Digit of the last number key pressed ('*' and '#' as themselves), -1 for none. */
    private static int digit = -1;

    /** Frames per second of the game loop. */
    public static int fps() {
        return 15;
    }

    /** Frames of the game's time unit, one second. */
    public static int getSpeed() {
        return fps();
    }

    public static boolean getSeed() {
        return seed;
    }

    public static int getLevel() {
        return level;
    }

    public static boolean getTimer() {
        return timer;
    }

    /** The three values saved with the stage, as getSeed, getLevel and getTimer give them. */
    public static void applyState(boolean seed, int level, boolean timer) {
        GameState.seed = seed;
        GameState.level = level;
        GameState.timer = timer;
    }

    /** The sound switch as the scripts set it (opcode 71, sub-command 0). */
    public static void setSoundEnabled(boolean on) {
        soundOn = on;
        if (on) {
            GameCanvas2.instance.enableSound();
        } else {
            GameCanvas2.instance.stopMusic();
        }
    }

    /** Frames the help and credits text waits before it scrolls: one second. */
    public static int scrollDelay() {
        return fps();
    }

    public static void keyPressed(int keyCode) {
        int key = keyOf(keyCode);
        pressed |= key;
        held |= key;
        pressTime = System.currentTimeMillis();
        if (keyCode >= '0' && keyCode <= '9') {
            digit = keyCode - '0';
        } else if (keyCode == '*' || keyCode == '#') {
            digit = keyCode;
        }
    }

    /** A released key ends the hold that pressTicks counts. */
    public static void keyReleased(int keyCode) {
        held &= ~keyOf(keyCode);
        pressTicks = 0;
    }

    /** Arrows or 2/8/4/6 move, fire or 5 selects; soft keys are -6 (left) and -7 (right). */
    private static int keyOf(int keyCode) {
        switch (keyCode) {
            case -1: case '2': return UP;
            case -2: case '8': return DOWN;
            case -3: case '4': return LEFT;
            case -4: case '6': return RIGHT;
            case -5: case '5': return FIRE;
            case -6: return SOFT_LEFT;
            case -7: return SOFT_RIGHT;
            default: return OTHER;
        }
    }

    /**
     * A press acts once; a held arrow acts again each frame once it has been down a quarter of a
     * second, so a tap that lasts two frames is still one step and no confirm repeats.
     */
    private static boolean isDown(int key) {
        int repeating = System.currentTimeMillis() - pressTime >= 250 ? held & (UP | DOWN | LEFT | RIGHT) : 0;
        return ((pressed | repeating) & key) != 0;
    }

    public static boolean keyUp() {
        return isDown(UP);
    }

    public static boolean keyDown() {
        return isDown(DOWN);
    }

    public static boolean keyLeft() {
        return isDown(LEFT);
    }

    public static boolean keyRight() {
        return isDown(RIGHT);
    }

    /** Confirm: the left soft key, fire or 5. */
    public static boolean keyOk() {
        return isDown(SOFT_LEFT | FIRE);
    }

    /** Fire or 5 only. */
    public static boolean keySelect() {
        return isDown(FIRE);
    }

    /** Back: the right soft key. */
    public static boolean keyBack() {
        return isDown(SOFT_RIGHT);
    }

    /** Any key: leaves the cover. */
    public static boolean canStart() {
        return (pressed | held) != 0;
    }

    /** The tutorial goes on: its text was confirmed while no dialogue shows. */
    public static boolean isReady() {
        return keyOk() && !showingDialog;
    }

    /** Digit of the number key pressed since the last clearKeys ('*' and '#' as themselves), or -1. */
    public static int pressedCode() {
        return digit;
    }

    /** Forgets the presses; keys still held down stay down. */
    public static void clearKeys() {
        pressed = 0;
        digit = -1;
    }

    /** The logo has ended and the cover follows: a key pressed during the logo does not count. */
    public static void enterMenu() {
        clearKeys();
    }

    public static boolean hasSave() {
        for (int i = 0; i < slotCount; i++) {
            if (slotFilled[i]) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSlotUsable(int slot) {
        return slot >= 0 && slot < slotCount;
    }

    /** The running game no longer belongs to a slot. */
    public static void clearSlot() {
        saveSlot = -1;
    }

    /** Money and stock back to a new game's, before a saved game is read in. */
    public static void resetGame() {
        money = 0;
        spent = 0;
        earned = 0;
        orders = 0;
        ingredientCounts = new int[4];
    }
}
