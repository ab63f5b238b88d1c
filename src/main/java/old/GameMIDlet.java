package old;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.RestaurantCanvas;

public class GameMIDlet extends MIDlet {

    public static GameMIDlet instance = null;

    /**
     * The game's single display interface
     */
    public static Display display = null;

    /**
     * The game's canvas
     */

    public static RestaurantCanvas gs;

    /**
     * All setup happens here, before startApp, because startApp and pauseApp do nothing. The
     * canvas must be initialised before it is made current.
     */
    public GameMIDlet() {
        instance = this;
        gs = new RestaurantCanvas();
        gs.initGame(0, this);
        gs.setFullScreenMode(true);
        // Create a Display instance and set our canvas as current
        display = Display.getDisplay(this);
        display.setCurrent(gs);
    }

    public void startApp() {

    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {

        notifyDestroyed();

    }

    // Quits the application.
    public void quitApp() {
        // The static instance is cleared last, after the lifecycle calls that go through it.
        GameMIDlet.instance.destroyApp(true);
        GameMIDlet.instance.notifyDestroyed();
        GameMIDlet.instance = null;
    }
 
}
