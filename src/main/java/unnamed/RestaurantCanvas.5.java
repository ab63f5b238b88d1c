package unnamed;
import com.tencent.mbox.cp.InfoListener;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import old.GameMIDlet;

/**
 * state, money and bonusPoints are static, so every instance shares them and they outlive a new
 * canvas.
 */
public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // 字体
    public static final int lineHeight = font.getHeight() + 2; // 行高
    /**
     * Measured from one full-width character, so the two-character right soft label can sit at
     * screenWidth - 2 * charWidth - 5.
     */
    private static int charWidth = font.stringWidth("\u7530"); // 字宽

    // 场景状态
    public static int state;
    private static long startTime; // 开始时间
    private static GameMIDlet midlet; // MIDlet

    private boolean paused = false; // 暂停
    private boolean active = true; // 活动

    public static int screenWidth = 240;
    public static int screenHeight = 320;

    public int frameCounter = 101;

    private static int frameRate = 15; // 帧率
    /**
     * Integer division: 1000 / 15 gives 66 ms, so the real rate is slightly above 15.
     */
    private static int frameDelay = 1000 / frameRate; // 帧延迟

    private static boolean paused2 = false; // 暂停
    private int selectedIndex;
    private int frameTimer;

    private SplashScreen mainMenu;
    private boolean loaded;
    private String helpText;
    private String[] aboutLines;

    private String message;
    private int currentLevel;
    private int charIndex;
    private boolean clearLevel;
    private int[] saveRect;

    private String[] menuItems;
    private int[] costs;
    private String[] helpTexts;
    private int[] levels;
    private int buyIndex;
    private int[][] gridData;
    private int[] enemyHp;
    private Image portrait;
    private Animation cookingEffect;
    private int choice;
    private int[] cookXs;
    private int[] counterXs;
    private int[] decorXs;
    private int[] bubbleRect;
    private int arrowFrame;
    private Recipe currentRecipe;
    private int killCount;
    private int combo;
    private boolean backgroundReady;
    private int counter;
    static boolean canBorrow = false;
    private int[] buttonRect;
    private int buttonMode;
    private Vector bubbleLines;
    private Vector listLines;
    private Vector actors;
    private int[] balance;
    private boolean confirmExit;
    private int currentLevel2;
    private static int money = 10000;
    private static int bonusPoints = 0;
    private static Vector bulletList;
    private Image bgImage;
    private Image background;
    private Image arrowImage;
    private Image background3;
    private int[][] bubbleSizes;
    private int[][] seatPositions;
    private static Animation kitchen;
    private boolean assetsLoaded;
    private Image backgroundImage;
    private String[] levelNames;
    private boolean[] unlockedFlags;

    private int menuCount;
    static int cookLevel = 0;

    static boolean fastMode = false;

    private void paintSlots(Graphics paramGraphics) {
        paramGraphics.setClip(0, 0, screenWidth, screenHeight);
        paramGraphics.setColor(0);
        paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
        paramGraphics.drawImage(this.background, 0, 0, 0);
        int i;
        int j;
        // Covers the seats after currentLevel2, up to index 7, with background3. The guard is
        // needed because the do-while always runs once. seatPositions needs at least 8 entries.
        if (currentLevel2 < 7) {
            i = currentLevel2 + 1;
            do {
                paramGraphics.drawImage(this.background3, seatPositions[i][0], seatPositions[i][1], 33);
                i++;
            } while (i <= 7);
        }
        // The clip is saved here and restored after the arrow, so later drawing is not cut to the
        // arrow window.
        i = paramGraphics.getClipX();
        int k = paramGraphics.getClipY();
        int m = paramGraphics.getClipWidth();
        int n = paramGraphics.getClipHeight();
        // The arrow image is a strip of frames. The clip shows one frame of width
        // bubbleSizes[..][1], and the image is shifted left by bubbleSizes[..][0] to bring that
        // frame into view. charIndex / 2 keeps each frame for two charIndex steps.
        j = seatPositions[this.currentLevel][0] - this.bubbleSizes[this.charIndex / 2][1] / 2;
        paramGraphics.setClip(j, this.seatPositions[this.currentLevel][1] - 20, this.bubbleSizes[this.charIndex / 2][1], 24);
        paramGraphics.drawImage(this.arrowImage, j - this.bubbleSizes[this.charIndex / 2][0], this.seatPositions[this.currentLevel][1], 36);
        paramGraphics.setClip(i, k, m, n);
        int i1;
        int i2;
        int i3;
        int i4;
        if (this.clearLevel) {
            // The label box is the text width plus 16 wide and one line plus 10 high. It sits 25
            // pixels above the seat and is then clamped on screen. The right clamp runs last, so
            // it wins for boxes wider than the screen. Example: screen 240, box 76 wide, seat x
            // 220: left 182 overflows, so left becomes 163.
            i = font.stringWidth(this.levelNames[this.currentLevel]) + 16;
            k = lineHeight + 10;
            i1 = this.seatPositions[this.currentLevel][0] - i / 2;
            i2 = this.seatPositions[this.currentLevel][1] - k - 25;
            if (i1 < 0) {
                i1 = 0;
            }
            if (i1 + i > screenWidth) {
                i1 = screenWidth - i - 1;
            }
            if (i2 < 0) {
                i2 = 0;
            }
            i3 = k;
            i4 = i;
            int i5 = i2;
            int i6 = i1;
            paramGraphics.setColor(9131522);
            // An outer fill, then a fill inset by 2 on every side, leaves a 2-pixel border.
            // paintFrame draws the same box.
            paramGraphics.fillRoundRect(i6, i5, i4, i3, 12, 12);
            paramGraphics.setColor(16443084);
            paramGraphics.fillRoundRect(i6 + 2, i5 + 2, i4 - 4, i3 - 4, 12, 12);
            paramGraphics.setColor(0);
            // Anchor 17 is top centre, so x is the middle of the box.
            paramGraphics.drawString(this.levelNames[this.currentLevel], i1 + i / 2, i2 + 6, 17);
        }
        if (this.confirmExit)
            paintPanel2(paramGraphics);
    }

    private void paintMenu(Graphics paramGraphics) {
        drawRectPanel(paramGraphics, bgPalette);
        for (int i = 0; i < this.menuItems.length; i++) {
            // costs holds a rectangle as x, y, width, height. Rows are stacked with a 12-pixel
            // gap, and the selected row uses panel mode 0.
            drawPanel(paramGraphics, this.costs[0], this.costs[1] + (this.costs[3] + 12) * i, this.costs[2], this.costs[3], i == this.selectedIndex ? 0 : 1);
            paramGraphics.setColor(16777215);
            paramGraphics.drawString(this.menuItems[i], this.costs[0] + (this.costs[2] - font.stringWidth(this.menuItems[i])) / 2, this.costs[1] + (this.costs[3] + 12) * i + (this.costs[3] - font.getHeight()) / 2, 0);
        }
        paramGraphics.setColor(16777215);
        paramGraphics.drawString("确定", 5, screenHeight - lineHeight, 0);
        paramGraphics.drawString("返回", screenWidth - (charWidth << 1) - 5, screenHeight - lineHeight, 0);
    }

    private void paintPanel(Graphics paramGraphics) {
        drawMap(paramGraphics, false);
        drawHud(paramGraphics);
        drawRectPanel(paramGraphics, this.levels);
        String str;
        if (this.buying) {
            // Centres the purchase rows in the levels rectangle. Example: height 200, row height
            // 30, three rows: (200 - 3 * 42) / 2 = 37 pixels below levels[1].
            int k = (this.levels[3] - (this.buttonRect[3] + 12) * this.gridData.length) / 2 + this.levels[1];
            for (int i = 0; i < this.gridData.length; i++) {
                drawPanel(paramGraphics, 40, k + (this.buttonRect[3] + 12) * i, 160, this.buttonRect[3], i == this.buyIndex ? 0 : 1);
                paramGraphics.setColor(16777215);
                str = this.gridData[i][0] + "金币得" + this.gridData[i][1] + "人气";
                paramGraphics.drawString(str, this.buttonRect[0] + (this.buttonRect[2] - font.stringWidth(str)) / 2, k + (this.buttonRect[3] + 12) * i + (this.buttonRect[3] - font.getHeight()) / 2, 0);
            }
        } else {
            // Centring here is computed for three rows, the number of cases handleInput acts on.
            int k = (this.levels[3] - (this.buttonRect[3] + 12) * 3) / 2 + this.levels[1];
            for (int i = 0; i < this.helpTexts.length; i++) {
                drawPanel(paramGraphics, this.buttonRect[0], k + (this.buttonRect[3] + 12) * i, this.buttonRect[2], this.buttonRect[3], i == this.menuCount ? 0 : 1);
                paramGraphics.setColor(16777215);
                paramGraphics.drawString(this.helpTexts[i], this.buttonRect[0] + (this.buttonRect[2] - font.stringWidth(this.helpTexts[i])) / 2, k + (this.buttonRect[3] + 12) * i + (this.buttonRect[3] - font.getHeight()) / 2, 0);
            }
        }
        paramGraphics.setColor(16777215);
        int k = this.levels[1] + this.levels[3] - lineHeight - 2;
        paramGraphics.drawString("确定", 5, k, 0);
        paramGraphics.drawString("返回", screenWidth - (charWidth << 1) - 5, k, 0);
        // musicOn marks an open confirmation. The panel is drawn over the menu, and handleInput
        // reads keys for it alone.
        if (this.musicOn)
            paintPanel2(paramGraphics);
    }

    private boolean musicOn;

    // 商店菜单的按键处理：确认框、人气购买列表、主列表
    private void handleInput() {
        // While the confirmation is open, 32768 or 262144 accepts and 524288 cancels. buttonMode 2
        // was set when it opened.
        if (this.musicOn) {
            if (isKeyTapped(262144) || isKeyTapped(32768)) {
                this.musicOn = false;
                switch (this.menuCount) {
                    case 0:
                        if (RestaurantCanvas.money >= 100000) {
                            RestaurantCanvas.money -= 100000;
                            // balance[1] adds up what was spent in this shop.
                            this.balance[1] += 100000;
                            for (int i = 0; i < Staff.allStaff.size(); i++) {
                                Staff employee;
                                if ((employee = (Staff)Staff.allStaff.elementAt(i)).unlocked)
                                    employee.happiness = 100;
                            }
                            showMessage("员工心情满值", state, state, 1, true);
                        } else {
                            // When money is short and canBorrow is set, only the shortage message
                            // is shown; otherwise startStage(1) is called.
                            if (RestaurantCanvas.canBorrow) {
                                showMessage("金币不够", state, state, 1, true);
                                break;
                            }
                            startStage(1);
                        }
                        break;
                    case 1:
                        if (RestaurantCanvas.money >= 500000) {
                            RestaurantCanvas.money -= 500000;
                            this.balance[1] += 500000;
                            // fillDish reads selectedDish, so selectedDish is cleared only after
                            // it. Clearing it makes option 1 report that no dish is upgrading.
                            Dish.unlockedCount = -1;
                            Dish.selectedDish.level++;
                            Dish.fillDish(Dish.selectedDish, Dish.selectedDish.dishId);
                            this.assetsLoaded = true;
                            RestaurantCanvas.kitchen.reset();
                            Dish.selectedDish = null;
                        } else {
                            if (RestaurantCanvas.canBorrow) {
                                showMessage("金币不够", state, state, 1, true);
                                break;
                            }
                            startStage(1);
                        }
                        break;
                    case 2:
                        if (RestaurantCanvas.money >= this.gridData[this.buyIndex][0]) {
                            // bonusPoints always grows by 50 here; the price comes from the chosen
                            // gridData row.
                            RestaurantCanvas.bonusPoints += 50;
                            RestaurantCanvas.money -= this.gridData[this.buyIndex][0];
                            this.balance[1] += this.gridData[this.buyIndex][0];
                            showMessage("提升" + this.gridData[this.buyIndex][1] + "人气", state, state, 1, true);
                        } else {
                            if (RestaurantCanvas.canBorrow) {
                                showMessage("金币不够", state, state, 1, true);
                                break;
                            }
                            startStage(1);
                        }
                        break;
                    default:
                        break;
                }
            }
            if (isKeyTapped(524288))
                this.musicOn = false;
        } else if (this.buying) {
            // 2048 moves up and 4096 down. Both stop at the list ends instead of wrapping.
            if (isKeyTapped(2048))
                if (this.buyIndex > 0)
                    this.buyIndex--;
            if (isKeyTapped(4096))
                if (this.buyIndex < this.gridData.length - 1)
                    this.buyIndex++;
            if (isKeyTapped(32768)) {
                this.musicOn = true;
                wrapMessage("扣除" + this.gridData[this.buyIndex][0] + "金币得" + this.gridData[this.buyIndex][1] + "人气", screenWidth - 50);
                this.buttonMode = 2;
            }
            // Leaving the list resets buyIndex, so it reopens on the first row.
            if (isKeyTapped(524288)) {
                this.buying = false;
                this.buyIndex = 0;
            }
        } else {
            if (isKeyTapped(2048) && this.menuCount > 0)
                this.menuCount--;
            if (isKeyTapped(4096) && this.menuCount < this.helpTexts.length - 1)
                this.menuCount++;
            if (isKeyTapped(524288))
                state = 3;
            // menuCount stays within helpTexts; values past 2 fall through with no action.
            if (isKeyTapped(32768) || isKeyTapped(262144))
                switch (this.menuCount) {
                    case 0:
                        if (allStaffHappy()) {
                            showMessage("员工心情已满", state, state, 1, true);
                            return;
                        }
                        this.musicOn = true;
                        wrapMessage("扣除10000金币员工心情满", screenWidth - 50);
                        this.buttonMode = 2;
                        return;
                    case 1:
                        if (Dish.selectedDish != null) {
                            this.musicOn = true;
                            wrapMessage("扣除50000金币立刻完成菜品升级", screenWidth - 50);
                            this.buttonMode = 2;
                            return;
                        }
                        showMessage("没有正在升级的菜", state, state, 1, true);
                        return;
                    case 2:
                        this.buying = true;
                        this.buyIndex = 0;
                        return;
                }
        }
    }

    private boolean buying;
    private static boolean allStaffHappy() {
        // Only unlocked staff count. With none unlocked, this returns true.
        for (int i = 0; i < Staff.allStaff.size(); i++) {
            Staff employee;
            if ((employee = (Staff)Staff.allStaff.elementAt(i)).unlocked && employee.happiness < 100)
                return false;
        }
        return true;
    }

    private boolean confirmingOverwrite;

    int saveSlot;
    private void paintSaveSlots(Graphics paramGraphics) {
        drawRectPanel(paramGraphics, bgPalette);
        paramGraphics.setColor(16777215);
        // State 47 is loading; every other state draws the save title.
        if (state == 47) {
            paramGraphics.drawString("读取进度", screenWidth / 2 - font.stringWidth("读取进度") / 2, 10, 0);
        } else {
            paramGraphics.drawString("存储进度", screenWidth / 2 - font.stringWidth("存储进度") / 2, 10, 0);
        }
        // There are always four slots, so unlockedFlags needs at least four entries. Filled slots
        // are numbered from 1.
        for (int i = 0; i < 4; i++) {
            drawPanel(paramGraphics, this.saveRect[0], this.saveRect[1] + (this.saveRect[3] + 12) * i, this.saveRect[2], this.saveRect[3], i == this.saveSlot ? 0 : 1);
            paramGraphics.setColor(16777215);
            String str = "空";
            if (this.unlockedFlags[i])
                str = "存档" + (i + 1);
            paramGraphics.drawString(str, this.saveRect[0] + (this.saveRect[2] - font.stringWidth(str)) / 2, this.saveRect[1] + (this.saveRect[3] + 12) * i + (this.saveRect[3] - font.getHeight()) / 2, 0);
        }
        paramGraphics.setColor(16777215);
        paramGraphics.drawString("确定", 5, screenHeight - lineHeight, 0);
        paramGraphics.drawString("返回", screenWidth - (charWidth << 1) - 5, screenHeight - lineHeight, 0);
        if (this.confirmingOverwrite)
            paintPanel2(paramGraphics);
    }

    private void paintListOverlay(Graphics paramGraphics) {
        int i;
        if (fastMode) {
            // The end index is the smaller of the list size and the end of the current page, so
            // the last page may be shorter. Example: 5 per page, 12 lines, page 2: lines 10 and
            // 11, panel height 2 * lineHeight + 30.
            i = (this.linesPerPage * this.pageIndex + this.linesPerPage > this.listLines.size()) ? this.listLines.size() : (this.pageIndex * this.linesPerPage + this.linesPerPage);
            int k = (i - this.pageIndex * this.linesPerPage) * lineHeight + 30;
            // Keeps the panel's bottom 18 pixels above the screen edge as it grows upward.
            int m = screenHeight - k - 18;
            paintPanelBackground(paramGraphics, 4, m, this.cookXs[2] - 8, k);
            paramGraphics.setColor(16777215);
            for (int n = this.pageIndex * this.linesPerPage; n < this.pageIndex * this.linesPerPage + this.linesPerPage && n < this.listLines.size(); n++)
                paramGraphics.drawString((String)this.listLines.elementAt(n), 4 + charWidth, m + 15 + (n - this.pageIndex * this.linesPerPage) * lineHeight, 0);
        } else {
            drawRectPanel(paramGraphics, this.cookXs);
            drawImageClipped(paramGraphics, this.backgroundImage, 0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), this.counterXs[0] - this.backgroundImage.getWidth() / 2, this.counterXs[1] - this.backgroundImage.getHeight(), 0);
            paramGraphics.setColor(16777215);
            for (i = this.pageIndex * this.linesPerPage; i < this.pageIndex * this.linesPerPage + this.linesPerPage && i < this.listLines.size(); i++)
                paramGraphics.drawString((String)this.listLines.elementAt(i), this.enemyHp[0], this.enemyHp[1] + 5 + (i - this.pageIndex * this.linesPerPage) * lineHeight, 0);
        }
    }

    private int pageIndex;
    private int linesPerPage;
    private int bubbleHeight;
    private int offsetX;
    private int offsetY2;
    private int[] bgPalette;

    private void paintWorld(Graphics paramGraphics) {
        drawMap(paramGraphics, this.backgroundReady);
        for (int i = 0; i < this.actors.size(); i++)
            ((Layer)this.actors.elementAt(i)).draw(paramGraphics, this.offsetX, this.offsetY2);
        for (int i = 0; i < bulletList.size(); i++) {
            Effect effect;
            if ((effect = (Effect)bulletList.elementAt(i)).state == 1 && effect.phase == 1 && effect.sprite.kind == 8) {
                // Shift binds looser than addition, so this is (tileX + 2) * 16. The pair is then
                // projected isometrically: screen x = px + py, y = -(px - py) / 2. With tileX 3
                // and tileY 1: px 80, py 32, x 112, y -24, before the scroll offsets.
                int i1 = effect.target.tileX + 2 << 4;
                int i2 = effect.target.tileY + 1 << 4;
                int j = i1 + i2 + this.offsetX;
                int k = -(i1 - i2) / 2;
                k += this.offsetY2;
                drawImageClipped(paramGraphics, effect.animation.image, 0, 0, 20, 20, j - 25, k - 50, 0);
            }
        }
        drawHud(paramGraphics);
        // The cooking effect shows only for killCount 2 to 4, and only for kind 8 variant 2 or
        // kind 13 variant 0.
        if ((this.killCount == 2 || this.killCount == 3 || this.killCount == 4) && this.cookingEffect != null && (this.currentRecipe.kind == 8 && this.currentRecipe.variant == 2 || this.currentRecipe.kind == 13 && this.currentRecipe.variant == 0)) {
            // Same isometric projection as the effects above, with map.col + 2 and map.row - 1 as
            // the tile coordinates.
            int i = (this.map.col + 2 << 4) + (this.map.row - 1 << 4);
            int j = -((this.map.col + 2 << 4) - (this.map.row - 1 << 4)) / 2;
            this.cookingEffect.draw(paramGraphics, i + this.offsetX, j + this.offsetY2, 0);
            // The animation advances once per paint, so its speed follows the frame rate.
            this.cookingEffect.update();
        }
        // killCount 1 draws the option list, 2 and 3 the dialogue, and 0 the dialogue checked
        // against stepCount. 4 draws no panel.
        if (this.killCount != 4 && this.killCount != 0) {
            int i1;
            if (this.killCount == 1) {
                drawRectPanel(paramGraphics, this.cookXs);
                drawImageClipped(paramGraphics, this.currentRecipe.image, 0, 0, this.currentRecipe.image.getWidth(), this.currentRecipe.image.getHeight(), this.counterXs[0] - this.currentRecipe.image.getWidth() / 2, this.counterXs[1] - this.currentRecipe.image.getHeight(), 0);
                for (int n = 0; n < this.currentRecipe.slotCount; n++) {
                    RestaurantCanvas cursor2;
                    Graphics selectionGraphics2;
                    int j1;
                    int k1;
                    int i2;
                    int m1;
                    // For recipe B3 while Staff.statValues[5] is 0, the third option is always
                    // drawn in mode 2 and never shows as selected.
                    if (this.currentRecipe.code.equals("B3") && Staff.statValues[5] == 0 && n == 2) {
                        cursor2 = this;
                        selectionGraphics2 = paramGraphics;
                        j1 = this.decorXs[0];
                        k1 = this.decorXs[1] + (this.decorXs[3] + 1) * n;
                        i2 = this.decorXs[2];
                        m1 = 2;
                    } else {
                        cursor2 = this;
                        selectionGraphics2 = paramGraphics;
                        j1 = this.decorXs[0];
                        k1 = this.decorXs[1] + (this.decorXs[3] + 1) * n;
                        i2 = this.decorXs[2];
                        m1 = (this.choice == n) ? 0 : 1;
                    }
                    cursor2.drawSlider(selectionGraphics2, j1, k1, i2, m1);
                    paramGraphics.setColor(16777215);
                    paramGraphics.drawString(this.currentRecipe.labels[n], this.decorXs[0] + 10, this.decorXs[1] + (this.decorXs[3] + 1) * n + (this.decorXs[3] - font.getHeight()) / 2 + 3, 0);
                }
            } else {
                if (this.portrait != null) {
                    drawRectPanel(paramGraphics, this.cookXs);
                    drawImageClipped(paramGraphics, this.portrait, 0, 0, this.portrait.getWidth(), this.portrait.getHeight(), this.counterXs[0] - this.portrait.getWidth() / 2, this.counterXs[1] - this.portrait.getHeight(), 0);
                    paintFrame(paramGraphics, this.bubbleRect[0], this.bubbleRect[1] - this.bubbleHeight, this.bubbleRect[2], this.bubbleHeight);
                    paramGraphics.setColor(0);
                    for (int m1 = 0; m1 < this.bubbleLines.size(); m1++)
                        paramGraphics.drawString((String)this.bubbleLines.elementAt(m1), this.bubbleRect[0] + 10, this.bubbleRect[1] - this.bubbleHeight + 15 + m1 * lineHeight, 0);
                    // This branch compares with altStepCount, the others with stepCount. The arrow
                    // shows while more steps remain.
                    if (this.combo < this.currentRecipe.altStepCount - 1)
                        paintArrow(paramGraphics, this.bubbleRect[0] + this.bubbleRect[2] - 25, this.bubbleRect[1] - 15);
                } else {
                    i1 = this.bubbleLines.size() * lineHeight + 30;
                    int m = screenHeight - i1 - 8;
                    paintPanelBackground(paramGraphics, 4, m, this.cookXs[2] - 8, i1);
                    paramGraphics.setColor(16777215);
                    for (int i2 = 0; i2 < this.bubbleLines.size(); i2++)
                        paramGraphics.drawString((String)this.bubbleLines.elementAt(i2), 14, m + 15 + i2 * lineHeight, 0);
                    if (this.combo < this.currentRecipe.stepCount - 1)
                        paintArrow(paramGraphics, 4 + this.cookXs[2] - 8 - 25, m + i1 - 15);
                }
            }
        } else if (this.killCount == 0) {
            if (this.portrait == null) {
                int i = this.bubbleLines.size() * lineHeight + 30;
                int j = screenHeight - i - 8;
                paintPanelBackground(paramGraphics, 4, j, this.cookXs[2] - 8, i);
                paramGraphics.setColor(16777215);
                for (int j1 = 0; j1 < this.bubbleLines.size(); j1++)
                    paramGraphics.drawString((String)this.bubbleLines.elementAt(j1), 14, j + 15 + j1 * lineHeight, 0);
                if (this.combo < this.currentRecipe.stepCount - 1)
                    paintArrow(paramGraphics, 4 + this.cookXs[2] - 8 - 25, j + i - 15);
                return;
            }
            drawRectPanel(paramGraphics, this.cookXs);
            drawImageClipped(paramGraphics, this.portrait, 0, 0, this.portrait.getWidth(), this.portrait.getHeight(), this.counterXs[0] - this.portrait.getWidth() / 2, this.counterXs[1] - this.portrait.getHeight(), 0);
            paintFrame(paramGraphics, this.bubbleRect[0], this.bubbleRect[1] - this.bubbleHeight, this.bubbleRect[2], this.bubbleHeight);
            paramGraphics.setColor(0);
            for (int j1 = 0; j1 < this.bubbleLines.size(); j1++)
                paramGraphics.drawString((String)this.bubbleLines.elementAt(j1), this.bubbleRect[0] + 10, this.bubbleRect[1] - this.bubbleHeight + 15 + j1 * lineHeight, 0);
            if (this.combo < this.currentRecipe.stepCount - 1)
                paintArrow(paramGraphics, this.bubbleRect[0] + this.bubbleRect[2] - 25, this.bubbleRect[1] - 15);
        }
    }

    private GameMap map;
    private void paintArrow(Graphics paramGraphics, int paramInt1, int paramInt2) {
        paramGraphics.setColor(12269093);
        // The outer triangle is 15 wide and 8 tall, the inner one 7 wide and 4 tall on the same
        // top edge. Both shift down by arrowFrame.
        paramGraphics.fillTriangle(paramInt1, paramInt2 + this.arrowFrame, paramInt1 + 15, paramInt2 + this.arrowFrame, paramInt1 + 7, paramInt2 + 8 + this.arrowFrame);
        paramGraphics.setColor(16772812);
        paramGraphics.fillTriangle(paramInt1 + 4, paramInt2 + this.arrowFrame, paramInt1 + 11, paramInt2 + this.arrowFrame, paramInt1 + 7, paramInt2 + 4 + this.arrowFrame);
        // arrowFrame cycles 0, 1, 2 and advances per call, so two arrows in one frame would move
        // twice as fast.
        this.arrowFrame++;
        if (this.arrowFrame > 2)
            this.arrowFrame = 0;
    }

    private void paintFrame(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        paramGraphics.setColor(9131522);
        paramGraphics.fillRoundRect(paramInt1, paramInt2, paramInt3, paramInt4, 12, 12);
        paramGraphics.setColor(16443084);
        paramGraphics.fillRoundRect(paramInt1 + 2, paramInt2 + 2, paramInt3 - 4, paramInt4 - 4, 12, 12);
        // Draws a 42 by 31 region of bgImage 67 pixels in, overlapping the bottom edge by 5, as
        // the bubble's tail.
        drawImageClipped(paramGraphics, this.bgImage, 0, 0, 42, 31, paramInt1 + 67, paramInt2 + paramInt4 - 5, 0);
    }

    // 左边距固定为4
    private static void paintPanelBackground(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        paramGraphics.setColor(6034432);
        paramGraphics.fillRoundRect(4, paramInt2, paramInt3, paramInt4, 7, 7);
    }
}
