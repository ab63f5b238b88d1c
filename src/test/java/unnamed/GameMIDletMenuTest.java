/*
 * Each test drives the canvas that GameMIDlet creates by feeding it key codes and waiting on the
 * static RestaurantCanvas.state. A test starts the MIDlet, waits for the music question (2011),
 * answers it, and then waits for the menu (101). Menu entries are picked by counting DOWN presses
 * from the first entry. Screen changes are detected by painting the canvas into an off-screen 240
 * by 320 image and comparing the pixel arrays. Outside effects are read from lastPlatformRequest,
 * MIDletBridge and GameMIDlet.instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import old.GameMIDlet;

/** The menu jobs of program A, driven through the canvas that GameMIDlet creates. */
public class GameMIDletMenuTest extends EmulatorTestBase {

    /**
     * Key codes are passed straight to keyPressed and keyReleased. In the prompts these tests
     * reach, LEFT_SOFT confirms and RIGHT_SOFT declines or goes back.
     */
    private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    /**
     * Kept so a test can see the MIDlet end by comparing it with MIDletBridge.getCurrentMIDlet().
     */
    private MIDlet midlet;

    /**
     * Read from the static GameMIDlet.gs right after start; it stays null until a test starts,
     * which the After hook checks.
     */
    private RestaurantCanvas canvas;

    /** Starts the MIDlet, waits out the splash and answers the music question with musicKey. */
    private void startToMenu(int musicKey) {
        midlet = startMIDlet(GameMIDlet.class);
        canvas = GameMIDlet.gs;
        // The answer key is sent only once the state shows the music question.
        waitForState(2011);
        press(musicKey);
        waitForState(101);
    }

    @After
    public void parkGameLoop() {
        // hiding the canvas parks its game loop, so it cannot act on the next test's keys
        if (canvas != null) {
            canvas.hideNotify();
        }
    }

    /** Holds the key for about two frames of the game loop. */
    private void press(int keyCode) {
        canvas.keyPressed(keyCode);
        // The 100 ms pause after release lets the loop see the release before the next press
        // arrives.
        sleep(150);
        canvas.keyReleased(keyCode);
        sleep(100);
    }

