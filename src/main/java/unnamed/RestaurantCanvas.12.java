package unnamed;
import com.tencent.mbox.cp.InfoListener;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import old.GameMIDlet;

public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {

    private static GameMIDlet midlet;
    private static long startTime;
    private boolean paused = false;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static final Font font = Font.getFont(0, 0, 8);
    public static final int lineHeight = font.getHeight() + 2;
    /**
     * Width of one sample glyph. The wrappers break a line once its width passes maxWidth minus
     * this, so there is room for one more character.
     */
    private static int charWidth = font.stringWidth("\u7530");
    private static int frameRate = 15;
    private static int tickCounter = 0;
    private static int tickCount = 0;
    public static int state = 0;
    public int frameCounter = 101;
    static int cookLevel = 0;
    private static int cameraY2 = 0;
    private static int cameraX2 = 0;
    private static boolean paused2 = false;
    private static Random random = new Random();
    private int selectedIndex;
    private int dialogIndex;
    private String message;
    private int currentLevel;
    private boolean levelCleared;
    private int[] anchorPos;
    static boolean fastMode = false;
    private int[] cookXs;
    private int category;
    private int kitchenSlot;
    private int baseLevel;
    private int chatIndex;
    private boolean centered;
    private int subState;
    private boolean autoPlay;
    private int Food;
    private boolean hasStaff;
    static boolean canBorrow = false;
    private boolean boardReady;
    private int offsetX;
    private int offsetY2;
    private String storyText;
    private String[] creditLines;
    private int creditsY;
    private int delayTimer;
    private int menuIndex;
    private boolean editMode;
    private boolean cursorOn;
    private int messageTimer;
    private int cursorCol;
    private int cursorRow;
    private Vector messageLines;
    private Vector messageQueue;
    private int buttonMode;
    private Vector bubbleLines;
    private Vector listLines;
    private int animFrames2;
    private int pageIndex;
    private int linesPerPage;
    private int bubbleHeight;
    private Vector actors;
    private int inputDirection;
    private int customerSpawnTimer;
    private boolean imagesReady;
    private boolean goalShown;
    private int[] animFrames;
    private boolean animating;
    private boolean isFullscreen;
    private Vector currentSegment;
    private int currentLevel2;
    private GameMap map;
    static Actor pendingGuest;
    static Vector tables;
    private static int money = 10000;
    private static int bonusPoints = 0;
    private static Vector customers;
    private static Vector placedItems;
    private static Vector bulletList;
    private static int cameraX;
    private static int cameraY;
    private static int gameClock = 10;
    private static int levelNumber = 0;
    private static int levelIndex = 0;
    /**
     * One row per level, indexed by levelIndex (0 to 7). Column 0 and column 1 are the two targets
     * shown by the goal key.
     */
    private static int[][] goalTable = {{600000, 1000}, {1000000, 1500}, {1500000, 2400}, {3000000, 3000}, {5000000, 4500}, {8000000, 6000}, {15000000, 8000}, {50000000, 9999}};
    private int bossCountdown;
    private int hireStep;
    private int guideTarget;
    private boolean animating2;
    private Image backgroundImage;
    private String[] guideTexts;
    private String[] levelNames;
    private int achievementIndex;
    private boolean campaignWon;

    /**
     * A modal message is wrapped into messageLines and waits for a button. A non-modal one is
     * queued and shown for messageTimer frames.
     */
    private void showMessage(String text, int col, int row, int mode, boolean modal) {
        if (modal) {
            editMode = true;
            cursorCol = col;
            cursorRow = row;
            clearKeys();
            buttonMode = mode;
            // Modal text is wrapped 50 px narrower than the screen.
            wrapMessage(text, screenWidth - 50);
        } else {
            cursorOn = true;
            messageTimer = 50;
            if (messageQueue == null) {
                messageQueue = new Vector();
            }

            // keep at most three queued messages
            if (messageQueue.size() >= 3) {
                // Drops the oldest entry, so the newest text is always kept.
                messageQueue.removeElementAt(0);
            }

            messageQueue.addElement(text);
        }
    }

    /**
     * Splits text into lines and pages. A '|' forces a break and is dropped. A line breaks before
     * the character that follows once it is wider than width - 10 - charWidth. Empty text gives
     * one empty line, and "||" gives an empty line between.
     */
    private void paginateText(String text, int width, int height) {
        int maxWidth = width - 10;
        listLines = null;
        linesPerPage = 0;
        listLines = new Vector();
        listLines.removeAllElements();
        StringBuffer line = new StringBuffer();

        for (int pos = 0; pos < text.length(); ++pos) {
            if (font.stringWidth(line.toString()) > maxWidth - charWidth || text.charAt(pos) == '|') {
                listLines.addElement(line.toString());
                line.delete(0, line.toString().length());
                if (text.charAt(pos) != '|') {
                    line.append(text.charAt(pos));
                }
            } else {
                line.append(text.charAt(pos));
            }
        }

        listLines.addElement(line.toString());
        // height must be at least lineHeight, or linesPerPage is 0 and the next divisions throw.
        linesPerPage = height / lineHeight;
        // Page count rounded up. Seven lines at three per page gives 7/3+1 = 3 pages. Six lines
        // gives 3, and the check below lowers it to 2.
        animFrames2 = listLines.size() / linesPerPage + 1;
        if (listLines.size() % linesPerPage == 0) {
            --animFrames2;
        }

        pageIndex = 0;
    }

    /**
     * Same wrapping rule as paginateText with a 20 px margin. linesPerPage is also reset to 0
     * here.
     */
    private void layoutBubble(String text, int width) {
        int maxWidth = width - 20;
        bubbleLines = null;
        linesPerPage = 0;
        bubbleLines = new Vector();
        bubbleLines.removeAllElements();
        StringBuffer line = new StringBuffer();

        for (int pos = 0; pos < text.length(); ++pos) {
            if (font.stringWidth(line.toString()) > maxWidth - charWidth || text.charAt(pos) == '|') {
                bubbleLines.addElement(line.toString());
                line.delete(0, line.toString().length());
                if (text.charAt(pos) != '|') {
                    line.append(text.charAt(pos));
                }
            } else {
                line.append(text.charAt(pos));
            }
        }

        bubbleLines.addElement(line.toString());
        // Total lines plus 30 px of padding. With a lineHeight of 16, three lines give 78.
        bubbleHeight = bubbleLines.size() * lineHeight + 30;
    }

    /**
     * Same wrapping rule with no margin taken off width. Used for modal messages.
     */
    private void wrapMessage(String text, int width) {
        int maxWidth = width;
        messageLines = null;
        messageLines = new Vector();
        messageLines.removeAllElements();
        StringBuffer line = new StringBuffer();

        for (int pos = 0; pos < text.length(); ++pos) {
            if (font.stringWidth(line.toString()) > maxWidth - charWidth || text.charAt(pos) == '|') {
                messageLines.addElement(line.toString());
                line.delete(0, line.toString().length());
                if (text.charAt(pos) != '|') {
                    line.append(text.charAt(pos));
                }
            } else {
                line.append(text.charAt(pos));
            }
        }

        messageLines.addElement(line.toString());
    }

    /**
     * Clears the shared actors list and re-inserts every table, then every customer, in drawing
     * order. With skipKindFive set, kind 5 customers are left out.
     */
    private void rebuildDrawList(boolean skipKindFive) {
        actors.removeAllElements();

        for (int index = 0; index < tables.size(); ++index) {
            Cell table = (Cell) tables.elementAt(index);
            insertSorted(actors, table);
        }

        for (int index = 0; index < customers.size(); ++index) {
            Actor customer = (Actor) customers.elementAt(index);
            if (!skipKindFive || customer.kind != 5) {
                insertSorted(actors, customer);
            }
        }

    }

    private void rebuildTableList() {
        actors.removeAllElements();

        for (int index = 0; index < tables.size(); ++index) {
            Cell table = (Cell) tables.elementAt(index);
            insertSorted(actors, table);
        }

    }

    // Inserts the layer so that the list stays in drawing order by tile position.
    private static int insertSorted(Vector list, Layer layer) {
        // Scans for the first layer that must be drawn after the new one. If none is found, index
        // ends at size() and the layer is appended. The returned value is its position. Each call
        // is linear, so a full rebuild is quadratic in the number of layers.
        int index;
        for (index = 0; index < list.size(); ++index) {
            Layer other;
            // The other layer sits on a lower row. It goes after the new one when the new layer's
            // right edge passes the other's left edge.
            if ((other = (Layer) list.elementAt(index)).tileY > layer.tileY) {
                if (layer.tileX + layer.spanX > other.tileX) {
                    break;
                }
            } else if (other.tileY == layer.tileY) {
                // Same row: the new layer goes in front of anything further left. In the same
                // column it goes in front of a larger drawY.
                if (other.tileX < layer.tileX || other.tileX == layer.tileX && other.drawY > layer.drawY) {
                    break;
                }
            } else {
                int otherBottom = other.tileY + other.spanY;
                int layerY = layer.tileY;
                int otherRight = other.tileX + other.spanX;
                int layerX;
                // The other layer sits on a higher row. The new one goes first only when it starts
                // at or right of the other's right edge and its row is above the other's bottom
                // edge.
                if ((layerX = layer.tileX) >= otherRight && layerY < otherBottom) {
                    break;
                }
            }
        }

        list.insertElementAt(layer, index);
        return index;
    }

    /**
     * Ends the current round and prepares the next wave. It leaves state 39 with boardReady set.
     */
    private void resetLevel() {
        bulletList.removeAllElements();
        cameraX = 0;
        cameraY = 0;
        // 21 is below the cut-off of 22 in spawnGuests, so guest spawning is enabled again.
        gameClock = 21;
        levelNumber = 50;

        for (int index = 0; index < tables.size(); ++index) {
            Cell table;
            if ((table = (Cell) tables.elementAt(index)).type == 2 || table.type == 3) {
                // Each type 2 or 3 table adds 2*value+1. A value of 4 adds 9.
                bonusPoints += (table.value << 1) + 1;
            }
        }

        // Selected actors are gathered here first and removed afterwards, so the index loops never
        // run over a list that is shrinking.
        Vector kept = new Vector();

        for (int index = 0; index < customers.size(); ++index) {
            Actor customer;
            if ((customer = (Actor) customers.elementAt(index)).selected) {
                kept.addElement(customer);
            } else {
                // Every unselected actor costs its age from money.
                money -= customer.age;
                if (customer.serial > 2) {
                    // Only serials above 2 drop, so a serial of 2 or less is never lowered and the
                    // result is at least 1.
                    customer.serial -= 2;
                }
            }
        }

        for (int index = 0; index < kept.size(); ++index) {
            Actor keptActor = (Actor) kept.elementAt(index);

            for (int inner = 0; inner < customers.size(); ++inner) {
                Actor customer = (Actor) customers.elementAt(inner);
                if (keptActor.equals(customer)) {
                    currentSegment.addElement(customer);
                    // Moving a customer into currentSegment also lowers the count for its kind in
                    // Staff.statValues.
                    Staff.statValues[customer.kind]--;
                    customers.removeElement(customer);
                    // Only the first equal entry is moved.
                    break;
                }
            }
        }

        kept.removeAllElements();

        for (int index = 0; index < placedItems.size(); ++index) {
            Actor item;
            if ((item = (Actor) placedItems.elementAt(index)).selected) {
                kept.addElement(item);
            } else {
                money -= item.age;
                if (item.serial > 2) {
                    item.serial -= 2;
                }
            }
        }

        for (int index = 0; index < kept.size(); ++index) {
            Actor keptActor = (Actor) kept.elementAt(index);

            for (int inner = 0; inner < placedItems.size(); ++inner) {
                Actor item = (Actor) placedItems.elementAt(inner);
                if (keptActor.equals(item)) {
                    Staff.statValues[item.kind]--;

                    for (int tableIndex = 0; tableIndex < tables.size(); ++tableIndex) {
                        Cell table;
                        // An item of kind k belongs to the table whose type is k-1. It is added to
                        // currentSegment only when such a table exists. It leaves placedItems
                        // either way.
                        if ((table = (Cell) tables.elementAt(tableIndex)).type == item.kind - 1) {
                            currentSegment.addElement(item);
                            table.items.removeElement(item);
                            // Once a table of type 0 or 1 has no items left, its matching cooldown
                            // is cleared.
                            if (table.items.size() == 0) {
                                if (table.type == 0) {
                                    table.cooldown = 0;
                                } else if (table.type == 1) {
                                    table.cooldown2 = 0;
                                }
                            }
                            break;
                        }
                    }

                    placedItems.removeElement(item);
                    break;
                }
            }
        }

        kept.removeAllElements();
        autoPlay = false;
        prepareWave();
        boardReady = true;
        state = 39;
    }

    private void updateGame() {
        if (imagesReady) {
            for (int index = 0; index < tables.size(); ++index) {
                Cell table = (Cell) tables.elementAt(index);
                table.update();
            }

            for (int index = 0; index < customers.size(); ++index) {
                Actor customer = (Actor) customers.elementAt(index);
                customer.update();
            }

            rebuildDrawList(false);
            updateTasks();
            spawnGuests();
            // Opening animation: each frame animFrames[1] grows and animFrames[0] shrinks by 4
            // until animFrames[1] reaches a third of the screen height.
            if (animFrames[1] < screenHeight / 3) {
                animFrames[0] -= 4;
                animFrames[1] += 4;
            } else if (creditsY < screenHeight - lineHeight) {
                // Keys 524288 or 32768 skip the wait below and run the same finishing steps at
                // once.
                if (!isKeyTapped(524288) && !isKeyTapped(32768)) {
                    // delayTimer only counts down once every credit line fits above animFrames[0].
                    if (creditsY + (lineHeight + 1) * creditLines.length <= animFrames[0]) {
                        --delayTimer;
                        if (delayTimer <= 0) {
                            imagesReady = false;
                            if (achievementIndex == 0) {
                                achievementIndex = 1;
                                // The first time through, achievementIndex moves from 0 to 1 and
                                // is saved, and stage 0 is started.
                                saveSettings();
                                startStage(0);
                            }

                            if (canBorrow) {
                                // Right after the step above sets achievementIndex to 1, this test
                                // holds. So the first pass with canBorrow set always stops here
                                // with goalShown.
                                if (achievementIndex < 2) {
                                    goalShown = true;
                                    return;
                                }

                                clearLevel();
                                loadMapImages();
                                bonusPoints = 0;
                                canBorrow = false;
                                state = 4;
                                animating = false;
                                centered = true;
                                Dish.selectedDish = null;

                                for (int index = 0; index < Dish.allDishes.size(); ++index) {
                                    Dish dish;
                                    (dish = (Dish) Dish.allDishes.elementAt(index)).level = 0;
                                    // Every dish goes back to level 0 and is refilled by its
                                    // index.
                                    Dish.fillDish(dish, index);
                                }

                                if (campaignWon) {
                                    // 7 is the last row of goalTable.
                                    currentLevel2 = 7;
                                    levelIndex = 7;
                                    return;
                                }

                                currentLevel2 = 0;
                                levelIndex = 0;
                                showMessage("\u5f00\u542f\u65b0\u5173\u5361\uff1a " + levelNames[currentLevel2], state, state, 1, true);
                                currentLevel = currentLevel2;
                            }
                        }
                    }
                } else {
                    imagesReady = false;
                    if (achievementIndex == 0) {
                        achievementIndex = 1;
                        saveSettings();
                        startStage(0);
                    }

                    if (canBorrow) {
                        if (achievementIndex < 2) {
                            goalShown = true;
                            return;
                        }

                        clearLevel();
                        loadMapImages();
                        bonusPoints = 0;
                        canBorrow = false;
                        state = 4;
                        animating = false;
                        centered = true;
                        Dish.selectedDish = null;

                        for (int index = 0; index < Dish.allDishes.size(); ++index) {
                            Dish dish;
                            (dish = (Dish) Dish.allDishes.elementAt(index)).level = 0;
                            Dish.fillDish(dish, index);
                        }

                        if (campaignWon) {
                            currentLevel2 = 7;
                            levelIndex = 7;
                            return;
                        }

                        currentLevel2 = 0;
                        levelIndex = 0;
                        showMessage("\u5f00\u542f\u65b0\u5173\u5361\uff1a " + levelNames[currentLevel2], state, state, 1, true);
                        currentLevel = currentLevel2;
                    }
                }
            }
        } else {
            if (animating2) {
                // Guide steps: key 32768 turns a page. After the last page, bossCountdown moves to
                // the next step and guideTexts[bossCountdown] is paginated, so guideTexts needs an
                // entry for every step reached this way.
                if (isKeyTapped(32768)) {
                    switch (bossCountdown) {
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                pageIndex = 0;
                                animating2 = true;
                                ++bossCountdown;
                                // Even steps set fastMode and use the narrower cookXs[2] -
                                // lineHeight width. Odd steps use anchorPos[2].
                                int width = (fastMode = bossCountdown % 2 == 0) ? cookXs[2] - lineHeight : anchorPos[2];
                                paginateText(guideTexts[bossCountdown], width, anchorPos[3]);
                            }
                            break;
                        case 11:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                pageIndex = 0;
                                // Leaves the guide for state 39 with subState 1 and a modal
                                // prompt. The step stays at 12 until something else advances it.
                                bossCountdown = 12;
                                animating2 = false;
                                state = 39;
                                subState = 1;
                                fastMode = false;
                                showMessage("\u9009\u62e9\u83dc\u54c1\u5347\u7ea7\u6309\u94ae\uff0c\u70b9\u51fb\u786e\u8ba4\u952e\u8fdb\u5165\u3002", state, state, 1, true);
                            }
                            break;
                        case 13:
                        case 14:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                pageIndex = 0;
                                animating2 = true;
                                ++bossCountdown;
                                int width = (fastMode = bossCountdown % 2 == 0) ? cookXs[2] - lineHeight : anchorPos[2];
                                paginateText(guideTexts[bossCountdown], width, anchorPos[3]);
                            }
                            break;
                        case 15:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                pageIndex = 0;
                                bossCountdown = 16;
                                animating2 = false;
                                state = 39;
                                subState = 0;
                                fastMode = false;
                                showMessage("\u9009\u62e9\u8d2d\u4e70\u98df\u6750\u6309\u94ae\uff0c\u70b9\u51fb\u786e\u8ba4\u952e\u8fdb\u5165\u3002", state, state, 1, true);
                            }
                            break;
                        case 17:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                pageIndex = 0;
                                animating2 = true;
                                ++bossCountdown;
                                fastMode = true;
                                int width = cookXs[2] - lineHeight;
                                paginateText(guideTexts[bossCountdown], width, anchorPos[3]);
                            }
                            break;
                        case 18:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                pageIndex = 0;
                                animating2 = true;
                                fastMode = false;
                                ++bossCountdown;
                                // The next text is paginated before resetLevel runs. resetLevel
                                // sets state 39, and subState 3 is set after it.
                                paginateText(guideTexts[bossCountdown], anchorPos[2], anchorPos[3]);
                                resetLevel();
                                subState = 3;
                                isFullscreen = false;
                            }
                            break;
                        case 27:
                        case 30:
                        case 34:
                        case 37:
                        case 40:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                pageIndex = 0;
                                animating2 = true;
                                ++bossCountdown;
                                fastMode = true;
                                int width = cookXs[2] - lineHeight;
                                paginateText(guideTexts[bossCountdown], width, anchorPos[3]);
                            }
                            break;
                        case 28:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                // 24, 48 and 180 below are frame counts. Steps 29, 32 and 36 count
                                // guideTarget down further on in this method.
                                guideTarget = 24;
                                pageIndex = 0;
                                animating2 = false;
                                ++bossCountdown;
                                fastMode = false;
                            }
                            break;
                        case 31:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                guideTarget = 48;
                                pageIndex = 0;
                                animating2 = false;
                                ++bossCountdown;
                                fastMode = false;
                            }
                            break;
                        case 35:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                guideTarget = 180;
                                pageIndex = 0;
                                animating2 = false;
                                ++bossCountdown;
                                fastMode = false;
                            }
                            break;
                        case 38:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                pageIndex = 0;
                                animating2 = false;
                                // Jumps straight from 38 to 45 and releases the background image.
                                bossCountdown = 45;
                                fastMode = false;
                                backgroundImage = null;
                            }
                            break;
                        case 42:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                pageIndex = 0;
                                ++bossCountdown;
                                hireStep = 0;
                                state = 42;
                                kitchenSlot = 27;
                                baseLevel = 27;
                                category = 5;
                                chatIndex = 0;
                                animating2 = false;
                                subState = 2;
                                fastMode = false;
                            }
                            break;
                        case 43:
                        case 44:
                            ++pageIndex;
                            if (pageIndex >= animFrames2) {
                                pageIndex = 0;
                                animating2 = false;
                                ++bossCountdown;
                                fastMode = false;
                                int width = cookXs[2] - lineHeight;
                                paginateText(guideTexts[bossCountdown], width, anchorPos[3]);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // Of the four scroll keys, the last one held in this order sets inputDirection.
                inputDirection = 0;
                if (isKeyRepeating(4096)) {
                    // cameraX2 is the vertical scroll. A 16 px step is taken only when the result
                    // stays at or above screenHeight - map.pixelHeight. The opposite key keeps it
                    // at or below 0.
                    if (cameraX2 >= screenHeight - map.pixelHeight + 16) {
                        cameraX2 -= 16;
                    }

                    inputDirection = 2;
                }

                if (isKeyRepeating(2048)) {
                    if (cameraX2 <= -16) {
                        cameraX2 += 16;
                    }

                    inputDirection = 1;
                }

                if (isKeyRepeating(16384)) {
                    // cameraY2 is the horizontal scroll. A step is taken only when the result
                    // stays at or above screenWidth - map.pixelWidth + 64. The opposite key keeps
                    // it at or below -64.
                    if (cameraY2 >= screenWidth - map.pixelWidth + 80) {
                        cameraY2 -= 16;
                    }

                    inputDirection = 4;
                }

                if (isKeyRepeating(8192)) {
                    if (cameraY2 <= -80) {
                        cameraY2 += 16;
                    }

                    inputDirection = 3;
                }

                // Step 26 is a timed guide step, so this key cannot leave the map during it.
                if (isKeyTapped(524288) && bossCountdown != 26) {
                    subState = 0;
                    state = 39;
                }

                if (isKeyTapped(262144)) {
                    // While canBorrow is set, this key shows a modal message instead of opening
                    // state 104. Key 2 below is gated the same way.
                    if (!canBorrow) {
                        state = 104;
                        menuIndex = 0;
                        clearKeys();
                    } else {
                        showMessage("\u6559\u5b66\u5173\u4e0d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c", state, state, 1, true);
                    }
                }

                if (isKeyTapped(131072)) {
                    String goalText = "\u672c\u5173\u76ee\u6807" + "|" + "\u91d1\u94b1\uff1a" + goalTable[levelIndex][0] + "|" + "\u4eba\u6c14\uff1a" + goalTable[levelIndex][1];
                    centered = true;
                    showMessage(goalText, state, state, 1, true);
                }

                if (isKeyTapped(2)) {
                    if (!canBorrow) {
                        state = 49;
                        frameCounter = 3;
                        menuIndex = 0;
                    } else {
                        showMessage("\u6559\u5b66\u5173\u4e0d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c", state, state, 1, true);
                    }
                }
            }

            // The names are crossed: the horizontal scroll feeds offsetX, and the vertical one
            // feeds offsetY2, shifted by half the map height.
            offsetX = cameraY2;
            offsetY2 = cameraX2 + map.pixelHeight / 2;
            // The simulation is frozen while guide text is open.
            if (animating2) {
                return;
            }

            for (int index = 0; index < tables.size(); ++index) {
                Cell table = (Cell) tables.elementAt(index);
                table.update();
            }

            for (int index = 0; index < customers.size(); ++index) {
                Actor customer = (Actor) customers.elementAt(index);
                customer.update();
            }

            rebuildDrawList(false);
            updateTasks();
            spawnGuests();
            // updateGame2 runs only when neither hasStaff nor boardReady is set.
            if (!hasStaff && !boardReady) {
                updateGame2();
            }

            completeUpgrade();
            // Timed guide steps: guideTarget drops by one each frame. When it passes below 0, the
            // step advances.
            if (bossCountdown == 6 || bossCountdown == 26 || bossCountdown == 29 || bossCountdown == 32 || bossCountdown == 33 || bossCountdown == 36) {
                --guideTarget;
                if (guideTarget < 0) {
                    if (bossCountdown == 32) {
                        pageIndex = 0;
                        ++bossCountdown;
                        state = 3;
                        startScene((Actor) null, 4);
                        animating2 = false;
                        return;
                    }

                    if (bossCountdown == 36) {
                        guideTarget = 20;
                        pageIndex = 0;
                        bossCountdown = 40;
                        // Wraps the story to two thirds of the screen width. / binds tighter than
                        // <<, so 240/3<<1 is 160.
                        creditLines = wrapText(storyText, RestaurantCanvas.screenWidth / 3 << 1);
                        animFrames = new int[2];
                        animFrames[0] = RestaurantCanvas.screenHeight;
                        creditsY = RestaurantCanvas.screenHeight;
                        animating2 = false;
                        return;
                    }

                    guideTarget = 20;
                    pageIndex = 0;
                    ++bossCountdown;
                    // Default path: reset the timer to 20, advance one step, and open its text
                    // full width.
                    paginateText(guideTexts[bossCountdown], anchorPos[2], anchorPos[3]);
                    animating2 = true;
                    fastMode = false;
                }
            }

        }
    }

    /**
     * Spawns guest groups only while gameClock is below 22 and no pendingGuest is waiting. A
     * pending guest blocks all spawning until it is cleared.
     */
    private void spawnGuests() {
        if (gameClock >= 22) {
            return;
        }

        if (pendingGuest == null) {
            customerSpawnTimer--;
            if (customerSpawnTimer < 0) {
                // Next check in 10 to 29 ticks. Math.abs(nextInt() % 20) is 0 to 19.
                customerSpawnTimer = 10 + Math.abs(random.nextInt() % 20);
                for (int counter = 0; counter < customers.size(); counter++) {
                    Actor customer = (Actor) customers.elementAt(counter);
                    // Each kind 3 customer triggers at most one group, because inDanger stays set
                    // afterwards.
                    if (customer.kind == 3 && !customer.inDanger) {
                        customer.inDanger = true;

                        int guestCount = 2 + Math.abs(random.nextInt() % 7);
                        // 2 + 0..6 gives 2 to 8, and 7 or 8 fold back to 2. Groups are 2 to 6,
                        // with 2 drawn three times in seven.
                        if (guestCount > 6) {
                            guestCount = 2;
                        }
                        Vector guestList = new Vector();
                        for (int i = 0; i < guestCount; i++) {
                            Actor guest = new Actor(7, Math.abs(random.nextInt() % 8));
                            guestList.addElement(guest);
                            if (i == 0) {
                                // If several customers trigger in one tick, pendingGuest ends up
                                // as the first guest of the last group.
                                pendingGuest = guest;
                            }
                        }
                        Effect effect;
                        (effect = new Effect(0, customer, guestList, 50)).offsetY = customer.hunger / 2;
                        effect.duration = 5;
                        bulletList.addElement(effect);
                    }
                }
            }
        }
    }
}
