package unnamed;

import javax.microedition.lcdui.Graphics;

/** One screen of the engine: load on entry, update and paint each frame, release on exit. */
public interface Drawable {

    void load();

    void update();

    void paint(Graphics g);

    void release();
}
