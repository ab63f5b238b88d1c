/*
 * Runs an ingredient shop drawn over the current scene, as a three-state machine driven by
 * update() and mirrored by paint(). State 0 picks an ingredient with left and right, wrapping at
 * both ends. OK opens state 1, where up and down set a quantity in steps of 10, and OK pays amount
 * times the food's price from GameState.money into that ingredient's stock. A purchase the money
 * can't cover opens state 2, which OK or Back closes. While the stage map's goal is open,
 * purchases also count toward it, and reaching 100 returns to the scene and starts script /S11.
 * load() must run before update or paint.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class ShopPanel implements Drawable {
   private AnimationPlayer anim;
   /**
    * 0 is choosing, 1 is entering a quantity, and 2 is refusing a purchase the money doesn't
    * cover.
    */
   private int state;
   private int selected;
   /**
    * The quantity being bought in state 1 changes in steps of 10 and stays between 0 and a cap;
    * total is amount times the selected food's price.
    */
   private int amount;
   private int total;
   private FrameRegion[] frames;
   private FrameRegion[] priceRegions;
   private FrameRegion[] labelRegions;
   private GameCanvas2 canvas;

   public ShopPanel(GameCanvas2 canvas) {
      this.canvas = canvas;
   }

   /**
    * Frees the animation and drops the region arrays. load() rebuilds them because it checks anim
    * for null.
    */
   public final void release() {
      if (this.anim != null) {
         this.anim.release();
      }

      this.anim = null;
      this.frames = null;
      this.priceRegions = null;
      this.labelRegions = null;
   }

   public final void load() {
      this.state = 0;
      this.selected = 0;
      if (this.anim == null) {
         this.anim = new AnimationPlayer("/U02");
         // Frames 0, 3 and 5 of /U02 give the positions for the item list, the quantity dialog and
         // the message dialog.
         this.frames = this.anim.getFrame(0).getRegions();
         this.priceRegions = this.anim.getFrame(3).getRegions();
         this.labelRegions = this.anim.getFrame(5).getRegions();
      }

   }

   public final void update() {
      switch(this.state) {
      case 0:
         if (GameState.keyLeft()) {
            --this.selected;
            if (this.selected < 0) {
               this.selected = GameState.ingredientCounts.length - 1;
            }
         } else if (GameState.keyRight()) {
            ++this.selected;
            if (this.selected > GameState.ingredientCounts.length - 1) {
               this.selected = 0;
            }
         } else if (GameState.keyOk()) {
            this.amount = 0;
            this.total = 0;
            this.state = 1;
         } else if (GameState.keyBack() || GameState.pressedCode() == 1) {
            // Back is refused while the scene still requires a purchase, unless
            // GameState.moneyFree is set; a message is shown instead.
            if (this.canvas.scene.needsPurchase && !GameState.moneyFree) {
               ObjectLoader.showMessage("\u8bf7\u8d2d\u4e70\u4e00\u79cd\u98df\u6750\uff0c\u6570\u91cf100", true);
            } else {
               this.canvas.setScreen(this.canvas.scene, -1, true, false, false);
            }
         }

         // State 0 clears keys every tick. Up and down in state 1 leave them set, so a held key
         // keeps counting pressTicks.
         GameState.clearKeys();
         break;
      case 1:
         if (GameState.keyDown()) {
            // The first tick of a held key moves the amount by 10. Later ticks do nothing until
            // pressTicks reaches maxTicks, where it is pinned so that every later tick moves it
            // again. With maxTicks 5, ticks 1, 5, 6, 7 and onward change the amount.
            ++GameState.pressTicks;
            if (GameState.pressTicks == 1) {
               this.amount -= 10;
            } else if (GameState.pressTicks >= GameState.maxTicks) {
               GameState.pressTicks = GameState.maxTicks;
               this.amount -= 10;
            }

            if (this.amount <= 0) {
               this.amount = 0;
            }

            this.total = this.amount * FoodTable.foods[this.selected].price;
         } else if (GameState.keyUp()) {
            ++GameState.pressTicks;
            if (GameState.pressTicks == 1) {
               this.amount += 10;
            } else if (GameState.pressTicks >= GameState.maxTicks) {
               GameState.pressTicks = GameState.maxTicks;
               this.amount += 10;
            }

            // while the stage goal is open, at most 100 units may be bought in total
            if (this.canvas.scene.stageMap.mode == 0 && !this.canvas.scene.stageMap.complete) {
               // With progress 30 the cap is 70, so 60 plus 10 stops at 70. The other branch keeps
               // stock at most 9999, so a stock of 9995 caps the amount at 4.
               if (this.amount >= 100 - this.canvas.scene.stageMap.progress) {
                  this.amount = 100 - this.canvas.scene.stageMap.progress;
               }
            } else if (this.amount >= 9999 - GameState.ingredientCounts[this.selected]) {
               this.amount = 9999 - GameState.ingredientCounts[this.selected];
            }

            this.total = this.amount * FoodTable.foods[this.selected].price;
         } else if (GameState.keyOk()) {
            // A zero total buys nothing and just returns to the item list.
            if (this.total <= 0) {
               this.state = 0;
               GameState.clearKeys();
               return;
            }

            if (this.total <= GameState.money) {
               GameState.money -= this.total;
               GameState.spent += this.total;
               GameState.earned += this.total;
               GameState.ingredientCounts[this.selected] += this.amount;
               // The bought amount also counts toward the stage goal, which is marked complete
               // once progress reaches 100 or more.
               if (this.canvas.scene.stageMap.mode == 0 && !this.canvas.scene.stageMap.complete) {
                  StageMap stageMap = this.canvas.scene.stageMap;
                  stageMap.progress += this.amount;
                  boolean reachedGoal;
                  if (!stageMap.complete && stageMap.progress >= 100) {
                     stageMap.complete = true;
                     reachedGoal = true;
                  } else {
                     reachedGoal = false;
                  }

                  if (reachedGoal) {
                     // state is left at 1 on this path; load() sets it back to 0.
                     this.canvas.setScreen(this.canvas.scene, -1, true, false, false);
                     ScriptInterpreter.registerScript(ScriptInterpreter.loadScript("/S11", null, true));
                     GameState.clearKeys();
                     return;
                  }
               }

               this.state = 0;
            } else {
               this.state = 2;
            }

            GameState.clearKeys();
         } else if (GameState.keyBack()) {
            this.state = 0;
            GameState.clearKeys();
         }
         break;
      case 2:
         if (GameState.keyOk()) {
            this.state = 0;
            return;
         }

         if (GameState.keyBack()) {
            this.state = 0;
            return;
         }
      }

   }

   public final void paint(Graphics g) {
      // The scene is drawn first so the shop overlays it. States 1 and 2 also draw the item list
      // beneath their dialog.
      this.canvas.scene.draw(g);
      switch(this.state) {
      case 0:
         this.paintItems(g);
         return;
      case 1:
         this.paintItems(g);
         this.anim.getFrame(3).draw(g, GameState.offsetX, GameState.offsetY);
         int x = GameState.offsetX + this.priceRegions[0].x;
         int y = GameState.offsetY + this.priceRegions[0].y;
         String amountText = "" + this.amount;
         DrawUtil.drawText(g, GameState.numberFont, 14, amountText, x, y, true, GameState.screenWidth, GameState.screenHeight);
         x = GameState.offsetX + this.priceRegions[1].x;
         y = GameState.offsetY + this.priceRegions[1].y;
         String totalText = "" + this.amount * FoodTable.foods[this.selected].price;
         DrawUtil.drawText(g, GameState.numberFont, 14, totalText, x, y, true, GameState.screenWidth, GameState.screenHeight);
         break;
      case 2:
         this.paintItems(g);
         this.anim.getFrame(5).draw(g, GameState.offsetX, GameState.offsetY);
         x = GameState.offsetX;
         y = GameState.offsetY + this.labelRegions[1].y;
         g.setFont(GameState.font);
         DrawUtil.drawText(g, "\u91d1\u5e01\u4e0d\u8db3", x, y, 17, 0);
      }

   }

   /**
    * In frame 0's regions, region selected places the cursor, and i+4 and i+8 place the price and
    * stock of ingredient i. Regions 12 to 15 place the fixed parts drawn from frames 1, 2, 7 and
    * 8.
    */
   private void paintItems(Graphics g) {
      this.anim.getFrame(0).draw(g, GameState.offsetX, GameState.offsetY);
      int x = GameState.offsetX + this.frames[12].x;
      int y = GameState.offsetY + this.frames[12].y;
      this.anim.getFrame(1).draw(g, x, y);
      x = GameState.offsetX + this.frames[13].x;
      y = GameState.offsetY + this.frames[13].y;
      this.anim.getFrame(2).draw(g, x, y);
      x = GameState.offsetX + this.frames[this.selected].x;
      y = GameState.offsetY + this.frames[this.selected].y;
      this.anim.getFrame(4).draw(g, x, y);

      String text;
      for(int i = 0; i < GameState.ingredientCounts.length; ++i) {
         x = GameState.offsetX + this.frames[i + 4].x;
         y = GameState.offsetY + this.frames[i + 4].y;
         text = "" + FoodTable.foods[i].price;
         DrawUtil.drawText(g, GameState.numberFont, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
         x = GameState.offsetX + this.frames[i + 8].x;
         y = GameState.offsetY + this.frames[i + 8].y;
         text = "" + GameState.ingredientCounts[i];
         DrawUtil.drawText(g, GameState.numberFont, 14, text, x, y, true, GameState.screenWidth, GameState.screenHeight);
      }

      x = GameState.offsetX + this.frames[14].x;
      y = GameState.offsetY + this.frames[14].y;
      this.anim.getFrame(7).draw(g, x, y);
      x = GameState.offsetX + this.frames[15].x;
      y = GameState.offsetY + this.frames[15].y;
      this.anim.getFrame(8).draw(g, x, y);
   }

   public final void readState(DataInputStream stream) {
   }

   public final void applyState(DataWriter writer) {
   }
}
