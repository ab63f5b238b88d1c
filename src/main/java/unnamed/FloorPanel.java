package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A panel opened from the floor by its number key: the decoration shop (3, "购买装饰") and staff
 * hiring (7, "雇用员工"). Their lists are not written yet: the panel shows its title and the page
 * the tutorial asks for over the floor, and the right soft key or its key returns to the floor.
 */
public final class FloorPanel implements Drawable {
    private GameCanvas2 canvas;
    private String title;
    private int key;
    private int page;

    public FloorPanel(GameCanvas2 canvas, String title, int key) {
        this.canvas = canvas;
        this.title = title;
        this.key = key;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void load() {
    }

    public void update() {
        if (GameState.keyBack() || GameState.pressedCode() == key) {
            canvas.setScreen(canvas.scene, -1, true, false, false);
        }
        GameState.clearKeys();
    }

    public void paint(Graphics g) {
        canvas.scene.draw(g);
        g.setColor(0xffffff);
        DrawUtil.drawText(g, title + " " + (page + 1), GameState.screenWidth / 2, GameState.screenHeight / 2, 17);
        DrawUtil.drawText(g, "返回", GameState.screenWidth - 2, GameState.screenHeight - 2, 40);
    }

    public void release() {
    }
}
