package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The restaurant floor of program B: start game, the day, the goal and the panels opened from the
 * floor. Once the floor shows, the canvas is hidden, which parks the engine's loop, and the test
 * steps the floor itself, frame by frame.
 */
public class MainLetFloorTest extends MainLetTestBase {

    /** Starts MainLet, chooses Start game and waits for the floor of stage 0. */
    private void startGame() {
        startToMenu(RIGHT_SOFT);
        canvas.keyPressed(FIRE);
        canvas.keyReleased(FIRE);
        waitFor("the loading bar", () -> GameCanvas2.loadingTarget > 5);
        waitFor("the floor", () -> current() == floor);
        canvas.hideNotify();
        sleep(100);
        // Stage 0's script (MainLetScriptTest) would take the keys these tests press.
        ObjectLoader.stopScripts(engine);
    }

    /** A key pressed on the parked engine, then one frame of the current screen. */
    private void key(int keyCode) {
        GameState.keyPressed(keyCode);
        GameState.keyReleased(keyCode);
        engine.finishLoading();
        GameState.clearKeys();
    }

    private void keys(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            key(keyCode);
        }
    }

    /**
     * As the tutorial has the player do: buys the kitchen and puts it at tile 2, 5, buys the cash
     * counter and puts it at 10, 6, and hires the chef, the waiter, the receptionist and the cashier.
     */
    private void furnish() {
        key('3');
        key(RIGHT);
        key(FIRE);
        keys(LEFT, 8);
        keys(UP, 3);
        key(FIRE);
        key(RIGHT);
        key(FIRE);
        keys(RIGHT, 8);
        key(DOWN);
        key(FIRE);
        key(RIGHT_SOFT);
        key('7');
        for (int i = 0; i < 4; i++) {
            key(FIRE);
            key(RIGHT);
        }
        key(RIGHT_SOFT);
    }

    /** Frames of the parked engine: each is painted off screen, which moves the loading bar, and updated. */
    private void frames(int n) {
        Graphics g = Image.createImage(240, 320).getGraphics();
        for (int i = 0; i < n; i++) {
            engine.render(g);
            engine.finishLoading();
            GameState.clearKeys();
        }
    }

    private Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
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
    public void startGameLoadsStageZeroAndTheShopsFurnishAndStaffItInDepthOrder() {
        startGame();
        StageMap map = floor.map;
        assertEquals(0, map.currentStage);
        assertEquals(20, map.columns);
        assertEquals(1000, GameState.money);
        assertEquals(1500, GameState.goalMoney);
        // A fresh stage has the tables of its two workers, and nobody hired.
        assertEquals(2, map.buildings.size());
        assertEquals(null, map.kitchen);
        assertEquals(0, map.placedActors.size());
        furnish();
        assertSame(floor, current());
        // Kitchen 200, cash counter 100, four of staff at 100.
        assertEquals(300, GameState.money);
        assertEquals(-3, map.kitchen.buildingType);
        assertEquals(2, map.kitchen.tileX);
        assertEquals(5, map.kitchen.tileY);
        assertEquals(-4, map.cashCounter.buildingType);
        assertEquals(10, map.cashCounter.tileX);
        assertEquals(4, map.buildings.size());
        assertEquals(4, map.placedActors.size());
        assertEquals(8, map.renderList.size());
        // Depth order: nothing is drawn after an item that stands in front of it on the same row.
        for (int i = 1; i < map.renderList.size(); i++) {
            MapItem before = (MapItem) map.renderList.elementAt(i - 1);
            MapItem after = (MapItem) map.renderList.elementAt(i);
            assertFalse(before.tileY == after.tileY && before.tileX > after.tileX);
        }
        // A reset takes the staff off the floor, and they are drawn no more.
        map.reset();
        assertEquals(4, map.renderList.size());
    }

    /** Pixels of the image's band from top, height rows high, that are white. */
    private static int whitePixels(Image image, int top, int height) {
        int[] pixels = new int[240 * height];
        image.getRGB(pixels, 0, 240, 0, top, 240, height);
        int white = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xffffff) == 0xffffff) {
                white++;
            }
        }
        return white;
    }

    @Test
    public void aMessageShowsEachOfItsLinesAndATriangleShapeAllThreeSides() throws Exception {
        startToMenu(RIGHT_SOFT);
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        // Wrapped to two lines of white text, the second below the first.
        new Message("abcdefghijabcdefghijabcdefghijabcdefghijabcdefghijabcdefghij").paint(g);
        int top = 320 - 2 * GameState.lineHeight >> 1;
        assertTrue(whitePixels(image, top + GameState.lineHeight, GameState.lineHeight) > 0);

        // A triangle from 10, 10 to 100, 10 and 10, 100: its left side too.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(4);
        out.writeInt(0xffffff);
        out.writeShort(100);
        out.writeShort(10);
        out.writeShort(10);
        out.writeShort(100);
        DrawShape triangle = new DrawShape();
        triangle.read(0, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        triangle.paint(g, 10, 10, (byte) 0);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 10, 55, 1, 1);
        assertEquals(0xffffff, pixel[0] & 0xffffff);
    }

    @Test
    public void theOpenRestaurantSeatsServesAndCashesGuestsThenSettlesTheDay() {
        startGame();
        furnish();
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
        furnish();
        int money = GameState.money;
        key('#');
        for (int i = 0; i < 3000 && GameScreen.leavingGuests.size() == 0; i++) {
            frames(1);
        }
        Guest guest = (Guest) GameScreen.leavingGuests.elementAt(0);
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
        furnish();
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

    @Test
    public void theIngredientShopSellsInTensWithKeyRepeatUpToTheStageGoalAndNotPastTheMoney() {
        startGame();
        key('1');
        assertSame(engine.shop, current());
        key(RIGHT);
        key(FIRE);
        // Three taps: ten each, as each release starts the repeat count again.
        keys(UP, 3);
        key(FIRE);
        assertEquals(30, GameState.ingredientCounts[1]);
        assertEquals(1000 - 30 * FoodTable.foods[1].price, GameState.money);
        // Held: ten at once, then ten a frame once the repeat starts, up to the 100 of the goal.
        key(FIRE);
        GameState.keyPressed(UP);
        frames(1);
        sleep(300);
        frames(11);
        GameState.keyReleased(UP);
        key(FIRE);
        assertEquals(100, GameState.ingredientCounts[1]);
        assertTrue(floor.map.complete);
        assertSame(floor, current());

        GameState.money = 10;
        key('1');
        key(FIRE);
        key(UP);
        key(FIRE);
        assertEquals(10, GameState.money);
        assertEquals(0, GameState.ingredientCounts[0]);
        key(FIRE);
        key(RIGHT_SOFT);
        assertSame(floor, current());
    }

    @Test
    public void duringTheTutorialEachPurchaseAndHireMovesTheTutorialOnAndShowsIt() throws Exception {
        startGame();
        Field state = TutorialScene.class.getDeclaredField("state");
        state.setAccessible(true);
        engine.setScreen(engine.tutorial, -1, false, true, false);
        TutorialScene.tutorialActive = true;
        engine.tutorial.setState(1);
        // The kitchen's page opens when the text is confirmed; the kitchen stands where the cursor is.
        key(FIRE);
        assertSame(engine.orderPanel, current());
        key(FIRE);
        key(FIRE);
        assertEquals(-3, floor.map.kitchen.buildingType);
        assertSame(engine.tutorial, current());
        assertEquals(2, state.getInt(engine.tutorial));
        // The waiter's page.
        engine.tutorial.setState(7);
        key(FIRE);
        assertSame(engine.menuPanel, current());
        key(FIRE);
        assertEquals(1, staff(1).type);
        assertSame(engine.tutorial, current());
        assertEquals(8, state.getInt(engine.tutorial));
    }

    @Test
    public void theKitchenLearnsUpgradesAndMaxesDishesAndTheLevelsSurviveASaveAndLoad() throws Exception {
        startGame();
        StageMap map = floor.map;
        GameState.money = 1000;
        // Dish 4 is not learned yet: learning costs its first price.
        key('9');
        keys(DOWN, 4);
        key(FIRE);
        key(FIRE);
        assertSame(floor, current());
        assertEquals(1, StageMap.upgradeLevels[4]);
        assertTrue(map.learnedDish);
        assertEquals(900, GameState.money);
        // Dish 1 at once to the top level for its coin price; a second try only tells it is there.
        key('9');
        key(DOWN);
        key(FIRE);
        key(DOWN);
        key(FIRE);
        key(FIRE);
        assertEquals(5, StageMap.upgradeLevels[1]);
        assertTrue(map.upgradedDish);
        assertEquals(900 - FoodData.foods[1].bonus, GameState.money);
        key('9');
        key(DOWN);
        key(FIRE);
        key(FIRE);
        assertSame(engine.kitchen, current());
        assertEquals(5, ((UpgradeState) map.floorItems.elementAt(1)).level);
        // Short of money nothing is paid.
        GameState.money = 0;
        key(UP);
        key(FIRE);
        key(FIRE);
        key(FIRE);
        assertEquals(0, GameState.money);
        assertEquals(1, StageMap.upgradeLevels[0]);
        key(FIRE);
        key(RIGHT_SOFT);
        assertSame(floor, current());

        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        map.writeState(new DataWriter(new java.io.DataOutputStream(bytes)));
        ((UpgradeState) map.floorItems.elementAt(1)).level = 0;
        map.readState(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(5, ((UpgradeState) map.floorItems.elementAt(1)).level);
        assertEquals(1, ((UpgradeState) map.floorItems.elementAt(4)).level);
        assertEquals(0, ((UpgradeState) map.floorItems.elementAt(5)).level);
        frames(200);
        assertSame(floor, current());
    }

    @Test
    public void theOneStepUpgradeRunsTheCatchGameWhoseCatchesGoToTheStockAndTheDishRisesAfter() throws Exception {
        startGame();
        GameState.money = 1000;
        GameState.ingredientCounts[2] = 9995;
        key('9');
        key(FIRE);
        key(FIRE);
        key(FIRE);
        assertEquals(800, GameState.money);
        frames(1);
        assertSame(engine.foodGame, current());
        // The start menu scrolls its tips; start plays the intro, then the round begins.
        frames(40);
        assertTrue(GameState.scrollOffset > 0);
        key(FIRE);
        frames(20);
        Field basket = FoodGameScene.class.getDeclaredField("basketX");
        basket.setAccessible(true);
        int x = basket.getInt(engine.foodGame);
        key(LEFT);
        assertEquals(x - 8, basket.getInt(engine.foodGame));
        key(RIGHT);
        assertEquals(x, basket.getInt(engine.foodGame));
        // The basket stays under the third row until every drop has fallen.
        Field state = FoodGameScene.class.getDeclaredField("state");
        state.setAccessible(true);
        for (int i = 0; i < 2000 && state.getInt(engine.foodGame) == 2; i++) {
            frames(1);
        }
        assertEquals(3, state.getInt(engine.foodGame));
        int[] scores = (int[]) get(engine.foodGame, "scores");
        assertTrue(scores[2] > 0);
        int stock = GameState.ingredientCounts[0];
        key(FIRE);
        assertSame(floor, current());
        assertEquals(9999, GameState.ingredientCounts[2]);
        assertEquals(stock + scores[0], GameState.ingredientCounts[0]);
        assertEquals(0, floor.state);
        // The dish rises a level once the upgrade's frames have passed.
        assertTrue(floor.isUpgrading());
        frames(2 * FoodData.foods[0].cost);
        assertEquals(2, StageMap.upgradeLevels[0]);
    }
}
