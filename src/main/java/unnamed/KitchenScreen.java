/*
 * Runs a kitchen menu drawn over the world scene, where the player pages through dishes in four
 * tabs of ten and can learn a locked dish, upgrade a learned one, or buy instant max level, paying
 * from GameState.money. load must run before update or paint: it fills the dish list through
 * refreshTab and loads the sprite sheet whose frames 0, 11, 19 and 20 supply the layout rectangles
 * that drawList and paint read. update steps a small state machine (0 list, 1 upgrade choice, 2
 * confirm, 3 not enough gold) that paint mirrors, and each paid purchase goes back to the world
 * screen through setScreen. release drops sprites, rectangles and the list so that the next load
 * rebuilds them.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class KitchenScreen implements Drawable {

    private GameCanvas2 game;

    /**
     * Layout rectangles from frame 0: entries 0 to 21 form two blocks of 11 per visible row (slot
     * * 11 plus an offset), 22 and 23 place the scroll arrows, 24 and 25 the dish pictures, 26 and
     * 27 the titles, 28 and 29 two fixed decorations, and 30 and 31 the animated cursor.
     */
    private FrameRegion[] uiRects;
    /**
     * Rectangles from frame 19; only entry 1 is read, as the text box for purchase prompts and the
     * gold warning.
     */
    private FrameRegion[] textRects;
    /**
     * Rectangles from frame 20; entry 0 holds the text box of the already-max notice.
     */
    private FrameRegion[] messageRects;
    /**
     * One rectangle per upgrade choice from frame 11, indexed by choiceIndex to place the
     * highlight.
     */
    private FrameRegion[] choiceRects;
    /**
     * Always the dishes entry at cursor, set only by selectDish, which also copies it into
     * GameState.upgradeTarget.selected.
     */
    private UpgradeState selectedDish;

    /**
     * Chooses what state 2 shows and applies: 0 learn, 1 upgrade, 2 instant max level, 3
     * already-max notice.
     */
    private int actionKind;
    /**
     * Highlighted entry in state 1, wrapped within 0 to choiceCount - 1: 0 upgrade, 1 instant max,
     * 2 back.
     */
    private int choiceIndex;
    private int choiceCount = 3;

    /**
     * Index in dishes of the upper of the two visible rows.
     */
    private int pageStart;
    /**
     * Index in dishes of the highlighted dish, clamped to 0 through size - 1.
     */
    private int cursor;
    /**
     * Tab from 0 to 3; each selects a block of ten floor items.
     */
    public int tabIndex;

    /**
     * The current tab's UpgradeState entries, copied from currentStage.floorItems by refreshTab.
     */
    private Vector dishes;

    private AnimationPlayer upgradeSprites;
    private AnimationPlayer dishSprites;
    public int state;

    public KitchenScreen(GameCanvas2 game) {
        this.game = game;
    }

    /**
     * After this, load recreates sprites, rectangles and the list; the list is emptied before
     * being dropped.
     */
    public final void release() {
        if (this.upgradeSprites != null) {
            this.upgradeSprites.release();
        }

        this.upgradeSprites = null;
        if (this.dishSprites != null) {
            this.dishSprites.release();
        }

        this.dishSprites = null;
        this.uiRects = null;
        this.textRects = null;
        this.messageRects = null;
        this.choiceRects = null;
        if (this.dishes != null) {
            this.dishes.removeAllElements();
        }

        this.dishes = null;
    }

    /**
     * Resets to the list state on the first tab; dishes is allocated before refreshTab because
     * refreshTab clears and fills it.
     */
    public final void load() {

        this.state = 0;
        this.tabIndex = 0;
        if (this.dishes == null) {
            this.dishes = new Vector();
        }

        this.refreshTab();
        this.actionKind = 0;
        // The rectangle arrays are taken only when the sheet is first loaded; release nulls both
        // together, so they stay in step.
        if (this.upgradeSprites == null) {
            this.upgradeSprites = new AnimationPlayer("/U03");
            this.uiRects = this.upgradeSprites.getFrame(0).getRegions();
            this.choiceRects = this.upgradeSprites.getFrame(11).getRegions();
            this.textRects = this.upgradeSprites.getFrame(19).getRegions();
            this.messageRects = this.upgradeSprites.getFrame(20).getRegions();
        }

        if (this.dishSprites == null) {
            this.dishSprites = new AnimationPlayer("/Dishes");
        }

    }

    /**
     * Reads at most one key action per call, acts on it according to state, then clears the keys.
     */
    public final void update() {
        switch (this.state) {
            case 0:

                // up
                if (GameState.keyUp()) {

                    // Moving up pulls the page up once the cursor is within the first size - 2
                    // entries. With ten dishes, going up from cursor 9 (page 8) gives cursor 8,
                    // and 8 is not <= 7, so the page stays 8; the next press gives cursor 7 and
                    // page 7.
                    this.cursor--;

                    if (this.cursor < 0) {
                        this.cursor = 0;
                    }

                    if (this.cursor <= this.dishes.size() - 3) {
                        this.pageStart--;
                        if (this.pageStart < 0) {
                            this.pageStart = 0;
                        }
                    }

                    this.selectDish();
                }

                // down
                else if (GameState.keyDown()) {

                    // Moving down pushes the page once the cursor reaches 2, clamped so the page
                    // never starts past size - 2. With ten dishes, cursor 1 to 2 moves page 0 to
                    // 1, and at cursor 9 the page stays at 8.
                    this.cursor++;

                    if (this.cursor > this.dishes.size() - 1) {
                        this.cursor = this.dishes.size() - 1;
                    }

                    if (this.cursor >= 2) {
                        this.pageStart++;
                        if (this.pageStart > this.dishes.size() - 2) {
                            this.pageStart = this.dishes.size() - 2;
                        }
                    }

                    this.selectDish();
                }

                // left
                else if (GameState.keyLeft()) {

                    // Tab changes are ignored while the world is busy; tabs wrap, so left from 0
                    // goes to 3.
                    if (!this.game.world.busy) {
                        this.tabIndex--;

                        if (this.tabIndex < 0) {
                            this.tabIndex = 3;
                        }

                        this.refreshTab();
                    }
                }

                // right
                else if (GameState.keyRight()) {

                    if (!this.game.world.busy) {
                        this.tabIndex++;
                        if (this.tabIndex > 3) {
                            this.tabIndex = 0;
                        }

                        this.refreshTab();
                    }
                }

                // fire
                else if (GameState.keyOk()) {

                    // Level 0 opens the learn prompt unless learning is locked; levels 1 to 4 open
                    // the upgrade choices unless an upgrade is running or a dish must first be
                    // learned; level 5 shows the already-max notice.
                    if (this.selectedDish.level == 0) {
                        if (this.game.world.dishLocked) {
                            ScriptHelper.showMessage("请瞬间升级一种菜品", true);
                        } else {
                            this.actionKind = 0;
                            this.state = 2;
                        }
                    } else if (this.selectedDish.level > 0 && this.selectedDish.level < 5) {
                        if (this.game.world.isUpgrading()) {
                            ScriptHelper.showMessage("菜品正在升级", true);
                            this.state = 0;
                        } else if (this.game.world.learnRequired) {
                            ScriptHelper.showMessage("请学习一种菜品", true);
                            this.state = 0;
                        } else {
                            this.choiceIndex = 0;
                            this.state = 1;
                        }
                    } else if (this.selectedDish.level == 5) {
                        this.actionKind = 3;
                        this.state = 2;
                    }
                }

                // cancel
                else if (GameState.keyBack() || GameState.pressedCode() == 9) {

                    if (this.game.world.hasChoice && !GameState.inputLocked && !this.game.world.currentStage.learnedDish) {
                        ScriptHelper.showMessage("请学习一种菜品", true);
                    } else if (this.game.world.hasChoice && !GameState.inputLocked && !this.game.world.currentStage.upgradedDish) {
                        ScriptHelper.showMessage("请瞬间升级一种菜品", true);
                    } else {
                        this.game.setScreen(this.game.world, -1, true, false, false);
                    }
                }

                GameState.clearKeys();
                break;
            case 1:

                // up
                if (GameState.keyUp()) {
                    // Choices wrap: up from 0 goes to 2, down from 2 goes to 0.
                    this.choiceIndex--;

                    if (this.choiceIndex < 0) {
                        this.choiceIndex = this.choiceCount - 1;
                    }

                } else if (GameState.keyDown()) {

                    this.choiceIndex++;

                    if (this.choiceIndex > this.choiceCount - 1) {
                        this.choiceIndex = 0;
                    }
                }

                // fire
                else if (GameState.keyOk()) {

                    if (this.choiceIndex == 0) {

                        // When upgrades are locked a prompt is shown and the screen returns to the
                        // list instead of confirming.
                        if (this.game.world.upgradeLocked) {
                            ScriptHelper.showMessage("请瞬间升级一种菜品", true);
                            this.state = 0;
                            GameState.clearKeys();
                        } else {
                            this.actionKind = 1;
                            this.state = 2;
                        }

                    } else if (this.choiceIndex == 1) {
                        this.actionKind = 2;
                        this.state = 2;
                    } else if (this.choiceIndex == 2) {
                        // The third choice returns to the list without buying.
                        this.state = 0;
                    }
                }

                // cancel
                else if (GameState.keyBack()) {
                    this.state = 0;
                }

                break;
            case 2:

                // fire
                if (GameState.keyOk()) {

                    if (this.actionKind == 0) {
                        // Learning costs currentValue, which is also added to spent; after
                        // upgrade() the stage is marked as having learned a dish and the world
                        // screen is shown.
                        if (this.selectedDish.currentValue() <= GameState.money) {
                            GameState.money -= this.selectedDish.currentValue();
                            GameState.spent += this.selectedDish.currentValue();
                            this.selectedDish.upgrade();
                            this.game.world.currentStage.learnedDish = true;
                            this.game.setScreen(this.game.world, -1, true, false, false);
                        } else {
                            // Any purchase the player cannot afford switches to the
                            // not-enough-gold state instead of charging.
                            this.state = 3;
                        }
                    } else if (this.actionKind == 1) {
                        if (this.selectedDish.currentValue() <= GameState.money) {
                            GameState.money -= this.selectedDish.currentValue();
                            GameState.spent += this.selectedDish.currentValue();
                            // The value passed to applyUpgrade is (level + 1) times the dish cost,
                            // so level 2 with cost 30 passes 90; this branch does not change the
                            // dish level itself.
                            int upgradeCost = (this.selectedDish.level + 1) * this.selectedDish.cost;
                            this.game.world.applyUpgrade(upgradeCost);
                            this.game.setScreen(this.game.world, -1, true, false, false);
                        } else {
                            this.state = 3;
                        }
                    } else if (this.actionKind == 2) {
                        // Instant max charges bonus, sets level 5, records it in
                        // StageMap.upgradeLevels at the dish's index, and marks the stage as
                        // having upgraded a dish.
                        if (this.selectedDish.bonus <= GameState.money) {
                            GameState.money -= this.selectedDish.bonus;
                            GameState.spent += this.selectedDish.bonus;
                            this.selectedDish.level = 5;
                            StageMap.upgradeLevels[this.selectedDish.index] = this.selectedDish.level;
                            this.game.world.currentStage.upgradedDish = true;
                            this.game.setScreen(this.game.world, -1, true, false, false);
                        } else {
                            this.state = 3;
                        }
                    } else if (this.actionKind == 3) {
                        // The already-max notice has nothing to buy, so OK just returns to the
                        // list.
                        this.state = 0;
                    }

                }

                // cancel
                else if (GameState.keyBack()) {
                    this.state = 0;
                }

                break;
            case 3:

                // fire
                if (GameState.keyOk()) {
                    this.state = 0;
                }

                // cancel
                else if (GameState.keyBack()) {
                    this.state = 0;
                }
                break;
            default:
                break;
        }
        GameState.clearKeys();
    }

    public final void paint(Graphics graphics) {
        // The world scene is drawn first on every paint, and each state overlays the list and its
        // own panel on top.
        this.game.world.renderScene(graphics);
        switch (this.state) {
            case 0:
                this.drawList(graphics);
                return;
            case 1:
                this.drawList(graphics);
                // Frame 11 is the choice panel, frame 13 the highlight placed at the chosen
                // rectangle, and frame 12 is drawn last over both.
                this.upgradeSprites.getFrame(11).draw(graphics, GameState.offsetX, GameState.offsetY);
                int x = GameState.offsetX + this.choiceRects[this.choiceIndex].x;
                int y = GameState.offsetY + this.choiceRects[this.choiceIndex].y;
                this.upgradeSprites.getFrame(13).draw(graphics, x, y);
                this.upgradeSprites.getFrame(12).draw(graphics, GameState.offsetX, GameState.offsetY);
                return;
            case 2:

                this.drawList(graphics);
                graphics.setFont(GameState.font);
                String text = "";
                int textX = 0;
                int textY = 0;
                int textWidth = 0;
                // Learn and upgrade share one prompt priced with currentValue; instant max uses
                // the same panel priced with bonus, while the already-max notice uses frame 20 and
                // its own text box.
                if (this.actionKind != 0 && this.actionKind != 1) {
                    if (this.actionKind == 2) {
                        this.upgradeSprites.getFrame(19).draw(graphics, GameState.offsetX, GameState.offsetY);
                        textX = GameState.offsetX + this.textRects[1].x;
                        textY = GameState.offsetY + this.textRects[1].y;
                        textWidth = this.textRects[1].width;
                        text = "是否花费" + this.selectedDish.bonus + "金币" + "瞬间满级";
                    } else if (this.actionKind == 3) {

                        this.upgradeSprites.getFrame(20).draw(graphics, GameState.offsetX, GameState.offsetY);
                        textX = GameState.offsetX + this.messageRects[0].x;
                        textY = GameState.offsetY + this.messageRects[0].y;
                        textWidth = this.messageRects[0].width;
                        text = "已经满级，无法提升";
                    }
                } else {
                    this.upgradeSprites.getFrame(19).draw(graphics, GameState.offsetX, GameState.offsetY);
                    textX = GameState.offsetX + this.textRects[1].x;
                    textY = GameState.offsetY + this.textRects[1].y;
                    textWidth = this.textRects[1].width;
                    text = "是否花费" + this.selectedDish.currentValue() + "金币" + (this.actionKind == 0 ? "学习" : "升级");
                }

                // The prompt is wrapped to the box width and drawn one line per lineHeight step
                // downward.
                String[] lines = Assets.wrapText(GameState.font, text, textWidth);

                for (int line = 0; line < lines.length; ++line) {
                    DrawUtil.drawText(graphics, lines[line], textX, textY + line * GameState.lineHeight, 0, 0);
                }
                break;
            case 3:

                this.drawList(graphics);
                this.upgradeSprites.getFrame(19).draw(graphics, GameState.offsetX, GameState.offsetY);
                // The gold warning is placed at the bare horizontal offset and at the prompt box's
                // vertical position.
                textX = GameState.offsetX;
                textY = GameState.offsetY + this.textRects[1].y;
                graphics.setFont(GameState.font);
                DrawUtil.drawText(graphics, "金币不足", textX, textY, 17, 0);
                break;
            default:
                break;
        }
    }

    public void refreshTab() {
        // Changing tabs always restarts at the first dish on the first page.
        this.pageStart = 0;
        this.cursor = 0;
        this.dishes.removeAllElements();

        // Copies floor items tabIndex * 10 through tabIndex * 10 + 9, so tab 2 takes items 20 to
        // 29; floorItems must hold at least (tabIndex + 1) * 10 items.
        for (int i = this.tabIndex * 10; i < (this.tabIndex + 1) * 10; ++i) {
            this.dishes.addElement(this.game.world.currentStage.floorItems.elementAt(i));
        }

        this.selectDish();
    }

    private void selectDish() {
        // cursor must be a valid index into dishes, which the clamping in update keeps.
        this.selectedDish = (UpgradeState) this.dishes.elementAt(this.cursor);
        GameState.upgradeTarget.selected = this.selectedDish;
    }

    private void drawList(Graphics graphics) {

        // Frames 0 to 3 are the tab backgrounds, chosen directly by tabIndex.
        this.upgradeSprites.getFrame(this.tabIndex).draw(graphics, GameState.offsetX, GameState.offsetY);
        int x = GameState.offsetX + this.uiRects[22].x;
        int y = GameState.offsetY + this.uiRects[22].y;
        // The up arrow shows once the cursor is past the first two dishes, and the down arrow
        // while more than two remain below the cursor.
        if (this.cursor > 1) {
            this.upgradeSprites.getFrame(9).draw(graphics, x, y);
        }

        x = GameState.offsetX + this.uiRects[23].x;
        y = GameState.offsetY + this.uiRects[23].y;
        if (this.cursor < this.dishes.size() - 2) {
            this.upgradeSprites.getFrame(10).draw(graphics, x, y);
        }

        graphics.setFont(GameState.font);
        int row = this.pageStart;

        int rowEnd;
        // At most two rows are drawn, starting at pageStart, fewer if the list ends first.
        for (rowEnd = this.pageStart + 2 > this.dishes.size() ? this.dishes.size()
                : this.pageStart + 2; row < rowEnd; ++row) {

            // Slot 0 or 1 picks the row's block of 11 rectangles: 0 price, 1 and 2 icons, 3 and 4
            // their counts, 5 to 9 stars, 10 the level badge.
            int slot = (row - this.pageStart) % 2;
            UpgradeState dish = (UpgradeState) this.dishes.elementAt(row);
            x = GameState.offsetX + this.uiRects[slot + 26].x;
            y = GameState.offsetY + this.uiRects[slot + 26].y;
            DrawUtil.drawText(graphics, dish.title, x, y, 0, 0);
            x = GameState.offsetX + this.uiRects[slot + 24].x;
            y = GameState.offsetY + this.uiRects[slot + 24].y;
            // A dish not yet learned gets frame 40 drawn over its picture.
            if (dish.level == 0) {
                this.dishSprites.getFrame(dish.index).draw(graphics, x, y);
                this.dishSprites.getFrame(40).draw(graphics, x, y);
            } else if (dish.level > 0) {
                this.dishSprites.getFrame(dish.index).draw(graphics, x, y);
            }

            x = GameState.offsetX + this.uiRects[slot * 11].x;
            y = GameState.offsetY + this.uiRects[slot * 11].y;
            // The previousCost price is only drawn for learned dishes.
            String label = "" + dish.previousCost();
            if (dish.level > 0) {
                DrawUtil.drawText(graphics, GameState.numberFont, 14, label, x, y, true, GameState.screenWidth, GameState.screenHeight);
            }

            int[] iconKinds = dish.extraA;
            int[] iconCounts = dish.extraB;

            // skip entries without a count
            int entry;
            // Entries with a zero count are skipped, and at most the first two nonzero entries are
            // shown; with counts {0, 3, 0, 5} the entries at 1 and 3 appear, each using icon frame
            // 14 plus its kind.
            for (entry = 0; entry < iconKinds.length && iconCounts[entry] == 0; ++entry) {
            }

            if (entry < iconKinds.length) {
                x = GameState.offsetX + this.uiRects[slot * 11 + 1].x;
                y = GameState.offsetY + this.uiRects[slot * 11 + 1].y;
                this.upgradeSprites.getFrame(14 + iconKinds[entry]).draw(graphics, x, y);
                x = GameState.offsetX + this.uiRects[slot * 11 + 3].x;
                y = GameState.offsetY + this.uiRects[slot * 11 + 3].y;
                label = "" + iconCounts[entry];
                DrawUtil.drawText(graphics, GameState.numberFont, 14, label, x, y, true, GameState.screenWidth, GameState.screenHeight);
                ++entry;
            }

            for (; entry < iconKinds.length && iconCounts[entry] == 0; ++entry) {
            }

            if (entry < iconKinds.length) {
                x = GameState.offsetX + this.uiRects[slot * 11 + 2].x;
                y = GameState.offsetY + this.uiRects[slot * 11 + 2].y;
                this.upgradeSprites.getFrame(14 + iconKinds[entry]).draw(graphics, x, y);
                x = GameState.offsetX + this.uiRects[slot * 11 + 4].x;
                y = GameState.offsetY + this.uiRects[slot * 11 + 4].y;
                label = "" + iconCounts[entry];
                DrawUtil.drawText(graphics, GameState.numberFont, 14, label, x, y, true, GameState.screenWidth, GameState.screenHeight);
            }

            x = GameState.offsetX + this.uiRects[slot * 11 + 10].x;
            y = GameState.offsetY + this.uiRects[slot * 11 + 10].y;
            // Badge frame 4, 5 or 6 marks a locked, upgradable or maxed dish.
            if (dish.level == 0) {
                this.upgradeSprites.getFrame(4).draw(graphics, x, y);
            } else if (dish.level > 0 && dish.level < 5) {
                this.upgradeSprites.getFrame(5).draw(graphics, x, y);
            } else if (dish.level == 5) {
                this.upgradeSprites.getFrame(6).draw(graphics, x, y);
            }

            // One star, frame 18, per level, so level 3 fills rectangles 5, 6 and 7 of the slot.
            for (int star = 0; star < dish.level; ++star) {

                x = GameState.offsetX + this.uiRects[slot * 11 + star + 5].x;
                y = GameState.offsetY + this.uiRects[slot * 11 + star + 5].y;
                this.upgradeSprites.getFrame(18).draw(graphics, x, y);
            }
        }

        // The highlight frame over the cursor row's badge depends on the selected dish's level; a
        // maxed dish gets none.
        int cursorSlot = (this.cursor - this.pageStart) % 2;
        x = GameState.offsetX + this.uiRects[cursorSlot * 11 + 10].x;
        y = GameState.offsetY + this.uiRects[cursorSlot * 11 + 10].y;
        if (this.selectedDish.level == 0) {
            this.upgradeSprites.getFrame(7).draw(graphics, x, y);
        } else if (this.selectedDish.level > 0 && this.selectedDish.level < 5) {
            this.upgradeSprites.getFrame(8).draw(graphics, x, y);
        }

        // The animated cursor is drawn at rectangle 30 or 31, and play(0, -1) is called on each
        // paint.
        x = GameState.offsetX + this.uiRects[cursorSlot + 30].x;
        y = GameState.offsetY + this.uiRects[cursorSlot + 30].y;
        this.upgradeSprites.draw(graphics, x, y);
        this.upgradeSprites.play(0, -1);
        // Frames 21 and 22 are drawn at fixed rectangles 28 and 29 whatever the row or state.
        x = GameState.offsetX + this.uiRects[28].x;
        y = GameState.offsetY + this.uiRects[28].y;
        this.upgradeSprites.getFrame(21).draw(graphics, x, y);
        x = GameState.offsetX + this.uiRects[29].x;
        y = GameState.offsetY + this.uiRects[29].y;
        this.upgradeSprites.getFrame(22).draw(graphics, x, y);
    }

    /**
     * The body is empty, so nothing is read from the stream.
     */
    public final void readFrom(DataInputStream stream) {

    }

    /**
     * The body is empty, so nothing is written.
     */
    public final void handle(DataWriter writer) {

    }
}
