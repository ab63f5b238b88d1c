package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Program B's scripts, the tutorial of a new game, the system menu and the save slots. Once the
 * floor of a new game shows, the canvas gets an idle screen and the test runs the engine itself,
 * frame by frame, keys and overlays included.
 */
public class MainLetScriptTest extends MainLetTestBase {

    private Graphics g;

    /** Starts MainLet, chooses Start game, waits for the floor of stage 0 and takes the engine over. */
    private void startGame() {
        startToMenu(RIGHT_SOFT);
        canvas.keyPressed(FIRE);
        canvas.keyReleased(FIRE);
        waitFor("the floor", () -> current() == floor);
        canvas.hideNotify();
        sleep(100);
        canvas.setScreen(new Screen() {
            public void update() {
            }

            public void render(Graphics g) {
            }

            public void pause() {
            }

            public void resume() {
            }

            public void onKeyPressed(int keyCode) {
            }

            public void onKeyReleased(int keyCode) {
            }
        });
        engine.resume();
        g = Image.createImage(240, 320).getGraphics();
    }

    /** One frame: painted off screen, which also moves the letterbox and the loading bar, and updated. */
    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            engine.render(g);
            engine.update();
        }
    }

    private void key(int keyCode) {
        engine.onKeyPressed(keyCode);
        engine.onKeyReleased(keyCode);
        frames(1);
    }

    private void keys(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            key(keyCode);
        }
    }

    private Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Frames until the script shows the screen or until it waits for a key, at most 100. */
    private void until(Object screen) {
        for (int i = 0; i < 100 && current() != screen; i++) {
            frames(1);
        }
        assertSame(screen, current());
    }

    /** Frames until the script waits for a key, which fire then gives it. */
    private void answer() {
        for (int i = 0; i < 20 && !GameState.scanning; i++) {
            frames(1);
        }
        assertTrue(GameState.scanning);
        key(FIRE);
    }

    /** Stage 0's script up to its question, answered with the first choice: the tutorial. */
    private void intro() {
        for (int i = 0; i < 600 && !GameState.waitingKey; i++) {
            if (GameState.scanning || GameState.showingDialog) {
                key(FIRE);
            } else {
                frames(1);
            }
        }
        key(FIRE);
        until(engine.tutorial);
    }

    @Test
    public void stageZerosScriptTalksShakesFlashesPlaysOpensThePanelsAndAsks() {
        startGame();
        // The letterbox closes to the middle 76 % before anything else goes on.
        assertEquals(38, engine.topEdgeTarget);
        assertEquals(281, engine.bottomEdgeTarget);
        frames(30);
        assertEquals(38, engine.topEdge);
        assertNotNull(engine.music);
        // The secretary talks at the bottom, and the script waits for 5 or fire: other keys do
        // nothing, and the floor gets none.
        assertTrue(GameState.dialogVisible);
        assertEquals("秘书", GameState.dialogSpeaker);
        assertTrue(GameState.scanning);
        key('1');
        frames(3);
        assertTrue(GameState.dialogVisible);
        assertSame(floor, current());
        key(FIRE);
        boolean shook = false, flashed = false, waited = false;
        int n = 0;
        for (; n < 40 && !GameState.showingDialog; n++) {
            frames(1);
            shook |= GameCanvas2.shakeFrames > 0;
            flashed |= GameCanvas2.flashFrames > 0;
            waited |= GameState.effects.size() == 1 && !((Effect) GameState.effects.elementAt(0)).animation.isFinished();
        }
        assertFalse(GameState.dialogVisible);
        assertTrue(shook && flashed);
        // Talk, shake and flash take a frame each, the delay of 500 ten more; then the star plays
        // once, and the text box waits for its end.
        assertTrue(n >= 13);
        assertTrue(waited);
        assertTrue(((Effect) GameState.effects.elementAt(0)).animation.isFinished());
        // The text box: the first confirm shows all, the second closes it, and the star goes.
        key(FIRE);
        assertTrue(GameState.showingDialog);
        key(FIRE);
        assertFalse(GameState.showingDialog);
        frames(2);
        assertTrue(GameState.effects.isEmpty());
        // Opcode 71 opens staff hiring at the receptionist, the kitchen's first tab, the ingredient
        // shop and the floor, each while the secretary tells of it.
        until(engine.menuPanel);
        assertEquals(2, engine.menuPanel.page);
        answer();
        until(engine.kitchen);
        assertEquals(0, engine.kitchen.tabIndex);
        answer();
        until(engine.shop);
        answer();
        until(floor);
        // The question: the arrows move the choice, which the choice variable holds.
        frames(2);
        assertTrue(GameState.waitingKey);
        assertEquals(2, GameState.menuArgs.length);
        key(DOWN);
        assertEquals(1, ObjectLoader.findGlobalVariable("choice").getValue());
        key(DOWN);
        assertEquals(0, ObjectLoader.findGlobalVariable("choice").getValue());
        key(FIRE);
        until(engine.tutorial);
        frames(30);
        assertEquals(0, engine.topEdge);
    }

    /** A script that runs on without stopping: its opcodes with their strings and values, the last one left unrun. */
    private static CallFrame script(short[] opcodes, String[][] strings, int[][] values) {
        CallFrame script = new CallFrame(null);
        script.shorts = opcodes;
        script.strings = strings;
        script.values = values;
        script.instructionCount = opcodes.length;
        script.continuous = true;
        return script;
    }

    @Test
    public void aScriptRunsOnThroughResultsBelowZeroAndNewRandomVariablesAndWaitsForItsKey() {
        startGame();
        ObjectLoader.stopScripts(engine);
        // below = 3 - 5 - 1; drawn = a random value from 7 to 7; a wait for any key; sum = below + drawn.
        ScriptInterpreter.registerScript(script(new short[] { 4, 30, 19, 4, 16 },
                new String[][] { { "below", "3", "5", "-", "1", "-" }, { "drawn" }, {}, { "sum", "below", "drawn", "+" }, {} },
                new int[][] { {}, { 7, 7 }, {}, {}, {} }));
        assertEquals(-3, ObjectLoader.findGlobalVariable("below").getValue());
        assertEquals(7, ObjectLoader.findGlobalVariable("drawn").getValue());
        assertTrue(GameState.scanning);
        key(FIRE);
        assertFalse(GameState.scanning);
        assertEquals(4, ObjectLoader.findGlobalVariable("sum").getValue());
    }

    @Test
    public void aNewGamesTutorialHasTheStageFurnishedAndStaffedThenMovesOnAndSavesItself() throws Exception {
        startGame();
        intro();
        Field state = TutorialScene.class.getDeclaredField("state");
        state.setAccessible(true);
        key(FIRE);
        assertTrue(TutorialScene.tutorialActive);
        assertTrue(floor.inputLocked && floor.hidden);
        // States 1 to 3: the kitchen, the cash counter and the tables, each put down apart.
        int[] moves = { LEFT, RIGHT, DOWN };
        for (int step = 1; step <= 3; step++) {
            assertEquals(step, state.getInt(engine.tutorial));
            key(FIRE);
            assertSame(engine.orderPanel, current());
            key(FIRE);
            keys(moves[step - 1], 4);
            key(FIRE);
            assertSame(engine.tutorial, current());
        }
        // States 4 to 7: the receptionist, the chef, the cashier and the waiter.
        for (int step = 4; step <= 7; step++) {
            assertEquals(step, state.getInt(engine.tutorial));
            key(FIRE);
            assertSame(engine.menuPanel, current());
            key(FIRE);
        }
        assertEquals(4, floor.map.placedActors.size());
        assertEquals(8, state.getInt(engine.tutorial));
        key(FIRE);
        assertEquals(9, state.getInt(engine.tutorial));
        key(FIRE);
        // The next stage loads, unlocked, and slot 3 holds it as the automatic save.
        assertFalse(TutorialScene.tutorialActive);
        assertFalse(floor.inputLocked || floor.hidden);
        assertEquals(1, floor.map.currentStage);
        assertFalse(floor.map.stageUnlocked[0]);
        assertTrue(GameState.slotFilled[3]);
        assertEquals("自动保存", GameState.slotTitles[3]);
        frames(200);
        assertSame(floor, current());
    }

    @Test
    public void theSystemMenuGoesBackTogglesTheSoundShowsHelpAndLeavesForTheMainMenu() {
        startGame();
        ObjectLoader.stopScripts(engine);
        key(LEFT_SOFT);
        assertSame(engine.saveMenu, current());
        key(FIRE);
        assertSame(floor, current());
        key(LEFT_SOFT);
        keys(DOWN, 3);
        key(FIRE);
        key(FIRE);
        assertTrue(GameState.soundOn);
        key(FIRE);
        assertFalse(GameState.soundOn);
        key(RIGHT_SOFT);
        key(DOWN);
        key(FIRE);
        frames(20);
        assertTrue(GameState.scrollOffset > 0);
        key(FIRE);
        key(DOWN);
        key(FIRE);
        key(FIRE);
        assertSame(GameCanvas2.mainMenu, current());
        assertEquals(1, RestaurantScreen.sceneState);
    }

    @Test
    public void aSavedSlotBringsBackTheStageMoneyStockFurnitureStaffAndDishes() {
        startGame();
        ObjectLoader.stopScripts(engine);
        // The kitchen at 2, 5 and the chef.
        key('3');
        key(RIGHT);
        key(FIRE);
        keys(LEFT, 8);
        keys(UP, 3);
        key(FIRE);
        key(RIGHT_SOFT);
        key('7');
        key(FIRE);
        key(RIGHT_SOFT);
        ((UpgradeState) floor.map.floorItems.elementAt(5)).upgrade();
        GameState.ingredientCounts[2] = 40;
        int money = GameState.money;
        // An empty slot is written at once; a filled one asks first.
        key(LEFT_SOFT);
        key(DOWN);
        key(FIRE);
        key(FIRE);
        assertTrue(GameState.slotFilled[0]);
        key(FIRE);
        key(FIRE);
        assertEquals(new Integer(1), get(engine.saveMenu, "saveChoice"));
        key(FIRE);
        key(RIGHT_SOFT);
        key(RIGHT_SOFT);
        assertSame(floor, current());

        // Another waiter, and money, stock and the dish changed, then the slot loaded.
        key('7');
        key(RIGHT);
        key(FIRE);
        key(RIGHT_SOFT);
        assertEquals(2, floor.map.placedActors.size());
        GameState.money = 5;
        GameState.ingredientCounts[2] = 0;
        ((UpgradeState) floor.map.floorItems.elementAt(5)).level = 0;
        key(LEFT_SOFT);
        keys(DOWN, 2);
        key(FIRE);
        key(FIRE);
        key(FIRE);
        frames(200);
        assertSame(floor, current());
        assertEquals(0, floor.map.currentStage);
        assertEquals(money, GameState.money);
        assertEquals(40, GameState.ingredientCounts[2]);
        assertEquals(3, floor.map.buildings.size());
        assertEquals(-3, floor.map.kitchen.buildingType);
        assertEquals(1, floor.map.placedActors.size());
        assertEquals(1, ((UpgradeState) floor.map.floorItems.elementAt(5)).level);
    }

    @Test
    public void theMainMenusLoadTellsOfAnEmptySlotAndLoadsAUsedOne() {
        startGame();
        ObjectLoader.stopScripts(engine);
        GameState.money = 777;
        ObjectLoader.saveSlot(engine, 1);
        key(LEFT_SOFT);
        key(UP);
        key(FIRE);
        key(FIRE);
        assertSame(GameCanvas2.mainMenu, current());
        // The cover leads to Load, as a slot is used.
        for (int i = 0; i < 400 && RestaurantScreen.sceneState == 1; i++) {
            key(FIRE);
        }
        assertEquals(3, RestaurantScreen.sceneState);
        key(FIRE);
        assertEquals(9, RestaurantScreen.sceneState);
        key(FIRE);
        assertEquals(new Integer(0), get(GameCanvas2.mainMenu, "confirmChoice"));
        assertEquals(9, RestaurantScreen.sceneState);
        key(FIRE);
        key(DOWN);
        key(FIRE);
        key(FIRE);
        frames(200);
        assertSame(floor, current());
        assertEquals(777, GameState.money);
        assertEquals(1, GameState.saveSlot);
    }
}
