package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import old.GameMIDlet;

/**
 * The game jobs of program A, driven through the canvas's own loop and key masks: the tutorial and
 * its activation offer, the world map, a business day, the day's end and a level's end, and the
 * rules they rest on. Private game values are read, and in places set to skip waiting, by
 * reflection.
 */
public class GameMIDletGameTest extends EmulatorTestBase {

    private static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
            POUND = 35, KEY_0 = 48;

    private RestaurantCanvas canvas;

    /** How long a press is held; shorter while the loop runs at a quicker pace. */
    private int holdMs = 100;

    /**
     * Ends the game loops of earlier canvases: a parked loop still answers the upload result
     * screen, whose flag and keys are static and so shared with the next canvas.
     */
    @Before
    public void endEarlierGameLoops() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals(RestaurantCanvas.class.getName()) && frame.getMethodName().equals("run")) {
                    try {
                        thread.stop();
                    } catch (UnsupportedOperationException e) {
                        // a newer Java keeps the loop; it stays parked by hideNotify
                    }
                    break;
                }
            }
        }
    }

    @After
    public void endGameLoop() {
        if (canvas != null) {
            canvas.hideNotify();
        }
        endEarlierGameLoops();
        set(null, "isDemo", Boolean.FALSE);
        RestaurantCanvas.clearKeys();
        Hud.hudMode = 0;
        RestaurantCanvas.doubleIncome = false;
        Dish.selectedDish = null;
        set(null, "frameDelay", Integer.valueOf(1000 / 15));
    }

    private static Field field(String name) {
        try {
            Field f = RestaurantCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
    }

    private Object get(String name) {
        try {
            return field(name).get(canvas);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private int num(String name) {
        return ((Integer) get(name)).intValue();
    }

    private boolean flag(String name) {
        return ((Boolean) get(name)).booleanValue();
    }

    private void set(Object target, String name, Object value) {
        try {
            field(name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Holds the key for about a frame of the game loop. */
    private void press(int keyCode) {
        canvas.keyPressed(keyCode);
        sleep(holdMs);
        canvas.keyReleased(keyCode);
        sleep(holdMs / 2);
    }

    private void waitForState(int state) {
        waitFor("state " + state, () -> RestaurantCanvas.state == state);
    }

    private void startToMenu() {
        startMIDlet(GameMIDlet.class);
        canvas = GameMIDlet.gs;
        waitForState(2011);
        press(RIGHT_SOFT);
        waitForState(101);
    }

    /** Lets the loop run without a frame pause until the condition holds. */
    private void fastForward(String what, java.util.function.BooleanSupplier condition) {
        set(null, "frameDelay", Integer.valueOf(0));
        try {
            // game time: up to a minute even without the frame pause; random events that come up
            // on the way are answered
            for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
                if (RestaurantCanvas.state == 45 || flag("editMode")) {
                    press(FIRE);
                }
                sleep(10);
            }
            assertTrue(what, condition.getAsBoolean());
        } finally {
            set(null, "frameDelay", Integer.valueOf(1000 / 15));
        }
    }

    /** Answers the billing stand-in's offer with its first command, as the user would. */
    private void answerOffer() {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        waitFor("the offer shows", () -> display.getCurrent() instanceof Form);
        Displayable offer = display.getCurrent();
        Command command = ((CommandUI) display.getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
        display.commandAction(command, offer);
        waitFor("back to the game", () -> display.getCurrent() == canvas && !flag("achievementShown"));
    }

    /** The state a paid activation leaves: its own success branch runs with the stand-in set paid. */
    private void activatePaid() {
        set(canvas, "goalShown", Boolean.TRUE);
        set(canvas, "chosenStage", Integer.valueOf(0));
        Hud.hudMode = 2;
        set(canvas, "achievementShown", Boolean.TRUE);
        waitForState(4);
        closeMessage();
    }

    /** Holds fire until the loop has closed the message box, which closes on a held key. */
    private void closeMessage() {
        waitFor("a message box", () -> flag("editMode"));
        canvas.keyPressed(FIRE);
        waitFor("the message box closes", () -> !flag("editMode"));
        canvas.keyReleased(FIRE);
        sleep(holdMs / 2);
    }

    /** A tap: pressed and let go before the loop sees it held. */
    private void tap(int keyCode) {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        sleep(150);
    }

    /** Runs the day until a group of guests pays, and returns the money taken per announced price. */
    private int paymentFactor() {
        // the announcement lasts 15 ticks, too short to see at full speed: run fast until a group
        // is at the cashier, then at the normal pace
        fastForward("a group goes to pay", () -> {
            for (Object each : ((Vector) get("taskList")).toArray()) {
                Effect task = (Effect) each;
                if (task.kind == 6 && task.state == 1 && task.timer > 20) {
                    return true;
                }
            }
            return false;
        });
        waitFor("a payment is announced", () -> RestaurantCanvas.bonusActive);
        int price = RestaurantCanvas.bonusAmount;
        int money = num("money");
        int popularity = num("bonusPoints");
        waitFor("the guests pay", () -> !RestaurantCanvas.bonusActive);
        assertEquals(popularity + 1, num("bonusPoints"));
        return (num("money") - money) / price;
    }

    /** The running order task, with its waiter at the table when atTable, or null. */
    private Effect orderTaken(boolean atTable) {
        for (Object each : ((Vector) get("taskList")).toArray()) {
            Effect task = (Effect) each;
            if (task.kind == 1 && task.state == 1 && (!atTable || task.actor.state == 8)) {
                return task;
            }
        }
        return null;
    }

    /** World map to level 0's hub, then its guide: three pieces bought, four staff hired, open. */
    private void openFirstRestaurant() {
        startToMenu();
        activatePaid();
        press(FIRE);
        waitForState(39);
        // the guide's steps at three times the frame rate
        set(null, "frameDelay", Integer.valueOf(22));
        holdMs = 50;
        for (int i = 0; i < 200 && RestaurantCanvas.state != 3; i++) {
            int step = num("guideStep");
            int hire = num("guideStepProgress");
            if (flag("editMode")) {
                closeMessage();
            } else if (RestaurantCanvas.state == 43 && !flag("placingPiece")
                    && num("furnitureIndex") != hire - 1) {
                press(DOWN);
            } else if (RestaurantCanvas.state == 43 && flag("placingPiece")
                    && !((Cell) get("selectedPiece")).fitsIn((GameMap) get("map"))) {
                press(LEFT);
            } else if (RestaurantCanvas.state == 42 && step == 5
                    && num("category") != new int[] { 0, 0, 1, 4, 2 }[hire]) {
                press(DOWN);
            } else {
                press(FIRE);
            }
        }
        waitForState(3);
        set(null, "frameDelay", Integer.valueOf(1000 / 15));
        holdMs = 100;
        assertEquals(10, num("gameClock"));
    }

    /** World map to level 1's hub, which opens without the guide and with nothing built. */
    private void openSecondRestaurant() {
        startToMenu();
        activatePaid();
        set(canvas, "currentLevel2", Integer.valueOf(1));
        press(DOWN);
        press(FIRE);
        waitForState(39);
        assertEquals(2, num("toolbarIndex"));
    }

    /** In the decoration shop: picks the catalogue group's first piece and places it where it fits. */
    private Staff placeFurniture(int group) {
        while (num("furnitureIndex") != group) {
            press(DOWN);
        }
        Staff piece = Staff.featuredOffer;
        press(FIRE);
        waitFor("the piece is on the map", () -> flag("placingPiece"));
        if (piece.category != 5) {
            closeMessage();
        }
        for (int i = 0; i < 60 && !((Cell) get("selectedPiece")).fitsIn((GameMap) get("map")); i++) {
            press(LEFT);
        }
        press(FIRE);
        waitFor("the piece is placed", () -> !flag("placingPiece"));
        return piece;
    }

    /** Loads the chosen slot from the load screen and waits until the loader has finished. */
    private void loadChosenSlot() {
        press(FIRE);
        waitForState(2010);
        waitFor("the game is back", () -> flag("loadDone") && RestaurantCanvas.state == 3);
    }

    /** From a hub panel back to the hub, over to its opening entry, and fire. */
    private void backToHubAndOpen() {
        press(RIGHT_SOFT);
        waitForState(39);
        for (int i = 0; i < 3; i++) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /** Asserts that the panel the flag opens shows: the screen differs with the flag off. */
    private void assertDrawn(String flagName) {
        assertTrue(flagName, flag(flagName));
        int[] shown = screen();
        set(canvas, flagName, Boolean.FALSE);
        int[] hidden = screen();
        set(canvas, flagName, Boolean.TRUE);
        assertFalse(flagName + " is drawn", java.util.Arrays.equals(shown, hidden));
    }

    /** Paints the canvas into an image of the screen's size and returns its pixels. */
    private int[] screen() {
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(240, 320);
        canvas.paint(image.getGraphics());
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    private int[] stock() {
        return (int[]) get("prices");
    }

    @Test
    public void newGameRunsTheTutorialToTheActivationOffer() throws Exception {
        startToMenu();
        press(FIRE);
        waitForState(51);
        int top = num("rightBound");
        waitFor("the intro text scrolls", () -> num("rightBound") < top);
        press(RIGHT_SOFT);
        waitForState(2010);
        waitForState(3);
        assertTrue(RestaurantCanvas.canBorrow);
        set(null, "frameDelay", Integer.valueOf(22));
        holdMs = 50;
        Set seen = new HashSet();
        boolean storyShown = false, bubbleShown = false;
        for (int i = 0; i < 400 && !flag("achievementShown"); i++) {
            int state = RestaurantCanvas.state;
            int step = num("guideStep");
            seen.add(Integer.valueOf(state));
            storyShown |= flag("storyScrolling");
            if (state == 45 && get("sceneFrame") != null) {
                // the speaker's line: a framed bubble of bubbleHeight above the bubble's bottom
                int[] bubble = (int[]) get("bubbleRect");
                bubbleShown |= (screen()[(bubble[1] - num("bubbleHeight") / 2) * 240 + bubble[0] + 3] & 0xffffff) == 0xfae6cc;
            }
            if (state == 3 && !flag("guideShowing") && (step == 6 || step == 26 || step == 29 || step == 32
                    || step == 33 || step == 36)) {
                set(canvas, "guideTimer", Integer.valueOf(0));
            }
            if (state == 3 && step == 40 && num("gameClock") < 11) {
                set(null, "gameClock", Integer.valueOf(11));
                set(null, "clockMinute", Integer.valueOf(59));
            }
            if (state == 3 && step == 45 && num("gameClock") < 16) {
                set(null, "gameClock", Integer.valueOf(16));
                set(null, "clockMinute", Integer.valueOf(59));
            }
            if (flag("editMode")) {
                closeMessage();
            } else if (flag("cleanupPending") || flag("isNewDay")) {
                press(RIGHT_SOFT);
            } else if (state == 40 && flag("amountPickerOpen")) {
                press(UP);
                press(FIRE);
            } else if (state == 3 && !flag("guideShowing") && !flag("storyScrolling")) {
                sleep(100);
            } else {
                press(FIRE);
            }
        }
        for (int state : new int[] { 39, 40, 41, 42, 43, 44, 45 }) {
            assertTrue("the tutorial walks through state " + state, seen.contains(Integer.valueOf(state)));
        }
        assertTrue("the story is shown", storyShown);
        assertTrue("the story's speaker talks in a bubble", bubbleShown);
        set(null, "frameDelay", Integer.valueOf(1000 / 15));
        holdMs = 100;
        answerOffer();
        // unpaid, the game goes back to the main menu, not on to level 0, and lets its staff go
        waitForState(101);
        waitFor("the tutorial's staff leave", () -> {
            for (int i = 0; i < Staff.allStaff.size(); i++) {
                if (((Staff) Staff.allStaff.elementAt(i)).unlocked) {
                    return false;
                }
            }
            return true;
        });
        press(FIRE);
        waitFor("the menu asks to pay again", () -> flag("loaded"));
        assertEquals(101, RestaurantCanvas.state);
        press(RIGHT_SOFT);

        // the status is kept: the next start asks again
        RecordStore store = RecordStore.openRecordStore("sms2012", false);
        byte[] kept = store.getRecord(1);
        store.closeRecordStore();
        endGameLoop();
        startMIDlet(GameMIDlet.class);
        canvas = GameMIDlet.gs;
        store = RecordStore.openRecordStore("sms2012", true);
        store.addRecord(kept, 0, kept.length);
        store.closeRecordStore();
        waitForState(2011);
        press(RIGHT_SOFT);
        waitForState(101);
        press(FIRE);
        waitFor("the menu asks to pay again after a restart", () -> flag("loaded"));
        press(LEFT_SOFT);
        answerOffer();
        assertEquals(101, RestaurantCanvas.state);
    }

    @Test
    public void worldMapStartsAnUnlockedRestaurant() {
        startToMenu();
        activatePaid();
        assertEquals(0, num("currentLevel"));
        // the later restaurants are locked
        press(DOWN);
        assertEquals(0, num("currentLevel"));
        press(FIRE);
        waitForState(2010);
        waitForState(39);
        assertEquals(100000, num("money"));
        assertNotNull(get("map"));
        assertTrue("the guide opens", flag("guideShowing"));
    }

    @Test
    public void businessDayServesGuestsAndScrolls() {
        openFirstRestaurant();
        // while a waiter takes an order at its table, the dish, here in magenta, shows over it
        javax.microedition.lcdui.Image icon = javax.microedition.lcdui.Image.createImage(20, 20);
        javax.microedition.lcdui.Graphics iconGraphics = icon.getGraphics();
        iconGraphics.setColor(0xff00ff);
        iconGraphics.fillRect(0, 0, 20, 20);
        for (Object dish : Dish.allDishes) {
            ((Dish) dish).smallIcon = icon;
        }
        fastForward("a waiter goes to take an order", () -> orderTaken(false) != null);
        waitFor("the waiter takes the order", () -> orderTaken(true) != null);
        assertTrue("the dish is drawn", java.util.Arrays.stream(screen()).anyMatch(pixel -> (pixel & 0xffffff) == 0xff00ff));
        assertEquals(1, paymentFactor());
        fastForward("back on the map", () -> RestaurantCanvas.state == 3 && !flag("editMode"));
        int camera = num("mapScrollX");
        press(RIGHT);
        waitFor("the map scrolls", () -> num("mapScrollX") < camera);
        press(POUND);
        waitFor("the goal shows", () -> flag("editMode") && ((Vector) get("messageLines")).toString().indexOf("600000") >= 0);
        closeMessage();
        // a random event: a story scene with choices and their reward
        set(null, "money", Integer.valueOf(50000));
        set(null, "bonusPoints", Integer.valueOf(200));
        for (int i = 0; i < 50 && RestaurantCanvas.state != 45; i++) {
            set(canvas, "eventCountdown", Integer.valueOf(0));
            sleep(100);
        }
        waitForState(45);
        for (int i = 0; i < 40 && RestaurantCanvas.state == 45; i++) {
            press(FIRE);
        }
        waitForState(3);
        assertTrue(num("gameClock") < 22);
    }

    @Test
    public void dayEndShowsAccountsAndResignedStaffUploadsAndAsksToTidy() throws Exception {
        openFirstRestaurant();
        // the cook is let go during the day, so he resigns at its end
        press(RIGHT_SOFT);
        waitForState(39);
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        waitForState(42);
        press(FIRE);
        press(RIGHT_SOFT);
        waitForState(39);
        press(RIGHT_SOFT);
        waitForState(3);
        set(null, "gameClock", Integer.valueOf(21));
        set(null, "clockMinute", Integer.valueOf(59));
        fastForward("the day ends", () -> flag("dayEndShown"));
        assertEquals(39, RestaurantCanvas.state);
        assertEquals(10, num("gameClock"));
        assertFalse(flag("resignedPageShown"));
        assertEquals(1, ((Vector) get("leavingStaff")).size());
        press(FIRE);
        waitFor("the resigned staff page", () -> flag("resignedPageShown"));
        press(FIRE);
        waitFor("the upload question", () -> flag("cleanupPending"));
        tap(LEFT_SOFT);
        waitFor("the upload result", () -> flag("isDemo"));
        RecordStore store = RecordStore.openRecordStore("mboxscores", false);
        assertEquals(String.valueOf(num("dailyScore")), new String(store.getRecord(1)));
        store.closeRecordStore();
        // the result screen goes on a held key
        canvas.keyPressed(FIRE);
        waitFor("the tidy question", () -> flag("isNewDay") && !flag("cleanupPending"));
        canvas.keyReleased(FIRE);
        press(RIGHT_SOFT);
        waitForState(3);
        assertTrue(flag("autoPlay"));
    }

    @Test
    public void levelCompleteOpensTheNextRestaurant() {
        openFirstRestaurant();
        set(null, "money", Integer.valueOf(600000));
        set(null, "bonusPoints", Integer.valueOf(1000));
        waitFor("the goal is reached", () -> flag("editMode") && flag("animating"));
        closeMessage();
        waitFor("the next restaurant opens", () -> ((Vector) get("messageLines")).toString().indexOf("粉红餐厅") >= 0);
        assertEquals(4, RestaurantCanvas.state);
        assertEquals(1, num("currentLevel2"));
        closeMessage();
        press(DOWN);
        assertEquals(1, num("currentLevel"));
        press(FIRE);
        waitForState(39);
        assertEquals(120000, num("money"));
    }

    @Test
    public void lastGoalWinsTheCampaign() throws Exception {
        openFirstRestaurant();
        set(null, "levelIndex", Integer.valueOf(7));
        set(null, "money", Integer.valueOf(50000000));
        set(null, "bonusPoints", Integer.valueOf(9999));
        waitFor("the goal is reached", () -> flag("editMode") && flag("animating"));
        closeMessage();
        waitFor("the campaign is won", () -> ((Vector) get("messageLines")).toString().indexOf("恭喜通关") >= 0);
        assertEquals(101, RestaurantCanvas.state);
        RecordStore store = RecordStore.openRecordStore("sms2012", false);
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        assertEquals(2, in.readInt());
        in.readBoolean();
        assertTrue("the win is kept", in.readBoolean());
    }

    @Test
    public void longDebtEndsTheLevel() {
        openFirstRestaurant();
        set(null, "money", Integer.valueOf(-1000));
        // each hour in debt offers coins; after 36 such hours the level is lost
        set(canvas, "debtCounter", Integer.valueOf(36));
        set(null, "clockMinute", Integer.valueOf(59));
        answerOffer();
        waitFor("the game is lost", () -> ((Vector) get("messageLines")).toString().indexOf("游戏失败") >= 0);
        assertEquals(3, RestaurantCanvas.state);
        press(FIRE);
        waitForState(4);
    }

    @Test
    public void doubleIncomeBoughtInTheMallDoublesEachPayment() {
        openFirstRestaurant();
        press(KEY_0);
        waitForState(49);
        press(DOWN);
        press(FIRE);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        waitFor("the offer shows", () -> display.getCurrent() instanceof Form);
        Hud.hudMode = 2;
        waitFor("the purchase is taken", () -> RestaurantCanvas.doubleIncome);
        answerOffer();
        closeMessage();
        press(RIGHT_SOFT);
        waitForState(3);
        assertEquals(2, paymentFactor());
    }

    @Test
    public void hubDecoratesSellsMovesHiresAndOpens() {
        openSecondRestaurant();
        int money = num("money");
        // opening with nothing built names what is missing
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        waitFor("the shortage message", () -> flag("editMode"));
        closeMessage();
        assertEquals(39, RestaurantCanvas.state);
        // decorate: a kitchen, turned with *, charged its price
        press(LEFT);
        press(LEFT);
        press(FIRE);
        waitForState(43);
        press(DOWN);
        Staff kitchen = Staff.featuredOffer;
        press(FIRE);
        waitFor("the kitchen is on the map", () -> flag("placingPiece"));
        closeMessage();
        press(42);
        assertEquals(3, num("pieceLayout"));
        for (int i = 0; i < 60 && !((Cell) get("selectedPiece")).fitsIn((GameMap) get("map")); i++) {
            press(LEFT);
        }
        press(FIRE);
        waitFor("the kitchen is placed", () -> !flag("placingPiece"));
        assertEquals(money - kitchen.value, num("money"));
        Vector tables = (Vector) get("tables");
        assertEquals(1, tables.size());
        placeFurniture(2);
        Staff table = placeFurniture(0);
        assertEquals(3, tables.size());
        press(RIGHT_SOFT);
        waitForState(39);
        // sell: the table goes for half its price
        press(RIGHT);
        press(FIRE);
        waitForState(44);
        while (((Cell) get("selectedPiece")).kind != 5) {
            press(DOWN);
        }
        money = num("money");
        press(FIRE);
        // the options 出售, 移动, 返回 are drawn over the map
        assertDrawn("optionsOpen");
        press(FIRE);
        waitForState(39);
        assertEquals(money + table.value / 2, num("money"));
        assertEquals(2, tables.size());
        closeMessage();
        // move: the kitchen is lifted and placed again
        press(FIRE);
        waitForState(44);
        Cell moved = (Cell) get("selectedPiece");
        press(FIRE);
        press(DOWN);
        press(FIRE);
        waitFor("moving", () -> flag("isMoveMode"));
        assertEquals(1, tables.size());
        press(UP);
        for (int i = 0; i < 60 && !moved.fitsIn((GameMap) get("map")); i++) {
            press(LEFT);
        }
        press(FIRE);
        waitForState(39);
        assertEquals(2, tables.size());
        // a table again, then the staff: one of each job the opening checks
        press(LEFT);
        press(FIRE);
        waitForState(43);
        placeFurniture(0);
        press(RIGHT_SOFT);
        waitForState(39);
        press(LEFT);
        press(FIRE);
        waitForState(42);
        // the hiring list's first category is the cooks: hire one, then let him go
        press(FIRE);
        closeMessage();
        Staff cook = (Staff) get("selectedStaff");
        assertEquals(1, Staff.hiredCounts[cook.staffType]);
        assertTrue(cook.unlocked);
        press(FIRE);
        assertEquals("fired", 0, Staff.hiredCounts[cook.staffType]);
        assertFalse(cook.unlocked);
        // cook, waiter, cashier and receptionist
        for (int category : new int[] { 0, 1, 2, 4 }) {
            while (num("category") != category) {
                press(DOWN);
            }
            press(FIRE);
            closeMessage();
            assertEquals(1, Staff.hiredCounts[((Staff) get("selectedStaff")).staffType]);
        }
        // a second cook is more than this kitchen takes: opening is refused until he goes
        while (num("category") != 0) {
            press(DOWN);
        }
        press(RIGHT);
        press(FIRE);
        closeMessage();
        assertEquals(2, Staff.hiredCounts[1]);
        backToHubAndOpen();
        waitFor("the cap message", () -> flag("editMode") && ((Vector) get("messageLines")).toString().indexOf("最多雇佣1名厨师") >= 0);
        closeMessage();
        press(LEFT);
        press(LEFT);
        press(LEFT);
        press(FIRE);
        waitForState(42);
        press(RIGHT);
        press(FIRE);
        assertEquals(1, Staff.hiredCounts[1]);
        backToHubAndOpen();
        waitForState(3);
        assertFalse(flag("hasStaff") || flag("boardReady"));
    }

    @Test
    public void hubBuysIngredientsUpgradesDishesAndShowsTheGoal() {
        openFirstRestaurant();
        press(RIGHT_SOFT);
        waitForState(39);
        assertEquals(0, num("toolbarIndex"));
        press(FIRE);
        waitForState(40);
        press(DOWN);
        press(FIRE);
        press(UP);
        int money = num("money");
        int stock = stock()[1];
        int cost = num("foodCost");
        assertEquals(100 * ((int[]) get("priceArray"))[1], cost);
        press(FIRE);
        assertEquals(stock + 100, stock()[1]);
        assertEquals(money - cost, num("money"));
        // short of money outside the tutorial: the coins offer, unpaid grants nothing
        set(null, "money", Integer.valueOf(10));
        press(FIRE);
        press(UP);
        press(FIRE);
        answerOffer();
        assertEquals(10, num("money"));
        assertEquals(stock + 100, stock()[1]);
        set(null, "money", Integer.valueOf(money));
        press(RIGHT_SOFT);
        press(RIGHT_SOFT);
        waitForState(39);
        // dish upgrades: a timed one paid with the dish's price, then an instant one
        press(RIGHT);
        press(FIRE);
        waitForState(41);
        press(RIGHT);
        Dish dish = (Dish) Dish.allDishes.elementAt(num("dishCursor"));
        int level = dish.level;
        money = num("money");
        press(FIRE);
        press(FIRE);
        press(FIRE);
        assertEquals(money - dish.upgradeCost, num("money"));
        assertEquals(dish, Dish.selectedDish);
        // its time runs out
        Dish.upgradeTicksLeft = 0;
        waitFor("the upgrade is done", () -> Dish.selectedDish == null);
        assertEquals(level + 1, dish.level);
        closeMessage();
        press(RIGHT);
        Dish other = (Dish) Dish.allDishes.elementAt(num("dishCursor"));
        set(null, "money", Integer.valueOf(money = 150000));
        press(FIRE);
        press(DOWN);
        press(FIRE);
        // the price question is drawn over the list
        assertDrawn("dialogVisible");
        press(FIRE);
        assertEquals(money - 100000, num("money"));
        waitFor("the instant upgrade is done", () -> Dish.selectedDish == null);
        assertEquals(4, other.level);
        assertTrue(((Vector) get("messageLines")).toString().indexOf("瞬间升级完成") >= 0);
        closeMessage();
        press(RIGHT_SOFT);
        waitForState(39);
        // the goal entry
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        waitFor("the goal shows", () -> flag("editMode") && ((Vector) get("messageLines")).toString().indexOf("600000") >= 0);
        assertTrue("centred", flag("centered"));
    }

    @Test
    public void systemMenuSavesAndLoadsFromTheGameAndTheMainMenu() throws Exception {
        openFirstRestaurant();
        // the tutorial's furniture, staff, a dish level and stock, as they are saved
        Vector tables = (Vector) get("tables");
        int pieces = tables.size();
        int staff = ((Vector) get("customers")).size() + ((Vector) get("stationedStaff")).size();
        Dish last = (Dish) Dish.allDishes.lastElement();
        last.level = 2;
        stock()[2] = 321;
        // an upgrade under way on the first dish, far from done
        Dish.selectedDish = (Dish) Dish.allDishes.firstElement();
        Dish.upgradeTicks = Dish.upgradeTicksLeft = 100000;
        press(LEFT_SOFT);
        waitForState(104);
        press(DOWN);
        press(FIRE);
        waitForState(46);
        int money = num("money");
        press(FIRE);
        waitFor("saved", () -> flag("editMode") && ((Vector) get("messageLines")).toString().indexOf("已保存") >= 0);
        closeMessage();
        // a used slot asks before it is overwritten
        press(FIRE);
        waitFor("the overwrite question", () -> flag("confirmingOverwrite"));
        press(LEFT_SOFT);
        waitFor("saved again", () -> flag("editMode"));
        closeMessage();
        press(RIGHT_SOFT);
        waitForState(104);
        // the game goes on and changes; loading brings the saved one back
        set(null, "money", Integer.valueOf(5));
        last.level = 0;
        stock()[2] = 0;
        press(DOWN);
        press(FIRE);
        waitForState(47);
        loadChosenSlot();
        assertEquals(money, num("money"));
        assertEquals(pieces, tables.size());
        assertEquals(staff, ((Vector) get("customers")).size() + ((Vector) get("stationedStaff")).size());
        assertEquals(2, last.level);
        assertEquals(Dish.allDishes.firstElement(), Dish.selectedDish);
        assertEquals(321, stock()[2]);
        // back to the main menu, and from its Continue the same save
        press(LEFT_SOFT);
        waitForState(104);
        for (int i = 0; i < 5; i++) {
            press(DOWN);
        }
        press(FIRE);
        press(FIRE);
        waitForState(101);
        set(null, "money", Integer.valueOf(5));
        last.level = 0;
        press(DOWN);
        press(FIRE);
        waitForState(47);
        press(RIGHT_SOFT);
        waitForState(101);
        press(FIRE);
        waitForState(47);
        loadChosenSlot();
        assertEquals(money, num("money"));
        assertEquals(pieces, tables.size());
        // the main menu let the dishes go; they are read again
        assertEquals(2, ((Dish) Dish.allDishes.lastElement()).level);
        // a pause while hidden, and any key goes back to the game
        canvas.hideNotify();
        waitForState(1510);
        canvas.showNotify();
        press(FIRE);
        waitForState(3);
    }

    @Test
    public void mallGrantsNothingUnpaidAndAValuePackPaid() {
        openFirstRestaurant();
        press(LEFT_SOFT);
        waitForState(104);
        press(FIRE);
        waitForState(49);
        int money = num("money");
        press(FIRE);
        answerOffer();
        assertEquals(money, num("money"));
        press(DOWN);
        press(DOWN);
        int popularity = num("bonusPoints");
        int stock = stock()[0];
        press(FIRE);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        waitFor("the offer shows", () -> display.getCurrent() instanceof Form);
        Hud.hudMode = 2;
        waitFor("the pack is granted", () -> num("money") == money + 100000);
        answerOffer();
        assertEquals(stock + 200, stock()[0]);
        assertEquals(popularity + 200, num("bonusPoints"));
        assertTrue(((Vector) get("messageLines")).toString().indexOf("自动保存在存档4") >= 0);
        assertTrue(((boolean[]) get("unlockedFlags"))[3]);
        closeMessage();
        press(RIGHT_SOFT);
        waitForState(104);
    }

    @Test
    public void activationGateHoldsNewGameAndContinueUntilPaid() {
        startToMenu();
        set(canvas, "achievementIndex", Integer.valueOf(1));
        for (int entry = 0; entry < 2; entry++) {
            press(FIRE);
            waitFor("the menu asks to pay", () -> flag("loaded"));
            assertEquals(101, RestaurantCanvas.state);
            press(LEFT_SOFT);
            answerOffer();
            assertEquals(101, RestaurantCanvas.state);
            assertEquals(1, num("achievementIndex"));
            // an unpaid answer puts the menu back on its first entry
            assertEquals(0, num("buttonFrame"));
            press(DOWN);
        }
        press(UP);
        press(FIRE);
        waitFor("the menu asks to pay", () -> flag("loaded"));
        press(LEFT_SOFT);
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        waitFor("the offer shows", () -> display.getCurrent() instanceof Form);
        Hud.hudMode = 2;
        waitFor("paid", () -> num("achievementIndex") == 2);
        answerOffer();
        assertEquals(101, RestaurantCanvas.state);
        press(FIRE);
        waitForState(51);
    }
}
