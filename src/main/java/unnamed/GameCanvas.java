/*
 * Full-screen canvas that drives the game loop and routes key input to the current Screen. run()
 * updates the screen, repaints, waits for the paint and sleeps out the frame, until requestQuit
 * sets the static quitting flag and the app quits. Hiding the canvas pauses the screen and clears
 * keys. While paused, paint shows a prompt on black, and the next key press or release only
 * resumes the screen instead of being passed on. setScreen must be called before any of this runs.
 */
package unnamed;

import cat.platform.j2me.MainLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Host, Runnable {
   private Screen screen;
   private boolean paused;
   private static boolean quitting;
   private static long elapsedMillis = 0L;

   public GameCanvas() {
      this.setFullScreenMode(true);
   }

   public final void hideNotify() {
      super.hideNotify();
      this.screen.pause();
      this.paused = true;
      GameState.clearKeys();
   }

   protected final void showNotify() {
      super.showNotify();
   }

   public final void paint(Graphics g) {
      if (this.paused) {
         g.setColor(0);
         g.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
         g.setColor(16777215);
         // Anchor 65 is HCENTER | BOTTOM, so the prompt's bottom edge sits at the screen centre.
         g.drawString("按任意键继续", GameState.screenWidth >> 1, GameState.screenHeight >> 1, 65);
      } else {
         this.screen.render(g);
      }
   }

   public final void setScreen(Screen screen) {
      this.screen = screen;
   }

   protected final void keyPressed(int keyCode) {
      if (this.paused) {
         this.screen.resume();
         this.paused = false;
      } else {
         this.screen.onKeyPressed(keyCode);
      }
   }

   protected final void keyReleased(int keyCode) {
      if (this.paused) {
         this.screen.resume();
         this.paused = false;
      } else {
         this.screen.onKeyReleased(keyCode);
      }
   }

   protected final void pointerPressed(int x, int y) {
   }

   protected final void pointerReleased(int x, int y) {
   }

   protected final void pointerDragged(int x, int y) {
   }

   public final void run() {
      System.currentTimeMillis();

      while(!quitting) {
         elapsedMillis += 1000L;
         long frameStart = System.currentTimeMillis();
         this.screen.update();
         this.repaint();
         // serviceRepaints blocks until the queued paint has finished, so the sleep below is
         // measured after drawing.
         this.serviceRepaints();
         System.currentTimeMillis();

         try {
            // Sleeps out the rest of the frame, and at least 1 ms so that other threads run.
            Thread.sleep(Math.max(1L, frameStart + 1000 / GameState.fps() - System.currentTimeMillis()));
         } catch (InterruptedException e) {
            ;
         }

         System.currentTimeMillis();
         System.currentTimeMillis();
      }

      MainLet.quitApp();
   }

   public final void requestQuit() {
      quitting = true;
   }
}
