/*
 * Runs a scripted setup sequence over the stage map. A message box is painted for states 0 to 8,
 * and a summary of money and orders is shown in state 9. update opens a page of the order or menu
 * panel on each GameState.isReady signal. The state only moves on to 1 and 9 inside update; states
 * 1 to 7 wait for setState from outside. The final state restores the map, advances the stage and
 * writes an automatic save.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class TutorialScene implements Drawable {
    private int state;
    /**
     * Static, so other code can see whether the tutorial holds the map.
     */
    public static boolean tutorialActive = false;
    private AnimationPlayer atlas;
    private FrameRegion[] frames;
    /**
     * Regions of atlas frame 44: [0] places the money figure and [1] the orders figure.
     */
    private FrameRegion[] labelRegions;
    private GameCanvas2 canvas;
    /**
     * Indexed by state 0..8, one message per state that shows the message box.
     */
    private String[] messages;

    public TutorialScene(GameCanvas2 gc) {
        super();
        state = 0;
        labelRegions = null;
        messages = new String[]{"我们做一些准备，然后开始营业。资金有限，请合理使用。", "请先购买餐厅必要装饰：厨房", "再购买餐厅必要装饰：收银台", "再购买餐厅必要装饰：桌椅", "我们开始雇佣必要员工：接待员", "我们再雇佣必要员工：厨师", "我们再雇佣必要员工：收银员", "我们再雇佣必要员工：服务员", "准备就绪，开始营业吧！"};
        this.canvas = gc;
    }

    public final void release() {
        if(this.atlas != null) {
            this.atlas.release();
        }

        this.atlas = null;
        this.frames = null;
        this.labelRegions = null;
    }

    /**
     * load must run before paint, which reads frames and labelRegions. The atlas is only loaded
     * while it is null, so calling load again just resets the state.
     */
    public final void load() {
        this.state = 0;
        if(this.atlas == null) {
            this.atlas = new AnimationPlayer("/U01");
            this.frames = this.atlas.getFrame(4).getRegions();
            this.labelRegions = this.atlas.getFrame(44).getRegions();
        }
    }

    public final void setState(int i) {
        this.state = i;
    }

    /**
     * Every step waits for GameState.isReady. GameState.clearKeys still runs on every call, whatever
     * the state.
     */
    public final void update() {
        switch(this.state) {
            case 0: {
                if(GameState.isReady()) {
                    // The map stays rendered underneath, but its input is locked and it is marked
                    // hidden until state 9 finishes.
                    this.state = 1;
                    tutorialActive = true;
                    this.canvas.stageMap.inputLocked = true;
                    this.canvas.stageMap.hidden = true;
                    break;
                }

                break;
            }
            case 1: {
                if(GameState.isReady()) {
                    // States 1 to 3 open the order panel on pages 1, 2 and 0, and states 4 to 7
                    // open the menu panel on pages 2, 0, 3 and 1. None of them changes state.
                    this.canvas.setScreen(this.canvas.orderPanel, -1, false, true, false);
                    this.canvas.orderPanel.setPage(1);
                }

                break;
            }
            case 2: {
                if(GameState.isReady()) {
                    this.canvas.setScreen(this.canvas.orderPanel, -1, false, true, false);
                    this.canvas.orderPanel.setPage(2);
                }

                break;
            }
            case 3: {
                if(GameState.isReady()) {
                    this.canvas.setScreen(this.canvas.orderPanel, -1, false, true, false);
                    this.canvas.orderPanel.setPage(0);
                }

                break;
            }
            case 4: {
                if(GameState.isReady()) {
                    this.canvas.setScreen(this.canvas.menuPanel, -1, false, true, false);
                    this.canvas.menuPanel.setPage(2);
                }

                break;
            }
            case 5: {
                if(GameState.isReady()) {
                    this.canvas.setScreen(this.canvas.menuPanel, -1, false, true, false);
                    this.canvas.menuPanel.setPage(0);
                }

                break;
            }
            case 6: {
                if(GameState.isReady()) {
                    this.canvas.setScreen(this.canvas.menuPanel, -1, false, true, false);
                    this.canvas.menuPanel.setPage(3);
                }

                break;
            }
            case 7: {
                if(GameState.isReady()) {
                    this.canvas.setScreen(this.canvas.menuPanel, -1, false, true, false);
                    this.canvas.menuPanel.setPage(1);
                }

                break;
            }
            case 8: {
                if(!GameState.isReady()) {
                    break;
                }

                this.state = 9;
                break;
            }
            case 9: {
                if(!GameState.isReady()) {
                    break;
                }

                // Ends the tutorial: unlocks and shows the map, sets the current stage's unlocked
                // flag to false, moves on to the next stage, then picks save slot 3 and writes a
                // save under a fixed name.
                tutorialActive = false;
                this.canvas.stageMap.tiles.stageUnlocked[this.canvas.stageMap.tiles.currentStage] = false;
                this.canvas.stageMap.inputLocked = false;
                this.canvas.stageMap.hidden = false;
                this.canvas.stageMap.startX = 0;
                this.canvas.setScreen(this.canvas.stageMap, -1, true, false, false);
                this.canvas.stageMap.nextStage();
                ObjectLoader.chooseSlot(this.canvas, 3);
                ObjectLoader.writeSave("自动保存", false);
            }
        }

        GameState.clearKeys();
    }

    public final void paint(Graphics g) {
        // The map is drawn first so that the tutorial box overlays it.
        this.canvas.stageMap.render(g);
        int textX = GameState.offsetX + this.frames[0].x;
        int textY = GameState.offsetY + this.frames[0].y;
        int textWidth = this.frames[0].width;
        switch(this.state) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: 
            case 8: {
                this.atlas.getFrame(4).draw(g, GameState.offsetX, GameState.offsetY);
                // The message is wrapped to the width of region 0, and each line is drawn one
                // lineHeight below the previous.
                String[] lines = Assets.wrapText(GameState.font, this.messages[this.state], textWidth);
                for(int line = 0; line < lines.length; ++line) {
                    DrawUtil.drawText(g, lines[line], textX, textY + line * GameState.lineHeight, 0, 0);
                }

                return;
            }
            case 9: {
                this.atlas.getFrame(44).draw(g, GameState.offsetX, GameState.offsetY);
                int labelX = GameState.offsetX + this.labelRegions[0].x;
                int labelY = GameState.offsetY + this.labelRegions[0].y;
                // Appending to an empty string turns the number into text.
                String text = new StringBuffer().append("").append(GameState.money).toString();
                DrawUtil.drawText(g, GameState.numberFont, 14, text, labelX, labelY, true, GameState.screenWidth, GameState.screenHeight);
                labelX = GameState.offsetX + this.labelRegions[1].x;
                labelY = GameState.offsetY + this.labelRegions[1].y;
                text = new StringBuffer().append("").append(GameState.orders).toString();
                DrawUtil.drawText(g, GameState.accentFont, 13, text, labelX, labelY, true, GameState.screenWidth, GameState.screenHeight);
            }
        }
    }

    public final void readData(DataInputStream dis) {
    }

    public final void onEvent(DataWriter dw) {
    }
}
