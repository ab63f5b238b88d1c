package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

import cat.platform.j2me.MainLet;

/**
 * The restaurant floor of program B: start game, the day, the goal and the panels opened from the
 * floor. Once the floor shows, the canvas is hidden, which parks the engine's loop, and the test
 * steps the floor itself, frame by frame.
 */
public class MainLetFloorTest extends EmulatorTestBase {

    private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5;

    private GameCanvas canvas;
    private GameCanvas2 engine;
    private GameScreen floor;

    @After
    public void parkGameLoop() throws Exception {
        if (canvas != null) {
            canvas.hideNotify();
        }
        Field quitting = GameCanvas.class.getDeclaredField("quitting");
        quitting.setAccessible(true);
        quitting.setBoolean(null, false);
    }

    /** Starts MainLet, chooses Start game and waits for the furnished floor of stage 0. */
    private void startGame() {
        RestaurantScreen.sceneState = 0;
        startMIDlet(MainLet.class);
        canvas = MainLet.instance.canvas;
        engine = (GameCanvas2) MainLet.instance.engine;
        floor = engine.world;
        waitFor("the sound question", () -> RestaurantScreen.sceneState == 15);
        press(RIGHT_SOFT);
        waitFor("the cover", () -> RestaurantScreen.sceneState == 1);
        for (int i = 0; i < 40 && RestaurantScreen.sceneState == 1; i++) {
            press(FIRE);
        }
        waitFor("the menu", () -> RestaurantScreen.sceneState == 2);
        canvas.keyPressed(FIRE);
        canvas.keyReleased(FIRE);
        waitFor("the loading bar", () -> GameCanvas2.loadingTarget > 5);
        waitFor("the furnished floor", () -> current() == floor && floor.map.startBlock != null);
        canvas.hideNotify();
        sleep(100);
    }

    private void press(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        sleep(150);
    }

    /** A key pressed on the parked engine, then one frame of the current screen. */
    private void key(int keyCode) {
        GameState.keyPressed(keyCode);
        GameState.keyReleased(keyCode);
        engine.finishLoading();
    }

    /** Frames of the parked engine: each is painted off screen, which moves the loading bar, and updated. */
    private void frames(int n) {
        Graphics g = Image.createImage(240, 320).getGraphics();
        for (int i = 0; i < n; i++) {
            engine.render(g);
            engine.finishLoading();
        }
    }

