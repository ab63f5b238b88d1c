/*
 * MIDlet entry point that builds the game in its constructor: one GameCanvas acts as both platform
 * and screen, a GameCanvas2 engine is linked to it in both directions, and the canvas runs on its
 * own thread while it is shown on the display.
 */
package cat.platform.j2me;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameCanvas2;
import unnamed.GameEngine;
import unnamed.Platform;

public final class MainLet extends MIDlet
{
    public Display display;
    public Platform platform;
    public GameEngine engine;
    public GameCanvas canvas;

    public MainLet()
    {
        this.display = null;
        this.platform = null;
        this.engine = null;
        this.canvas = null;
        
        try {
            // Set first so the static helpers find this instance; if a later step throws, the
            // remaining steps are skipped and any field not yet assigned stays null.
            MainLet.instance = this;
            this.platform = (this.canvas = new GameCanvas());
            this.engine = new GameCanvas2();
            this.canvas.setScreen(this.engine);
            this.engine.attachCanvas(this.canvas);
            new Thread(this.canvas).start();
            this.display = Display.getDisplay(this);
            this.display.setCurrent(this.canvas);
        }
        catch (Exception ex) {}
    }
    
    protected final void destroyApp(final boolean unconditional) {
    }
    
    protected final void pauseApp() {
        this.canvas.hideNotify();
    }
    
    protected final void startApp() {
    }
    
    public static MainLet instance = null;
    public static void quitApp() {
        // Afterwards instance is null, so another quitApp or getDisplay call throws
        // NullPointerException.
        MainLet.instance.notifyDestroyed();
        MainLet.instance = null;
    }
    
    public static Display getDisplay() {
        return MainLet.instance.display;
    }
}
