package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base for map objects. draw does nothing here, so a plain Layer is invisible.
 * Built with a StageMap it is one of the map's background layers: background (and, for type 1,
 * the left and right sprites) drawn at offsetX, offsetY from the map's camera.
 */
public class Layer {
    public int type;
    public AnimationPlayer background;
    public AnimationPlayer leftSprite;
    public AnimationPlayer rightSprite;
    /** The sequence and loop count set by playBackground. */
    public int[] offsets;
    public int offsetX;
    public int offsetY;
    public boolean visible = true;
    private StageMap map;
    public Vector slots;
    public Vector entries;
    public Actor[] actors;
    public int spawnCount = 0;
    public int tileX;
    public int tileY;
    public int spanX;
    public int spanY;
    protected int pixelX;
    protected int pixelY;
    protected int drawX;
    protected int drawY;

    public Layer() {
    }

    public Layer(StageMap map) {
        this.map = map;
    }

    public void draw(Graphics g, int x, int y) {

    }

    /** Plays the background's sequence seq with loops (-1 for ever). */
    public void playBackground(int seq, int loops) {
        offsets = new int[] { seq, loops };
        background.setSequence(seq);
        background.setRepeatCount(loops);
    }

    public void draw(Graphics g) {
        int x = map.cameraX + offsetX;
        int y = map.cameraY + offsetY;
        background.draw(g, x, y);
        if (type == 1) {
            leftSprite.draw(g, x, y);
            rightSprite.draw(g, x, y);
        }
    }
}
