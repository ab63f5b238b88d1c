package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import old.GameMIDlet;

/**
 * RestaurantCanvas — the main game canvas.
 *
 * <p>Draws the gameplay screens and handles their key input.
 */
public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {

    private static GameMIDlet midlet;
    private boolean paused = false;
    private boolean active = true;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Font face 0, style 0 and size 8 are the MIDP system face, plain style and small size.
     */
    public static final Font font = Font.getFont(0, 0, 8);
    /**
     * Each text line gets a 2 px gap below the font height.
     */
    public static final int lineHeight = font.getHeight() + 2;
    private static int frameRate = 15;
    private static int tickCount = 0;
    public static int state;
    public int frameCounter = 101;
    static int sharedCounter = 0;
    private static int cameraY2 = 0;
    private static int cameraX2 = 0;
    private static boolean paused2 = false;
    private static Random random = new Random(); // shared RNG
    private int selectedIndex;
    private boolean loaded;
    private MBoxClient mboxClient;
    private String[] labels;
    private boolean clearLevel;
    private int[] anchorPos;
    static boolean fastMode = false;
    private Image background3;
    private Button cookingEffect;
    private int choice;
    private int[] cookXs;
    private int[] enemyHp;
    private Scene currentRecipe;
    private Actor effects;
    private int killCount;
    private int combo;
    private boolean gameOver;
    private boolean isMoveMode;
    private String[] helpTexts2;
    private int[] chefXs;
    private int[] clipArea;
    private int[] cleanerXs;
    private int[] cashierXs;
    private int[] guardXs;
    private int furnitureSlot;
    private int groupIndex;
    private int category;
    private String[] categoryNames;
    private boolean backgroundReady;
    private Cell mapView;
    private int firstIndex;
    private int[] dayArea;
    private int[] heroY;
    private int[] heroHp;
    private int[] heroLevel;
    private int[] heroExp;
    private int columnOffset;
    private int[] iconSizes;
    private int[] barSize;
    private int menuSelection;
    private String nickname;
    private int popularityGain;
    private Staff chatPanel;
    private int baseLevel;
    private int chatIndex;
    private int subState;
    private int Food;
    private boolean hasStaff;
    static boolean canBorrow = false;
    private boolean boardReady;
    private int offsetX;
    private int offsetY2;
    private Animation background2;
    private Animation overlay;
    private boolean cursorOn;
    private int animFrames2;
    private int pageIndex;
    private Vector actors;
    private int animIndex;
    private int[] balance;
    private GameMap map;
    /**
     * Scene rewards shift these prices, and they never go below 0.
     */
    private static int[] prices = { 100, 100, 100, 100 };
    private static int money = 10000; // player money
    private static int bonusPoints = 0;
    private static Vector customers;
    private static Vector placedItems;
    private Image bubbleImage;
    private Image cardImage;
    private int bossCountdown;
    private int hireStep;
    private boolean animating2;
    private String[] guideTexts;

    /**
     * Advances the running scene on key input. Phases:
     *   killCount==0: step through the intro lines.
     *   killCount==1: pick one of the scene's options.
     *   killCount==2: step through the lines of the picked option.
     *   killCount==3: apply the rewards and show the result text.
     *   killCount==4: leave the scene.
     */
    private void updateScene() {
        if (killCount == 0) {
            if (isKeyTapped(32768)) {
                combo++;
                if (combo >= currentRecipe.frameCount) {
                    killCount = 1;
                    combo = 0;
                } else {
                    background3 = currentRecipe.getFrame(combo);
                    if (fastMode) {
                        // In fast mode the bubble sits one line above cookXs[2]. Otherwise it sits
                        // at enemyHp[2]. Every bubble call in the scene follows this same rule.
                        layoutBubble(currentRecipe.getLine(combo), cookXs[2] - lineHeight);
                    } else {
                        layoutBubble(currentRecipe.getLine(combo), enemyHp[2]);
                    }
                }
            }
        } else if (killCount == 1) {
            if (isKeyTapped(2048) && choice > 0) {
                choice--;
            }
            if (isKeyTapped(4096)) {
                if (currentRecipe.recipeId.equals("B3") && Staff.statValues[5] == 0) {
                    // Scene "B3" hides its last option while Staff.statValues[5] is 0, so the
                    // cursor stops one entry earlier than in other scenes.
                    if (choice < currentRecipe.stageCount - 2) {
                        choice++;
                    }
                } else if (choice < currentRecipe.stageCount - 1) {
                    choice++;
                }
            }
            if (isKeyTapped(32768)) {
                currentRecipe.stageIndex = choice;
                currentRecipe.branches = Scene.split(currentRecipe.stageData[currentRecipe.stageIndex], '|');
                currentRecipe.branchOptions = new String[currentRecipe.branches.length][];
                currentRecipe.branchOptionCounts = new int[currentRecipe.branches.length];
                for (int i = 0; i < currentRecipe.branches.length; i++) {
                    currentRecipe.branchOptions[i] = Scene.split(currentRecipe.branches[i], ';');
                    currentRecipe.branchOptionCounts[i] = currentRecipe.branchOptions[i].length;
                }

                // Determine if this stage has a branch (2 options = random branching)
                if (currentRecipe.branches.length == 2) {
                    currentRecipe.hasBranches = true;
                    currentRecipe.altOptions = Scene.split(currentRecipe.stageRows[currentRecipe.stageIndex], ';');
                } else {
                    currentRecipe.choices = Scene.split(currentRecipe.stageData[currentRecipe.stageIndex], ';');
                    currentRecipe.choiceCount = currentRecipe.choices.length;
                }

                if (currentRecipe.hasBranches) {
                    // A negative nextInt() gives -1 from % 2, and Math.abs folds it back, so
                    // branchIndex is always 0 or 1. It picks which of the two '|' branches plays
                    // and which of two result texts is shown in phase 3.
                    currentRecipe.branchIndex = Math.abs(random.nextInt() % 2);
                    background3 = currentRecipe.getFrameImage(combo);
                    if (fastMode) {
                        layoutBubble(currentRecipe.getChoiceText(combo), cookXs[2] - lineHeight);
                    } else {
                        layoutBubble(currentRecipe.getChoiceText(combo), enemyHp[2]);
                    }
                } else {
                    background3 = currentRecipe.getFrameImage(combo);
                    if (fastMode) {
                        layoutBubble(currentRecipe.getChoiceText(combo), cookXs[2] - lineHeight);
                    } else {
                        layoutBubble(currentRecipe.getChoiceText(combo), enemyHp[2]);
                    }
                }

                killCount = 2;
                // For type 8 at option 2 and type 13 at option 0, the draw list is rebuilt right
                // after the option is picked.
                if (currentRecipe.sceneType == 8 && currentRecipe.stageIndex == 2
                        || currentRecipe.sceneType == 13 && currentRecipe.stageIndex == 0) {
                    rebuildDrawList(true);
                }
            }
        } else if (killCount == 2) {
            if (isKeyTapped(32768)) {
                combo++;
                if (currentRecipe.hasBranches) {
                    if (combo >= currentRecipe.branchOptionCounts[currentRecipe.branchIndex]) {
                        killCount = 3;
                        combo = 0;
                    } else {
                        background3 = currentRecipe.getFrameImage(combo);
                        if (fastMode) {
                            layoutBubble(currentRecipe.getChoiceText(combo), cookXs[2] - lineHeight);
                        } else {
                            layoutBubble(currentRecipe.getChoiceText(combo), enemyHp[2]);
                        }
                    }
                } else if (combo >= currentRecipe.choiceCount) {
                    killCount = 3;
                    combo = 0;
                } else {
                    background3 = currentRecipe.getFrameImage(combo);
                    if (fastMode) {
                        layoutBubble(currentRecipe.getChoiceText(combo), cookXs[2] - lineHeight);
                    } else {
                        layoutBubble(currentRecipe.getChoiceText(combo), enemyHp[2]);
                    }
                }
            }
        } else {
            if (killCount == 3) {
                System.out.println("money = " + currentRecipe.rewards[0]);
                System.out.println("renqi = " + currentRecipe.rewards[2]);
                money += currentRecipe.rewards[0];
                bonusPoints += currentRecipe.rewards[2];
                if (currentRecipe.rewards[0] > 0) {
                    // A positive reward is added to balance[2]. A negative one is subtracted from
                    // balance[1], which adds its magnitude: a reward of -50 raises balance[1] by
                    // 50.
                    balance[2] += currentRecipe.rewards[0];
                } else {
                    balance[1] -= currentRecipe.rewards[0];
                }
                int i2;
                // rewards[3] shifts every price by the same amount, and each price is floored at
                // 0. A price of 100 with a reward of -150 becomes 0, not -50.
                for (i2 = 0; i2 < prices.length; i2++) {
                    int tmp3 = prices[i2];
                    int tmp4 = currentRecipe.rewards[3];
                    prices[i2] = tmp3 + tmp4;
                    if (prices[i2] < 0) {
                        prices[i2] = 0;
                    }
                }
                String[] results = Scene.split(currentRecipe.rewardRows[currentRecipe.stageIndex], ';');
                String finalText = null;
                // A result row with exactly two entries follows the branch picked in phase 1. Any
                // other row shows only its first entry.
                if (results.length == 2) {
                    finalText = results[currentRecipe.branchIndex];
                } else {
                    finalText = results[0];
                }
                showMessage(finalText, state, state, 1, true);
                killCount = 4;
            } else if (killCount == 4) {
                
                state = this.animIndex;
                this.currentRecipe = null;
                this.effects = null;
                this.background3 = null;
                if (this.cookingEffect != null) {
                    SoundManager.playSound("dajia1");
                    this.cookingEffect = null;
                }

                // Guide step 33 moves straight to 34 when a scene ends. Step 40 needs animFrames2
                // finished scenes, counted in pageIndex, before it jumps to 42.
                if (bossCountdown == 33) {
                    bossCountdown = 34;
                    paginateText(guideTexts[bossCountdown], anchorPos[2], anchorPos[3]);
                    animating2 = true;
                    fastMode = false;
                }
                if (bossCountdown == 40) {
                    pageIndex++;
                    if (pageIndex >= animFrames2) {
                        pageIndex = 0;
                        animating2 = true; 
                        bossCountdown = 42; 
                        fastMode = false; 
                        paginateText(guideTexts[bossCountdown], anchorPos[2], anchorPos[3]);
                    }
                }
            }
        }
    }

    
    /**
     * Starts the scene with the given id and resets its step counters.
     */
    private void startScene(Actor actor, int recipeId) {
        // The caller's state is saved here and restored in phase 4, because state is switched to
        // 45 while the scene runs.
        this.animIndex = this.state;
        Scene.playCounts[recipeId]++;
        this.currentRecipe = new Scene(recipeId);
        // Only scene 16 takes its look from the passed actor, and only then is the actor kept in
        // effects. Every other scene uses look 0, 0 and ignores the actor.
        if (recipeId == 16) {
            this.effects = actor;
            this.currentRecipe.setActorLook(this.effects.kind, this.effects.variant);
        } else {
            this.currentRecipe.setActorLook(0, 0);
        }
        // combo is read as it stands. Every scene that ran to the end left it at 0, since phases 0
        // and 2 reset it when they finish.
        this.background3 = this.currentRecipe.getFrame(this.combo);
        if (fastMode) { 
            layoutBubble(this.currentRecipe.getLine(this.combo), this.cookXs[2] - lineHeight);
        } else { 
            layoutBubble(this.currentRecipe.getLine(this.combo), this.enemyHp[2]);
        }

        this.state = 45;
        this.cursorOn = false;
        this.killCount = 0;
        this.choice = 0;
        // Scene types 8 and 13 get an effect button. Phase 4 plays its sound once and drops it.
        if (this.currentRecipe.sceneType == 8 || this.currentRecipe.sceneType == 13) {
            this.cookingEffect = new Button("dajia1");
            this.cookingEffect.setState(0);
        }
    }

    private void paintScene(Graphics graphics) {
        // Map, layers, the map cell in move mode and the optional menu on top.
        drawMap(graphics, isMoveMode);
        for (int i = 0; i < actors.size(); i++) {
            ((Layer) actors.elementAt(i)).draw(graphics, offsetX, offsetY2);
        }
        if (isMoveMode) {
            mapView.draw(graphics, offsetX, offsetY2);
        }
        
        if (gameOver) {
            // Draw in-scene menu
            int menuWidth = iconSizes[0] + 4;
            // Each row takes iconSizes[1] + 2, plus a 2 px border. For 3 entries with an icon
            // height of 20, the height is 68.
            int menuHeight = (iconSizes[1] + 2) * helpTexts2.length + 2;
            int menuX = (screenWidth - iconSizes[0] + 4) / 2;
            int menuY = (screenHeight - (iconSizes[1] + 2) * helpTexts2.length + 2) / 2;
            drawPanel(graphics, menuX, menuY, menuWidth, menuHeight, 1);

            for (int i = 0; i < helpTexts2.length; i++) {
                int itemY = menuY + 2 + (iconSizes[1] + 1) * i;
                drawSlider(graphics, menuX + 2, itemY, iconSizes[0], i == menuSelection ? 0 : 1);

                graphics.setColor(0xFFFFFF);
                graphics.drawString(helpTexts2[i], menuX + 2 + (iconSizes[0] - font.stringWidth(helpTexts2[i])) / 2,
                        menuY + 5 + (iconSizes[1] + 1) * i + (iconSizes[1] - font.getHeight()) / 2, 0);
            }
        }
    }

    private void centerOn(Cell cell) {
        cameraX2 = -cell.getPixelX() - (screenHeight / 2);
        cameraY2 = -cell.getPixelY() + (screenWidth / 2);
        // The camera is clamped to the map bounds, with the vertical axis kept 64 px inside.
        if (cameraX2 > 0) {
            cameraX2 = 0;
        }
        if (cameraX2 < screenHeight - map.pixelWidth) {
            cameraX2 = screenHeight - map.pixelWidth;
        }
        if (cameraY2 > -64)
            cameraY2 = -64;
        if (cameraY2 < screenWidth - map.pixelHeight + 64)
            cameraY2 = screenWidth - map.pixelHeight + 64;
        this.offsetX = cameraY2;
        // Half the map width is added back when copying to the drawing offsets.
        this.offsetY2 = cameraX2 + (map.pixelWidth / 2);
    }

    private void paintPage(Graphics graphics) {
        drawMap(graphics, backgroundReady);
        // The animation is created once and kept for later paints.
        if (background2 == null)
            background2 = new Animation("/U_12", true);
        if (backgroundReady) {
            for (int i = 0; i < actors.size(); i++) {
                ((Layer) actors.elementAt(i)).draw(graphics, offsetX, offsetY2);
            }
            mapView.draw(graphics, offsetX, offsetY2);
        } else {
            background2.player.play(groupIndex + 8, 0);
            background2.draw(graphics, screenWidth / 2, screenHeight / 2);
            String s = "0/0";
            if (Staff.featuredStaff != null) {
                Staff featured = Staff.featuredStaff;
                int[] area = this.clipArea;
                // Sprite size follows the staff's footprint
                int spriteWidth;
                int spriteHeight;
                if (featured.footprintX >= featured.footprintY) {
                    // Binary minus binds tighter than the shift, so this is (footprintX -
                    // footprintY) << 4. For footprintX 2 and footprintY 1, width is 64 - 16 = 48
                    // and height is 32 - 16 = 16.
                    spriteWidth = (featured.footprintX << 5) - (featured.footprintX - featured.footprintY << 4);
                    spriteHeight = (featured.footprintX << 4) - (featured.footprintY << 4);
                } else {
                    // This is the taller-than-wide case. For footprintX 1 and footprintY 2, width
                    // is 64 - 16 = 48 and height is 64 - 8 = 56. The sprite is then centred
                    // horizontally in clipArea and placed against its lower edge.
                    spriteWidth = (featured.footprintY << 5) - (featured.footprintY - featured.footprintX << 4);
                    spriteHeight = (featured.footprintY << 5) - (featured.footprintY - featured.footprintX << 3);
                }
                featured.sprite.draw(graphics, area[0] + (area[2] - spriteWidth) / 2,
                        area[1] + area[3] + 8 - (area[3] - spriteHeight) / 2, 0);

                graphics.setColor(0x000000);
                // Text is centred by assuming about 6 px per character, hence length * 3.
                graphics.drawString(Staff.featuredStaff.displayName, cleanerXs[0] - Staff.featuredStaff.displayName.length() * 3,
                        cleanerXs[1] + 2, 0);
                graphics.drawImage(bubbleImage, cashierXs[0], cashierXs[1], 0);
                
                drawNumber(graphics, Staff.featuredStaff.value, guardXs[0], guardXs[1] - 3);
    
                // The slot number is shown one-based, as "slot/group size".
                s = furnitureSlot + 1 + "/" + Staff.getGroupSize(this.groupIndex);
            }
            graphics.drawString(s, chefXs[0] + (chefXs[2] - font.stringWidth(s)) / 2,
                    chefXs[1] + chefXs[3] - lineHeight + 5, 0);
        }
        drawHud(graphics);
    }

    private void paintList(Graphics graphics) {
        drawMap(graphics, false);
        for (int i = 0; i < actors.size(); i++) {
            ((Layer) actors.elementAt(i)).draw(graphics, offsetX, offsetY2);
        }
        drawHud(graphics);
        if (overlay == null)
            overlay = new Animation("/U_08", true);
        overlay.player.play(category + 9, 0);
        overlay.draw(graphics, screenWidth / 2, screenHeight / 2);

        // The loop runs for firstIndex only, so item is always 0 and only one card is drawn.
        for (int i = firstIndex; i < firstIndex + 1; i++) {
            Staff staff = (Staff) Staff.allStaff.elementAt(i);
            int item = i - firstIndex;

            graphics.setColor(0);
            graphics.drawString(staff.name, heroExp[0] - staff.name.length() * 3, heroExp[1], 0);
            graphics.drawString(Staff.jobNames[staff.staffType],
                    heroLevel[0] - Staff.jobNames[staff.staffType].length() * 3, heroLevel[1], 0);
            drawImageClipped(graphics, Staff.staffImages[staff.staffType][staff.imageIndex],
                    0, 0, Staff.staffImages[staff.staffType][staff.imageIndex].getWidth(),
                    Staff.staffImages[staff.staffType][staff.imageIndex].getHeight(), heroY[0] + 8,
                    heroY[1] + (heroY[3] + 3) * item + 3, 0);

            int i2 = 0;
            // An unlocked card is drawn 22 px higher inside a 40 by 22 clip, which shows the lower
            // half of the image. The full-screen clip is restored afterwards.
            if (staff.unlocked) {
                i2 = 22;
            }

            // The card image is loaded on first use. If loading fails it stays null and the load
            // is tried again on the next paint.
            if (this.cardImage == null) {
                try {
                    this.cardImage = Image.createImage("/U_02.png");
                } catch (IOException e) {
                    System.out.println("error~");
                }
            }
            graphics.setClip(heroHp[0], heroHp[1], 40, 22);
            graphics.drawImage(this.cardImage, heroHp[0], heroHp[1] - i2, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            drawNumber(graphics, staff.hireCost, heroY[0] + columnOffset + barSize[0]
                    - 4 - 100, heroY[1] + (heroY[3] + 3) * item
                            + (barSize[1] - font.getHeight()) / 2 + 2 - 12);

            drawNumber(graphics, staff.upkeep, heroY[0] + columnOffset + barSize[0] - 4 - 100,
                    heroY[1] + (heroY[3] + 3) * item + barSize[1] + (barSize[1] - font.getHeight()) / 2 + 2 - 12);

           
            int i3 = heroY[0] + columnOffset + barSize[0] + 4;
            int i4 = heroY[1] + (heroY[3] + 3) * item + (barSize[1] << 1) + 8;
           
            // For upkeep 2000 and hireCost 30, the gain is 2 + 3 = 5.
            this.popularityGain = staff.upkeep / 1000 + staff.hireCost / 10;
            drawNumber(graphics, this.popularityGain, i3 - 12 - 95, i4 - 16);
        }
        switch (category) {
            case 3:
                nickname = (chatIndex + 1) + "/" + (Staff.getTypeCount(category) + 1);
                break;
            case 4:
                nickname = (chatIndex + 1) + "/" + (Staff.getTypeCount(category) - 1);
                break;
            default:
                nickname = (chatIndex + 1) + "/" + Staff.getTypeCount(category);
                break;
        }
        graphics.drawString(nickname, dayArea[0] + (dayArea[2] - font.stringWidth(nickname)) / 2,
                dayArea[1] + dayArea[3] - lineHeight + 5, 0);
    }

    private void handleKeys() {
        if (bossCountdown == 5 && hireStep == 0) {
            showMessage("请先雇佣一个厨师", state, state, 1, true);
            hireStep = 1;
        }

        if (isKeyTapped(2048)) {
            // Category wraps in both directions. The switch sets firstIndex and baseLevel to where
            // that category starts in Staff.allStaff, and chatIndex restarts at 0.
            category = --category < 0 ? categoryNames.length - 1 : category;
            switch (category) {
                case 0:
                    firstIndex = 0;
                    baseLevel = 0;
                    break;
                case 1:
                    firstIndex = 6;
                    baseLevel = 6;
                    break;
                case 2:
                    firstIndex = 15;
                    baseLevel = 15;
                    break;
                case 3:
                    firstIndex = 18;
                    baseLevel = 18;
                    break;
                case 4:
                    firstIndex = 23;
                    baseLevel = 23;
                    break;
                case 5:
                    firstIndex = 27;
                    baseLevel = 27;
                    break;
            }
            chatIndex = 0;
        }
        if (isKeyTapped(4096)) {
            category = ++category % categoryNames.length;
            switch (category) {
                case 0:
                    firstIndex = 0;
                    baseLevel = 0;
                    break;
                case 1:
                    firstIndex = 6;
                    baseLevel = 6;
                    break;
                case 2:
                    firstIndex = 15;
                    baseLevel = 15;
                    break;
                case 3:
                    firstIndex = 18;
                    baseLevel = 18;
                    break;
                case 4:
                    firstIndex = 23;
                    baseLevel = 23;
                    break;
                case 5:
                    firstIndex = 27;
                    baseLevel = 27;
                    break;
            }
            chatIndex = 0;
        }
        // firstIndex and chatIndex always move together, so chatIndex stays at firstIndex -
        // baseLevel.
        if (isKeyTapped(8192) && firstIndex > this.baseLevel) {
            firstIndex--;
            chatIndex--;
        }
        if (isKeyTapped(16384)) {
            if (category == 3) {
                // Category 3 allows one entry more than its type count, and category 4 allows one
                // fewer. These limits match the totals that paintList shows.
                if (firstIndex < baseLevel + Staff.getTypeCount(category)) {
                    firstIndex++;
                    chatIndex++;
                }
            } else if (category == 4) {
                if (firstIndex < baseLevel + Staff.getTypeCount(category) - 2) {
                    firstIndex++;
                    chatIndex++;
                }
            } else if (firstIndex < baseLevel + Staff.getTypeCount(category) - 1) {
                firstIndex++;
                chatIndex++;
            }
        }

        // During guide step 5, hireStep enforces the hiring order of staff types 1, 0, 3 and 2.
        // The type checks come before the cost checks, so a wrong type is reported before a cost
        // above 10, 30, 65 or 20.
        if (isKeyTapped(32768) || isKeyTapped(262144)) {//点招聘
            chatPanel = (Staff) Staff.allStaff.elementAt(firstIndex);
            if (bossCountdown == 5 && hireStep == 1 && chatPanel.staffType != 1) {
                showMessage("请先雇佣一个厨师", state, state, 1, true);
            } else if (bossCountdown == 5 && hireStep == 2 && chatPanel.staffType != 0) {
                showMessage("请雇佣一个服务员", state, state, 1, true);
            } else if (bossCountdown == 5 && hireStep == 3 && chatPanel.staffType != 3) {
                showMessage("请雇佣一个接待员", state, state, 1, true);
            } else if (bossCountdown == 5 && hireStep == 4 && chatPanel.staffType != 2) {
                showMessage("请雇佣一个收银员", state, state, 1, true);
            } else if (bossCountdown < 43 && chatPanel.staffType == 5) {
                showMessage("现在还没有保安,一会再雇佣吧!", state, state, 1, true);
            } else if (bossCountdown == 43 && chatPanel.staffType != 5) {
                showMessage("请雇佣一个保安", state, state, 1, true);
            } else if (bossCountdown == 5 && hireStep == 1 && chatPanel.hireCost > 10) {
                showMessage("资金紧张，先雇佣初级厨师吧", state, state, 1, true);
            } else if (bossCountdown == 5 && hireStep == 2 && chatPanel.hireCost > 30) {
                showMessage("资金紧张，先雇佣初级服务员吧", state, state, 1, true);
            } else if (bossCountdown == 5 && hireStep == 3 && chatPanel.hireCost > 65) {
                showMessage("资金紧张，先雇佣初级接待员吧", state, state, 1, true);
            } else if (bossCountdown == 5 && hireStep == 4 && chatPanel.hireCost > 20) {
                showMessage("资金紧张，先雇佣初级收银员吧", state, state, 1, true);
            } else if (chatPanel.unlocked) {//解雇
                if (this.boardReady || this.hasStaff) {
                    int i;
                    for (i = 0; i < customers.size() && ((Actor) customers.elementAt(i)).priority != chatPanel.staffId; i++) {
                    }
                    System.out.println("peopleVector.size() ===== " + (customers.size()));
                    customers.removeElementAt(i);
                    Staff.statValues[chatPanel.staffType]--;
                } else {
                    for (int i = 0; i < customers.size(); i++) {
                        Actor actor = (Actor) customers.elementAt(i);
                        if (actor.priority == chatPanel.staffId) {
                            actor.selected = true;
                        }
                    }
                    for (int i = 0; i < placedItems.size(); i++) {
                        Actor actor = (Actor) placedItems.elementAt(i);
                        if (actor.priority == chatPanel.staffId) {
                            actor.selected = true;
                        }
                    }
                }
                chatPanel.unlocked = false;
            } else if (money > chatPanel.upkeep) {
                if (this.boardReady || this.hasStaff) {
                    hire(chatPanel);
                } else {
                    // An actor still present for this staff member is reused by clearing its flag.
                    // A new hire and a redistribution of workers happen only when none is found.
                    boolean found = false;
                    for (int i = 0; i < customers.size(); i++) {
                        Actor actor = (Actor) customers.elementAt(i);
                        if (actor.priority == chatPanel.staffId) {
                            actor.selected = false;
                            chatPanel.unlocked = true;
                            found = true;
                            break;
                        }
                    }
                    for (int i = 0; i < placedItems.size(); i++) {
                        Actor actor = (Actor) placedItems.elementAt(i);
                        if (actor.priority == chatPanel.staffId) {
                            actor.selected = false;
                            chatPanel.unlocked = true;
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        hire(chatPanel);
                        distributeWorkers();
                    }
                    // Guide step 43 counts hires in pageIndex. After animFrames2 of them, the
                    // guide advances, switches to state 3 and turns on fast mode.
                    if (bossCountdown == 43) {
                        pageIndex++;
                        if (pageIndex >= animFrames2) {
                            pageIndex = 0;
                            bossCountdown++;
                            state = 3; 
                            paginateText(guideTexts[bossCountdown], anchorPos[2], anchorPos[3]);
                            animating2 = true; 
                            fastMode = true;
                        }
                    }
                }
                // Each tutorial step advances when its type count reaches exactly 1. Once all four
                // types have at least one, the guide moves to step 6 in state 39.
                if (bossCountdown == 5) {
                    if (hireStep == 1 && Staff.statValues[1] == 1) {
                        showMessage("再雇佣服务员", state, state, 1, true);
                        hireStep = 2;
                    }
                    if (hireStep == 2 && Staff.statValues[0] == 1) {
                        showMessage("然后雇佣接待员", state, state, 1, true);
                        hireStep = 3;
                    }
                    if (hireStep == 3 && Staff.statValues[3] == 1) {
                        showMessage("最后雇佣收银员", state, state, 1, true);
                        hireStep = 4;
                    }
                    if (hireStep == 4 && Staff.statValues[0] >= 1 && Staff.statValues[1] >= 1 && Staff.statValues[2] >= 1
                            && Staff.statValues[3] >= 1) {
                        state = 39;
                        this.bossCountdown = 6;
                        paginateText(guideTexts[bossCountdown], anchorPos[2], anchorPos[3]);
                        animating2 = true;
                    }
                }
            } else if (canBorrow) {
                showMessage("金币不够", state, state, 1, true);
            } else {
                startStage(1);
            }
        }
        // The exit key is refused at guide step 43. At step 5 it never leaves, and it repeats
        // guide text 5 while any of the four types is missing.
        if (!isKeyTapped(524288))
            return;
        if (bossCountdown == 43) {
            showMessage("请雇佣一个保安", this.state, this.state, 1, true);
            return;
        }
        if (bossCountdown == 5) {
            if (Staff.statValues[0] < 1 || Staff.statValues[1] < 1 || Staff.statValues[2] < 1 || Staff.statValues[3] < 1) {
                paginateText(guideTexts[5], anchorPos[2], anchorPos[3]);
                animating2 = true;
            }
            return;
        } else {
            state = 39;
            // Dropping overlay lets paintList load it again when the list is shown next.
            overlay = null;
            return;
        }
    }

}
