package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base for map objects. draw does nothing here, so a plain Layer is invisible.
 */
public class Layer {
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

    public void draw(Graphics g, int x, int y) {

    }
}
