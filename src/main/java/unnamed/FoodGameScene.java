package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Runs a catch-the-ingredients minigame as a four-state machine: 0 is the start/exit menu, 1 plays
 * an intro animation, 2 is the falling-food round and 3 is the tally panel. load must run before
 * update or paint, because it creates menuAnim and the region arrays that both read. Frames and
 * regions all come from two players over the shared "/MiniGame" resource. Leaving through Exit or
 * after the tally calls release, then hands control back to engine.mainScene; only the tally adds
 * the four scores into GameState.ingredientCounts.
 */
public final class FoodGameScene implements Drawable {
    private GameCanvas2 engine;
    private int state;
    private AnimationPlayer menuAnim;   //小游戏界面动画，包括结算面板
    private FrameRegion[] buttonRects;  //当前面板的区域信息：菜单中0为提示文本区，其后为各选项
    private FrameRegion[] counterRects; //结算面板上4个计分的位置
    private AnimationPlayer basketAnim; //锅的动画
    private FrameRegion[] basketRects;  //锅当前帧的区域信息，0为接取判定区
    private int basketX;                //用来接食材的锅的x坐标
    private final int basketY = GameState.screenHeight - 10;   //用来接食材的锅的y坐标
    private int basketSequence;         //锅当前播放的动画序号
    private int direction = 1;          //锅的朝向：向左移动时为1，向右移动时为0
    private boolean moved = true;       //为true时表示本帧没有左右移动
    private int[] remainingCounts = new int[4]; //每排剩余的食材数量
    private int dropMinValue;           //新食材随机值的下限
    private int dropMaxValue;           //新食材随机值的上限
    private int[] dropValues = new int[4]; //每排每次掉落数量的上限
    private int dropInterval;           //当前掉落时间间隔
    private int[] scores = new int[4];  //计分器的值
    private Vector items;               //储存下落的食材
    private int[] dropTimers = new int[4];    //每排的掉落计时
    private String[] tipLines;         //提示文本行
    private int optionIndex;            //当前选中项索引
    private int optionCount = 2;        //选项数量：两个，“开始”和“退出”

    public FoodGameScene(GameCanvas2 eng) {
        this.engine = eng;
    }

    /**
     * Releases both players so the shared "/MiniGame" reference count drops; load() reloads
     * anything that is nulled here.
     */
    public final void release() {
        if (this.menuAnim != null) {
            this.menuAnim.release();
        }
        this.menuAnim = null;
        this.buttonRects = null;
        this.counterRects = null;
        if (this.basketAnim != null) {
            this.basketAnim.release();
        }
        this.basketAnim = null;
        this.basketRects = null;
        if (this.items != null) {
            // Each item is released before the vector is emptied, so no falling item keeps its
            // resources.
            for (int i = 0; i < this.items.size(); ++i) {
                ((FallingItem) this.items.elementAt(i)).release();
            }
            this.items.removeAllElements();
        }
        this.items = null;
    }

    public final void load() {
        // Every load returns to the menu, even when the players are still cached from an earlier
        // run.
        this.state = 0;
        // The players are built only when null, so the frame 0 and frame 2 regions survive
        // repeated loads until release clears them.
        if (this.menuAnim == null) {
            this.menuAnim = new AnimationPlayer("/MiniGame");
            this.buttonRects = this.menuAnim.getFrame(0).getRegions();
            this.counterRects = this.menuAnim.getFrame(2).getRegions();
        }

        GameState.scrollOffset = 0;
        GameState.scrollTick = 0;
        this.optionIndex = 0;
        // Tip text is wrapped to the width of menu region 0, which is the box paint scrolls it
        // through.
        this.tipLines
                = Assets.wrapText(GameState.font, "4/6或左右导航键，左右移动来接取掉落的食材。尽力接到更多的食材！", this.buttonRects[0].width);
        if (this.basketAnim == null) {
            // The basket gets its own player, so setting its sequence never disturbs menuAnim's
            // intro sequence.
            this.basketAnim = new AnimationPlayer("/MiniGame");
        }

    }

