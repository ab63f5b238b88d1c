/*
 * Holds an element's side, width and x position. Left-side entries sit at x 50 and right-side ones
 * 40 pixels from the right edge; mode 0 starts hidden.
 */
package unnamed;

public final class LayoutInfo {
   public int mode;
   public int x;
   public int width;
   public boolean visible;
   public boolean leftSide;

   public LayoutInfo(boolean leftSide, int mode) {
      this.leftSide = leftSide;
      this.mode = mode;
      this.width = 20;
      if (leftSide) {
         this.x = 50;
      } else {
         this.x = GameState.screenWidth - 40;
      }

      if (mode == 0) {
         this.visible = false;
      } else {
         this.visible = true;
      }

   }
}
