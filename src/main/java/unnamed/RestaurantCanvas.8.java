package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import old.GameMIDlet;

/**
 * Main game canvas.
 */
public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {

    /** Original MIDlet reference. */
    private static GameMIDlet midlet;
    private static long lastTime;

    /** Screen width (pixels). */
    public static int screenWidth = 240;

    /** Screen height (pixels). */
    public static int screenHeight = 320;

    private static int fps = 15;

    private static int fpsCount = 0;

    public static int state;

    public int frameCounter = 101;

    /** Kitchen level; limits how many cooks may be hired. */
    static int cookLevel = 0;

    /** Cashier desk level; limits how many cashiers may be hired. */
    static int cashierLevel = 0;

    private static int cameraY2 = 0;

    private static int cameraX2 = 0;

    private static boolean paused2 = false;
    private int tick;
    private boolean running;
    private MBoxClient mboxClient;
    private int delayTicks;
    private boolean initialized;
    private boolean visible;
    /**
     * anchorPos[2] and anchorPos[3] are passed to paginateText, so the array needs at least four
     * entries.
     */
    private int[] anchorPos;
    /**
     * Only the step from 39 to 40 sets fastMode to true; most other guide transitions clear it.
     */
    static boolean fastMode = false;
    private int furnitureIndex;
    private int furnitureSlot;
    private int staffIndex;
    private int category;
    private Furniture mapView;
    /**
     * lives is used as the starting tables index at selling guide steps 23 and 41.
     */
    private int lives;
    private int kitchenSlot;
    private int baseLevel;
    private int chatIndex;
    private boolean textType;
    private String[] friendNames;
    /**
     * This is the menu cursor: 0 ingredients, 1 dish upgrades, 2 hiring, 3 decoration, 4 selling,
     * 5 opening, 6 level goals, and 7 switches to state 104.
     */
    private int subState;
    private boolean autoPlay;
    private boolean cleanupPending;
    private int cursor;
    private boolean hasStaff;
    /** When set, opening for business skips the staff requirement checks. */
    static boolean skipStaffCheck = false;
    private boolean boardReady;
    private int combo2;
    private int currentLevel3;
    private int achieveTotal;
    private int offsetX;
    private int offsetY2;
    private Dialog currentDialog;
    private int menuIndex;
    private int buttonMode;
    private int animFrames2;
    private int pageIndex;
    private Vector actors;
    private boolean isNewDay;
    private boolean imagesReady;
    private boolean isFullscreen;
    private int[] balance;
    private Vector currentSegment;
    private boolean flagL;
    private Background map;
    private Image iconImage2;
    private Image leftArrowImage;
    public static MapRenderer mapRenderer;
    static Dish pendingGuest;
    static Vector tables;
    /**
     * There is one price per entry, 100 each at start, and resetLevel sets all of them to 0.
     */
    private static int[] prices = {100, 100, 100, 100};
    private static int money = 10000;
    private static int bonusPoints = 0;
    private static int dailyScore = 0;
    private static Vector customers;
    private static Vector placedItems;
    private static Vector bulletList;
    private static Vector effectList;
    private static Vector dropList;
    private static int levelIndex = 0;
    /**
     * One row per level index, with column 0 shown as the money goal and column 1 as the
     * bonusPoints goal. There are 8 rows, so levelIndex must stay within 0 to 7.
     */
    private static int[][] goalTable = {
            {600000, 1000},
            {1000000, 1500},
            {1500000, 2400},
            {3000000, 3000},
            {5000000, 4500},
            {8000000, 6000},
            {15000000, 8000},
            {50000000, 9999}
    };
    /**
     * This is the guide step. It selects the transition taken on key 32768 and the menu entry each
     * waiting step accepts.
     */
    private int bossCountdown;
    private int hireStep;
    private int guideTarget;
    private boolean animating2;
    private Image backgroundImage;
    private String[] guideTexts;

    /**
     * Per-frame input and update for the restaurant scene. The modes are checked in this order:
     * day-end screen (isFullscreen), upload prompt (cleanupPending), tidy prompt (isNewDay), guide
     * text (animating2), then the menu. Only the first matching mode runs.
     */
    private void handleSceneInput() {
        if (isFullscreen) {
            if (isKeyTapped(32768)) {
                // A first press while currentSegment still holds entries only sets flagL, and the
                // next press ends the day. Each day end adds 10 to dailyScore, so 30 becomes 40.
                if (currentSegment == null || currentSegment.isEmpty() || flagL) {
                    isFullscreen = false;
                    dailyScore += 10;
                    wrapMessage("每日结算获得" + 10 + "积分奖励|  |目前获得积分" + dailyScore + "|是否上传?", screenWidth - 50);
                    buttonMode = 2;
                    // saveSettings runs before the upload prompt appears.
                    saveSettings();
                    cleanupPending = true;
                } else {
                    flagL = true;
                }
            }
        } else {
            if (cleanupPending) {
                // Uploading leaves cleanupPending set, so this prompt stays until key 524288 moves
                // on to the tidy question.
                if (isKeyTapped(262144)) {
                    // upload the score
                    mboxClient.uploadUserData(dailyScore, "", 0, 0, "", "", "");
                } else if (isKeyTapped(524288)) {
                    // skip the upload and ask whether to tidy the restaurant
                    balance = null;
                    // A new day starts with a fresh five-entry balance array.
                    balance = new int[5];
                    isNewDay = true;
                    wrapMessage("是否整理餐厅", screenWidth - 50);
                    buttonMode = 2;
                    flagL = false;
                    // currentSegment must be non-null here.
                    currentSegment.removeAllElements();
                    cleanupPending = false;
                }
            } else {
                if (isNewDay) {
                    // Key 262144 leaves autoPlay off. Key 524288 turns it on and distributes items
                    // at once.
                    if (isKeyTapped(262144)) {
                        isNewDay = false;
                        autoPlay = false;
                    } else if (isKeyTapped(524288)) {
                        isNewDay = false;
                        autoPlay = true;
                        distributeItems();
                    }
                } else {
                    if (animating2) {
                        // isAnimating
                        if (isKeyTapped(32768)) {

                            // Guide script: each press of key 32768 advances pageIndex. When it
                            // reaches animFrames2, the script moves to the next step and resets
                            // pageIndex. It then either paginates the next text, or returns to the
                            // menu with animating2 false and subState on the entry that step
                            // expects. Steps not listed here ignore the key.
                            if (bossCountdown == 0) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    bossCountdown = 1;
                                    paginateText(guideTexts[1], anchorPos[2], anchorPos[3]);
                                    fastMode = false;
                                }
                            } else if (bossCountdown == 1) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    bossCountdown = 2;
                                    animating2 = false;
                                    subState = 3;
                                    fastMode = false;
                                    showMessage("选择饭店装饰，点击确认键进入。", state, state, 1, true);
                                }
                            } else if (bossCountdown == 3) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    bossCountdown = 4;
                                    paginateText(guideTexts[4], anchorPos[2], anchorPos[3]);
                                    fastMode = false;
                                }
                            } else if (bossCountdown == 4) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    bossCountdown = 5;
                                    hireStep = 0;
                                    animating2 = false;
                                    subState = 2;
                                    fastMode = false;
                                }
                            } else if (bossCountdown == 6) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    // Step 6 jumps straight to step 45 and sets guideTarget to 20.
                                    bossCountdown = 45;
                                    guideTarget = 20;
                                    animating2 = false;
                                    subState = 5;
                                    fastMode = false;
                                }
                            } else if (bossCountdown == 19) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    // Unlike its neighbours, step 19 leaves fastMode as it was.
                                    bossCountdown++;
                                    hireStep = 0;
                                    animating2 = false;
                                    subState = 3;
                                    showMessage("选择饭店装饰按钮，点击确认键进入。", state, state, 1, true);
                                }
                            } else if (bossCountdown == 21) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    bossCountdown++;
                                    // Steps 21, 24 and 39 index guideTexts by the new step, so
                                    // guideTexts needs at least 41 entries (index 40).
                                    paginateText(guideTexts[bossCountdown], anchorPos[2], anchorPos[3]);
                                    animating2 = true;
                                    fastMode = false;
                                }
                            } else if (bossCountdown == 22) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    bossCountdown++;
                                    hireStep = 0;
                                    animating2 = false;
                                    subState = 4;
                                    fastMode = false;
                                }
                            } else if (bossCountdown == 24) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    bossCountdown = 39;
                                    paginateText(guideTexts[bossCountdown], anchorPos[2], anchorPos[3]);
                                    animating2 = true;
                                    fastMode = false;
                                }
                            } else if (bossCountdown == 39) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    bossCountdown++;
                                    // Moving from step 39 to step 40 is the only transition that
                                    // sets fastMode to true.
                                    paginateText(guideTexts[bossCountdown], anchorPos[2], anchorPos[3]);
                                    animating2 = true;
                                    fastMode = true;
                                }
                            } else if (bossCountdown == 40) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    bossCountdown++;
                                    hireStep = 0;
                                    animating2 = false;
                                    subState = 4;
                                    fastMode = false;
                                    showMessage("选择出售，点击确认键。", state, state, 1, true);
                                }
                            } else if (bossCountdown == 25) {
                                pageIndex++;
                                if (pageIndex >= animFrames2) {
                                    pageIndex = 0;
                                    bossCountdown++;
                                    hireStep = 0;
                                    animating2 = false;
                                    subState = 5;
                                    fastMode = false;
                                    showMessage("选择营业，点击确认键。", state, state, 1, true);
                                }
                            }
                        }
                    } else {
                        // Menu navigation; locked while a guide step waits for a specific entry

                        if (!hasStaff && !boardReady) {
                            // Guide steps 2, 5, 12, 16, 20, 23, 26, 41 and 43 each wait for one
                            // menu entry, so the cursor stays where the guide put it. This list
                            // must match the step checks under key 32768 below.
                            if (bossCountdown != 2 && bossCountdown != 5 && bossCountdown != 26 && bossCountdown != 43 && bossCountdown != 12 && bossCountdown != 16 && bossCountdown != 20 && bossCountdown != 23 && bossCountdown != 41) {
                                // In this mode, moving down from 6 drops to 2 and moving up from 2
                                // jumps to 6, so entries 3, 4 and 5 are never reached with these
                                // keys.
                                if (isKeyTapped(8192) && subState > 0) {
                                    subState--;
                                    if (subState == 5) {
                                        subState = 2;
                                    }
                                }
                                // friendNames.length sets the highest entry the cursor can reach.
                                if (isKeyTapped(16384) && subState < friendNames.length - 1) {
                                    subState++;
                                    if (subState == 3) {
                                        subState = 6;
                                    }
                                }
                            }
                        } else if (bossCountdown != 2 && bossCountdown != 5 && bossCountdown != 26 && bossCountdown != 43 && bossCountdown != 12 && bossCountdown != 16 && bossCountdown != 20 && bossCountdown != 23 && bossCountdown != 41) {
                            // Here the cursor stays at 2 or above and entry 6 is stepped over both
                            // ways. Moving up from 5 goes to 6 and then back to 5, so entries past
                            // 5 are not reached this way.
                            if (isKeyTapped(8192) && subState > 2) {
                                subState--;
                                if (subState == 6) {
                                    subState = 5;
                                }
                            }
                            if (isKeyTapped(16384) && subState < friendNames.length - 1) {
                                subState++;
                                if (subState == 6) {
                                    subState = 5;
                                }
                            }
                        }
                        if (isKeyTapped(32768)) {
                            hireStep = 0;
                            // Each waiting guide step accepts a single entry: steps 2 and 20 take
                            // 3, steps 5 and 43 take 2, step 26 takes 5, step 12 takes 1, step 16
                            // takes 0, and steps 23 and 41 take 4. Any other entry only shows a
                            // reminder.
                            if (bossCountdown == 2 && subState != 3) {
                                showMessage("请先购买家具", state, state, 1, true);
                            } else if (bossCountdown == 5 && subState != 2) {
                                showMessage("请雇佣人员", state, state, 1, true);
                            } else if (bossCountdown == 26 && subState != 5) {
                                showMessage("请营业", state, state, 1, true);
                            } else if (bossCountdown == 43 && subState != 2) {
                                showMessage("请雇佣人员", state, state, 1, true);
                            } else if (bossCountdown == 12 && subState != 1) {
                                showMessage("请升级菜品", state, state, 1, true);
                            } else if (bossCountdown == 16 && subState != 0) {
                                showMessage("请购买食材", state, state, 1, true);
                            } else if (bossCountdown == 20 && subState != 3) {
                                showMessage("请选择装饰", state, state, 1, true);
                            } else if ((bossCountdown == 23 || bossCountdown == 41) && subState != 4) {
                                showMessage("请选择出售", state, state, 1, true);
                            } else {
                                switch (subState) {
                                    case 0:
                                        // ingredients
                                        state = 40;
                                        achieveTotal = 0;
                                        break;
                                    case 1:
                                        // dish upgrades
                                        state = 41;
                                        combo2 = 0;
                                        chatIndex = 0;
                                        baseLevel = 0;
                                        currentLevel3 = 0;
                                        break;
                                    case 2:
                                        // hiring
                                        state = 42;
                                        kitchenSlot = 0;
                                        chatIndex = 0;
                                        baseLevel = 0;
                                        category = 0;
                                        break;
                                    case 3:
                                        // decoration
                                        if (hasStaff || boardReady) {
                                            state = 43;
                                            staffIndex = 0;
                                            if (!FurnitureCatalog.group5Staff.isEmpty()) {
                                                FurnitureCatalog.featuredStaff = FurnitureCatalog.getStaffAt(staffIndex, 0);
                                                furnitureSlot = 0;
                                            }
                                        }
                                        break;
                                    case 4:
                                        // selling furniture
                                        if (hasStaff || boardReady) {
                                            // An empty tables list leaves the state unchanged.
                                            if (tables.size() > 0) {
                                                // At selling steps 23 and 41, the selection starts
                                                // at tables index lives, which must be below
                                                // tables.size(). Other steps start at 0.
                                                if (bossCountdown == 23 || bossCountdown == 41) {
                                                    furnitureIndex = lives;
                                                } else {
                                                    furnitureIndex = 0;
                                                }
                                                mapView = (Furniture) tables.elementAt(furnitureIndex);
                                                mapView.assignment = true;
                                                centerOn(mapView);
                                                state = 44;
                                                hireStep = 0;
                                            }
                                        } else {
                                            showMessage("没有家具", state, state, 1, true);
                                        }
                                        break;
                                    case 5: {
                                        // opening for business
                                        if (!hasStaff && !boardReady) {
                                            autoPlay = !autoPlay;
                                            break;
                                        }
                                        if (FurnitureCatalog.levelCounts[0] != 0 && FurnitureCatalog.levelCounts[1] != 0 && FurnitureCatalog.levelCounts[5] != 0) {
                                            // The && chain binds tighter than ||, so
                                            // skipStaffCheck alone passes this test. Otherwise
                                            // statValues[0] and statValues[3] must be non-zero.
                                            // Cooks (statValues[1]) have a minimum set by
                                            // cookLevel: 1 below level 3, 2 at levels 3 and 4, and
                                            // 3 at level 5. Cashiers (statValues[2]) follow the
                                            // same steps by cashierLevel. A level above 5 sets no
                                            // minimum.
                                            if (FurnitureCatalog.statValues[0] != 0 && FurnitureCatalog.statValues[3] != 0
                                                    && (FurnitureCatalog.statValues[1] != 0 || cookLevel >= 3)
                                                    && (FurnitureCatalog.statValues[1] >= 2 || cookLevel >= 5 || cookLevel <= 2)
                                                    && (FurnitureCatalog.statValues[1] >= 3 || cookLevel != 5)
                                                    && (FurnitureCatalog.statValues[2] != 0 || cashierLevel >= 3)
                                                    && (FurnitureCatalog.statValues[2] >= 2 || cashierLevel >= 5 || cashierLevel <= 2)
                                                    && (FurnitureCatalog.statValues[2] >= 3 || cashierLevel != 5) || skipStaffCheck) {
                                                // These are the upper limits. Opening is blocked by
                                                // more than 1 cook below cookLevel 3, more than 2 at
                                                // level 3, or more than 3 above level 3. Cashiers
                                                // are capped at 1 below level 3, at 2 at levels 3
                                                // and 4, and at 3 only at exactly level 5. For
                                                // example, cookLevel 4 with 3 cooks passes, but
                                                // cashierLevel 4 with 3 cashiers is rejected.
                                                // skipStaffCheck bypasses this test too.
                                                if ((FurnitureCatalog.statValues[1] > 1 && cookLevel < 3
                                                        || FurnitureCatalog.statValues[1] > 2 && cookLevel == 3
                                                        || FurnitureCatalog.statValues[1] > 3 && cookLevel > 3
                                                        || FurnitureCatalog.statValues[2] > 1 && cashierLevel < 3
                                                        || FurnitureCatalog.statValues[2] > 2 && cashierLevel < 5 && cashierLevel > 2
                                                        || FurnitureCatalog.statValues[2] > 3 && cashierLevel == 5) && !skipStaffCheck) {
                                                    // too many staff for the current kitchen / cashier desk
                                                    StringBuffer excess = new StringBuffer();
                                                    // Each test below repeats one clause of the
                                                    // condition above, so the message lists every
                                                    // exceeded cap, comma-separated, with the current
                                                    // count. The tests and the condition have to be
                                                    // changed together.
                                                    if (FurnitureCatalog.statValues[1] > 1 && cookLevel < 3) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u53a8\u623f\u6700\u591a\u96c7\u4f631\u540d\u53a8\u5e08,\u73b0\u5728" + FurnitureCatalog.statValues[1] + "\u540d");
                                                    }
                                                    if (FurnitureCatalog.statValues[1] > 2 && cookLevel == 3) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u53a8\u623f\u6700\u591a\u96c7\u4f632\u540d\u53a8\u5e08,\u73b0\u5728" + FurnitureCatalog.statValues[1] + "\u540d");
                                                    }
                                                    if (FurnitureCatalog.statValues[1] > 3 && cookLevel > 3) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u53a8\u623f\u6700\u591a\u96c7\u4f633\u540d\u53a8\u5e08,\u73b0\u5728" + FurnitureCatalog.statValues[1] + "\u540d");
                                                    }
                                                    if (FurnitureCatalog.statValues[2] > 1 && cashierLevel < 3) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u6536\u94f6\u53f0\u6700\u591a\u96c7\u4f631\u540d\u6536\u94f6\u5458,\u73b0\u5728" + FurnitureCatalog.statValues[2] + "\u540d");
                                                    }
                                                    if (FurnitureCatalog.statValues[2] > 2 && cashierLevel < 5 && cashierLevel > 2) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u6536\u94f6\u53f0\u6700\u591a\u96c7\u4f632\u540d\u6536\u94f6\u5458,\u73b0\u5728" + FurnitureCatalog.statValues[2] + "\u540d");
                                                    }
                                                    if (FurnitureCatalog.statValues[2] > 3 && cashierLevel == 5) {
                                                        if (excess.length() != 0) excess.append(',');
                                                        excess.append("\u6b64\u6536\u94f6\u53f0\u6700\u591a\u96c7\u4f633\u540d\u6536\u94f6\u5458,\u73b0\u5728" + FurnitureCatalog.statValues[2] + "\u540d");
                                                    }
                                                    showMessage(excess.toString(), state, state, 1, true);
                                                    break;
                                                }
                                                // When the featured staff has status 0 and kind 1,
                                                // the press ends here with no message and no state
                                                // change. FurnitureCatalog.featuredStaff must be
                                                // non-null at this point.
                                                if (FurnitureCatalog.featuredStaff.status == 0 && FurnitureCatalog.featuredStaff.kind == 1) {
                                                    break;
                                                }
                                                distributeItems();
                                                // Guide step 26 waits for opening. After
                                                // distributing, it sets guideTarget to 3 and leaves
                                                // the guide text hidden.
                                                if (bossCountdown == 26) {
                                                    guideTarget = 3;
                                                    animating2 = false;
                                                    break;
                                                }
                                                // Only guide steps 7 and 37 go on to show
                                                // guideTexts[37]. Every other step just opens.
                                                if (bossCountdown != 7 && bossCountdown != 37) {
                                                    break;
                                                }
                                                bossCountdown = 37;
                                                pageIndex = 0;
                                                paginateText(guideTexts[bossCountdown], anchorPos[2], anchorPos[3]);
                                                animating2 = true;
                                                fastMode = false;
                                                break;
                                            }
                                            // detailed shortage message with per-type requirements
                                            StringBuffer reasons2 = new StringBuffer();
                                            // This is reached only when the kitchen, cashier desk
                                            // and table counts are present but the staff test
                                            // failed. Each entry gives the shortfall: cashierLevel
                                            // 5 with 1 cashier appends 3 - 1 = 2. Below level 3 an
                                            // entry appears only when none are hired.
                                            if (FurnitureCatalog.statValues[0] == 0) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append("\u670D\u52A1\u5458");
                                            }
                                            if (FurnitureCatalog.statValues[2] == 0 && cashierLevel < 3) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append("1\u540D\u6536\u94F6\u5458");
                                            }
                                            if (FurnitureCatalog.statValues[2] < 2 && cashierLevel < 5 && cashierLevel > 2) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append((2 - FurnitureCatalog.statValues[2]) + "\u6536\u94F6\u5458");
                                            }
                                            if (FurnitureCatalog.statValues[2] < 3 && cashierLevel == 5) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append((3 - FurnitureCatalog.statValues[2]) + "\u6536\u94F6\u5458");
                                            }
                                            if (FurnitureCatalog.statValues[3] == 0) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append("\u63A5\u5F85\u5458");
                                            }
                                            if (FurnitureCatalog.statValues[1] == 0 && cookLevel < 3) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append("1\u540D\u53A8\u5E08");
                                            }
                                            if (FurnitureCatalog.statValues[1] < 2 && cookLevel < 5 && cookLevel > 2) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append((2 - FurnitureCatalog.statValues[1]) + "\u540D\u53A8\u5E08");
                                            }
                                            if (FurnitureCatalog.statValues[1] < 3 && cookLevel == 5) {
                                                if (reasons2.length() != 0) reasons2.append(',');
                                                reasons2.append((3 - FurnitureCatalog.statValues[1]) + "\u540D\u53A8\u5E08");
                                            }
                                            showMessage("缺少" + reasons2.toString(), state, state, 1, true);
                                        } else {
                                            StringBuffer missing = new StringBuffer();
                                            // This is reached when any of levelCounts[0], [1] or
                                            // [5] is zero. Each zero index adds one
                                            // comma-separated entry.
                                            if (FurnitureCatalog.levelCounts[0] == 0) {
                                                if (missing.length() != 0) missing.append(',');
                                                missing.append("\u53A8\u623F");
                                            }
                                            if (FurnitureCatalog.levelCounts[1] == 0) {
                                                if (missing.length() != 0) missing.append(',');
                                                missing.append("\u6536\u94F6\u53F0");
                                            }
                                            if (FurnitureCatalog.levelCounts[5] == 0) {
                                                if (missing.length() != 0) missing.append(',');
                                                missing.append("\u9910\u684C");
                                            }
                                            showMessage("缺少" + missing.toString(), state, state, 1, true);
                                        }
                                        break;
                                    }
                                    case 6: {
                                        // level goals
                                        StringBuffer goal = new StringBuffer();
                                        goal.append("本关目标|目标金钱：");
                                        // Row levelIndex of goalTable is used here: column 0 is
                                        // shown next to money, and column 1 next to bonusPoints.
                                        goal.append(goalTable[levelIndex][0]);
                                        goal.append("|当前金钱：");
                                        goal.append(money);
                                        goal.append("|目标人气：");
                                        goal.append(goalTable[levelIndex][1]);
                                        goal.append("|当前人气：");
                                        goal.append(bonusPoints);
                                        textType = true;
                                        showMessage(goal.toString(), state, state, 1, true);
                                        break;
                                    }
                                    case 7:
                                        state = 104;
                                        menuIndex = 0;
                                        clearKeys();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        if (isKeyTapped(524288)) {
                            // Guide steps 9 and 12 answer key 524288 with a reminder. Otherwise
                            // the key switches to state 3, and only outside staff and board mode.
                            if (bossCountdown == 9) {
                                showMessage("请升级菜品", state, state, 1, true);
                            } else if (bossCountdown == 12) {
                                showMessage("请购买食材", state, state, 1, true);
                            } else if (!hasStaff && !boardReady) {
                                state = 3;
                            }
                        }
                        // Tables and customers update on every pass through the menu in both
                        // modes. Tasks, guests, game logic and upgrades advance only outside staff
                        // and board mode, after the draw list is rebuilt.
                        for (int i = 0; i < tables.size(); i++) {
                            Furniture item = (Furniture) tables.elementAt(i);
                            item.update();
                        }
                        for (int i = 0; i < customers.size(); i++) {
                            Dish dish = (Dish) customers.elementAt(i);
                            dish.update();
                        }
                        rebuildDrawList(false);
                        if (!hasStaff && !boardReady) {
                            updateTasks();
                            spawnGuests();
                            updateGame2();
                            completeUpgrade();
                        }
                    }
                }
            }
        }
    }

    /**
     * Initializes the game level: loads images, data, and world.
     */
    private void initLevel() {
        // Load per-level UI images
        try {
            iconImage2 = null;
            leftArrowImage = null;
            // Level indices 0 and 1 use a different image pair from later levels.
            if (levelIndex < 2) {
                iconImage2 = Image.createImage("/sdilr.png");
                leftArrowImage = Image.createImage("/sdiud.png");
            } else {
                iconImage2 = Image.createImage("/dilr.png");
                leftArrowImage = Image.createImage("/diud.png");
            }
            // backgroundImage is loaded once and kept, because resetLevel does not clear it.
            if (backgroundImage == null) {
                backgroundImage = Image.createImage("/head_mishu.png");
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
        imagesReady = false;
        currentDialog = null;
        map = new Background();
        // levelIndex 0 loads "map_wall_01". The single-digit suffix covers indices 0 to 8, which
        // includes all 8 goalTable rows.
        map.load("map_wall_0" + (levelIndex + 1));
        mapRenderer = new MapRenderer(map);
        cameraX2 = 0;
        // cameraY2 holds the horizontal centring offset. screenWidth 240 with map.width 200 gives
        // 20, and a wider map gives a negative value.
        cameraY2 = (screenWidth - map.width) / 2;
        offsetX = cameraY2;
        // cameraX2 was just set to 0, so offsetY2 is half the map height; a height of 400 gives
        // 200.
        offsetY2 = cameraX2 + (map.height / 2);

        sleep(100L);

        // Dishes are built once and are not cleared by resetLevel.
        if (Dish2.allDishes == null) {
            Dish2.initDishes();
        }

        sleep(100L);

        // Staff groups are rebuilt for every level before the staff for levelIndex are loaded.
        FurnitureCatalog.initStaffGroups();

        sleep(100L);

        FurnitureCatalog.loadStaffForDay(levelIndex);

        balance = new int[5];
    }

    /**
     * Resets per-level state lists and resources.
     */
    private void resetLevel() {
        // All these lists must already exist, because they are emptied here rather than replaced.
        tables.removeAllElements();
        customers.removeAllElements();
        placedItems.removeAllElements();
        bulletList.removeAllElements();
        effectList.removeAllElements();
        dropList.removeAllElements();
        actors.removeAllElements();
        iconImage2 = null;
        leftArrowImage = null;
        map = null;
        mapRenderer = null;
        FurnitureCatalog.releaseStaff();
        ImageCache.release();
        pendingGuest = null;
        // prices start at 100 each, but they are zeroed here and initLevel does not restore them.
        for (int i = 0; i < prices.length; i++) prices[i] = 0;
        // With levelCounts and statValues at zero, a reset level fails the opening checks until
        // furniture and staff are added again. money, bonusPoints and levelIndex are kept.
        for (int i = 0; i < FurnitureCatalog.levelCounts.length; i++) FurnitureCatalog.levelCounts[i] = 0;
        for (int i = 0; i < FurnitureCatalog.statValues.length; i++) FurnitureCatalog.statValues[i] = 0;
    }
}