    public final void update() {
        int last;
        switch (this.state) {
            case 0:
                // The cursor wraps in both directions: with two options, up from 0 gives 1 and
                // down from 1 gives 0.
                if (GameState.keyUp()) {
                    --this.optionIndex;
                    if (this.optionIndex < 0) {
                        this.optionIndex = this.optionCount - 1;
                    }
                } else if (GameState.keyDown()) {
                    ++this.optionIndex;
                    if (this.optionIndex > this.optionCount - 1) {
                        this.optionIndex = 0;
                    }
                } else if (GameState.keyOk()) {
                    switch (this.optionIndex) {
                        case 0:
                            // Start plays intro sequence 6 once; state 1 waits for that sequence
                            // to finish.
                            this.state = 1;
                            this.menuAnim.setSequence(6);
                            this.menuAnim.setRepeatCount(1);
                            GameState.scrollOffset = 0;
                            GameState.scrollTick = 0;
                            break;
                        case 1:
                            // release runs before the screen switch, so the minigame frees its
                            // players before mainScene takes over.
                            this.release();
                            this.engine.setScreen(this.engine.mainScene, -1, true, false, true);
                            // When mainScene's mode is not 0, it only gets state 4, and the
                            // practice and resume handling below is skipped.
                            if (this.engine.mainScene.getMode() != 0) {
                                this.engine.mainScene.state = 4;
                                break;
                            }

                            this.engine.mainScene.state = 0;
                            if (GameState.practiceMode) {
                                this.engine.mainScene.progress.finishedMiniGame = true;
                            } else {
                                this.engine.mainScene.resume();
                            }

                            GameState.scrollOffset = 0;
                            GameState.scrollTick = 0;
                            break;
                        default:
                            GameState.scrollOffset = 0;
                            GameState.scrollTick = 0;
                            break;
                    }
                }
                // Keys are cleared each menu frame, so one press moves the cursor or confirms only
                // once.
                GameState.clearKeys();
                return;
            case 1:
                this.menuAnim.restart();
                if (this.menuAnim.isFinished()) {
                    this.state = 2;
                    // From here buttonRects holds frame 1's regions: entries 0–3 place the four
                    // score counters and entry 4's height is passed to each falling item.
                    this.buttonRects = this.menuAnim.getFrame(1).getRegions();
                    // Practice mode always uses the last level's data; otherwise the player's
                    // progress.level picks it. With 10 levels, practice uses index 9.
                    if (GameState.practiceMode) {
                        last = FoodData.levels.length - 1;
                        this.dropMinValue = FoodData.levels[last].dropMin;
                        this.dropMaxValue = FoodData.levels[last].dropMax;
                        this.remainingCounts[0] = FoodData.levels[last].firstCount;
                        this.remainingCounts[1] = FoodData.levels[last].secondCount;
                        this.remainingCounts[2] = FoodData.levels[last].thirdCount;
                        this.remainingCounts[3] = FoodData.levels[last].fourthCount;
                        this.dropValues[0] = FoodOffsetData.levels[last].firstLimit;
                        this.dropValues[1] = FoodOffsetData.levels[last].secondLimit;
                        this.dropValues[2] = FoodOffsetData.levels[last].thirdLimit;
                        this.dropValues[3] = FoodOffsetData.levels[last].fourthLimit;
                        // The interval is counted in update ticks: a tile value of 2 at
                        // GameState.fps() of 20 gives 40 ticks between drops.
                        this.dropInterval = GameDataLoader.tiles[last].value * GameState.fps();
                    } else {
                        last = this.engine.mainScene.progress.level;
                        this.dropMinValue = FoodData.levels[last].dropMin;
                        this.dropMaxValue = FoodData.levels[last].dropMax;
                        this.remainingCounts[0] = FoodData.levels[last].firstCount;
                        this.remainingCounts[1] = FoodData.levels[last].secondCount;
                        this.remainingCounts[2] = FoodData.levels[last].thirdCount;
                        this.remainingCounts[3] = FoodData.levels[last].fourthCount;
                        this.dropValues[0] = FoodOffsetData.levels[last].firstLimit;
                        this.dropValues[1] = FoodOffsetData.levels[last].secondLimit;
                        this.dropValues[2] = FoodOffsetData.levels[last].thirdLimit;
                        this.dropValues[3] = FoodOffsetData.levels[last].fourthLimit;
                        this.dropInterval = GameDataLoader.tiles[last].value * GameState.fps();
                    }

                    for (last = 0; last < 4; ++last) {
                        this.scores[last] = 0;
                    }

                    this.items = new Vector();

                    for (last = 0; last < 4; ++last) {
                        this.dropTimers[last] = 0;
                    }

                    // The basket starts at the screen's x offset, and updateBasket fills
                    // basketRects before updateDropping reads them.
                    this.basketX = GameState.offsetX;
                    this.updateBasket();
                    return;
                }
                return;
            case 2:
                this.updateDropping();
                return;
            case 3:
                // State 3 falls through to an empty default, so settle is the only work done.
                this.settle();
            default:
        }
    }

