package unnamed;
import com.tencent.mbox.cp.InfoListener;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import old.GameMIDlet;

/**
 * Canvas for the restaurant game: draws the upgrade, shop and game screens and moves waiting
 * actors onto tables.
 */
public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {

    private static GameMIDlet midlet;
    private static long startTime;
    private boolean paused = false;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Face 0, style 0 and size 8 are SYSTEM, PLAIN and SMALL.
     */
    public static final Font font = Font.getFont(0, 0, 8);
    /**
     * Two pixels of spacing between text lines.
     */
    public static final int lineHeight = font.getHeight() + 2;
    /**
     * Measured on a CJK glyph, so it is the width of one full-width character.
     */
    private static int charWidth = font.stringWidth("田");
    private static int frameRate = 15;
    /**
     * Integer division gives 66 ms per frame.
     */
    private static int frameDelay = 1000 / frameRate;
    private static int tickCounter;
    public static int state;
    static int cookLevel;
    private static int cameraY2;
    private static int cameraX2;
    private static boolean paused2;
    private int selectedIndex;
    private String[] aboutLines;
    private boolean musicOn;
    private int[] iconSizes;
    private int menuSelection;
    private int chatIndex;
    private int subState;
    private boolean autoPlay;
    private int Food;
    private boolean hasStaff;
    static boolean canBorrow;
    private boolean boardReady;
    private boolean guideActive;
    private boolean bossPending;
    private int combo2;
    private int[] coinIconPos;
    private int[] coinBarPos;
    private int[] pageBarRect;
    private int[] menuRect;
    private int[] nameTextPos;
    private int[] levelClipRect;
    private int[] priceRect;
    private int bonusCount;
    private int[] arrowSize;
    private int arrowIndex;
    private String[] bonusNames;
    private boolean bonusReady;
    private int currentLevel3;
    private boolean dialogVisible;
    private String[] dialogTexts;
    private int[] priceArray;
    private int[] ingredientXs;
    private int[] ingredientYs;
    private int[] ingredientWidths;
    private int[] buyButtonRect;
    private int[] achieveIds;
    private int achieveCount;
    private int achieveDone;
    private int achieveTotal;
    private boolean achieveShown;
    private int foodAmount;
    private int rankTop;
    private int offsetX;
    private int offsetY2;
    private Animation currentDialog;
    private Animation prevSelection;
    private Animation shopPanel;
    private String[] creditLines;
    private int creditsY;
    private int[] cacheSizes;
    private int[] cacheTimes;
    private Vector actors;
    private boolean isNewDay;
    private int inputDirection;
    private boolean imagesReady;
    private int[] animFrames;
    static boolean bonusActive;
    static int bonusAmount;
    static int bonusTimer = 10;
    private GameMap map;
    static Vector tables;
    /**
     * One count per shop row, shown on that row's second line as "X n".
     */
    private static int[] prices = {100, 100, 100, 100};
    private static int bonusPoints;
    private static Vector customers;
    private static Vector placedItems;
    private static Vector bulletList;
    private Image iconBullet;
    private Image bigCard;
    private Image iconGem;
    private Image buttonBackground;
    private Image badgeImage;
    private Image iconShield;
    private Image iconSword;
    private Image hudBar;
    private Image iconFlag;
    private Image bubbleImage;
    static Image digitsImage;
    static Image doubleSpeedIcon;
    private Image levelStarImage;
    private Image borderImage;
    private Button leftArrow;
    private Button rightArrow;
    private Button upArrow;
    private Button downArrow;
    private static Button kitchen;
    private boolean assetsLoaded;
    static boolean doubleIncome;

    private void distributeItems() {
        // Actors are sorted into these lists first, so customers is never changed while it is
        // being indexed.
        Vector firstKind = new Vector();
        Vector secondKind = new Vector();

        placedItems.removeAllElements();
        Actor actor;
        int index;
        for (index = 0; index < customers.size(); ++index) {
            actor = (Actor)customers.elementAt(index);
            if(actor.kind == 1) {
                firstKind.addElement(actor);
            } else if(actor.kind == 2) {
                secondKind.addElement(actor);
            }
        }
        // hand the collected actors over to the tables of the matching type
        for (index = 0; index < tables.size(); ++index) {
            Cell cell = (Cell)tables.elementAt(index);
            int itemIndex;
            if(cell.cellType == 0) {
                for(itemIndex = 0; itemIndex < firstKind.size(); ++itemIndex) {
                    cell.items.addElement(firstKind.elementAt(itemIndex));
                    placedItems.addElement(firstKind.elementAt(itemIndex));
                    customers.removeElement(firstKind.elementAt(itemIndex));
                }
                // A table is flagged only when it actually received actors.
                if(firstKind.size() > 0) {
                    cell.flagOne = 1;
                }
            } else if(cell.cellType == 1) {
                for(itemIndex = 0; itemIndex < secondKind.size(); ++itemIndex) {
                    cell.items.addElement(secondKind.elementAt(itemIndex));
                    placedItems.addElement(secondKind.elementAt(itemIndex));
                    customers.removeElement(secondKind.elementAt(itemIndex));
                }
                if(secondKind.size() > 0) {
                    cell.flagTwo = 1;
                }
            }
        }
        this.map.setCells(tables);
        // Runs after the transfer, so only actors still left in customers get a bubble.
        for(index = 0; index < customers.size(); ++index) {
            actor = (Actor)customers.elementAt(index);
            if(actor.kind == 4 && actor.state == 0) {
              Effect bubble = new Effect(7, actor);
              bubble.timer = 10;
              bubble.delay = 5;
              bulletList.addElement(bubble);
            }
        }
        // Set before the guide message because showMessage is passed the current state.
        state = 3;
        this.hasStaff = false;
        this.boardReady = false;
        this.autoPlay = true;
        // When canBorrow is set, guideActive ends true whichever branch ran.
        if(canBorrow && guideActive) {
            showMessage("下面我们来试着为客人服务吧！", state, state, 1, true);
            this.guideActive = false;
            this.bossPending = true;
        }
        if(canBorrow) {
            this.guideActive = true;
        }
    }
    private void drawUpgradeScreen(Graphics graphics) {
        // The map and actors are drawn first so the panels cover them.
        this.drawMap(graphics, false);
        for(int layerIndex = 0; layerIndex < this.actors.size(); ++layerIndex) {
            ((Layer)this.actors.elementAt(layerIndex)).draw(graphics, this.offsetX, this.offsetY2);
        }
        this.drawHud(graphics);
        if(this.prevSelection == null) {
            this.prevSelection = new Animation("/U_06", true);
        }
        this.prevSelection.player.setFrame(this.currentLevel3 + 9, 0);
        this.prevSelection.draw(graphics, screenWidth / 2, screenHeight / 2);

        String text;
        // The loop runs exactly once, so row is always 0.
        for(int dishIndex = this.combo2; dishIndex < this.combo2 + 1; ++dishIndex) {
            Dish dish = (Dish)Dish.allDishes.elementAt(dishIndex);
            int row = dishIndex - this.combo2;
            this.drawImageClipped(graphics, dish.icon, 0, 0, 95, 68, this.menuRect[0] + 6, this.menuRect[1] + (this.menuRect[3] + 3) * row + 13, 0);
            graphics.setColor(0);
            // Centred by assuming about 6 pixels per character, half of that on each side.
            graphics.drawString(dish.dishName, this.nameTextPos[0] - dish.dishName.length() * 3, this.nameTextPos[1], 0);
            int clipOffset = 0;
            // Level 4 is the cap; at the cap the star image is drawn 19 pixels higher, so the clip
            // shows a different part of it.
            if(dish.level < 4) {
                if(Dish.selectedDish != null && dish.dishId == Dish.selectedDish.dishId) {
                    text = "升级中";
                } else {
                    text = "升级";
                }
            } else {
                text = "已满级";
                clipOffset = 19;
            }
            graphics.drawString(text, this.nameTextPos[2] - text.length() * 3, this.nameTextPos[3], 0);
            if(this.levelStarImage == null) {
                try {
                    // Loaded on first use. If loading fails the field stays null and loading is
                    // tried again on the next frame.
                    this.levelStarImage = Image.createImage("/U_04.png");
                } catch (IOException e) {
                    System.out.println("error~");
                }
            }
            graphics.setClip(this.levelClipRect[0], this.levelClipRect[1], this.levelClipRect[2], this.levelClipRect[3]);
            graphics.drawImage(this.levelStarImage, this.levelClipRect[0], this.levelClipRect[1] - clipOffset, 0);
            // The clip is reset so later drawing is not cut to the star area.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawString("单价", this.priceRect[0], this.priceRect[1], 0);
            graphics.drawImage(this.bubbleImage, this.priceRect[0] + this.priceRect[2] + 20, this.priceRect[1] + 3, 0);
            drawNumber(graphics, dish.price, this.priceRect[0] + this.priceRect[2] + this.bubbleImage.getWidth() + 35, this.priceRect[1]);
            graphics.drawString("等级", this.priceRect[0], this.priceRect[1] + (this.priceRect[3] << 1) + 12, 0);
            int starCount = dish.level + 1;

            for(int star = 0; star < starCount; ++star) {
                // Anchor 24 is TOP | RIGHT. Level 2 draws three stars 12 pixels apart.
                graphics.drawImage(this.borderImage, this.priceRect[0] + this.priceRect[2] + bonusCount + star * 12, this.priceRect[1] + (this.priceRect[3] << 1) + 15, 24);
            }
            graphics.drawString("材料", this.priceRect[0], this.priceRect[1] + this.priceRect[3] + 6, 0);
            int ingredientX = this.priceRect[0] + bonusCount + this.arrowSize[0] + 3;

            // ingredients are laid out from right to left
            for(int slot = 3; slot >= 0; --slot) {
                if(dish.ingredients[slot] != 0) {
                    // A count of zero skips the slot. Each number is moved left by 8 pixels per
                    // digit, and the next gem goes 16 pixels left of the number's font width.
                    drawNumber(graphics, dish.ingredients[slot], ingredientX - (String.valueOf(dish.ingredients[slot]).length() << 3), this.priceRect[1] + (this.priceRect[3] + 3) * row + (this.arrowSize[1] + 1) + (this.arrowSize[1] - font.getHeight()) / 2 - 12);
                    ingredientX = ingredientX - font.stringWidth(String.valueOf(dish.ingredients[slot])) - 16;
                    // Gem icons are stacked 16 pixels apart in the image, one row per ingredient
                    // slot.
                    this.drawImageClipped(graphics, this.iconGem, 0, slot * 16, 16, 16, ingredientX, this.priceRect[1] + (this.priceRect[3] + 3) * row + (this.arrowSize[1] + 1) - 7, 0);
                }
            }
        }

        // The page counter is shown one-based.
        text = String.valueOf(this.chatIndex + 1) + "/" + Dish.getCategorySize(this.currentLevel3);
        graphics.drawString(text, pageBarRect[0] + (pageBarRect[2] - font.stringWidth(text)) / 2, pageBarRect[1] + pageBarRect[3] - lineHeight, 0);
        this.drawUpgradeProgress(graphics);
        if(this.arrowIndex == 1) {
            int panelX = menuRect[0] - iconSizes[0] / 2;
            int panelY = menuRect[1] + 20;
            // The popup grows with the number of bonus names; the row matching menuSelection uses
            // the highlighted variant.
            drawPanel(graphics, panelX, panelY, iconSizes[0] + 4, (iconSizes[1] + 2) * this.bonusNames.length + 2, 1);

            for(int option = 0; option < this.bonusNames.length; ++option) {
                this.drawSlider(graphics, panelX + 2, panelY + 2 + (iconSizes[1] + 1) * option, iconSizes[0], option == this.menuSelection ? 0 : 1);
                graphics.setColor(16777215);
                graphics.drawString(this.bonusNames[option], panelX + 2 + (iconSizes[0] - font.stringWidth(this.bonusNames[option])) / 2, panelY + 5 + (iconSizes[1] + 1) * option + (iconSizes[1] - font.getHeight()) / 2, 0);
            }
        }

        if(this.bonusReady || this.arrowIndex == 2) {
            // Drawn last so it covers everything above.
            this.paintPanel2(graphics);
        }

    }
    private void drawUpgradeProgress(Graphics graphics) {
        if(Dish.selectedDish != null) {
            this.drawImageClipped(graphics, this.iconShield, 0, 0, 16, 14, this.coinIconPos[0], this.coinIconPos[1], 0);
            this.drawImageClipped(graphics, this.iconSword, 0, 0, 46, 7, this.coinBarPos[0], this.coinBarPos[1], 0);
            // Filled width is 46 - 46 * unlockedCount / pageIndex with integer division, so the
            // bar grows as the counter falls; pageIndex 10 and unlockedCount 4 give 46 - 18 = 28
            // pixels. pageIndex must not be zero while a dish is selected.
            this.drawImageClipped(graphics, this.iconSword, 0, 7, 46 - 46 * Dish.unlockedCount / Dish.pageIndex, 7, this.coinBarPos[0], this.coinBarPos[1], 0);
        }

    }
    private void completeUpgrade() {
        // The pre-decrement runs only when a dish is selected, and the upgrade finishes once the
        // counter drops below zero, so a counter of 2 completes on the third call.
        if(Dish.selectedDish != null && --Dish.unlockedCount < 0) {
            Dish.selectedDish.level++;
            Dish.fillDish(Dish.selectedDish, Dish.selectedDish.dishId);
            this.assetsLoaded = true;
            kitchen.reset();
            if(this.dialogVisible) {
                // Addition binds tighter than the shift, so the instant bonus is (dishId + 6) * 2;
                // dishId 3 gives 18.
                showMessage(Dish.selectedDish.dishName + "瞬间升级完成,增加人气" + (Dish.selectedDish.dishId + 6 << 1), state, state, 1, true);
                bonusPoints += Dish.selectedDish.dishId + 6 << 1;
                if(Debug.enabled) {
                    System.out.println("瞬间升级人气增加 =========== " + (Dish.selectedDish.dishId + 6 << 1));
                }
            } else {
                // This bonus uses the level after the increment above.
                showMessage(Dish.selectedDish.dishName + "升级完成,增加人气" + (Dish.selectedDish.dishId + Dish.selectedDish.level), state, state, 1, true);
                bonusPoints += Dish.selectedDish.dishId + Dish.selectedDish.level;
                if(Debug.enabled) {
                    System.out.println("菜品升级人气增加 =========== " + (Dish.selectedDish.dishId + 1 + Dish.selectedDish.level));
                }
            }
            // Cleared last because the messages above still read the dish name and id.
            Dish.selectedDish = null;
        }
    }
    private void drawShopScreen(Graphics graphics) {
        this.drawMap(graphics, false);

        for(int layerIndex = 0; layerIndex < this.actors.size(); ++layerIndex) {
            ((Layer)this.actors.elementAt(layerIndex)).draw(graphics, this.offsetX, this.offsetY2);
        }

        this.drawHud(graphics);
        if(this.shopPanel == null) {
            this.shopPanel = new Animation("/U_09", true);
        }
        this.shopPanel.player.getFrame(0).draw(graphics, screenWidth / 2, screenHeight / 2);
        // The 80-pixel title strip is centred within ingredientXs' width and lifted 13 pixels.
        this.drawImageClipped(graphics, this.iconBullet, 0, 0, 80, 26, this.ingredientXs[0] + (this.ingredientXs[2] - 80) / 2, this.ingredientXs[1] - 13, 0);


        // Each row needs entries in priceArray and prices and a 22-pixel row in bigCard. prices
        // has four entries, so at most four rows.
        for(int row = 0; row < this.dialogTexts.length; ++row) {
            drawPanel(graphics, this.ingredientYs[0], this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row, this.ingredientYs[2], this.ingredientYs[3], row == this.achieveTotal ? 0 : 1);
            this.drawSlider(graphics, this.ingredientYs[0] + this.buyButtonRect[0], this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + this.buyButtonRect[1], this.buyButtonRect[2], row == this.achieveTotal ? 0 : 1);
            this.drawImageClipped(graphics, this.bigCard, 0, row * 22, 22, 22, this.ingredientYs[0] + 2, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + 2, 0);
            // The two boxes stack the price and the remaining amount, the second one achieveIds[1]
            // + 1 lower.
            drawBorder(graphics, this.ingredientYs[0] + this.achieveDone, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row, this.achieveIds[0], this.achieveIds[1]);
            drawBorder(graphics, this.ingredientYs[0] + this.achieveDone, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] + 1), this.achieveIds[0], this.achieveIds[1]);
            graphics.setColor(10431319);
            graphics.drawString("单价", this.ingredientYs[0] + this.achieveCount, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] - font.getHeight()) / 2, 0);
            graphics.drawString("余量", this.ingredientYs[0] + this.achieveCount, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] + 1) + (this.achieveIds[1] - font.getHeight()) / 2, 0);
            graphics.setColor(16777215);
            graphics.drawString("购买", this.ingredientYs[0] + this.buyButtonRect[0] + (this.buyButtonRect[2] - font.stringWidth("购买")) / 2, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + this.buyButtonRect[1] + (this.buyButtonRect[3] - font.getHeight()) / 2 - 5, 0);
            graphics.drawString(this.dialogTexts[row], this.ingredientYs[0] + 25, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + 5, 0);
            // Anchor 24 is TOP | RIGHT, so both numbers end 4 pixels inside the box's right edge.
            graphics.drawString(String.valueOf(priceArray[row]), this.ingredientYs[0] + this.achieveDone + this.achieveIds[0] - 4, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] - font.getHeight()) / 2, 24);
            graphics.drawString(String.valueOf("X " + prices[row]), this.ingredientYs[0] + this.achieveDone + this.achieveIds[0] - 4, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] + 1) + (this.achieveIds[1] - font.getHeight()) / 2, 24);
            graphics.drawImage(this.bubbleImage, this.ingredientYs[0] + this.achieveDone + 5, this.ingredientYs[1] + (this.ingredientYs[3] + 3) * row + (this.achieveIds[1] - this.bubbleImage.getHeight()) / 2, 0);
        }

        if(this.achieveShown) {
            drawRectPanel(graphics, this.ingredientWidths);
            graphics.setColor(16777215);
            graphics.drawString("数量:", this.ingredientWidths[0] + this.ingredientWidths[2] / 2 - 50, this.ingredientWidths[1] + 30, 0);
            // left and right arrows around the quantity
            int arrowX = this.ingredientWidths[0] + this.ingredientWidths[2] / 2 - 2;
            int arrowTop = this.ingredientWidths[1] + 30 + 2;
            int arrowEdgeX = arrowX;
            int arrowBottom = arrowTop + font.getHeight() - 4;
            // Both base points share an x, so each triangle has a vertical base; this one points
            // left to x - 8, the next one right to x + 8.
            graphics.fillTriangle(arrowX, arrowTop, arrowEdgeX, arrowBottom, arrowX - 8, (arrowTop + arrowBottom) / 2);
            arrowX = this.ingredientWidths[0] + this.ingredientWidths[2] / 2 + 40;
            arrowTop = this.ingredientWidths[1] + 30 + 2;
            arrowEdgeX = arrowX;
            arrowBottom = arrowTop + font.getHeight() - 4;
            graphics.fillTriangle(arrowX, arrowTop, arrowEdgeX, arrowBottom, arrowX + 8, (arrowTop + arrowBottom) / 2);
            // The amount is centred in the 40-pixel gap between the two arrows.
            graphics.drawString(String.valueOf(this.foodAmount), this.ingredientWidths[0] + this.ingredientWidths[2] / 2 + (40 - font.stringWidth(String.valueOf(this.foodAmount))) / 2, this.ingredientWidths[1] + 30, 0);
            graphics.drawString("总价:", this.ingredientWidths[0] + this.ingredientWidths[2] / 2 - 50, this.ingredientWidths[1] + 70, 0);
            graphics.drawString(String.valueOf(this.rankTop), this.ingredientWidths[0] + this.ingredientWidths[2] / 2, this.ingredientWidths[1] + 70, 0);
        }

    }
    private void drawBadge(Graphics graphics, int x, int y, int index) {
        // Badges are 46 by 16 frames stacked vertically; index picks the row.
        this.drawImageClipped(graphics, this.badgeImage, 0, index * 16, 46, 16, x, y, 0);
    }
    private static void drawBorder(Graphics graphics, int x, int y, int width, int height) {
        // MIDP setColor ignores the high byte, so negative values like this still give a plain RGB
        // colour.
        graphics.setColor(-1838857);
        graphics.fillRoundRect(x, y, width, height, 10, 10);
        graphics.setColor(955086);
        // The inner fill, inset by 1 pixel, leaves a 1-pixel outline.
        graphics.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 10, 10);
    }

    private void drawSlider(Graphics graphics, int x, int y, int width, int state) {
        // Each button state is a 22-pixel row of the image; callers pass 0 for the highlighted
        // row.
        int frameY = state * 22;
        int segments = (width - 16) / 2;

        for(int segment = 0; segment <= segments; ++segment) {
            // The middle is tiled from a 2-pixel slice at x 8 of the button image. The loop runs
            // segments + 1 times, so width 60 gives 23 slices from x + 8 to x + 52.
            this.drawImageClipped(graphics, this.buttonBackground, 16 / 2, frameY, 2, 22, x + 8 + (segment << 1), y, 0);
        }

        // Caps are drawn after the middle so they cover the slices that run into the ends.
        this.drawImageClipped(graphics, this.buttonBackground, 0, frameY, 16 / 2, 22, x, y, 0);
        // right cap is the left cap drawn mirrored
        this.drawImageRegion(graphics, this.buttonBackground, 0, frameY, 16 / 2, 22, 2, x + width - 16 / 2, y, 0);
    }

    private static void drawPanel(Graphics graphics, int x, int y, int width, int height, int variant) {
        graphics.setColor(-1838857);
        graphics.fillRoundRect(x, y, width, height, 10, 10);
        if(variant == 0) {
            graphics.setColor(15225);
        } else {
            graphics.setColor(-15822130);
        }
        graphics.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 10, 10);
    }
    private static void drawRectPanel(Graphics graphics, int[] rect) {
        graphics.setColor(14938359);
        graphics.fillRoundRect(rect[0], rect[1], rect[2], rect[3], 12, 12);
        graphics.setColor(955086);
        // The 3-pixel inset leaves a thicker frame than the 1-pixel panels.
        graphics.fillRoundRect(rect[0] + 3, rect[1] + 3, rect[2] - 6, rect[3] - 6, 12, 12);
    }
    private void drawGameScreen(Graphics graphics) {
        this.drawMap(graphics, false);

        int index;
        for(index = 0; index < this.actors.size(); ++index) {
            ((Layer)this.actors.elementAt(index)).draw(graphics, this.offsetX, this.offsetY2);
        }

        for(index = 0; index < bulletList.size(); ++index) {
            Effect effect = (Effect)bulletList.elementAt(index);
            if(effect.kind == 1 && effect.phase == 1 && effect.actor.state == 8) {
                // isometric tile position to screen position
                int screenX = (effect.layer.tileX + 2 << 4) + (effect.layer.tileY + 1 << 4) + this.offsetX;
                int screenY = -((effect.layer.tileX + 2 << 4) - (effect.layer.tileY + 1 << 4)) / 2 + this.offsetY2;
                this.drawImageClipped(graphics, effect.dish.smallIcon, 0, 0, 20, 20, screenX - 25, screenY - 50, 0);
            }
        }

        this.drawHud(graphics);
        this.drawUpgradeProgress(graphics);
        if(bonusActive) {
            int xPos = this.cacheTimes[0] + 3 + 88;
            int yPos = this.cacheTimes[1] + 30;
            char[] digits = String.valueOf(bonusAmount).toCharArray();
            // The glyph at x 80 of the digit strip sits just left of the number. Every piece adds
            // bonusTimer to y so they all move together.
            this.drawImageClipped(graphics, digitsImage, 80, 0, 8, 10, xPos - (digits.length + 1 << 3) - 21, yPos - 10 + bonusTimer, 0);

            for(int digitIndex = 0; digitIndex < digits.length; ++digitIndex) {
                // Subtracting 48 turns an ASCII digit into 0 to 9, and the shift picks its 8-pixel
                // cell. The number is right-aligned: 125 puts its digits at xPos - 44, xPos - 36
                // and xPos - 28. bonusAmount must not be negative, since a minus sign would give a
                // bad offset.
                this.drawImageClipped(graphics, digitsImage, digits[digitIndex] - 48 << 3, 0, 8, 10, xPos - (digits.length - digitIndex << 3) - 20, yPos - 10 + bonusTimer, 0);
            }

            if(doubleIncome) {
                this.drawImageClipped(graphics, doubleSpeedIcon, 0, 0, 19, 10, xPos - 17, yPos - 10 + bonusTimer, 0);
            }

            int iconX = this.cacheSizes[0] + 17;
            int iconY = this.cacheSizes[1] + this.iconFlag.getHeight() + 2;
            graphics.drawImage(this.hudBar, iconX, iconY + bonusTimer, 0);
            this.drawImageClipped(graphics, digitsImage, 80, 0, 8, 10, iconX + this.hudBar.getWidth() + 1, iconY + bonusTimer, 0);
            // Source x 8 is the cell for digit 1.
            this.drawImageClipped(graphics, digitsImage, 8, 0, 8, 10, iconX + this.hudBar.getWidth() + 10, iconY + bonusTimer, 0);
        }

        this.drawBadge(graphics, 0, screenHeight - 16, 4);
        this.drawBadge(graphics, screenWidth - 46, screenHeight - 16, 1);
        // Each arrow shows only while the camera can still scroll that way, with an 80-pixel
        // margin horizontally and 16 vertically.
        if(cameraY2 < -80) {
            this.leftArrow.draw(graphics, 5, screenHeight / 2 - 9, 0);
        }

        if(cameraY2 > screenWidth - this.map.width + 80) {
            this.rightArrow.draw(graphics, screenWidth - 9 - 5, screenHeight / 2 - 9, 0);
        }

        // Vertical arrows appear only when the map is at least 32 pixels taller than the screen.
        if(screenHeight + 32 <= this.map.height) {
            if(cameraX2 < -16) {
                this.upArrow.draw(graphics, screenWidth / 2 - 9, 5, 0);
            }

            if(cameraX2 > screenHeight - this.map.height + 16) {
                this.downArrow.draw(graphics, screenWidth / 2 - 9, screenHeight - 9 - 5, 0);
            }
        }

        // Only the arrow for the held direction animates; a value outside 0 to 4 leaves all frames
        // as they were.
        if(this.inputDirection == 0) {
            this.upArrow.frame = 0;
            this.downArrow.frame = 0;
            this.leftArrow.frame = 0;
            this.rightArrow.frame = 0;
        } else if(this.inputDirection == 1) {
            this.leftArrow.frame = 0;
            this.rightArrow.frame = 0;
            this.upArrow.animate();
            this.downArrow.frame = 0;
        } else if(this.inputDirection == 2) {
            this.leftArrow.frame = 0;
            this.rightArrow.frame = 0;
            this.upArrow.frame = 0;
            this.downArrow.animate();
        } else if(this.inputDirection == 3) {
            this.leftArrow.animate();
            this.rightArrow.frame = 0;
            this.upArrow.frame = 0;
            this.downArrow.frame = 0;
        } else if(this.inputDirection == 4) {
            this.leftArrow.frame = 0;
            this.rightArrow.animate();
            this.upArrow.frame = 0;
            this.downArrow.frame = 0;
        }

        if(this.isNewDay) {
            this.paintPanel2(graphics);
        }

        if(this.imagesReady) {
            graphics.setColor(0);
            // Two black bars of height animFrames[1], one at the top and one starting at
            // animFrames[0].
            graphics.fillRect(0, 0, screenWidth, this.animFrames[1]);
            graphics.fillRect(0, this.animFrames[0], screenWidth, this.animFrames[1]);
            // Credits start only once the bars reach a third of the screen, which is 106 pixels on
            // a 320-pixel screen.
            if(this.animFrames[1] >= screenHeight / 3) {
                if(this.currentDialog == null) {
                    this.currentDialog = new Animation("/C_00", true);
                }

                if(this.currentDialog != null) {
                    this.currentDialog.player.setFrame(1, 1);
                    this.currentDialog.draw(graphics, screenWidth / 2, screenHeight / 2 - 30);
                }

                // The clip keeps the scrolling text inside the lower bar.
                graphics.setClip(0, this.animFrames[0] + lineHeight / 2, screenWidth, this.animFrames[1] - lineHeight / 2);
                graphics.setColor(16777215);
                // scroll the text up one pixel per frame until it has passed
                if(this.creditsY + (lineHeight + 1) * this.creditLines.length > this.animFrames[0]) {
                    --this.creditsY;

                    for(int line = 0; line < this.creditLines.length; ++line) {
                        // Anchor 17 is TOP | HCENTER, which centres each line on the screen.
                        graphics.drawString(this.creditLines[line], screenWidth / 2, this.creditsY + line * (lineHeight + 1), 17);
                    }
                }

                graphics.setColor(16776960);
                // Anchor 40 is BOTTOM | RIGHT, which pins the label to the lower right corner.
                graphics.drawString("跳过", screenWidth - 2, screenHeight, 40);
            }
        }

    }
}
