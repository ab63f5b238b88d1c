package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The splash shown in state 0 at start. After SHOW_FRAMES paints it moves the game on to the
 * music question (state 2011).
 */
public final class SplashScreen {

    private static final int SHOW_FRAMES = 20;

    private int frames;

    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.drawString("星辰游戏工作室", RestaurantCanvas.screenWidth / 2, RestaurantCanvas.screenHeight / 2,
                Graphics.BOTTOM | Graphics.HCENTER);
        if (++frames >= SHOW_FRAMES && RestaurantCanvas.state == 0) {
            RestaurantCanvas.state = 2011;
        }
    }
}