    public final void paint(Graphics g) {
        FallingItem fi;
        String text;
        int x;
        int y;
        switch (this.state) {
            case 0:
                // Frame 3 is drawn first in every state as the backdrop. Then come the menu panel
                // (frame 0), the cursor (frame 4) at region optionIndex + 1 (region 0 is the tip
                // box) and the overlay (frame 5).
                this.menuAnim.getFrame(3).draw(g, GameState.offsetX, GameState.offsetY);
                this.menuAnim.getFrame(0).draw(g, GameState.offsetX, GameState.offsetY);
                x = GameState.offsetX + this.buttonRects[this.optionIndex + 1].x;
                y = GameState.offsetY + this.buttonRects[this.optionIndex + 1].y;
                this.menuAnim.getFrame(4).draw(g, x, y);
                this.menuAnim.getFrame(5).draw(g, GameState.offsetX, GameState.offsetY);
                // 停留一秒后开始滚动提示文本，滚出后从底部重新进入
                ++GameState.scrollTick;
                // Once the delay is reached, scrollTick is pinned there and the text moves up one
                // pixel per paint. With 3 lines of 12 pixels, offset 37 wraps to minus the box
                // height, say −40, so the first line re-enters 40 pixels below the box top.
                if (GameState.scrollTick >= 1 * GameState.scrollDelay()) {
                    GameState.scrollTick = 1 * GameState.scrollDelay();
                    ++GameState.scrollOffset;
                    if (GameState.scrollOffset > this.tipLines.length * GameState.lineHeight) {
                        GameState.scrollOffset = -this.buttonRects[0].height;
                    }
                }

                x = GameState.offsetX + this.buttonRects[0].x;
                y = GameState.offsetY + this.buttonRects[0].y;
                g.setFont(GameState.font);
                g.setColor(0);
                g.setClip(x, y, this.buttonRects[0].width, this.buttonRects[0].height);

                for (int line = 0; line < this.tipLines.length; ++line) {
                    DrawUtil.drawText(g, this.tipLines[line], x, y + line * GameState.lineHeight - GameState.scrollOffset, 0);
                }

                g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                return;
            case 1:
                this.menuAnim.getFrame(3).draw(g, GameState.offsetX, GameState.offsetY);
                this.menuAnim.getFrame(1).draw(g, GameState.offsetX, GameState.offsetY);
                // The player's current frame, from intro sequence 6, is drawn over the static
                // panel.
                this.menuAnim.draw(g, GameState.offsetX, GameState.offsetY);
                return;
            case 2:
                this.menuAnim.getFrame(3).draw(g, GameState.offsetX, GameState.offsetY);
                this.menuAnim.getFrame(1).draw(g, GameState.offsetX, GameState.offsetY);

                for (int k = 0; k < this.scores.length; ++k) {
                    x = GameState.offsetX + this.buttonRects[k].x;
                    y = GameState.offsetY + this.buttonRects[k].y;
                    text = "" + this.scores[k];
                    // Scores are placed at frame 1's regions 0–3, which were loaded when the intro
                    // finished.
                    DrawUtil.drawText(g, GameState.numberFont, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
                }

                for (int k = 0; k < this.items.size(); ++k) {
                    fi = (FallingItem) this.items.elementAt(k);
                    // Only items still falling are drawn; each value is printed at the item's
                    // region 1.
                    if (fi.active) {
                        fi.anim.getFrame(fi.frameIndex).draw(g, fi.x, fi.y);
                        x = fi.x + fi.regions[1].x;
                        y = fi.y + fi.regions[1].y;
                        text = "" + fi.value;
                        DrawUtil.drawText(g, GameState.numberFont, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
                    }
                }

                this.basketAnim.draw(g, this.basketX, this.basketY);
                // Frame 42 is drawn last, so it covers the items and the basket.
                this.menuAnim.getFrame(42).draw(g, GameState.offsetX, GameState.offsetY);
                return;
            case 3:
                this.paintCounters(g);
            default:
        }
    }

    private void paintCounters(Graphics g) {
        this.menuAnim.getFrame(3).draw(g, GameState.offsetX, GameState.offsetY);
        // Counter positions come from frame 2's regions, which were cached in load as
        // counterRects.
        this.menuAnim.getFrame(2).draw(g, GameState.offsetX, GameState.offsetY);

        for (int i = 0; i < 4; ++i) {
            int x = GameState.offsetX + this.counterRects[i].x;
            int y = GameState.offsetY + this.counterRects[i].y;
            String text = "" + this.scores[i];
            DrawUtil.drawText(g, GameState.numberFont, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
        }

    }

    private void settle() {
        // Nothing happens until OK is pressed; keys are still cleared on every frame.
        if (GameState.keyOk()) {
            int i;
            for (i = 0; i < 4; ++i) {
                GameState.ingredientCounts[i] += this.scores[i];
                // Totals are capped, so 9990 plus a score of 15 stays at 9999.
                if (GameState.ingredientCounts[i] >= 9999) {
                    GameState.ingredientCounts[i] = 9999;
                }
            }

            this.release();
            this.engine.setScreen(this.engine.mainScene, -1, true, false, true);
            // Unlike the menu's Exit, this path does not check mainScene's mode; it always sets
            // state 0.
            this.engine.mainScene.state = 0;
            if (GameState.practiceMode) {
                this.engine.mainScene.progress.finishedMiniGame = true;
            } else {
                this.engine.mainScene.resume();
            }
        }

        GameState.clearKeys();
    }

    private void updateBasket() {
        if (this.moved) {
            // Idle frames (moved true) use sequence 0 when facing right and 1 when facing left;
            // moving uses 2 for right and 3 for left.
            if (this.direction == 0) {
                this.basketSequence = 0;
            } else if (this.direction == 1) {
                this.basketSequence = 1;
            }
        } else if (this.direction == 0) {
            this.basketSequence = 2;
        } else if (this.direction == 1) {
            this.basketSequence = 3;
        }

        this.basketAnim.setSequence(this.basketSequence);
        // Regions are taken from the frame now shown, so the catch test and the right-edge clamp
        // match the drawn basket.
        this.basketRects = this.basketAnim.currentFrame().getRegions();
    }

    private void updateDropping() {
        int num;
        FallingItem it;
        boolean allFinished;
        int i;
        // Items fall first; an item that reaches targetY is clamped there and made inactive, so it
        // is later removed without scoring.
        for (num = 0; num < this.items.size(); ++num) {
            it = (FallingItem) this.items.elementAt(num);
            if (it.active) {
                it.y += it.speed;
                if (it.y >= it.targetY) {
                    it.y = it.targetY;
                    it.active = false;
                }
            }
        }

        this.basketAnim.play(this.basketSequence, -1);
        // moved is reset each frame, so the basket shows an idle sequence unless left or right is
        // held this frame.
        this.moved = true;
        if (GameState.keyLeft()) {
            // The basket moves 8 pixels per frame and is clamped at 0 on the left.
            this.basketX -= 8;
            if (this.basketX <= 0) {
                this.basketX = 0;
            }

            this.direction = 1;
            this.moved = false;
        } else if (GameState.keyRight()) {
            this.basketX += 8;
            // On the right, region 1's width keeps the basket on screen: with a 240 screen and
            // width 40, basketX stops at 200.
            if (this.basketX + this.basketRects[1].width >= GameState.screenWidth) {
                this.basketX = GameState.screenWidth - this.basketRects[1].width;
            }

            this.direction = 0;
            this.moved = false;
        } else if (GameState.keyBack()) {
            // Back ends the round early and goes to the tally; the scores gathered so far are
            // kept.
            this.state = 3;
            GameState.clearKeys();
        }

        this.updateBasket();
        num = 0;
        int val;
        // Each row has its own timer. It fires when the timer is a multiple of dropInterval plus
        // the jitter rolled this frame, then restarts from 0. Rows with nothing left never drop.
        for (i = 0; i < 4; ++i) {
            ++this.dropTimers[i];
            if (this.remainingCounts[i] > 0) {
                val = Assets.randomInt(2);
                if (this.dropTimers[i] % (this.dropInterval + val) == 0) {
                    this.dropTimers[i] = 0;
                    num = Assets.randomRange(1, this.dropValues[i]);
                    // A drop is capped at what the row has left: with 3 remaining and a roll of 5,
                    // this drop is 3 and the row reaches 0.
                    if (num <= this.remainingCounts[i]) {
                        this.remainingCounts[i] -= num;
                    } else {
                        num = this.remainingCounts[i];
                        this.remainingCounts[i] -= num;
                    }

                    val = Assets.randomRange(this.dropMinValue, this.dropMaxValue);
                    // The new item is given its row, the drop amount, a random value between
                    // dropMin and dropMax, and the height of region 4.
                    FallingItem fi = new FallingItem(i, num, val, this.buttonRects[4].height);
                    this.items.addElement(fi);
                }
            }
        }

        // 接到的食材计入对应计分器，已落地或接到的食材移除
        for (i = 0; i < this.items.size(); ++i) {
            // An item is caught when its region 0 overlaps the basket's region 0, and it.value is
            // added to its row's counter. After each removal i steps back, so the element shifted
            // into slot i is not skipped.
            it = (FallingItem) this.items.elementAt(i);
            if (it.active) {
                if (Assets.intersects(it.x + it.regions[0].x, it.y + it.regions[0].y, it.regions[0].width, it.regions[0].height, this.basketX + this.basketRects[0].x, this.basketY + this.basketRects[0].y, this.basketRects[0].width, this.basketRects[0].height)) {
                    it.active = false;
                    this.scores[it.row] += it.value;
                    it.release();
                    this.items.removeElementAt(i);
                    --i;
                }
            } else {
                it.release();
                this.items.removeElementAt(i);
                --i;
            }
        }

        // The round ends only when all four rows are used up and the vector is empty, so items
        // still in the air can land or be caught first.
        allFinished = true;

        for (i = 0; i < 4; ++i) {
            if (this.remainingCounts[i] != 0) {
                allFinished = false;
                break;
            }
        }

        if (allFinished && this.items.size() == 0) {
            this.state = 3;
            GameState.clearKeys();
        }

    }

    public final void load(DataInputStream dis) {
    }

    public final void handleEvent(DataWriter dw) {
    }
}
