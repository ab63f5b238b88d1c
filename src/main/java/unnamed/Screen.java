package unnamed;

import javax.microedition.lcdui.Graphics;

/** What GameCanvas drives: one update and one render per frame, keys, pause and resume. */
public interface Screen {

    void update();

    void render(Graphics g);

    void pause();

    void resume();

    void onKeyPressed(int keyCode);

    void onKeyReleased(int keyCode);
}
