package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The decoration shop (key 3, "购买装饰"), drawn over the floor. State 0 shows one piece of
 * furniture a page: left and right turn the pages, confirm takes the piece to the floor if the
 * money covers its price, else state 2 shows "金币不足". In state 1 the arrows move the piece a
 * tile and confirm buys it and puts it down where its tiles are free. The tutorial opens the page
 * it asks for and, once the piece stands, hears of it through setState.
 * /U04 frame 0 is the page, region 0 the name and region 1 the price; frame 1 the "金币不足" box,
 * region 0 its text; frame 2 marks the piece being placed.
 */
public final class OrderPanel extends PagePanel {
    /** By page: the /DDesk.bin building type, its name and its price. */
    private static final int[] types = { -5, -3, -4 };
    private static final String[] titles = { "桌椅", "厨房", "收银台" };
    private static final int[] prices = { 50, 200, 100 };
    /** The tutorial's state that asks for each page. */
    private static final int[] tutorialSteps = { 3, 1, 2 };

    private Building piece;

    public OrderPanel(GameCanvas2 canvas) {
        super(canvas, "/U04");
    }

    public void update() {
        StageMap map = canvas.scene.map;
        switch (state) {
            case 0:
                if (GameState.keyLeft()) {
                    page = (page + types.length - 1) % types.length;
                } else if (GameState.keyRight()) {
                    page = (page + 1) % types.length;
                } else if (GameState.keyOk()) {
                    if (prices[page] > GameState.money) {
                        state = 2;
                    } else {
                        piece = new Building(types[page], 0, map);
                        piece.init();
                        piece.place(GameState.cursor.tileX, GameState.cursor.tileY);
                        map.cameraX = GameState.offsetX - MapItem.pointX(piece.tileX, piece.tileY);
                        map.cameraY = GameState.offsetY - MapItem.pointY(piece.tileX, piece.tileY);
                        state = 1;
                    }
                } else if (GameState.keyBack() || GameState.pressedCode() == 3) {
                    canvas.setScreen(canvas.scene, -1, true, false, false);
                }
                break;
            case 1:
                int x = piece.tileX, y = piece.tileY;
                if (GameState.keyUp()) {
                    y--;
                } else if (GameState.keyDown()) {
                    y++;
                } else if (GameState.keyLeft()) {
                    x--;
                } else if (GameState.keyRight()) {
                    x++;
                } else if (GameState.keyOk() && isFree(map, x, y)) {
                    GameState.money -= prices[page];
                    GameState.spent += prices[page];
                    map.addBuilding(piece);
                    piece = null;
                    state = 0;
                    if (TutorialScene.tutorialActive) {
                        canvas.tutorial.setState(tutorialSteps[page] + 1);
                        canvas.setScreen(canvas.tutorial, -1, true, false, false);
                    }
                } else if (GameState.keyBack()) {
                    piece.reset();
                    piece = null;
                    state = 0;
                }
                // The piece stays on the map's tiles, and the view keeps it in the middle.
                if (piece != null && x >= 0 && y >= 0 && x + piece.width <= map.columns && y + piece.height <= map.rows) {
                    piece.place(x, y);
                    GameState.cursor.tileX = x;
                    GameState.cursor.tileY = y;
                    map.cameraX = GameState.offsetX - MapItem.pointX(x, y);
                    map.cameraY = GameState.offsetY - MapItem.pointY(x, y);
                }
                break;
            case 2:
                if (GameState.keyOk() || GameState.keyBack()) {
                    state = 0;
                }
        }
        GameState.clearKeys();
    }

    /** Whether each tile under the piece at x, y can be walked on, so nothing stands there. */
    private boolean isFree(StageMap map, int x, int y) {
        for (int i = x; i < x + piece.width; i++) {
            for (int j = y; j < y + piece.height; j++) {
                if (!map.isWalkable(i, j)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void paint(Graphics g) {
        canvas.scene.draw(g);
        if (state == 1) {
            StageMap map = canvas.scene.map;
            piece.draw(g, map.cameraX, map.cameraY);
            int x = map.cameraX + MapItem.pointX(piece.tileX, piece.tileY);
            int y = map.cameraY + MapItem.pointY(piece.tileX, piece.tileY);
            anim.getFrame(2).draw(g, x, y);
            DrawUtil.drawText(g, titles[page], x, y, 33, 0xffffff);
            return;
        }
        anim.getFrame(0).draw(g, GameState.offsetX, GameState.offsetY);
        DrawUtil.drawText(g, titles[page], GameState.offsetX + pageRegions[0].x, GameState.offsetY + pageRegions[0].y, 20, 0xffffff);
        DrawUtil.drawText(g, "价格 " + prices[page], GameState.offsetX + pageRegions[1].x, GameState.offsetY + pageRegions[1].y, 20, 0xffffff);
        if (state == 2) {
            paintShortOfMoney(g);
        }
    }
}
