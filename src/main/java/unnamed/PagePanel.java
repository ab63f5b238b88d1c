package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What the two shop panels over the floor share: the page shown, the state, their animation
 * (frame 0 the page, frame 1 the "金币不足" box) with the regions of both, and loading and
 * releasing them.
 */
public abstract class PagePanel implements Drawable {

    public int state;
    protected int page;
    protected AnimationPlayer anim;
    protected FrameRegion[] pageRegions;
    protected FrameRegion[] boxRegions;
    protected GameCanvas2 canvas;
    private String path;

    protected PagePanel(GameCanvas2 canvas, String path) {
        this.canvas = canvas;
        this.path = path;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void load() {
        state = 0;
        if (anim == null) {
            anim = new AnimationPlayer(path);
            pageRegions = anim.getFrame(0).getRegions();
            boxRegions = anim.getFrame(1).getRegions();
        }
    }

    /** The box that says the money does not cover the price. */
    protected void paintShortOfMoney(Graphics g) {
        anim.getFrame(1).draw(g, GameState.offsetX, GameState.offsetY);
        DrawUtil.drawText(g, "金币不足", GameState.offsetX, GameState.offsetY + boxRegions[0].y, 17, 0xffffff);
    }

    public void release() {
        if (anim != null) {
            anim.release();
        }
        anim = null;
        pageRegions = null;
        boxRegions = null;
    }
}
