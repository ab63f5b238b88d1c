/*
 * Drives the title menu of MainLet through real canvas key events and checks the scene number that
 * the game loop publishes in RestaurantScreen.sceneState. Each test starts from a fresh phone by
 * way of startToMenu, which answers the sound question and leaves the menu at state 2. Presses
 * return after a short sleep, so each check waits for the loop thread to catch up rather than
 * reading state at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cat.platform.j2me.MainLet;

/** The menu jobs of program B, driven through the canvas and the GameCanvas2 that MainLet creates. */
public class MainLetMenuTest extends MainLetTestBase {

    private void waitForState(int state) {
        // Polls rather than asserts, since sceneState is written by the game loop thread, not by
        // press.
        waitFor("scene state " + state, () -> RestaurantScreen.sceneState == state);
    }

    @Test
    public void startShowsSoundQuestionLogoCoverAndAWrappingMenuOfSevenEntries() {
        startToMenu(FIRE);
        assertTrue(GameState.soundOn);
        press(UP);
        // Up from the first entry wraps to the last entry, state 8.
        waitForState(8);
        press(DOWN);
        // Entries map to states 2 through 8, so after seven downs the cursor wraps back to 2.
        for (int i = 0; i < 7; i++) {
            waitForState(2 + i);
            press(DOWN);
        }
        waitForState(2);
    }

    @Test
    public void soundSettingHelpAndAboutEachReturnToTheMenu() {
        startToMenu(RIGHT_SOFT);
        assertFalse(GameState.soundOn);
        press(DOWN);
        press(DOWN);
        press(DOWN);
        // Three downs from state 2 reach entry 5, whose fire opens page 10.
        press(FIRE);
        waitForState(10);
        press(LEFT_SOFT);
        // The sound is on once the engine has started its music.
        waitFor("the music plays", () -> engine.music != null);
        assertTrue(GameState.soundOn);
        press(LEFT_SOFT);
        waitFor("the sound is off", () -> !GameState.soundOn);
        press(RIGHT_SOFT);
        waitForState(5);

        // Pages 11 and 12 come from entries 6 and 7; leaving either returns to page minus 5 with
        // the scroll reset to 0.
        for (int page = 11; page <= 12; page++) {
            press(DOWN);
            press(FIRE);
            waitForState(page);
            waitFor("the text scrolls", () -> GameState.scrollOffset > 0);
            press(RIGHT_SOFT);
            waitForState(page - 5);
            assertEquals(0, GameState.scrollOffset);
        }
    }

    @Test
    public void moreGamesOpensThePortalPageAndReturns() {
        startToMenu(RIGHT_SOFT);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForState(17);
        press(FIRE);
        assertEquals("http://games.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID",
                lastPlatformRequest);
        press(RIGHT_SOFT);
        waitForState(4);
    }

    @Test
    public void exitAsksAndYesEndsTheMidlet() {
        startToMenu(RIGHT_SOFT);
        press(UP);
        press(FIRE);
        waitForState(13);
        press(RIGHT_SOFT);
        // Backing out of the question at 13 lands on entry 8 again, so fire reopens it and the
        // left soft key confirms.
        waitForState(8);
        press(FIRE);
        press(LEFT_SOFT);
        waitFor("the MIDlet ends", () -> MainLet.instance == null);
    }

    @Test
    public void hiddenCanvasPausesTheGameAndItsMusicUntilAKey() {
        startToMenu(FIRE);
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitForState(11);
        // The wait lets the help text start scrolling, so the frozen offset below shows the pause.
        sleep(1500);
        canvas.hideNotify();
        assertNull(engine.music);
        int offset = GameState.scrollOffset;
        sleep(500);
        assertEquals(offset, GameState.scrollOffset);
        // The key that resumes is not passed on: the help page stays.
        press(RIGHT_SOFT);
        waitFor("the music plays", () -> engine.music != null);
        waitFor("the text scrolls again", () -> GameState.scrollOffset > offset);
        assertEquals(11, RestaurantScreen.sceneState);
        // A key held down while it was hidden resumes it when let go.
        canvas.hideNotify();
        assertNull(engine.music);
        canvas.keyReleased(FIRE);
        waitFor("the music plays after the release", () -> engine.music != null);
    }
}