    /** Moves the menu steps entries down and selects that entry. */
    private void choose(int steps) {
        // Steps count from the first entry. For example, choose(8) reaches the ninth entry, exit,
        // which UP from the first entry also reaches by wrapping.
        for (int i = 0; i < steps; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    private void waitForState(int state) {
        // State is static, so it is polled without going through the canvas.
        waitFor("state " + state, () -> RestaurantCanvas.state == state);
    }

    /**
     * Paints the canvas directly instead of reading the emulator display. getRGB with scan length
     * 240 fills row by row, so pixel x, y sits at index y * 240 + x.
     */
    private int[] screen() {
        Image image = Image.createImage(240, 320);
        canvas.paint(image.getGraphics());
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    private static boolean same(int[] a, int[] b) {
        return java.util.Arrays.equals(a, b);
    }

    @Test
    public void startShowsSplashMusicQuestionAndCyclingMenu() {
        midlet = startMIDlet(GameMIDlet.class);
        canvas = GameMIDlet.gs;
        // Still 0 right after start, before the splash ends.
        assertEquals(0, RestaurantCanvas.state);
        waitForState(2011);
        press(LEFT_SOFT);
        waitForState(101);
        assertTrue(RestaurantCanvas.musicEnabled);
        // up from the first entry wraps to the last (exit)
        press(UP);
        press(FIRE);
        waitForState(2012);
        press(RIGHT_SOFT);
        waitForState(101);
        // down from the last wraps to the first; two more reach the sound settings
        press(RIGHT);
        // RIGHT and DOWN both step forward here. Three steps from exit (index 8) land on index 2,
        // the same entry choose(2) reaches.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForState(102);
    }

    @Test
    public void soundSettingsTurnMusicOffAndOn() {
        startToMenu(LEFT_SOFT);
        choose(2);
        waitForState(102);
        // Snapshot taken before moving, so the wait below passes only once the highlighted choice
        // repaints.
        int[] confirmOpen = screen();
        press(DOWN);
        waitFor("the choice moves", () -> !same(confirmOpen, screen()));
        press(FIRE);
        waitForState(101);
        assertFalse(RestaurantCanvas.musicEnabled);
        // The menu cursor stayed on sound settings, so FIRE opens it again.
        press(FIRE);
        waitForState(102);
        press(UP);
        // UP goes back to the first choice, and LEFT_SOFT confirms it, turning music on again.
        press(LEFT_SOFT);
        waitForState(101);
        assertTrue(RestaurantCanvas.musicEnabled);
    }

    @Test
    public void helpScrollsAndGoesBack() {
        // RIGHT_SOFT declines music for the remaining tests.
        startToMenu(RIGHT_SOFT);
        choose(3);
        waitForState(106);
        int[] top = screen();
        press(DOWN);
        waitFor("the help text scrolls", () -> !same(top, screen()));
        // a held arrow scrolls every frame, so up is pressed until the text stops at its top
        press(UP);
        press(UP);
        press(UP);
        waitFor("back at the top", () -> same(top, screen()));
        press(RIGHT_SOFT);
        waitForState(101);
    }

    @Test
    public void aboutScrollsByItselfAndGoesBack() {
        startToMenu(RIGHT_SOFT);
        choose(4);
        waitForState(107);
        int[] start = screen();
        // No key is pressed; the change comes from the game loop alone.
        waitFor("the text scrolls by itself", () -> !same(start, screen()));
        press(FIRE);
        waitForState(101);
    }

    @Test
    public void moreGamesAsksThenOpensTheGameCenterAndEnds() {
        startToMenu(RIGHT_SOFT);
        choose(5);
        waitForState(2013);
        press(RIGHT_SOFT);
        waitForState(101);
        // Declining makes no platform request.
        assertNull(lastPlatformRequest);
        press(FIRE);
        waitForState(2013);
        press(LEFT_SOFT);
        waitFor("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals("http://localhost/gamecenter", lastPlatformRequest);
    }

    @Test
    public void mboxEntriesShowTheirPageAndComeBack() {
        startToMenu(RIGHT_SOFT);
        for (int entry = 6; entry <= 7; entry++) {
            // The first pass moves six down to the seventh entry. The second moves one further, to
            // the eighth, because the cursor stays where the first left it.
            choose(entry == 6 ? 6 : 1);
            DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
            Displayable page = display.getCurrent();
            assertTrue(page instanceof Form);
            assertTrue(((StringItem) ((Form) page).get(0)).getText().indexOf("page " + (entry == 6 ? 10 : 12)) >= 0);
            // The form's first command is taken as back and fired through commandAction directly.
            Command back = ((CommandUI) display.getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
            display.commandAction(back, page);
            waitFor("back to the canvas", () -> display.getCurrent() == canvas);
            // the hidden canvas paused; a held key goes on
            waitForState(1510);
            // The key stays held across the wait for 101 and is released only afterwards.
            canvas.keyPressed(FIRE);
            waitForState(101);
            canvas.keyReleased(FIRE);
        }
    }

    @Test
    public void exitAsksThenEndsFromThePromoPage() {
        startToMenu(RIGHT_SOFT);
        choose(8);
        waitForState(2012);
        press(LEFT_SOFT);
        waitForState(2016);
        press(RIGHT_SOFT);
        // The end is seen as GameMIDlet.instance being cleared.
        waitFor("the MIDlet ends", () -> GameMIDlet.instance == null);
        assertNull(lastPlatformRequest);
    }

    @Test
    public void promoPageSwitchesScrollsAdvancesAndDownloads() {
        startToMenu(RIGHT_SOFT);
        // From the menu, RIGHT_SOFT opens the promo page directly.
        press(RIGHT_SOFT);
        waitForState(2016);
        int[] first = screen();
        press(RIGHT);
        // The top band, rows 0 to 19, changes when switching games; rows 240 to 299 change when
        // the text scrolls.
        waitFor("the other game", () -> !same(rows(first, 0, 20), rows(screen(), 0, 20)));
        press(LEFT);
        waitFor("the first game again", () -> same(rows(first, 0, 20), rows(screen(), 0, 20)));
        press(DOWN);
        waitFor("the text scrolls", () -> !same(rows(first, 240, 300), rows(screen(), 240, 300)));
        press(UP);
        waitFor("the text scrolls back", () -> same(rows(first, 240, 300), rows(screen(), 240, 300)));
        press(RIGHT_SOFT);
        waitForState(101);
        press(RIGHT_SOFT);
        waitForState(2016);
        // On this second opening, no key is pressed and the page moves on by itself.
        waitFor("advances by itself", () -> !same(rows(first, 0, 20), rows(screen(), 0, 20)));
        press(LEFT_SOFT);
        press(RIGHT_SOFT);
        // That pair of presses left the promo page open with no request made.
        assertEquals(2016, RestaurantCanvas.state);
        assertNull(lastPlatformRequest);
        press(LEFT_SOFT);
        press(LEFT_SOFT);
        waitFor("the MIDlet ends", () -> GameMIDlet.instance == null);
        assertTrue(lastPlatformRequest.startsWith("http://localhost/tj"));
    }

    /**
     * Copies whole rows from "from" up to but not including "to". For example, rows(p, 240, 300)
     * is 60 * 240 = 14400 pixels starting at index 57600.
     */
    private static int[] rows(int[] pixels, int from, int to) {
        int[] part = new int[(to - from) * 240];
        System.arraycopy(pixels, from * 240, part, 0, part.length);
        return part;
    }
}
