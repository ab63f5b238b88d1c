package unnamed;
import com.tencent.mbox.cp.InfoListener;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import old.GameMIDlet;

/**
 * The whole game runs on this one canvas. run() is the frame loop, and the static state value
 * selects which screen's input code runs each frame. A pending purchase result, then the isDemo
 * screen, take priority over all screens.
 */
public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {

    private static GameMIDlet midlet;

    private static long startTime;

    private boolean paused = false;

    private boolean active = true;

    public static int screenWidth = 240;

    public static int screenHeight = 320;

    public static final Font font;

    private static int charWidth = RestaurantCanvas.font.stringWidth("\u7530");

    private static int frameRate = 15;

    /**
     * 1000 / 15 is 66 in integer division, so frames last 66 ms and the real rate is just over 15
     * per second.
     */
    private static int frameDelay = 1000 / RestaurantCanvas.frameRate;

    private static int tickCounter = 0;

    private static int keysCurrent = 0;

    private static int keysNext = 0;

    private static int keysPrevious = 0;

    private static int tickCount = 0;

    public static int state;

    public int frameCounter = 101;

    static int cookLevel = 0;

    static int cashierLevel = 0;

    private static int cameraY2 = 0;

    private static int cameraX2 = 0;

    private static boolean paused2 = false;

    private static Random random = new Random();

    private int selectedIndex;

    private long startTime2;

    private int offsetX2;

    private int offsetY;

    private int previousState;

    private int buttonFrame;

    private boolean loaded;

    private String[] labels;

    private int helpScrollY;

    private int helpTextHeight;

    private String aboutText;

    private String[] aboutLines;

    private String message;

    private int currentLevel;

    private int charIndex;

    private boolean clearLevel;

    private int soundOption;

    private String[] menuItems;

    private int[] costs;

    private String[] helpTexts;

    private boolean musicOn;

    int saveSlot;

    private boolean confirmingOverwrite;

    private int[] anchorPos;

    static boolean fastMode = false;

    private int[] cookXs;

    private int[] chefXs;

    private int decorIndex;

    private boolean optionsOpen;

    private boolean isMoveMode;

    private String[] helpTexts2;

    private int[] clipArea;

    private int[] dialogIcons;

    private int furnitureSlot;

    private int furnitureIndex;

    private String[] categories;

    private String[] dishLabels;

    private boolean backgroundReady;

    private Cell mapView;

    private int cellX;

    private int cellY;

    private int diamonds;

    private int placedIndex;

    private int menuSelection;

    private int baseLevel;

    private int chatIndex;

    private boolean centered;

    private int subState;

    private boolean cleanupPending;

    static boolean recordLoaded = false;

    private boolean hasStaff;

    static boolean canBorrow = false;

    private boolean boardReady;

    private int combo2;

    private int arrowIndex;

    private String[] bonusNames;

    private boolean dialogVisible;

    private Dish dialog;

    private int currentLevel3;

    private boolean instantUpgrade;

    private int[] levelStartMoney;

    private int[] priceArray;

    private int achieveTotal;

    private boolean achieveShown;

    private int foodAmount;

    private int rankTop;

    private int offsetX;

    private int offsetY2;

    private int screenTimer;

    private Animation background2;

    private Animation prevSelection;

    private PromoScreen freeDownloadPage;

    private int menuIndex;

    private String[] buttonLabels;

    private boolean fieldFocus;

    private boolean editMode;

    private boolean cursorOn;

    private int messageTimer;

    private int cursorCol;

    private int cursorRow;

    private Vector messageQueue;

    private int buttonMode;

    private int pageCount;

    private int pageIndex;

    private boolean isNewDay;

    private boolean goalShown;

    private boolean animating;

    private boolean isFullscreen;

    private int[] balance;

    private Vector currentSegment;

    private boolean flagL;

    private boolean confirmExit;

    private int currentLevel2;

    private GameMap map;

    static Vector tables;

    /**
     * Four per-kind amounts, each starting at 100. Food purchases add to them, and purchase stage
     * 3 adds 200 to each.
     */
    private static int[] prices = {100, 100, 100, 100};

    /**
     * Money may go below 0. Purchase stage 4 is only offered while it is negative.
     */
    private static int money = 10000;

    private static int bonusPoints = 0;

    private static int levelIndex = 0;

    private Image backgroundImage2;

    private Image bannerImage;

    private Image iconImage;

    private boolean assetsLoaded;

    private int bossCountdown;

    private int hireStep;

    private boolean animating2;

    private String[] guideTexts;

    private String[] levelNames;

    private boolean[] unlockedFlags;

    static int frameSkip = 0;

    private Image[] loadingImages;

    private int stateBeforePause;

    static int layoutMode;

    boolean exitRequested;

    private LoadingThread loader;

    private String[] achievementMessages;

    private int achievementIndex;

    static boolean doubleIncome;

    private boolean achievementShown;

    private int chosenStage;

    private Hud hud;

    private static boolean isDemo = false;

    /**
     * Each pass runs in this order: a purchase result if one is waiting, otherwise the isDemo
     * screen, otherwise the key snapshot plus one update of the current screen. Then a repaint,
     * and a sleep for the rest of the 66 ms frame. The loop never returns.
     */
    public final void run() {
        while (true) {
            final long currentTimeMillis = System.currentTimeMillis();
            if (achievementShown) {
                // a payment request has returned its result
                final RestaurantCanvas restaurantCanvas = this;
                handlePayment:
                switch (Hud.hudMode) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        // Only a failed stage 0 has a consequence. The running game is released
                        // and the player goes back to state 101, the main menu, with its resources
                        // reloaded. Other failed stages just close the request.
                        switch (restaurantCanvas.chosenStage) {
                            case 0:
                                restaurantCanvas.goalShown = false;
                                restaurantCanvas.loadResources();
                                RestaurantCanvas.state = 101;
                                restaurantCanvas.buttonFrame = 0;
                                restaurantCanvas.releaseGame();
                                if (Debug.enabled) {
                                    System.out.println("--------------------- 计费失败");
                                }
                                break;
                            default:
                                break;
                        }
                        restaurantCanvas.achievementShown = false;
                        restaurantCanvas.hud = null;
                        break;
                    case 2:
                    case 5:
                        // Stage 0 resets the game to level 0 only when goalShown is set. Either
                        // way it leaves through break handlePayment, which skips the message and
                        // the auto-save that every other successful stage runs below.
                        switch (restaurantCanvas.chosenStage) {
                            case 0:
                                restaurantCanvas.achievementIndex = 2;
                                restaurantCanvas.saveSettings();
                                if (restaurantCanvas.goalShown) {
                                    restaurantCanvas.releaseGame();
                                    restaurantCanvas.initNewGame();
                                    restaurantCanvas.currentLevel2 = 0;
                                    RestaurantCanvas.levelIndex = 0;
                                    RestaurantCanvas.bonusPoints = 0;
                                    Dish.selectedDish = null;
                                    RestaurantCanvas.canBorrow = false;
                                    RestaurantCanvas.state = 4;
                                    restaurantCanvas.animating = false;
                                    restaurantCanvas.centered = true;
                                    // Every dish is put back to level 0 and refilled by its
                                    // position in allDishes. The list must therefore keep the
                                    // order fillDish expects for each index.
                                    for (int i = 0; i < Dish.allDishes.size(); ++i) {
                                        final Dish dish = (Dish) Dish.allDishes.elementAt(i);
                                        dish.level = 0;
                                        Dish.fillDish(dish, i);
                                    }
                                    restaurantCanvas.showMessage(new StringBuffer().append("关卡： ").append(restaurantCanvas.levelNames[restaurantCanvas.currentLevel2]).toString(), RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                    restaurantCanvas.currentLevel = restaurantCanvas.currentLevel2;
                                }
                                restaurantCanvas.achievementShown = false;
                                restaurantCanvas.hud = null;
                                if (Debug.enabled) {
                                    System.out.println("--------------------- 计费成功");
                                }
                                break handlePayment;
                            case 1:
                                // Stage 1 is the one startStage(1) requests whenever money runs
                                // short below, so a successful purchase here is what pays for that
                                // shortfall.
                                RestaurantCanvas.money += 200000;
                                break;
                            case 2:
                                RestaurantCanvas.doubleIncome = true;
                                break;
                            case 3:
                                for (int j = 0; j < RestaurantCanvas.prices.length; ++j) {
                                    RestaurantCanvas.prices[j] += 200;
                                }
                                RestaurantCanvas.money += 100000;
                                RestaurantCanvas.bonusPoints += 200;
                                break;
                            case 4:
                                // Negative money is cleared to 0 before the 100000 is added. A
                                // debt of 30000 therefore ends at 100000, not 70000. This is the
                                // stage the shop screen only offers while money is below 0.
                                if (RestaurantCanvas.money < 0) {
                                    RestaurantCanvas.money = 0;
                                }
                                RestaurantCanvas.money += 100000;
                                break;
                            case 5:
                                RestaurantCanvas.bonusPoints += 888;
                                break;
                            default:
                                break;
                        }
                        // The auto-save always writes slot index 3, which the message shows as the
                        // fourth slot. Its unlocked flag is set before saveData so that the flag
                        // is stored, and the load screen will then accept that slot.
                        restaurantCanvas.showMessage(new StringBuffer().append(restaurantCanvas.achievementMessages[restaurantCanvas.chosenStage]).append("|自动保存在存档4").toString(), RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                        restaurantCanvas.saveSettings();
                        restaurantCanvas.saveGame(3);
                        if (!restaurantCanvas.unlockedFlags[3]) {
                            restaurantCanvas.unlockedFlags[3] = true;
                        }
                        restaurantCanvas.saveData();
                        restaurantCanvas.achievementShown = false;
                        restaurantCanvas.hud = null;
                        break;
                    default:
                        break;
                }
            } else if (RestaurantCanvas.isDemo) {
                // Any held key ends this screen. The new-day reset only runs when the message is
                // exactly 上传成功.
                if (anyKeyHeld()) {
                    RestaurantCanvas.isDemo = false;
                    if (this.message.equals("上传成功")) {
                        // balance gets five fresh counters. In this loop, index 0 collects food
                        // spending and index 1 dish-upgrade spending.
                        this.balance = null;
                        this.balance = new int[5];
                        this.isNewDay = true;
                        wrapMessage("是否整理餐厅", RestaurantCanvas.screenWidth - 50);
                        // buttonMode 2 turns the box into a yes/no question, answered with 262144
                        // or 524288.
                        this.buttonMode = 2;
                        this.flagL = false;
                        this.currentSegment.removeAllElements();
                        this.cleanupPending = false;
                    }
                }
            } else {
                // While fieldFocus is set, the loop only sleeps 100 ms and starts over. No key
                // snapshot, no repaint and no frame pacing happen. The catch also continues, so an
                // interrupted sleep cannot end the loop.
                if (this.fieldFocus) {
                    try {
                        Thread.sleep(100L);
                        continue;
                    } catch (Exception e) {
                        continue;
                    }
                }
                if (active) {
                    // startTime counts frames from 0 to 120 and wraps back to 0. That is a
                    // 121-frame cycle of about 8 s at 66 ms per frame.
                    if ((startTime += 1L) > 120L) {
                        startTime = 0L;
                    }
                    // The keys gathered since the last frame are copied out before keysCurrent and
                    // keysNext are cleared. This frame's checks read the copy, while key events
                    // that arrive during the update collect for the next frame. Clearing before
                    // copying would lose every press.
                    RestaurantCanvas.tickCount = RestaurantCanvas.keysCurrent;
                    RestaurantCanvas.keysPrevious = RestaurantCanvas.tickCounter;
                    RestaurantCanvas.keysCurrent = 0;
                    RestaurantCanvas.keysNext = 0;
                    final RestaurantCanvas restaurantCanvas2 = this;
                    try {
                        // While cursorOn is set, messageTimer counts down by one per frame. When
                        // it drops below 0, the flag clears and any queued messages are dropped.
                        if (this.cursorOn && --this.messageTimer < 0) {
                            this.cursorOn = false;
                            this.messageQueue.removeAllElements();
                        }
                        if (restaurantCanvas2.editMode) {
                            // a message box is waiting for an answer
                            switch (restaurantCanvas2.buttonMode) {
                                // Mode 1 closes on any key and returns to the state kept in
                                // cursorCol.
                                case 1:
                                    if (RestaurantCanvas.anyKeyHeld()) {
                                        restaurantCanvas2.editMode = false;
                                        RestaurantCanvas.state = restaurantCanvas2.cursorCol;
                                        restaurantCanvas2.centered = false;
                                        restaurantCanvas2.assetsLoaded = false;
                                        // Guide step 12 ends when its box closes after the upgrade
                                        // is done (hireStep 2). The game moves to state 3 and the
                                        // next guide page, and hireStep returns to 0 for the next
                                        // step.
                                        if (restaurantCanvas2.bossCountdown == 12 && restaurantCanvas2.hireStep == 2) {
                                            RestaurantCanvas.state = 3;
                                            ++restaurantCanvas2.bossCountdown;
                                            restaurantCanvas2.pageIndex = 0;
                                            restaurantCanvas2.animating2 = true;
                                            restaurantCanvas2.hireStep = 0;
                                            RestaurantCanvas.fastMode = false;
                                            restaurantCanvas2.paginateText(restaurantCanvas2.guideTexts[restaurantCanvas2.bossCountdown], restaurantCanvas2.anchorPos[2], restaurantCanvas2.anchorPos[3]);
                                        }
                                    }
                                    break;
                                // In mode 2, 262144 returns to the state in cursorCol and 524288
                                // to the state in cursorRow, so each answer leads to its own
                                // state.
                                case 2:
                                    if (isKeyTapped(262144)) {
                                        restaurantCanvas2.editMode = false;
                                        RestaurantCanvas.state = restaurantCanvas2.cursorCol;
                                        restaurantCanvas2.centered = false;
                                        restaurantCanvas2.assetsLoaded = false;
                                    }
                                    if (isKeyTapped(524288)) {
                                        restaurantCanvas2.editMode = false;
                                        RestaurantCanvas.state = restaurantCanvas2.cursorRow;
                                        restaurantCanvas2.centered = false;
                                        restaurantCanvas2.assetsLoaded = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            switch (RestaurantCanvas.state) {
                                case 3:
                                    this.updateGame();
                                    break;
                                case 4:
                                    if (RestaurantCanvas.isKeyTapped(2048)) {
                                        restaurantCanvas2.currentLevel--;
                                        if (restaurantCanvas2.currentLevel < 0) {
                                            restaurantCanvas2.currentLevel = 7;
                                        }
                                        // Wrapping happens first and the clamp to currentLevel2
                                        // second. With currentLevel2 = 3, stepping back from 0
                                        // wraps to 7 and then clamps to 3. Stepping forward from 3
                                        // gives 4 and clamps back to 3. A full wrap only happens
                                        // once currentLevel2 reaches 7.
                                        restaurantCanvas2.currentLevel = restaurantCanvas2.currentLevel > restaurantCanvas2.currentLevel2 ? restaurantCanvas2.currentLevel2 : restaurantCanvas2.currentLevel;
                                        restaurantCanvas2.charIndex = 0;
                                        restaurantCanvas2.clearLevel = false;
                                    }
                                    if (RestaurantCanvas.isKeyTapped(4096)) {
                                        restaurantCanvas2.currentLevel++;
                                        if (restaurantCanvas2.currentLevel > 7) {
                                            restaurantCanvas2.currentLevel = 0;
                                        }
                                        restaurantCanvas2.currentLevel = restaurantCanvas2.currentLevel > restaurantCanvas2.currentLevel2 ? restaurantCanvas2.currentLevel2 : restaurantCanvas2.currentLevel;
                                        restaurantCanvas2.charIndex = 0;
                                        restaurantCanvas2.clearLevel = false;
                                    }
                                    if (RestaurantCanvas.isKeyTapped(524288)) {
                                        // The first 524288 press asks for confirmation, and a
                                        // second one takes the question back. Only 262144 while
                                        // the question is open leaves to the menu, dropping the
                                        // unsaved game.
                                        if (restaurantCanvas2.confirmExit) {
                                            restaurantCanvas2.confirmExit = false;
                                        } else {
                                            restaurantCanvas2.confirmExit = true;
                                            restaurantCanvas2.wrapMessage("是否退回到主菜单？记录还没有保存。", RestaurantCanvas.screenWidth - 30);
                                            restaurantCanvas2.buttonMode = 2;
                                        }
                                    }
                                    if (RestaurantCanvas.isKeyTapped(262144) && restaurantCanvas2.confirmExit) {
                                        RestaurantCanvas.state = 101;
                                        restaurantCanvas2.unloadMapImages();
                                        restaurantCanvas2.loadResources();
                                        restaurantCanvas2.confirmExit = false;
                                        restaurantCanvas2.releaseGame();
                                    }
                                    // The clamps above keep currentLevel at or below
                                    // currentLevel2, so only unlocked levels can start. Money is
                                    // set to that level's entry in levelStartMoney, and bonus
                                    // points restart at 0.
                                    if (RestaurantCanvas.isKeyTapped(32768) && restaurantCanvas2.currentLevel <= restaurantCanvas2.currentLevel2) {
                                        restaurantCanvas2.currentLevel2 = restaurantCanvas2.currentLevel == restaurantCanvas2.currentLevel2 ? restaurantCanvas2.currentLevel : restaurantCanvas2.currentLevel2;
                                        RestaurantCanvas.levelIndex = restaurantCanvas2.currentLevel;
                                        RestaurantCanvas.money = restaurantCanvas2.levelStartMoney[RestaurantCanvas.levelIndex];
                                        RestaurantCanvas.bonusPoints = 0;
                                        RestaurantCanvas.recordLoaded = true;
                                        restaurantCanvas2.hasStaff = true;
                                        RestaurantCanvas.canBorrow = false;
                                        // Level 0 starts the guide at step 0, and every other
                                        // level starts at 37.
                                        restaurantCanvas2.bossCountdown = restaurantCanvas2.currentLevel == 0 ? 0 : 37;
                                        restaurantCanvas2.animating2 = false;
                                        restaurantCanvas2.boardReady = true;
                                        restaurantCanvas2.isFullscreen = false;
                                        restaurantCanvas2.backgroundImage2 = null;
                                        restaurantCanvas2.iconImage = null;
                                        restaurantCanvas2.bannerImage = null;
                                        restaurantCanvas2.subState = 2;
                                        // Map images are dropped before the new ones load, and
                                        // state 2010 with layoutMode 0 makes the loading screen
                                        // lead to state 39 when it finishes.
                                        RestaurantCanvas.state = 2010;
                                        restaurantCanvas2.loadImages();
                                        RestaurantCanvas.layoutMode = 0;
                                        restaurantCanvas2.exitRequested = false;
                                        // exitRequested is cleared before the loader starts. A
                                        // true value left over from an earlier load would
                                        // otherwise end the loading screen in state 2010 on its
                                        // first frame.
                                        restaurantCanvas2.loader = new LoadingThread(restaurantCanvas2);
                                        restaurantCanvas2.loader.start();
                                    }
                                    // charIndex counts 1, 2, 3, 4, 5, 0 and repeats. clearLevel
                                    // becomes true the first time it reaches 5 and stays set until
                                    // the level choice changes.
                                    restaurantCanvas2.charIndex = ++restaurantCanvas2.charIndex > 5 ? 0 : restaurantCanvas2.charIndex;
                                    if (restaurantCanvas2.charIndex == 5 && !restaurantCanvas2.clearLevel) {
                                        restaurantCanvas2.clearLevel = true;
                                    }
                                    break;
                                case 39:
                                    this.updateOverview();
                                    break;
                                case 40:
                                    // Guide steps are keyed by bossCountdown, which also indexes
                                    // guideTexts. hireStep 0 means the step's prompt has not been
                                    // shown yet, 1 means it is shown and waiting, and 2 means it
                                    // is done. Moving hireStep off 0 makes each prompt appear only
                                    // once.
                                    if (restaurantCanvas2.bossCountdown == 16 && restaurantCanvas2.hireStep == 0) {
                                        restaurantCanvas2.showMessage("购买任意食材至少100单位，点击确认键。", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        restaurantCanvas2.hireStep = 1;
                                    }
                                    if (restaurantCanvas2.achieveShown) {
                                        // choosing the amount of food to buy
                                        if (isKeyTapped(8192) || isKeyRepeating(8192)) {
                                            if (restaurantCanvas2.foodAmount >= 5) {
                                                restaurantCanvas2.foodAmount -= 5;
                                            }
                                            // rankTop is recomputed after every change as amount
                                            // times unit price. For example, 200 units at a unit
                                            // price of 3 cost 600.
                                            restaurantCanvas2.rankTop = restaurantCanvas2.foodAmount * restaurantCanvas2.priceArray[restaurantCanvas2.achieveTotal];
                                        }
                                        if (isKeyTapped(16384) || isKeyRepeating(16384)) {
                                            if (restaurantCanvas2.foodAmount < 990) {
                                                restaurantCanvas2.foodAmount += 5;
                                            }
                                            restaurantCanvas2.rankTop = restaurantCanvas2.foodAmount * restaurantCanvas2.priceArray[restaurantCanvas2.achieveTotal];
                                        }
                                        // The 100 steps use other bounds. 4096 only subtracts
                                        // while the amount is above 100, so 100 stays 100 and 150
                                        // becomes 50. 2048 adds while the amount is below 1000, so
                                        // 950 becomes 1050.
                                        if (isKeyTapped(4096)) {
                                            if (restaurantCanvas2.foodAmount > 100) {
                                                restaurantCanvas2.foodAmount -= 100;
                                            }
                                            restaurantCanvas2.rankTop = restaurantCanvas2.foodAmount * restaurantCanvas2.priceArray[restaurantCanvas2.achieveTotal];
                                        }
                                        if (isKeyTapped(2048)) {
                                            if (restaurantCanvas2.foodAmount < 1000) {
                                                restaurantCanvas2.foodAmount += 100;
                                            }
                                            restaurantCanvas2.rankTop = restaurantCanvas2.foodAmount * restaurantCanvas2.priceArray[restaurantCanvas2.achieveTotal];
                                        }
                                        if (isKeyTapped(32768) || isKeyTapped(262144)) {
                                            // The price is checked against money before anything
                                            // is charged. During guide step 16, fewer than 100
                                            // units is refused with a message and costs nothing.
                                            if (RestaurantCanvas.money >= restaurantCanvas2.rankTop) {
                                                if (restaurantCanvas2.bossCountdown == 16) {
                                                    if (restaurantCanvas2.foodAmount >= 100) {
                                                        restaurantCanvas2.hireStep = 2;
                                                        // balance[0] totals the food spending, and
                                                        // prices[achieveTotal] gains the bought units.
                                                        // prices starts at 100 for each of its four entries.
                                                        RestaurantCanvas.money -= restaurantCanvas2.rankTop;
                                                        restaurantCanvas2.balance[0] += restaurantCanvas2.rankTop;
                                                        RestaurantCanvas.prices[restaurantCanvas2.achieveTotal] += restaurantCanvas2.foodAmount;
                                                        restaurantCanvas2.achieveShown = false;
                                                        RestaurantCanvas.state = 3;
                                                        ++restaurantCanvas2.bossCountdown;
                                                        restaurantCanvas2.pageIndex = 0;
                                                        restaurantCanvas2.paginateText(restaurantCanvas2.guideTexts[restaurantCanvas2.bossCountdown], restaurantCanvas2.anchorPos[2], restaurantCanvas2.anchorPos[3]);
                                                        restaurantCanvas2.animating2 = true;
                                                        RestaurantCanvas.fastMode = false;
                                                    } else {
                                                        restaurantCanvas2.showMessage("请至少购买100个食材", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                    }
                                                } else {
                                                    RestaurantCanvas.money -= restaurantCanvas2.rankTop;
                                                    restaurantCanvas2.balance[0] += restaurantCanvas2.rankTop;
                                                    RestaurantCanvas.prices[restaurantCanvas2.achieveTotal] += restaurantCanvas2.foodAmount;
                                                    restaurantCanvas2.achieveShown = false;
                                                }
                                            } else if (RestaurantCanvas.canBorrow) {
                                                restaurantCanvas2.showMessage("金币不够", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            } else {
                                                restaurantCanvas2.startStage(1);
                                            }
                                        }
                                        if (isKeyTapped(524288)) {
                                            restaurantCanvas2.achieveShown = false;
                                        }
                                        break;
                                    }
                                    // achieveTotal selects one of the four entries (0 to 3) that
                                    // prices and priceArray are indexed by. Changing the selection
                                    // clears both the amount and the cost.
                                    if (isKeyTapped(2048) && restaurantCanvas2.achieveTotal > 0) {
                                        restaurantCanvas2.achieveTotal--;
                                        restaurantCanvas2.foodAmount = 0;
                                        restaurantCanvas2.rankTop = 0;
                                    }
                                    if (isKeyTapped(4096) && restaurantCanvas2.achieveTotal < 3) {
                                        restaurantCanvas2.achieveTotal++;
                                        restaurantCanvas2.foodAmount = 0;
                                        restaurantCanvas2.rankTop = 0;
                                    }
                                    // Confirming opens the amount picker with the amount and cost
                                    // at 0.
                                    if (isKeyTapped(32768) || isKeyTapped(262144)) {
                                        int savedCountdown = restaurantCanvas2.bossCountdown;
                                        restaurantCanvas2.achieveShown = true;
                                        restaurantCanvas2.foodAmount = 0;
                                        restaurantCanvas2.rankTop = 0;
                                    }
                                    if (isKeyTapped(524288)) {
                                        // During guide step 16 the back key never leaves this
                                        // screen. It only repeats the prompt until the purchase
                                        // has been made.
                                        if (restaurantCanvas2.bossCountdown == 16) {
                                            if (restaurantCanvas2.hireStep != 2) {
                                                restaurantCanvas2.showMessage("请购买至少100个食材", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            }
                                            break;
                                        }
                                        RestaurantCanvas.state = 39;
                                    }
                                    break;
                                case 41:
                                    if (restaurantCanvas2.bossCountdown == 12 && restaurantCanvas2.hireStep == 0) {
                                        restaurantCanvas2.showMessage("选择一道菜品,点击确认键", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        restaurantCanvas2.hireStep = 1;
                                    }
                                    if (restaurantCanvas2.dialogVisible) {
                                        // confirming an instant upgrade
                                        if (isKeyTapped(262144) || isKeyTapped(32768)) {
                                            // An instant upgrade costs a flat 100000, which is
                                            // also counted in balance[1]. It sets the dish
                                            // straight to level 3, starts unlockedCount at 0 and
                                            // sets pageIndex to profit * 12, so a profit of 5
                                            // gives 60.
                                            if (RestaurantCanvas.money >= 100000) {
                                                RestaurantCanvas.money -= 100000;
                                                restaurantCanvas2.balance[1] += 100000;
                                                Dish.selectedDish = restaurantCanvas2.dialog;
                                                restaurantCanvas2.dialog.level = 3;
                                                Dish.unlockedCount = 0;
                                                Dish.pageIndex = restaurantCanvas2.dialog.profit * 12;
                                                restaurantCanvas2.hireStep = 2;
                                                restaurantCanvas2.instantUpgrade = true;
                                            } else if (RestaurantCanvas.canBorrow) {
                                                restaurantCanvas2.showMessage("金币不够", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            } else {
                                                restaurantCanvas2.startStage(1);
                                            }
                                            restaurantCanvas2.dialogVisible = false;
                                        }
                                        if (isKeyTapped(524288)) {
                                            restaurantCanvas2.dialogVisible = false;
                                        }
                                    } else if (restaurantCanvas2.arrowIndex == 1) {
                                        if (isKeyTapped(2048) && restaurantCanvas2.menuSelection > 0) {
                                            --restaurantCanvas2.menuSelection;
                                        }
                                        if (isKeyTapped(4096) && restaurantCanvas2.menuSelection < restaurantCanvas2.bonusNames.length - 1) {
                                            ++restaurantCanvas2.menuSelection;
                                        }
                                        if (isKeyTapped(32768)) {
                                            // At guide step 12 the normal upgrade is refused so
                                            // that the instant one is chosen. The option menu
                                            // there opens with entry 1 already selected.
                                            if (restaurantCanvas2.menuSelection == 0) {
                                                if (restaurantCanvas2.bossCountdown == 12) {
                                                    restaurantCanvas2.showMessage("请选择瞬间升级", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                } else {
                                                    restaurantCanvas2.wrapMessage(new StringBuffer().append("升级需要").append(restaurantCanvas2.dialog.sellPrice).append("金币,是否升级？").toString(), RestaurantCanvas.screenWidth - 30);
                                                    restaurantCanvas2.buttonMode = 2;
                                                    restaurantCanvas2.arrowIndex = 2;
                                                }
                                            } else if (restaurantCanvas2.menuSelection == 1) {
                                                restaurantCanvas2.dialogVisible = true;
                                                restaurantCanvas2.wrapMessage("瞬间升级需要100000金币，直接满级", RestaurantCanvas.screenWidth - 50);
                                                restaurantCanvas2.buttonMode = 2;
                                                restaurantCanvas2.arrowIndex = 0;
                                            } else if (restaurantCanvas2.menuSelection == 2) {
                                                restaurantCanvas2.arrowIndex = 0;
                                                restaurantCanvas2.menuSelection = 0;
                                            }
                                        }
                                        if (isKeyTapped(524288)) {
                                            restaurantCanvas2.arrowIndex = 0;
                                            restaurantCanvas2.menuSelection = 0;
                                        }
                                    } else if (restaurantCanvas2.arrowIndex == 2) {
                                        if (!isKeyTapped(32768) && !isKeyTapped(262144)) {
                                            if (isKeyTapped(524288)) {
                                                restaurantCanvas2.arrowIndex = 0;
                                            }
                                        } else {
                                            if (RestaurantCanvas.money >= restaurantCanvas2.dialog.sellPrice) {
                                                Dish.selectedDish = restaurantCanvas2.dialog;
                                                RestaurantCanvas.money -= Dish.selectedDish.sellPrice;
                                                restaurantCanvas2.balance[1] += Dish.selectedDish.sellPrice;
                                                // A normal upgrade charges sellPrice and sets both
                                                // unlockedCount and pageIndex to profit * 12.
                                                // instantUpgrade is cleared so completeUpgrade can
                                                // tell the two kinds apart.
                                                Dish.unlockedCount = restaurantCanvas2.dialog.profit * 12;
                                                Dish.pageIndex = restaurantCanvas2.dialog.profit * 12;
                                                restaurantCanvas2.instantUpgrade = false;
                                            } else if (RestaurantCanvas.canBorrow) {
                                                restaurantCanvas2.showMessage("金币不够", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            } else {
                                                restaurantCanvas2.startStage(1);
                                            }
                                            restaurantCanvas2.arrowIndex = 0;
                                        }
                                    } else if (isKeyTapped(2048)) {
                                        // The list wraps at both ends. Each category's first dish
                                        // sits at a fixed index in allDishes: 0, 13, 20, 30 and
                                        // 43. Categories past the fifth keep the previous start
                                        // index.
                                        restaurantCanvas2.currentLevel3 = --restaurantCanvas2.currentLevel3 < 0 ? restaurantCanvas2.dishLabels.length - 1 : restaurantCanvas2.currentLevel3;
                                        switch (restaurantCanvas2.currentLevel3) {
                                            case 0:
                                                restaurantCanvas2.combo2 = 0;
                                                restaurantCanvas2.baseLevel = 0;
                                                break;
                                            case 1:
                                                restaurantCanvas2.combo2 = 13;
                                                restaurantCanvas2.baseLevel = 13;
                                                break;
                                            case 2:
                                                restaurantCanvas2.combo2 = 20;
                                                restaurantCanvas2.baseLevel = 20;
                                                break;
                                            case 3:
                                                restaurantCanvas2.combo2 = 30;
                                                restaurantCanvas2.baseLevel = 30;
                                                break;
                                            case 4:
                                                restaurantCanvas2.combo2 = 43;
                                                restaurantCanvas2.baseLevel = 43;
                                                break;
                                            default:
                                                break;
                                        }
                                        restaurantCanvas2.chatIndex = 0;
                                    } else if (isKeyTapped(4096)) {
                                        restaurantCanvas2.currentLevel3 = (restaurantCanvas2.currentLevel3 + 1) % restaurantCanvas2.dishLabels.length;
                                        switch (restaurantCanvas2.currentLevel3) {
                                            case 0:
                                                restaurantCanvas2.combo2 = 0;
                                                restaurantCanvas2.baseLevel = 0;
                                                break;
                                            case 1:
                                                restaurantCanvas2.combo2 = 13;
                                                restaurantCanvas2.baseLevel = 13;
                                                break;
                                            case 2:
                                                restaurantCanvas2.combo2 = 20;
                                                restaurantCanvas2.baseLevel = 20;
                                                break;
                                            case 3:
                                                restaurantCanvas2.combo2 = 30;
                                                restaurantCanvas2.baseLevel = 30;
                                                break;
                                            case 4:
                                                restaurantCanvas2.combo2 = 43;
                                                restaurantCanvas2.baseLevel = 43;
                                                break;
                                            default:
                                                break;
                                        }
                                        restaurantCanvas2.chatIndex = 0;
                                    } else if (isKeyTapped(8192)) {
                                        if (restaurantCanvas2.combo2 > restaurantCanvas2.baseLevel) {
                                            restaurantCanvas2.combo2--;
                                            --restaurantCanvas2.chatIndex;
                                        }
                                    } else if (isKeyTapped(16384)) {
                                        // combo2 stays within its category, from baseLevel to
                                        // baseLevel + size - 1. A category starting at 13 with 7
                                        // dishes stops at 19. chatIndex moves with combo2, so it
                                        // is the offset inside the category and resets to 0 when
                                        // the category changes.
                                        if (restaurantCanvas2.combo2 < restaurantCanvas2.baseLevel + Dish.getCategorySize(restaurantCanvas2.currentLevel3) - 1) {
                                            restaurantCanvas2.combo2++;
                                            ++restaurantCanvas2.chatIndex;
                                        }
                                    } else if (!isKeyTapped(32768) && !isKeyTapped(262144)) {
                                        if (isKeyTapped(524288)) {
                                            if (restaurantCanvas2.bossCountdown == 12) {
                                                if (restaurantCanvas2.hireStep != 2) {
                                                    restaurantCanvas2.showMessage("请升级一道菜品", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                }
                                            } else {
                                                RestaurantCanvas.state = 39;
                                                restaurantCanvas2.prevSelection = null;
                                            }
                                        }
                                    } else {
                                        if (restaurantCanvas2.bossCountdown == 12) {
                                            restaurantCanvas2.showMessage("请选择瞬间升级", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        }
                                        restaurantCanvas2.dialog = (Dish) Dish.allDishes.elementAt(restaurantCanvas2.combo2);
                                        // Only one dish can be upgrading at a time, so
                                        // selectedDish must be null. A level of 4 or more counts
                                        // as maxed.
                                        if (restaurantCanvas2.dialog.level < 4 && Dish.selectedDish == null) {
                                            if (restaurantCanvas2.bossCountdown == 12) {
                                                restaurantCanvas2.arrowIndex = 1;
                                                restaurantCanvas2.menuSelection = 1;
                                            } else {
                                                restaurantCanvas2.arrowIndex = 1;
                                                restaurantCanvas2.menuSelection = 0;
                                            }
                                        } else if (restaurantCanvas2.dialog.level >= 4) {
                                            restaurantCanvas2.showMessage("已满级", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else {
                                            restaurantCanvas2.showMessage("有菜升级中", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        }
                                    }
                                    // completeUpgrade runs every frame on this screen, whichever
                                    // key was pressed.
                                    restaurantCanvas2.completeUpgrade();
                                    break;
                                case 42:
                                    this.handleKeys();
                                    break;
                                case 43:
                                    // Guide step 2 asks for three purchases in order. First a
                                    // table (category 5) with at most 2 seats, then a level-0
                                    // kitchen (category 0), then a level-0 cashier (category 1).
                                    // The checks further down refuse anything else while the step
                                    // is active.
                                    if (restaurantCanvas2.bossCountdown == 2) {
                                        if (restaurantCanvas2.hireStep == 0) {
                                            restaurantCanvas2.showMessage("请先购买一张桌子", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            restaurantCanvas2.hireStep = 1;
                                        }
                                    } else if (restaurantCanvas2.bossCountdown == 20 && restaurantCanvas2.hireStep == 0) {
                                        restaurantCanvas2.showMessage("购买一套桌椅，并放置到餐厅内，点击确认键。", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        restaurantCanvas2.hireStep = 1;
                                    }
                                    // While guide pages are showing, only 32768 acts, turning the
                                    // page. After the last page, pageIndex returns to 0 and
                                    // furniture input resumes.
                                    if (restaurantCanvas2.animating2) {
                                        // paging through the guide text
                                        if (isKeyTapped(32768) && ++restaurantCanvas2.pageIndex >= restaurantCanvas2.pageCount) {
                                            restaurantCanvas2.pageIndex = 0;
                                            restaurantCanvas2.animating2 = false;
                                        }
                                        break;
                                    }
                                    if (restaurantCanvas2.backgroundReady) {
                                        // placing the bought furniture on the map
                                        if (isKeyRepeating(2048) && restaurantCanvas2.cellY > 4) {
                                            --restaurantCanvas2.cellY;
                                            restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            // cameraY2 is the horizontal map offset (offsetX
                                            // copies it) and moves in steps of 16. It only scrolls
                                            // toward the piece near the left quarter while it is
                                            // at most -80, and near the right quarter while it is
                                            // at least screenWidth - pixelWidth + 80. This keeps
                                            // the map edge 80 pixels past the screen edge.
                                            if (restaurantCanvas2.mapView.getX() + restaurantCanvas2.offsetX < RestaurantCanvas.screenWidth / 4 && RestaurantCanvas.cameraY2 <= -80) {
                                                RestaurantCanvas.cameraY2 += 16;
                                            }
                                            // cameraX2 is the vertical offset and moves in steps
                                            // of 8 between screenHeight - pixelHeight + 8 and -8.
                                            // The piece is kept out of the top and bottom quarters
                                            // of the screen.
                                            if (restaurantCanvas2.mapView.getY() + restaurantCanvas2.offsetY2 < RestaurantCanvas.screenHeight / 4 && RestaurantCanvas.cameraX2 <= -8) {
                                                RestaurantCanvas.cameraX2 += 8;
                                            }
                                        }
                                        if (isKeyRepeating(8192) && restaurantCanvas2.cellX > 1) {
                                            --restaurantCanvas2.cellX;
                                            restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            if (restaurantCanvas2.mapView.getX() + restaurantCanvas2.offsetX < RestaurantCanvas.screenWidth / 4 && RestaurantCanvas.cameraY2 <= -80) {
                                                RestaurantCanvas.cameraY2 += 16;
                                            }
                                            if (restaurantCanvas2.mapView.getY() + restaurantCanvas2.offsetY2 + restaurantCanvas2.mapView.getHeight() > RestaurantCanvas.screenHeight * 3 / 4 && RestaurantCanvas.cameraX2 >= RestaurantCanvas.screenHeight - restaurantCanvas2.map.pixelHeight + 8) {
                                                RestaurantCanvas.cameraX2 -= 8;
                                            }
                                        }
                                        if (isKeyRepeating(4096) && restaurantCanvas2.cellY < restaurantCanvas2.map.rowCount - restaurantCanvas2.mapView.spanY - 1) {
                                            ++restaurantCanvas2.cellY;
                                            restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            if (restaurantCanvas2.mapView.getX() + restaurantCanvas2.offsetX + restaurantCanvas2.mapView.getWidth() > RestaurantCanvas.screenWidth * 3 / 4 && RestaurantCanvas.cameraY2 >= RestaurantCanvas.screenWidth - restaurantCanvas2.map.pixelWidth + 80) {
                                                RestaurantCanvas.cameraY2 -= 16;
                                            }
                                            if (restaurantCanvas2.mapView.getY() + restaurantCanvas2.offsetY2 + restaurantCanvas2.mapView.getHeight() > RestaurantCanvas.screenHeight * 3 / 4 && RestaurantCanvas.cameraX2 >= RestaurantCanvas.screenHeight - restaurantCanvas2.map.pixelHeight + 8) {
                                                RestaurantCanvas.cameraX2 -= 8;
                                            }
                                        }
                                        if (isKeyRepeating(16384) && restaurantCanvas2.cellX < restaurantCanvas2.map.rowCount - restaurantCanvas2.mapView.spanX - 3) {
                                            ++restaurantCanvas2.cellX;
                                            restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            if (restaurantCanvas2.mapView.getX() + restaurantCanvas2.offsetX + restaurantCanvas2.mapView.getWidth() > RestaurantCanvas.screenWidth * 3 / 4 && RestaurantCanvas.cameraY2 >= RestaurantCanvas.screenWidth - restaurantCanvas2.map.pixelWidth + 80) {
                                                RestaurantCanvas.cameraY2 -= 16;
                                            }
                                            if (restaurantCanvas2.mapView.getY() + restaurantCanvas2.offsetY2 < RestaurantCanvas.screenHeight / 4 && RestaurantCanvas.cameraX2 <= -8) {
                                                RestaurantCanvas.cameraX2 += 8;
                                            }
                                        }
                                        // Tables (type 5) never rotate. For other pieces, 65536
                                        // toggles between layouts 2 and 3, and moveTo is called
                                        // again so the piece's extent matches the new layout.
                                        if (isKeyTapped(65536) && restaurantCanvas2.mapView.type != 5) {
                                            if (restaurantCanvas2.diamonds == 2) {
                                                restaurantCanvas2.diamonds = 3;
                                                restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            } else {
                                                restaurantCanvas2.diamonds = 2;
                                                restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            }
                                        }
                                        // The offsets are recomputed every frame from the camera,
                                        // so a scroll done above is already used for this frame's
                                        // drawing and checks.
                                        restaurantCanvas2.mapView.refresh();
                                        restaurantCanvas2.offsetX = RestaurantCanvas.cameraY2;
                                        restaurantCanvas2.offsetY2 = RestaurantCanvas.cameraX2 + restaurantCanvas2.map.pixelHeight / 2;
                                        if (isKeyTapped(32768)) {
                                            if (restaurantCanvas2.mapView.fitsIn(restaurantCanvas2.map)) {
                                                restaurantCanvas2.mapView.highlighted = false;
                                                // Money is only charged here, when the piece is
                                                // placed. Choosing the piece checked money but took
                                                // none, and cancelling with 524288 drops it for
                                                // free.
                                                restaurantCanvas2.placedIndex = insertSorted(RestaurantCanvas.tables, restaurantCanvas2.mapView);
                                                restaurantCanvas2.mapView = null;
                                                restaurantCanvas2.backgroundReady = false;
                                                // levelCounts grows by one for the bought category.
                                                // Buying stays refused once the count reaches its
                                                // entry in levelLimits.
                                                Staff.levelCounts[Staff.featuredStaff.category]++;
                                                RestaurantCanvas.money -= Staff.featuredStaff.value;
                                                // Popularity gained is value * 2 / 10000 in integer
                                                // arithmetic. A 5000 piece gives 1, a 20000 piece
                                                // gives 4, and anything under 5000 gives 0.
                                                RestaurantCanvas.bonusPoints += (Staff.featuredStaff.value << 1) / 10000;
                                                if (!RestaurantCanvas.canBorrow && restaurantCanvas2.bossCountdown == 45) {
                                                    restaurantCanvas2.showMessage(new StringBuffer().append("购买").append(Staff.featuredStaff.displayName).append("，获得人气").append((Staff.featuredStaff.value << 1) / 10000).append("。").toString(), RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                }
                                                // In guide step 2, each placement moves hireStep
                                                // forward only when the count for the required
                                                // category is exactly 1. After the cashier, the game
                                                // goes to state 39 and guide step 3.
                                                if (restaurantCanvas2.bossCountdown == 2) {
                                                    if (restaurantCanvas2.hireStep == 1 && Staff.levelCounts[5] == 1) {
                                                        restaurantCanvas2.showMessage("再购买一个厨房", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                        restaurantCanvas2.hireStep = 2;
                                                    } else if (restaurantCanvas2.hireStep == 2 && Staff.levelCounts[0] == 1) {
                                                        restaurantCanvas2.showMessage("最后购买一个收银台", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                        restaurantCanvas2.hireStep = 3;
                                                    } else if (restaurantCanvas2.hireStep == 3 && Staff.levelCounts[1] == 1 && restaurantCanvas2.bossCountdown == 2) {
                                                        RestaurantCanvas.state = 39;
                                                        restaurantCanvas2.bossCountdown = 3;
                                                        restaurantCanvas2.paginateText(restaurantCanvas2.guideTexts[3], restaurantCanvas2.anchorPos[2], restaurantCanvas2.anchorPos[3]);
                                                        restaurantCanvas2.animating2 = true;
                                                    }
                                                } else if (restaurantCanvas2.bossCountdown == 20) {
                                                    RestaurantCanvas.state = 39;
                                                    restaurantCanvas2.bossCountdown += 1;
                                                    RestaurantCanvas.fastMode = false;
                                                    restaurantCanvas2.paginateText(restaurantCanvas2.guideTexts[restaurantCanvas2.bossCountdown], restaurantCanvas2.anchorPos[2], restaurantCanvas2.anchorPos[3]);
                                                    restaurantCanvas2.animating2 = true;
                                                }
                                            } else {
                                                restaurantCanvas2.showMessage("不能摆放区域", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            }
                                        }
                                        if (isKeyTapped(524288)) {
                                            restaurantCanvas2.mapView = null;
                                            restaurantCanvas2.backgroundReady = false;
                                        }
                                        restaurantCanvas2.refreshView();
                                        break;
                                    }
                                    if (isKeyTapped(2048)) {
                                        restaurantCanvas2.furnitureIndex = --restaurantCanvas2.furnitureIndex < 0 ? restaurantCanvas2.categories.length - 1 : restaurantCanvas2.furnitureIndex;
                                        restaurantCanvas2.furnitureSlot = 0;
                                        Staff.featuredStaff = Staff.getStaffAt(restaurantCanvas2.furnitureIndex, restaurantCanvas2.furnitureSlot);
                                    }
                                    if (isKeyTapped(4096)) {
                                        restaurantCanvas2.furnitureIndex = (restaurantCanvas2.furnitureIndex + 1) % restaurantCanvas2.categories.length;
                                        restaurantCanvas2.furnitureSlot = 0;
                                        Staff.featuredStaff = Staff.getStaffAt(restaurantCanvas2.furnitureIndex, restaurantCanvas2.furnitureSlot);
                                    }
                                    if (isKeyTapped(8192) && restaurantCanvas2.furnitureSlot > 0) {
                                        restaurantCanvas2.furnitureSlot -= 1;
                                        Staff.featuredStaff = Staff.getStaffAt(restaurantCanvas2.furnitureIndex, restaurantCanvas2.furnitureSlot);
                                    }
                                    if (isKeyTapped(16384) && restaurantCanvas2.furnitureSlot < Staff.getGroupSize(restaurantCanvas2.furnitureIndex) - 1) {
                                        restaurantCanvas2.furnitureSlot += 1;
                                        Staff.featuredStaff = Staff.getStaffAt(restaurantCanvas2.furnitureIndex, restaurantCanvas2.furnitureSlot);
                                    }
                                    if (isKeyTapped(32768)) {
                                        // If no piece is selected in this group, confirming does
                                        // nothing.
                                        if (Staff.featuredStaff == null) {
                                            break;
                                        }
                                        if (restaurantCanvas2.bossCountdown == 2 && restaurantCanvas2.hireStep == 1 && Staff.featuredStaff.category != 5) {
                                            restaurantCanvas2.showMessage("请先购买一张桌子", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (restaurantCanvas2.bossCountdown == 2 && restaurantCanvas2.hireStep == 2 && Staff.featuredStaff.category != 0) {
                                            restaurantCanvas2.showMessage("再购买一个厨房", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (restaurantCanvas2.bossCountdown == 2 && restaurantCanvas2.hireStep == 3 && Staff.featuredStaff.category != 1) {
                                            restaurantCanvas2.showMessage("最后购买一个收银台", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (restaurantCanvas2.bossCountdown == 20 && restaurantCanvas2.hireStep == 1 && Staff.featuredStaff.category != 5) {
                                            restaurantCanvas2.showMessage("请购买一张桌子", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (restaurantCanvas2.bossCountdown == 2 && restaurantCanvas2.hireStep == 1 && Staff.featuredStaff.slot > 2) {
                                            restaurantCanvas2.showMessage("资金紧张，请购买2人桌", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (restaurantCanvas2.bossCountdown == 2 && restaurantCanvas2.hireStep == 2 && Staff.featuredStaff.subType != 0) {
                                            restaurantCanvas2.showMessage("资金紧张，请购买一级厨房", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (restaurantCanvas2.bossCountdown == 2 && restaurantCanvas2.hireStep == 3 && Staff.featuredStaff.subType != 0) {
                                            restaurantCanvas2.showMessage("资金紧张，请购买一级收银台", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else if (RestaurantCanvas.money < Staff.featuredStaff.value) {
                                            if (RestaurantCanvas.canBorrow) {
                                                restaurantCanvas2.showMessage("金币不够", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            } else {
                                                restaurantCanvas2.startStage(1);
                                            }
                                        } else if (Staff.levelCounts[Staff.featuredStaff.category] < Staff.levelLimits[Staff.featuredStaff.category]) {
                                            restaurantCanvas2.backgroundReady = true;
                                            // Occupancy is rebuilt from tables before the new
                                            // piece appears, so fitsIn checks against every piece
                                            // already placed.
                                            restaurantCanvas2.map.rebuildOccupancy(RestaurantCanvas.tables);
                                            restaurantCanvas2.mapView = new Cell(Staff.featuredStaff.category, Staff.featuredStaff.subType, Staff.featuredStaff.slot);
                                            // A new piece starts near the entry: at column
                                            // columnCount - 3 - imageX, on row entryRow +
                                            // entryOffset, in layout 2.
                                            restaurantCanvas2.cellX = restaurantCanvas2.map.columnCount - 3 - Staff.featuredStaff.imageX;
                                            restaurantCanvas2.cellY = restaurantCanvas2.map.entryRow + restaurantCanvas2.map.entryOffset;
                                            restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, 2);
                                            restaurantCanvas2.mapView.highlighted = true;
                                            restaurantCanvas2.diamonds = 2;
                                            RestaurantCanvas.cameraX2 = 0;
                                            // The map is centred horizontally. With screenWidth
                                            // 240 and pixelWidth 400, cameraY2 is -80. Vertically
                                            // the camera starts at 0.
                                            RestaurantCanvas.cameraY2 = (RestaurantCanvas.screenWidth - restaurantCanvas2.map.pixelWidth) / 2;
                                            restaurantCanvas2.offsetX = RestaurantCanvas.cameraY2;
                                            restaurantCanvas2.offsetY2 = RestaurantCanvas.cameraX2 + restaurantCanvas2.map.pixelHeight / 2;
                                            if (restaurantCanvas2.mapView.type != 5) {
                                                restaurantCanvas2.showMessage("友情提示：*键可以旋转家具(除餐桌)", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            }
                                        } else {
                                            restaurantCanvas2.showMessage("单一家具，不能购买二个以上", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        }
                                    }
                                    // In guide step 2 the back key only stays here once a kitchen,
                                    // a cashier and at least one table exist. Until then it shows
                                    // guide page 2 again.
                                    if (isKeyTapped(524288)) {
                                        if (restaurantCanvas2.bossCountdown == 2) {
                                            if (Staff.levelCounts[0] == 1 && Staff.levelCounts[1] == 1 && Staff.levelCounts[5] >= 1) {
                                                break;
                                            }
                                            restaurantCanvas2.paginateText(restaurantCanvas2.guideTexts[2], restaurantCanvas2.anchorPos[2], restaurantCanvas2.anchorPos[3]);
                                            restaurantCanvas2.animating2 = true;
                                            break;
                                        }
                                        // Guide step 20 cannot be left until a table has been
                                        // bought.
                                        if (restaurantCanvas2.bossCountdown == 20) {
                                            restaurantCanvas2.showMessage("请购买一张桌子", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            break;
                                        }
                                        RestaurantCanvas.state = 39;
                                        restaurantCanvas2.background2 = null;
                                    }
                                    break;
                                case 44:
                                    if (restaurantCanvas2.bossCountdown == 23 && restaurantCanvas2.hireStep == 0) {
                                        restaurantCanvas2.showMessage("选择一件装饰，再按确认键选择移动，来移动到一个合适的位置。", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        restaurantCanvas2.hireStep = 1;
                                    }
                                    if (restaurantCanvas2.bossCountdown == 41 && restaurantCanvas2.hireStep == 0) {
                                        restaurantCanvas2.showMessage("选择一件装饰，再按确认键选择出售，来卖掉它。不过你只能得到原价格的一半。", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        restaurantCanvas2.hireStep = 1;
                                    }
                                    // In move mode the piece is already out of tables and its
                                    // category count. Placing it puts both back, and leaving
                                    // without placing is not possible.
                                    if (restaurantCanvas2.isMoveMode) {
                                        // moving an already placed piece
                                        if (isKeyRepeating(2048) && restaurantCanvas2.cellY > 4) {
                                            --restaurantCanvas2.cellY;
                                            restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            if (restaurantCanvas2.mapView.getX() + restaurantCanvas2.offsetX < RestaurantCanvas.screenWidth / 4 && RestaurantCanvas.cameraY2 <= -80) {
                                                RestaurantCanvas.cameraY2 += 16;
                                            }
                                            if (restaurantCanvas2.mapView.getY() + restaurantCanvas2.offsetY2 < RestaurantCanvas.screenHeight / 4 && RestaurantCanvas.cameraX2 <= -8) {
                                                RestaurantCanvas.cameraX2 += 8;
                                            }
                                        }
                                        if (isKeyRepeating(8192) && restaurantCanvas2.cellX > 1) {
                                            --restaurantCanvas2.cellX;
                                            restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            if (restaurantCanvas2.mapView.getX() + restaurantCanvas2.offsetX < RestaurantCanvas.screenWidth / 4 && RestaurantCanvas.cameraY2 <= -80) {
                                                RestaurantCanvas.cameraY2 += 16;
                                            }
                                            if (restaurantCanvas2.mapView.getY() + restaurantCanvas2.offsetY2 + restaurantCanvas2.mapView.getHeight() > RestaurantCanvas.screenHeight * 3 / 4 && RestaurantCanvas.cameraX2 >= RestaurantCanvas.screenHeight - restaurantCanvas2.map.pixelHeight + 8) {
                                                RestaurantCanvas.cameraX2 -= 8;
                                            }
                                        }
                                        if (isKeyRepeating(4096) && restaurantCanvas2.cellY < restaurantCanvas2.map.rowCount - restaurantCanvas2.mapView.spanY - 1) {
                                            ++restaurantCanvas2.cellY;
                                            restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            if (restaurantCanvas2.mapView.getX() + restaurantCanvas2.offsetX + restaurantCanvas2.mapView.getWidth() > RestaurantCanvas.screenWidth * 3 / 4 && RestaurantCanvas.cameraY2 >= RestaurantCanvas.screenWidth - restaurantCanvas2.map.pixelWidth + 80) {
                                                RestaurantCanvas.cameraY2 -= 16;
                                            }
                                            if (restaurantCanvas2.mapView.getY() + restaurantCanvas2.offsetY2 + restaurantCanvas2.mapView.getHeight() > RestaurantCanvas.screenHeight * 3 / 4 && RestaurantCanvas.cameraX2 >= RestaurantCanvas.screenHeight - restaurantCanvas2.map.pixelHeight + 8) {
                                                RestaurantCanvas.cameraX2 -= 8;
                                            }
                                        }
                                        if (isKeyRepeating(16384) && restaurantCanvas2.cellX < restaurantCanvas2.map.rowCount - restaurantCanvas2.mapView.spanX - 3) {
                                            ++restaurantCanvas2.cellX;
                                            restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            if (restaurantCanvas2.mapView.getX() + restaurantCanvas2.offsetX + restaurantCanvas2.mapView.getWidth() > RestaurantCanvas.screenWidth * 3 / 4 && RestaurantCanvas.cameraY2 >= RestaurantCanvas.screenWidth - restaurantCanvas2.map.pixelWidth + 80) {
                                                RestaurantCanvas.cameraY2 -= 16;
                                            }
                                            if (restaurantCanvas2.mapView.getY() + restaurantCanvas2.offsetY2 < RestaurantCanvas.screenHeight / 4 && RestaurantCanvas.cameraX2 <= -8) {
                                                RestaurantCanvas.cameraX2 += 8;
                                            }
                                        }
                                        if (isKeyTapped(65536) && restaurantCanvas2.mapView.type != 5) {
                                            if (restaurantCanvas2.diamonds == 2) {
                                                restaurantCanvas2.diamonds = 3;
                                                restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            } else {
                                                restaurantCanvas2.diamonds = 2;
                                                restaurantCanvas2.mapView.moveTo(restaurantCanvas2.cellX, restaurantCanvas2.cellY, restaurantCanvas2.diamonds);
                                            }
                                        }
                                        restaurantCanvas2.mapView.refresh();
                                        restaurantCanvas2.offsetX = RestaurantCanvas.cameraY2;
                                        restaurantCanvas2.offsetY2 = RestaurantCanvas.cameraX2 + restaurantCanvas2.map.pixelHeight / 2;
                                        if (isKeyTapped(32768)) {
                                            if (restaurantCanvas2.mapView.fitsIn(restaurantCanvas2.map)) {
                                                restaurantCanvas2.mapView.highlighted = false;
                                                insertSorted(RestaurantCanvas.tables, restaurantCanvas2.mapView);
                                                // The count taken away when the move started is
                                                // restored, so moving a piece leaves levelCounts
                                                // unchanged.
                                                Staff.levelCounts[restaurantCanvas2.mapView.type]++;
                                                restaurantCanvas2.isMoveMode = false;
                                                RestaurantCanvas.state = 39;
                                                // Guide step 23 is complete after one successful
                                                // move.
                                                if (restaurantCanvas2.bossCountdown == 23) {
                                                    ++restaurantCanvas2.bossCountdown;
                                                    RestaurantCanvas.fastMode = false;
                                                    restaurantCanvas2.paginateText(restaurantCanvas2.guideTexts[restaurantCanvas2.bossCountdown], restaurantCanvas2.anchorPos[2], restaurantCanvas2.anchorPos[3]);
                                                    restaurantCanvas2.animating2 = true;
                                                }
                                            } else {
                                                restaurantCanvas2.showMessage("不能摆放区域", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            }
                                        }
                                        restaurantCanvas2.refreshView();
                                        break;
                                    }
                                    // The menu must be closed before another piece can be chosen.
                                    // Confirming closes it whatever the choice.
                                    if (restaurantCanvas2.optionsOpen) {
                                        // sell / move menu for the selected piece
                                        if (isKeyTapped(2048) && restaurantCanvas2.menuSelection > 0) {
                                            --restaurantCanvas2.menuSelection;
                                        }
                                        // menuSelection indexes helpTexts2. Entry 0 sells and
                                        // entry 1 moves.
                                        if (isKeyTapped(4096) && restaurantCanvas2.menuSelection < restaurantCanvas2.helpTexts2.length - 1) {
                                            ++restaurantCanvas2.menuSelection;
                                        }
                                        if (isKeyTapped(32768)) {
                                            if (restaurantCanvas2.menuSelection == 0) {
                                                if (restaurantCanvas2.bossCountdown == 23) {
                                                    restaurantCanvas2.showMessage("请选择移动", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                } else {
                                                    // Selling removes the piece and its count, and
                                                    // returns half its value in integer division, so a
                                                    // value of 3001 gives 1500.
                                                    RestaurantCanvas.tables.removeElement(restaurantCanvas2.mapView);
                                                    Staff.levelCounts[restaurantCanvas2.mapView.type]--;
                                                    RestaurantCanvas.money += Staff.getStaffValue(restaurantCanvas2.mapView) / 2;
                                                    RestaurantCanvas.state = 39;
                                                    if (!RestaurantCanvas.canBorrow) {
                                                        restaurantCanvas2.showMessage(new StringBuffer().append("卖出").append(Staff.getStaffName(restaurantCanvas2.mapView)).append("，获得原价的50%：").append(Staff.getStaffValue(restaurantCanvas2.mapView) / 2).append("金币。").toString(), RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                    }
                                                    // Selling during guide step 41 jumps the guide to
                                                    // step 25.
                                                    if (restaurantCanvas2.bossCountdown == 41) {
                                                        restaurantCanvas2.bossCountdown = 25;
                                                        RestaurantCanvas.fastMode = false;
                                                        restaurantCanvas2.paginateText(restaurantCanvas2.guideTexts[restaurantCanvas2.bossCountdown], restaurantCanvas2.anchorPos[2], restaurantCanvas2.anchorPos[3]);
                                                        restaurantCanvas2.animating2 = true;
                                                    }
                                                }
                                            } else if (restaurantCanvas2.menuSelection == 1) {
                                                if (restaurantCanvas2.bossCountdown == 41) {
                                                    restaurantCanvas2.showMessage("请选择出售", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                } else {
                                                    // The move starts from the piece's saved cell and
                                                    // layout. The piece is removed from tables and
                                                    // occupancy is rebuilt, so its old cells do not
                                                    // block its new position.
                                                    restaurantCanvas2.cellX = restaurantCanvas2.mapView.savedX;
                                                    restaurantCanvas2.cellY = restaurantCanvas2.mapView.savedY;
                                                    restaurantCanvas2.diamonds = restaurantCanvas2.mapView.savedLayer;
                                                    restaurantCanvas2.isMoveMode = true;
                                                    restaurantCanvas2.mapView.highlighted = true;
                                                    RestaurantCanvas.tables.removeElement(restaurantCanvas2.mapView);
                                                    Staff.levelCounts[restaurantCanvas2.mapView.type]--;
                                                    restaurantCanvas2.map.rebuildOccupancy(RestaurantCanvas.tables);
                                                }
                                            }
                                            restaurantCanvas2.optionsOpen = false;
                                        }
                                        break;
                                    }
                                    // decorIndex indexes tables. mapView must already hold the
                                    // entry at decorIndex when this screen opens, because its
                                    // highlight is cleared before the new one is taken.
                                    if (isKeyTapped(2048) && restaurantCanvas2.decorIndex > 0) {
                                        restaurantCanvas2.decorIndex -= 1;
                                        restaurantCanvas2.mapView.highlighted = false;
                                        restaurantCanvas2.mapView = (Cell) RestaurantCanvas.tables.elementAt(restaurantCanvas2.decorIndex);
                                        restaurantCanvas2.mapView.highlighted = true;
                                        restaurantCanvas2.centerOn(restaurantCanvas2.mapView);
                                    }
                                    if (isKeyTapped(4096) && restaurantCanvas2.decorIndex < RestaurantCanvas.tables.size() - 1) {
                                        restaurantCanvas2.decorIndex += 1;
                                        restaurantCanvas2.mapView.highlighted = false;
                                        restaurantCanvas2.mapView = (Cell) RestaurantCanvas.tables.elementAt(restaurantCanvas2.decorIndex);
                                        restaurantCanvas2.mapView.highlighted = true;
                                        restaurantCanvas2.centerOn(restaurantCanvas2.mapView);
                                    }
                                    if (isKeyTapped(32768)) {
                                        // Guide step 23 opens the menu with "move" already
                                        // selected. Otherwise the menu starts on "sell".
                                        if (restaurantCanvas2.bossCountdown == 23) {
                                            restaurantCanvas2.optionsOpen = true;
                                            restaurantCanvas2.menuSelection = 1;
                                        } else {
                                            int savedCountdown = restaurantCanvas2.bossCountdown;
                                            restaurantCanvas2.optionsOpen = true;
                                            restaurantCanvas2.menuSelection = 0;
                                        }
                                    }
                                    if (isKeyTapped(524288)) {
                                        // The back key cannot leave during guide step 23.
                                        if (restaurantCanvas2.bossCountdown == 23) {
                                            restaurantCanvas2.showMessage("请移动这张桌子", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else {
                                            restaurantCanvas2.mapView.highlighted = false;
                                            RestaurantCanvas.state = 39;
                                        }
                                    }
                                    break;
                                case 45:
                                    this.updateScene();
                                    break;
                                case 46:
                                    if (restaurantCanvas2.confirmingOverwrite) {
                                        if (isKeyTapped(524288)) {
                                            restaurantCanvas2.confirmingOverwrite = false;
                                        }
                                        if (isKeyTapped(262144)) {
                                            restaurantCanvas2.confirmingOverwrite = false;
                                            // While hasStaff is true, saving is refused with a
                                            // message. Starting a level sets hasStaff, so a new
                                            // level cannot be saved right away.
                                            if (restaurantCanvas2.hasStaff) {
                                                restaurantCanvas2.showMessage("没有开始无法存", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                break;
                                            }
                                            restaurantCanvas2.saveGame(restaurantCanvas2.saveSlot);
                                            restaurantCanvas2.unlockedFlags[restaurantCanvas2.saveSlot] = true;
                                            restaurantCanvas2.saveData();
                                            restaurantCanvas2.centered = true;
                                            restaurantCanvas2.showMessage("已保存", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                            break;
                                        }
                                        break;
                                    }
                                    // Save slots run from 0 to 3, and the same range is used for
                                    // loading.
                                    if (isKeyTapped(2048) && restaurantCanvas2.saveSlot > 0) {
                                        restaurantCanvas2.saveSlot -= 1;
                                    }
                                    if (isKeyTapped(4096) && restaurantCanvas2.saveSlot < 3) {
                                        restaurantCanvas2.saveSlot += 1;
                                    }
                                    if (isKeyTapped(32768) || isKeyTapped(262144)) {
                                        // A slot whose unlocked flag is set asks before it is
                                        // overwritten. An empty slot is written at once. The flag
                                        // is set before saveData so that it is stored with the
                                        // data.
                                        if (restaurantCanvas2.unlockedFlags[restaurantCanvas2.saveSlot]) {
                                            restaurantCanvas2.confirmingOverwrite = true;
                                            restaurantCanvas2.wrapMessage("是否覆盖", RestaurantCanvas.screenWidth - 50);
                                            restaurantCanvas2.buttonMode = 2;
                                        } else if (!restaurantCanvas2.hasStaff) {
                                            restaurantCanvas2.saveGame(restaurantCanvas2.saveSlot);
                                            restaurantCanvas2.unlockedFlags[restaurantCanvas2.saveSlot] = true;
                                            restaurantCanvas2.saveData();
                                            restaurantCanvas2.showMessage("已保存", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        } else {
                                            restaurantCanvas2.showMessage("没有开始无法存", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        }
                                    }
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = 104;
                                    }
                                    break;
                                case 47:
                                    if (isKeyTapped(2048) && restaurantCanvas2.saveSlot > 0) {
                                        restaurantCanvas2.saveSlot -= 1;
                                    }
                                    if (isKeyTapped(4096) && restaurantCanvas2.saveSlot < 3) {
                                        restaurantCanvas2.saveSlot += 1;
                                    }
                                    if (isKeyTapped(32768) || isKeyTapped(262144)) {
                                        // Only slots that have been saved can be loaded. Loading
                                        // uses layoutMode 2, so it ends in state 2010 with
                                        // subState 2.
                                        if (restaurantCanvas2.unlockedFlags[restaurantCanvas2.saveSlot]) {
                                            RestaurantCanvas.state = 2010;
                                            RestaurantCanvas.layoutMode = 2;
                                            restaurantCanvas2.exitRequested = false;
                                            restaurantCanvas2.loadImages();
                                            restaurantCanvas2.loader = new LoadingThread(restaurantCanvas2);
                                            restaurantCanvas2.loader.start();
                                        } else {
                                            restaurantCanvas2.showMessage("没有存档无法读取", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                        }
                                    }
                                    // The back key returns to the screen this one came from. The
                                    // menu needs its resources reloaded when that screen is state
                                    // 101.
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = restaurantCanvas2.previousState;
                                        if (restaurantCanvas2.previousState == 101) {
                                            restaurantCanvas2.loadResources();
                                        }
                                    }
                                    break;
                                case 49:
                                    if (isKeyTapped(2048) && restaurantCanvas2.menuIndex > 0) {
                                        restaurantCanvas2.menuIndex -= 1;
                                    }
                                    if (isKeyTapped(4096) && restaurantCanvas2.menuIndex < restaurantCanvas2.buttonLabels.length - 1) {
                                        restaurantCanvas2.menuIndex += 1;
                                    }
                                    // Entries 0 to 4 request purchase stages 1 to 5. Stage 2,
                                    // double income, is refused once it has been bought, and stage
                                    // 4 is only offered while money is below 0.
                                    if (isKeyTapped(32768) || isKeyTapped(262144)) {
                                        switch (restaurantCanvas2.menuIndex) {
                                            case 0:
                                                restaurantCanvas2.startStage(1);
                                                break;
                                            case 1:
                                                if (RestaurantCanvas.doubleIncome) {
                                                    restaurantCanvas2.showMessage("已购买双倍收入。", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                    break;
                                                }
                                                restaurantCanvas2.startStage(2);
                                                break;
                                            case 2:
                                                restaurantCanvas2.startStage(3);
                                                break;
                                            case 3:
                                                if (RestaurantCanvas.money < 0) {
                                                    restaurantCanvas2.startStage(4);
                                                    break;
                                                }
                                                restaurantCanvas2.showMessage("资产不为负!", RestaurantCanvas.state, RestaurantCanvas.state, 1, true);
                                                break;
                                            case 4:
                                                restaurantCanvas2.startStage(5);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = restaurantCanvas2.frameCounter;
                                        restaurantCanvas2.menuIndex = 0;
                                    }
                                    break;
                                case 50:
                                    this.handleInput();
                                    break;
                                case 51:
                                    // screenTimer drops by 2 each frame, and the scene resets once
                                    // it falls below 60 or when 524288 is pressed.
                                    restaurantCanvas2.screenTimer -= 2;
                                    if (restaurantCanvas2.screenTimer < 60) {
                                        restaurantCanvas2.resetScene();
                                    }
                                    if (isKeyTapped(524288)) {
                                        restaurantCanvas2.resetScene();
                                    }
                                    break;
                                case 101:
                                    this.updateMenu();
                                    break;
                                case 102:
                                    // soundOption flips between 0 and 1. 0 means music on, which
                                    // goes with paused2 = true and resumeMusic. Elsewhere, paused2
                                    // being true is what lets music play.
                                    if (isKeyTapped(2048) || isKeyTapped(4096)) {
                                        restaurantCanvas2.soundOption = 1 - restaurantCanvas2.soundOption;
                                    }
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = restaurantCanvas2.frameCounter;
                                    }
                                    if (!isKeyTapped(262144) && !isKeyTapped(32768)) {
                                        break;
                                    }
                                    if (restaurantCanvas2.soundOption == 0) {
                                        RestaurantCanvas.paused2 = true;
                                        restaurantCanvas2.resumeMusic();
                                    } else {
                                        RestaurantCanvas.paused2 = false;
                                        restaurantCanvas2.pauseMusic();
                                    }
                                    RestaurantCanvas.state = restaurantCanvas2.frameCounter;
                                    break;
                                case 104:
                                    this.handleInput2();
                                    break;
                                case 106:
                                    // The help text scrolls in steps of 10. It can go up until its
                                    // bottom is 30 pixels above the screen's bottom edge, and down
                                    // until helpScrollY reaches 50.
                                    if (isKeyRepeating(4096) && restaurantCanvas2.helpScrollY > RestaurantCanvas.screenHeight - 30 - restaurantCanvas2.helpTextHeight) {
                                        restaurantCanvas2.helpScrollY -= 10;
                                    }
                                    if (isKeyRepeating(2048) && restaurantCanvas2.helpScrollY <= 40) {
                                        restaurantCanvas2.helpScrollY += 10;
                                    }
                                    if (!isKeyTapped(524288) && !isKeyTapped(32768)) {
                                        break;
                                    }
                                    RestaurantCanvas.state = restaurantCanvas2.frameCounter;
                                    restaurantCanvas2.labels = null;
                                    break;
                                case 107:
                                    if (!isKeyTapped(524288) && !isKeyTapped(32768)) {
                                        break;
                                    }
                                    RestaurantCanvas.state = 101;
                                    restaurantCanvas2.aboutLines = null;
                                    break;
                                case 1510:
                                    // While paused, music is held if it was on. Any key then
                                    // returns to the saved state and restarts the music.
                                    if (RestaurantCanvas.paused2) {
                                        pauseMusic();
                                    }
                                    if (anyKeyHeld()) {
                                        // A stateBeforePause of -1 means there is no state to
                                        // return to, and the pause screen stays.
                                        if (stateBeforePause != -1 && RestaurantCanvas.state == 1510) {
                                            RestaurantCanvas.state = stateBeforePause;
                                            stateBeforePause = -1;
                                        }
                                        if (RestaurantCanvas.paused2) {
                                            resumeMusic();
                                        }
                                    }
                                    break;
                                case 2010:
                                    if (restaurantCanvas2.exitRequested) {
                                        // Once the load is reported done, frameSkip still climbs
                                        // by 5 per frame up to 120. That is 24 more frames, about
                                        // 1.6 s at 66 ms each, before the next screen opens.
                                        if (RestaurantCanvas.frameSkip < 120) {
                                            RestaurantCanvas.frameSkip += 5;
                                        } else {
                                            // layoutMode picks where loading ends. 0 goes to state
                                            // 39 and 1 to state 3, both with music and map images
                                            // handled. 2 only sets subState 2 and stays in state
                                            // 2010.
                                            switch (RestaurantCanvas.layoutMode) {
                                                case 0:
                                                    restaurantCanvas2.loader = null;
                                                    RestaurantCanvas.state = 39;
                                                    if (RestaurantCanvas.paused2) {
                                                        // Math.abs of nextInt() % 2 is 0 or 1, so one of
                                                        // tracks 1 and 2 is chosen at random.
                                                        restaurantCanvas2.switchMusic(1 + Math.abs(RestaurantCanvas.random.nextInt() % 2));
                                                        restaurantCanvas2.resumeMusic();
                                                    }
                                                    restaurantCanvas2.unloadMapImages();
                                                    restaurantCanvas2.loadingImages = null;
                                                    break;
                                                case 1:
                                                    restaurantCanvas2.loader = null;
                                                    RestaurantCanvas.state = 3;
                                                    if (RestaurantCanvas.paused2) {
                                                        restaurantCanvas2.switchMusic(1 + Math.abs(RestaurantCanvas.random.nextInt() % 2));
                                                        restaurantCanvas2.resumeMusic();
                                                    }
                                                    restaurantCanvas2.unloadMapImages();
                                                    restaurantCanvas2.loadingImages = null;
                                                    break;
                                                case 2:
                                                    restaurantCanvas2.loader = null;
                                                    restaurantCanvas2.subState = 2;
                                                    restaurantCanvas2.loadingImages = null;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // Both flags are reset here so that the next load
                                            // through state 2010 starts its countdown from 0 and
                                            // waits for a fresh report.
                                            restaurantCanvas2.exitRequested = false;
                                            RestaurantCanvas.frameSkip = 0;
                                        }
                                    }
                                    break;
                                case 2011:
                                    // 262144 turns music on and 524288 turns it off. Both lead to
                                    // the main menu with its resources loaded.
                                    if (isKeyTapped(262144)) {
                                        RestaurantCanvas.paused2 = true;
                                        if (true != false) {
                                            restaurantCanvas2.resumeMusic();
                                        }
                                        RestaurantCanvas.state = 101;
                                        restaurantCanvas2.loadResources();
                                    }
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.paused2 = false;
                                        RestaurantCanvas.state = 101;
                                        restaurantCanvas2.loadResources();
                                    }
                                    break;
                                case 2012:
                                    // Confirming opens the promotion page in state 2016 and sets
                                    // it to quit on confirm.
                                    if (isKeyTapped(262144)) {
                                        RestaurantCanvas.state = 2016;
                                        restaurantCanvas2.freeDownloadPage.loadPromo();
                                        restaurantCanvas2.freeDownloadPage.quitOnConfirm = true;
                                    }
                                    if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = 101;
                                    }
                                    break;
                                case 2013:
                                    if (isKeyTapped(262144)) {
                                        try {
                                            // The game asks the platform to open the address from
                                            // the GameCenterUrl application property, then closes
                                            // the MIDlet.
                                            GameMIDlet.instance.platformRequest(GameMIDlet.instance.getAppProperty("GameCenterUrl"));
                                            GameMIDlet.instance.destroyApp(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (isKeyTapped(524288)) {
                                        RestaurantCanvas.state = 101;
                                    }
                                    // The keys are cleared after this screen, so a tap seen here
                                    // is not acted on again.
                                    clearKeys();
                                    break;
                                case 2016:
                                    if (this.freeDownloadPage.urlRequested) {
                                        if (isKeyTapped(524288)) {
                                            this.freeDownloadPage.urlRequested = false;
                                        } else if (isKeyTapped(262144)) {
                                            try {
                                                GameMIDlet.instance.platformRequest(this.freeDownloadPage.urls[this.freeDownloadPage.index]);
                                                GameMIDlet.instance.quitApp();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // active flips every 2 frames, giving a blink. Every 50
                                        // frames, about 3.3 s, the page moves to the next entry
                                        // and wraps to 0 at count.
                                        this.freeDownloadPage.frameCounter++;
                                        if ((this.freeDownloadPage.frameCounter & 1) == 0) {
                                            this.freeDownloadPage.active = !this.freeDownloadPage.active;
                                        }
                                        if (this.freeDownloadPage.frameCounter >= 50) {
                                            this.freeDownloadPage.frameCounter = 0;
                                            this.freeDownloadPage.index++;
                                            this.freeDownloadPage.index = this.freeDownloadPage.index >= this.freeDownloadPage.count ? (byte) 0 : this.freeDownloadPage.index;
                                            this.freeDownloadPage.drawDescription();
                                        }
                                        this.freeDownloadPage.handleInput();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("GameSystem.run");
                        e.printStackTrace();
                    }
                }
            }
            // serviceRepaints blocks until the pending paint has finished. So the measured frame
            // time includes drawing, and paint never runs while the next update is changing state.
            this.repaint();
            this.serviceRepaints();
            final long elapsed;
            // frameDelay is 1000 / 15 = 66 ms after integer division. Only the time left over
            // after update, repaint and serviceRepaints is slept. A frame that took 20 ms sleeps
            // 46 ms, and a frame that took 80 ms starts the next one at once with no catch-up.
            if ((elapsed = System.currentTimeMillis() - currentTimeMillis) < RestaurantCanvas.frameDelay) {
                sleep(RestaurantCanvas.frameDelay - elapsed);
            }
        }
    }
}
