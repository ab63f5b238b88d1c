package unnamed;

import java.lang.reflect.Field;

import org.junit.After;

import cat.platform.j2me.MainLet;

/** What the tests of program B share: its keys, its canvas and engine, and the way to its menu. */
public abstract class MainLetTestBase extends EmulatorTestBase {

    protected static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    protected GameCanvas canvas;
    protected GameCanvas2 engine;
    protected GameScreen floor;

    @After
    public void parkGameLoop() throws Exception {
        // Hiding the canvas parks its engine, so it cannot act on the next test's keys. A quit
        // ends the loop through a static flag, which a fresh phone starts false.
        if (canvas != null) {
            canvas.hideNotify();
        }
        Field quitting = GameCanvas.class.getDeclaredField("quitting");
        quitting.setAccessible(true);
        quitting.setBoolean(null, false);
        TutorialScene.tutorialActive = false;
    }

    /** Starts MainLet as on a fresh phone, answers the sound question with soundKey and waits for the menu. */
    protected void startToMenu(int soundKey) {
        RestaurantScreen.sceneState = 0;
        startMIDlet(MainLet.class);
        canvas = MainLet.instance.canvas;
        engine = (GameCanvas2) MainLet.instance.engine;
        floor = engine.world;
        waitFor("the sound question", () -> RestaurantScreen.sceneState == 15);
        press(soundKey);
        waitFor("the logo", () -> RestaurantScreen.sceneState == 125);
        waitFor("the cover", () -> RestaurantScreen.sceneState == 1);
        // The cover takes a key once its first run has ended.
        for (int i = 0; i < 40 && RestaurantScreen.sceneState == 1; i++) {
            press(FIRE);
        }
        waitFor("the menu", () -> RestaurantScreen.sceneState == 2);
    }

    protected void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        sleep(150);
    }

    protected Object current() {
        try {
            Field field = GameCanvas2.class.getDeclaredField("currentState");
            field.setAccessible(true);
            return field.get(engine);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