    private Object current() {
        try {
            Field field = GameCanvas2.class.getDeclaredField("currentState");
            field.setAccessible(true);
            return field.get(engine);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Customer staff(int type) {
        for (int i = 0; i < floor.map.placedActors.size(); i++) {
            Customer actor = (Customer) floor.map.placedActors.elementAt(i);
            if (actor.type == type) {
                return actor;
            }
        }
        return null;
    }

    @Test
    public void startGameLoadsStageZeroWithItsFurnitureAndStaffInDepthOrder() {
        startGame();
        StageMap map = floor.map;
        assertEquals(0, map.currentStage);
        assertEquals(20, map.columns);
        assertEquals(1000, GameState.money);
        assertEquals(1500, GameState.goalMoney);
        // Kitchen, cash counter, the two tables of the stage's two workers, and four of staff.
        assertEquals(-3, map.startBlock.buildingType);
        assertEquals(-4, map.goalBlock.buildingType);
        assertEquals(4, map.buildings.size());
        assertEquals(4, map.placedActors.size());
        assertEquals(8, map.renderList.size());
        // Depth order: nothing is drawn after an item that stands in front of it on the same row.
        for (int i = 1; i < map.renderList.size(); i++) {
            MapItem before = (MapItem) map.renderList.elementAt(i - 1);
            MapItem after = (MapItem) map.renderList.elementAt(i);
            assertFalse(before.tileY == after.tileY && before.tileX > after.tileX);
        }
    }

    @Test
    public void theOpenRestaurantSeatsServesAndCashesGuestsThenSettlesTheDay() {
        startGame();
        GameState.ingredientCounts = new int[] { 50, 50, 50, 50 };
        key('#');
        assertTrue(floor.inWork);
        Customer greeter = staff(4), server = staff(1), cook = staff(0), cashier = staff(3);
        boolean seated = false, walked = false, cooked = false, cashed = false;
        int money = GameState.money;
        for (int i = 0; i < 6000 && GameState.money == money; i++) {
            frames(1);
            seated |= greeter.state == 15;
            walked |= server.state == 1;
            cooked |= cook.state == 12;
            cashed |= cashier.state == 14;
        }
        assertTrue(seated && walked && cooked && cashed);
        assertTrue(GameState.money > money);
        // The dish used up its ingredients.
        assertTrue(GameState.ingredientCounts[0] + GameState.ingredientCounts[1] + GameState.ingredientCounts[2]
                + GameState.ingredientCounts[3] < 200);
        assertTrue(GameState.reputation > 0);
        key('#');
        assertTrue(floor.inSettle);
        key(FIRE);
        assertFalse(floor.inSettle);
        assertSame(floor, current());
    }

    @Test
    public void starShowsTheGoalsAndTheSettleLeadsToTheNextStageOrToTheEnd() {
        startGame();
        key('*');
        assertTrue(floor.taskOpen);
        key('*');
        assertFalse(floor.taskOpen);

        // Short of the goal with time left, the stage goes on, closed.
        key('#');
        key('#');
        key(FIRE);
        assertEquals(0, floor.map.currentStage);
        assertFalse(floor.inWork || floor.inSettle);

        GameState.money = GameState.goalMoney;
        key('#');
        key('#');
        key(FIRE);
        assertEquals(1, floor.map.currentStage);
        frames(200);
        assertSame(floor, current());

        GameState.timeLimit = 1;
        key('#');
        frames(3);
        assertTrue(floor.inSettle);
        key(FIRE);
        assertEquals(16, RestaurantScreen.sceneState);
        assertSame(GameCanvas2.mainMenu, current());
    }

    @Test
    public void numberKeysAndTheLeftSoftKeyOpenThePanelsAndEachReturnsToTheFloor() {
        startGame();
        Object[][] panels = { { new Integer('1'), engine.shop }, { new Integer('3'), engine.orderPanel },
                { new Integer('7'), engine.menuPanel }, { new Integer('9'), engine.kitchen },
                { new Integer(LEFT_SOFT), engine.saveMenu } };
        for (int i = 0; i < panels.length; i++) {
            key(((Integer) panels[i][0]).intValue());
            assertSame(panels[i][1], current());
            frames(1);
            key(RIGHT_SOFT);
            assertSame(floor, current());
        }
    }

    @Test
    public void aGuestFindsNoDishWithoutIngredientsLeavesUnpaidAndTheServerClearsTheTable() {
        startGame();
        int money = GameState.money;
        key('#');
        for (int i = 0; i < 3000 && GameScreen.finishedTasks.size() == 0; i++) {
            frames(1);
        }
        Guest guest = (Guest) GameScreen.finishedTasks.elementAt(0);
        assertTrue(guest.table.occupied);
        for (int i = 0; i < 3000 && !(staff(1).state == 10); i++) {
            frames(1);
        }
        frames(1);
        assertFalse(guest.table.occupied);
        assertEquals(money, GameState.money);
    }

    @Test
    public void staffPathsGoAroundFurnitureAndEndWhereNoRouteLeads() {
        startGame();
        StageMap map = floor.map;
        Customer server = staff(1);
        // From below the kitchen's middle to above it: the kitchen's two columns are in the way.
        server.setPosition(2, 8);
        server.assignTarget(1, new Waypoint(3, 4));
        assertTrue(server.ready && server.waiting);
        Waypoint first = (Waypoint) server.path.firstElement();
        Waypoint last = (Waypoint) server.path.lastElement();
        assertEquals(2, first.tileX);
        assertEquals(8, first.tileY);
        assertEquals(3, last.tileX);
        assertEquals(4, last.tileY);
        for (int i = 0; i < server.path.size(); i++) {
            Waypoint step = (Waypoint) server.path.elementAt(i);
            assertTrue(map.isWalkable(step.tileX, step.tileY));
        }
        // The kitchen's own tile cannot be reached: no route, and the server goes back to idle.
        server.assignTarget(1, new Waypoint(2, 5));
        assertFalse(server.waiting);
        assertEquals(0, server.path.size());
        server.update();
        assertEquals(0, server.state);
    }
}
