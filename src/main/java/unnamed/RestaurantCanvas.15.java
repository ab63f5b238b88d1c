package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import old.GameMIDlet;

/**
 * Main game canvas. It saves and loads the restaurant state to record stores, draws menus and
 * digit strips, handles hide/show events, and receives upload results through InfoListener.
 */
public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {

   private static GameMIDlet midlet;

   private static long startTime;

   private boolean paused;

   private boolean active = true;

   public static int screenWidth = 240;
   public static int screenHeight = 320;

   public static final Font FONT_CHINESE = Font.getFont(0, 0, 8);

   public static final int TEXT_HEIGHT_CHINESE = FONT_CHINESE.getHeight() + 2;

   private static int TEXT_WIDTH_CHINESE = FONT_CHINESE.stringWidth("\u7530");

   private static int timerTick = 0;

   public static int state = 0;

   public int frameCounter = 101;

   static int cookLevel = 0;

   private static int tickCount = 0;

   private static boolean paused2 = false;

   private int cursor;

   private Layer layer;

   private int choice;

   private boolean busy;

   private MBoxClient client;

   private String uploadText;

   private String[] uploadLines;

   private int scrollOffset;

   private String message;

   private boolean uploading;

   private String[] infoLines;

   private int subState;

   private boolean autoPlay;

   private int optionIndex;

   static boolean recordLoaded = false;

   private boolean hasStaff;

   static boolean canBorrow = false;

   private boolean boardReady;

   private boolean guideActive;

   private boolean bossPending;

   private int rightBound;

   private int menuIndex;

   private String[] itemNames;

   private String[] buttonLabels;

   private int[] bgPalette;

   private int[] buttonRect;

   private boolean fieldFocus;

   private int fpsCounter;

   private boolean imagesReady;

   private int currentLevel2;

   private GameMap map;

   static Vector tables;

   private static int[] prices = {100, 100, 100, 100};

   private static int money = 10000;

   private static int bonusPoints = 0;

   private static int dailyScore = 0;

   private static Vector customers;

   private static Vector placedItems;

   private static int gameClock = 10;

   private static int levelNumber = 0;

   private static int levelIndex = 0;

   static Image digitsImage;

   private Image backgroundImage2;

   private Image bannerImage;

   private Image iconImage;

   private int bossCountdown;

   private int hireStep;

   private int guideTarget;

   private boolean animating2;

   private Image backgroundImage;

   private Image[] loadingImages;

   private int achievementIndex;

   private int smsProgress;

   static boolean doubleIncome;

   private boolean achievementShown;

   private boolean campaignWon;

   private int chosenStage;

   private Hud hud;

   private String[] messageLines2;

   private static boolean isDemo = false;

   /**
    * Reads back the record that saveGame writes to store "2012" + slot (slot 1 opens "20121"). The
    * fields must be read in exactly the order saveGame writes them. An empty store leaves all
    * state untouched. Any exception is printed and swallowed, and fields already read stay
    * applied.
    */
   public final void loadGame(int slot, boolean flag) {
      try {
         RecordStore store;
         store = RecordStore.openRecordStore("2012" + slot, true);
         if(store.getNumRecords() != 0) {
            // The per-kind actor counters are zeroed because each actor read below increments them
            // again.
            for(int n = 0; n < Staff.statValues.length; ++n) { Staff.statValues[n] = 0; }

            byte[] data = new byte[store.getRecordSize(1)];
            store.getRecord(1, data, 0);
            ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(byteInput);
            recordLoaded = true;
            hasStaff = false;
            // loadLevel runs straight after the level index is read, before the remaining fields
            // are assigned.
            levelIndex = input.readInt();
            loadLevel();
            gameClock = input.readInt();
            levelNumber = input.readInt();
            bonusPoints = input.readInt();
            money = input.readInt();
            dailyScore = input.readInt();
            hasStaff = input.readBoolean();
            boardReady = input.readBoolean();
            autoPlay = input.readBoolean();
            // A game saved with staff or a ready board resumes in state 39 with sub-state 2.
            // Otherwise it resumes in state 3.
            if(hasStaff || boardReady) {
               subState = 2;
               state = 39;
            } else {
               state = 3;
            }

            for(int n = 0; n < 4; ++n) { prices[n] = input.readInt(); }

            // Holds -1 when no dish was selected at save time. The dish loop below tests for that
            // value.
            int selectedDishId = input.readInt();
            Dish.unlockedCount = input.readInt();
            int cellCount = input.readInt();

            for(int n = 0; n < cellCount; ++n) {
               int kind = input.readInt();
               int variant = input.readInt();
               int style = input.readInt();
               int tileX = input.readInt();
               int tileY = input.readInt();
               int facing = input.readInt();
               Cell cell = new Cell(kind, variant, style);
               cell.place(tileX, tileY, facing);
               tables.addElement(cell);
               // The kind is used as an array index, so it must be within the bounds of
               // Staff.levelCounts.
               ++Staff.levelCounts[kind];
            }

            map.setTables(tables);
            int actorCount = input.readInt();

            for(int n = 0; n < actorCount; ++n) {
               int kind = input.readInt();
               int variant = input.readInt();
               int tileX = input.readInt();
               int tileY = input.readInt();
               int facing = input.readInt();
               int staffId = input.readInt();
               int serial = input.readInt();
               boolean selected = input.readBoolean();
               Actor actor = new Actor(kind, variant);
               actor.place(tileX, tileY, facing);
               actor.priority = staffId;
               actor.serial = serial;
               actor.selected = selected;

               // Copies stats from the staff entry with a matching id and marks that entry
               // unlocked. If no id matches, the actor keeps its defaults.
               for(int s = 0; s < Staff.allStaff.size(); ++s) {
                  Staff staff;
                  if((staff = (Staff)Staff.allStaff.elementAt(s)).staffId == actor.priority) {
                     staff.happiness = serial;
                     staff.unlocked = true;
                     actor.hunger = staff.hireCost;
                     actor.label = staff.name;
                     actor.age = staff.upkeep;
                     // Integer division, so a hire cost of 85 gives speed 8.
                     if(actor.kind == 0) { actor.speed = actor.hunger / 10; }
                     break;
                  }
               }

               customers.addElement(actor);
               ++Staff.statValues[kind];
            }

            // Placed actors were saved without a position. They are rebuilt into customers and
            // reattached to cells by the pass further down.
            int placedCount = input.readInt();

            for(int n = 0; n < placedCount; ++n) {
               int kind = input.readInt();
               int variant = input.readInt();
               int staffId = input.readInt();
               int serial = input.readInt();
               boolean selected = input.readBoolean();
               Actor actor;
               (actor = new Actor(kind, variant)).priority = staffId;
               actor.serial = serial;
               actor.selected = selected;
               customers.addElement(actor);
               ++Staff.statValues[kind];

               for(int s = 0; s < Staff.allStaff.size(); ++s) {
                  Staff staff;
                  if((staff = (Staff)Staff.allStaff.elementAt(s)).staffId == actor.priority) {
                     staff.happiness = serial;
                     staff.unlocked = true;
                     actor.age = staff.upkeep;
                     actor.hunger = staff.hireCost;
                     actor.label = staff.name;
                     break;
                  }
               }
            }

            currentLevel2 = input.readInt();
            fpsCounter = input.readInt();
            bossCountdown = input.readInt();
            // When borrowing is off, the countdown restarts at 45 and the background is dropped,
            // so the saved countdown does not apply.
            if(!(canBorrow = input.readBoolean())) {
               bossCountdown = 45;
               backgroundImage = null;
            }

            for(int n = 0; n < Dish.allDishes.size(); ++n) {
               Dish dish;
               (dish = (Dish)Dish.allDishes.elementAt(n)).level = input.readInt();
               Dish.fillDish(dish, n);
               if(selectedDishId != -1 && dish.dishId == selectedDishId) {
                  Dish.selectedDish = dish;
                  // For example, profit 3 gives page index 36.
                  Dish.pageIndex = dish.profit * 12;
                  break;
               }
            }

            // Actors are split by kind so the loop that follows can move them out of customers and
            // onto matching cells.
            Vector firstKindActors = new Vector();
            Vector secondKindActors = new Vector();

            for(int n = 0; n < customers.size(); ++n) {
               Actor actor;
               if((actor = (Actor)customers.elementAt(n)).kind == 1) {
                  firstKindActors.addElement(actor);
               } else if(actor.kind == 2) {
                  secondKindActors.addElement(actor);
               }
            }

            // Kind 1 actors go onto kind 0 cells, kind 2 actors onto kind 1 cells.
            for(int n = 0; n < tables.size(); ++n) {
               Cell cell;
               if((cell = (Cell)tables.elementAt(n)).kind == 0) {
                  for(int k = 0; k < firstKindActors.size(); ++k) {
                     cell.occupants.addElement(firstKindActors.elementAt(k));
                     placedItems.addElement(firstKindActors.elementAt(k));
                     customers.removeElement(firstKindActors.elementAt(k));
                  }

                  // The flag is set only when at least one actor was attached.
                  if(firstKindActors.size() > 0) { cell.occupiedFlag = 1; }
               } else if(cell.kind == 1) {
                  for(int k = 0; k < secondKindActors.size(); ++k) {
                     cell.occupants.addElement(secondKindActors.elementAt(k));
                     placedItems.addElement(secondKindActors.elementAt(k));
                     customers.removeElement(secondKindActors.elementAt(k));
                  }

                  if(secondKindActors.size() > 0) { cell.altOccupiedFlag = 1; }
               }
            }
         }

         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The write order here is the file format that loadGame reads. A field added, removed or moved
    * on one side must change on the other too.
    */
   private void saveGame(int slot) {
      try {
         RecordStore store;
         store = RecordStore.openRecordStore("2012" + slot, true);
         ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
         DataOutputStream output;
         (output = new DataOutputStream(byteOutput)).writeInt(levelIndex);
         output.writeInt(gameClock);
         output.writeInt(levelNumber);
         output.writeInt(bonusPoints);
         output.writeInt(money);
         output.writeInt(dailyScore);
         output.writeBoolean(hasStaff);
         output.writeBoolean(boardReady);
         output.writeBoolean(autoPlay);

         int n;
         for(n = 0; n < 4; ++n) { output.writeInt(prices[n]); }

         // -1 stands for "no dish selected" and must stay distinct from every real dish id.
         if(Dish.selectedDish != null) { output.writeInt(Dish.selectedDish.dishId); } else { output.writeInt(-1); }

         output.writeInt(Dish.unlockedCount);
         output.writeInt(tables.size());

         Cell cell;
         for(n = 0; n < tables.size(); ++n) {
            cell = (Cell)tables.elementAt(n);
            output.writeInt(cell.kind);
            output.writeInt(cell.variant);
            output.writeInt(cell.style);
            output.writeInt(cell.tileX);
            output.writeInt(cell.tileY);
            output.writeInt(cell.facing);
         }

         output.writeInt(customers.size());

         Actor actor;
         for(n = 0; n < customers.size(); ++n) {
            actor = (Actor)customers.elementAt(n);
            output.writeInt(actor.kind);
            output.writeInt(actor.variant);
            output.writeInt(actor.tileX);
            output.writeInt(actor.tileY);
            output.writeInt(actor.facing);
            output.writeInt(actor.priority);
            output.writeInt(actor.serial);
            output.writeBoolean(actor.selected);
         }

         output.writeInt(placedItems.size());

         // Only kind, variant, id, serial and selection are stored for placed actors. Position
         // comes from the cell they are attached to on load.
         for(n = 0; n < placedItems.size(); ++n) {
            actor = (Actor)placedItems.elementAt(n);
            output.writeInt(actor.kind);
            output.writeInt(actor.variant);
            output.writeInt(actor.priority);
            output.writeInt(actor.serial);
            output.writeBoolean(actor.selected);
         }

         output.writeInt(currentLevel2);
         output.writeInt(fpsCounter);
         output.writeInt(bossCountdown);
         output.writeBoolean(canBorrow);

         for(n = 0; n < Dish.allDishes.size(); ++n) { output.writeInt(((Dish)Dish.allDishes.elementAt(n)).level); }

         byte[] data = byteOutput.toByteArray();
         // The store holds a single record. On an empty store addRecord creates record 1, and
         // later saves overwrite it.
         if(store.getNumRecords() == 0) { store.addRecord(data, 0, data.length); } else { store.setRecord(1, data, 0, data.length); }

         output.close();
         byteOutput.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Loads the two loading frames /loading_01.png and /loading_02.png. A missing file becomes a
    * 1x1 image through loadImage.
    */
   private void loadImages() {
      if(loadingImages != null) { loadingImages = null; }

      loadingImages = new Image[2];

      for(int i = 0; i < 2; ++i) { loadingImages[i] = loadImage("/loading_0" + String.valueOf(i + 1) + ".png"); }

   }

   /**
    * Integer arithmetic truncates toward zero. 250 at 10 gives 275, 99 at 10 gives 108, and 250 at
    * -20 gives 200. base * percent is computed first and can overflow int for large inputs.
    */
   public static int applyPercent(int base, int percent) {
      int result = base + base * percent / 100;
      return result;
   }

   /**
    * Does nothing while a stage Hud is showing (achievementShown).
    */
   protected final void hideNotify() {
      if(!achievementShown) {
         fieldFocus = true;
         clearKeys();
         if(paused2) { pauseMusic(); }

         // The state to return to is stored only once. achievementIndex must be -1 and the game
         // must not already be in state 1510, so a second hide cannot overwrite it with 1510.
         if(state != 1510 && achievementIndex == -1) {
            achievementIndex = state;
            state = 1510;
         }

      }
   }

   protected final void showNotify() {
      fieldFocus = false;
   }

   private static Image loadImage(String path) {
      Image image;
      try {
         image = Image.createImage(path);
      } catch (IOException e) {
         // Fall back to a 1x1 black image when the resource is missing.
         image = Image.createImage(1, 1);
         Graphics graphics;
         (graphics = image.getGraphics()).setColor(0);
         graphics.setClip(0, 0, 1, 1);
         graphics.fillRect(0, 0, 1, 1);
      }

    return image;
   }

   /**
    * Settings use their own store "sms2012", separate from the save slots, and follow the same
    * single-record rule as saveGame.
    */
   private void saveSettings() {
      try {
         RecordStore store = RecordStore.openRecordStore("sms2012", true);
         ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
         DataOutputStream output;
         (output = new DataOutputStream(byteOutput)).writeInt(smsProgress);
         output.writeBoolean(doubleIncome);
         output.writeBoolean(campaignWon);
         byte[] data = byteOutput.toByteArray();
         if(store.getNumRecords() == 0) { store.addRecord(data, 0, data.length); } else { store.setRecord(1, data, 0, data.length); }

         output.close();
         byteOutput.close();
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void startStage(int stage) {
      chosenStage = stage;
      // Marks the Hud as shown, so hideNotify skips its pause handling while it is up.
      achievementShown = true;
      hud = new Hud(GameMIDlet.instance, GameMIDlet.display, GameMIDlet.gs, stage, StageData.titles[stage], StageData.descriptions[stage], 1, 0);
      hud.show();
   }

   /**
    * The server message is wrapped to lines at most 200 pixels wide before message is replaced by
    * the short success or failure text. The wrapped lines therefore still hold the original
    * wording. Code 0 means success.
    */
   public final void notify(int requestId, ResponseInfo info) {
      message = info.getMessage();
      Vector lines = new Vector();

      String[] wrapped;
      int index;
      for(wrapped = ResourceLoader.wrapText(FONT_CHINESE, message, 200), index = 0; index < wrapped.length; ++index) { lines.addElement(wrapped[index]); }

      messageLines2 = new String[lines.size()];
      lines.copyInto(messageLines2);
      if(info.getCode() == 0) { message = "上传成功"; } else { message = "上传失败"; }

      isDemo = true;
   }

   private void drawMenu2(Graphics g) {
      drawRectPanel(g, bgPalette);

      for(int index = 0; index < buttonLabels.length; ++index) {
         // Buttons stack vertically with a 12-pixel gap. buttonRect is read as x, y, width,
         // height. With y 100 and height 30, button 2 starts at 100 + 42 * 2 = 184. The selected
         // button uses panel style 0.
         drawPanel(g, buttonRect[0], buttonRect[1] + (buttonRect[3] + 12) * index, buttonRect[2], buttonRect[3], index == menuIndex?0:1);
         g.setColor(16777215);
         g.drawString(buttonLabels[index], buttonRect[0] + (buttonRect[2] - FONT_CHINESE.stringWidth(buttonLabels[index])) / 2, buttonRect[1] + (buttonRect[3] + 12) * index + (buttonRect[3] - FONT_CHINESE.getHeight()) / 2, 0);
      }

      g.setColor(16777215);
      g.drawString("确定", 5, screenHeight - TEXT_HEIGHT_CHINESE, 0);
      // The right label is two characters wide, so it is placed two character widths plus 5 pixels
      // in from the right edge.
      g.drawString("返回", screenWidth - (TEXT_WIDTH_CHINESE << 1) - 5, screenHeight - TEXT_HEIGHT_CHINESE, 0);
   }

   /**
    * Draws each character of the value as a digit cell, so the value should be non-negative. 305
    * at x 10 uses source offsets 24, 0 and 40 and draws at x 10, 18 and 26.
    */
   private static void drawNumber(Graphics g, int value, int x, int y) {
      char[] digits = String.valueOf(value).toCharArray();

      // Each digit is an 8x10 cell of the digit strip.
      for(int index = 0; index < digits.length; ++index) {
         // Subtracting 48 ('0') turns a digit character into its cell index.
         drawImageClipped(g, digitsImage, (digits[index] - 48) * 8, 0, 8, 10, 8 * index + x, y + 2, 0);
      }

   }

   static void refreshState(RestaurantCanvas canvas) {
      canvas.refresh();
   }

   /**
    * Sets up the tutorial with fixed starting values. It then reads /teach.bin, whose cell and
    * actor sections share the save format except that placed actors carry no selection flag.
    * resetState runs before loadLevel, and both run before any cell is added.
    */
   static void initTutorial(RestaurantCanvas canvas) {
      levelIndex = 7;
      money = 10000000;
      bonusPoints = 1000;
      gameClock = 21;
      levelNumber = 50;
      canvas.hasStaff = false;
      canvas.bossPending = false;
      canvas.guideActive = false;
      canvas.imagesReady = false;
      canvas.rightBound = 320;
      recordLoaded = true;
      canBorrow = true;
      canvas.backgroundImage2 = null;
      canvas.iconImage = null;
      canvas.bannerImage = null;
      canvas.subState = 2;
      canvas.bossCountdown = 6;
      canvas.hireStep = 0;
      canvas.animating2 = false;
      canvas.resetState();
      canvas.loadLevel();
      String path = "/teach.bin";
      InputStream resource = "".getClass().getResourceAsStream(path);
      DataInputStream input = new DataInputStream(resource);

      try {
         int count = input.readInt();

         for(int n = 0; n < count; ++n) {
            int kind = input.readInt();
            int variant = input.readInt();
            int style = input.readInt();
            int tileX = input.readInt();
            int tileY = input.readInt();
            int facing = input.readInt();
            // Styles 4 and 2 are both shown as style 6 in the tutorial.
            if(style == 4 || style == 2) {
               style = 6;
            }

            // These four positions stay empty in the tutorial.
            if((tileX != 33 || tileY != 26) && (tileX != 33 || tileY != 18) && (tileX != 27 || tileY != 19) && (tileX != 27 || tileY != 29)) {
               Cell cell = new Cell(kind, variant, style);
               cell.place(tileX, tileY, facing);
               tables.addElement(cell);
               ++Staff.levelCounts[kind];
            }
         }

         canvas.map.setTables(tables);
         count = input.readInt();

         Actor actor;
         int s;
         for(int n = 0; n < count; ++n) {
            int kind = input.readInt();
            int variant = input.readInt();
            int tileX = input.readInt();
            int tileY = input.readInt();
            int facing = input.readInt();
            int staffId = input.readInt();
            int serial = input.readInt();
            // Only staff with ids 1, 7, 26 and 19 are brought in. Records for other ids are still
            // read so the stream stays aligned.
            if(staffId == 1 || staffId == 7 || staffId == 26 || staffId == 19) {
               actor = new Actor(kind, variant);
               actor.place(tileX, tileY, facing);
               actor.priority = staffId;
               actor.serial = serial;
               actor.selected = false;

               for(s = 0; s < Staff.allStaff.size(); ++s) {
                  Staff staff;
                  if((staff = (Staff)Staff.allStaff.elementAt(s)).staffId == actor.priority) {
                     staff.happiness = serial;
                     staff.unlocked = true;
                     actor.hunger = staff.hireCost;
                     actor.age = staff.upkeep;
                     actor.label = staff.name;
                     if(actor.kind == 0) {
                        actor.speed = actor.hunger / 10;
                     }
                     break;
                  }
               }

               customers.addElement(actor);
               ++Staff.statValues[kind];
            }
         }

         count = input.readInt();

         for(int n = 0; n < count; ++n) {
            int kind = input.readInt();
            int variant = input.readInt();
            int staffId = input.readInt();
            int serial = input.readInt();
            // Same id filter as above. Every field is read before the test, so skipped records do
            // not shift the stream.
            if(staffId == 1 || staffId == 7 || staffId == 26 || staffId == 19) {
               actor = new Actor(kind, variant);
               actor.priority = staffId;
               actor.serial = serial;
               actor.selected = false;
               customers.addElement(actor);
               ++Staff.statValues[kind];

               for(s = 0; s < Staff.allStaff.size(); ++s) {
                  Staff staff;
                  if((staff = (Staff)Staff.allStaff.elementAt(s)).staffId == actor.priority) {
                     staff.happiness = serial;
                     staff.unlocked = true;
                     actor.age = staff.upkeep;
                     actor.hunger = staff.hireCost;
                     actor.label = staff.name;
                     break;
                  }
               }
            }
         }

         Vector firstKindActors = new Vector();
         Vector secondKindActors = new Vector();

         for(int n = 0; n < customers.size(); ++n) {
            Actor candidate;
            if((candidate = (Actor)customers.elementAt(n)).kind == 1) {
               firstKindActors.addElement(candidate);
            } else if(candidate.kind == 2) {
               secondKindActors.addElement(candidate);
            }
         }

         for(int n = 0; n < tables.size(); ++n) {
            Cell cell;
            if((cell = (Cell)tables.elementAt(n)).kind == 0) {
               for(int k = 0; k < firstKindActors.size(); ++k) {
                  cell.occupants.addElement(firstKindActors.elementAt(k));
                  placedItems.addElement(firstKindActors.elementAt(k));
                  customers.removeElement(firstKindActors.elementAt(k));
               }

               if(firstKindActors.size() > 0) {
                  cell.occupiedFlag = 1;
               }
            } else if(cell.kind == 1) {
               for(int k = 0; k < secondKindActors.size(); ++k) {
                  cell.occupants.addElement(secondKindActors.elementAt(k));
                  placedItems.addElement(secondKindActors.elementAt(k));
                  customers.removeElement(secondKindActors.elementAt(k));
               }

               if(secondKindActors.size() > 0) {
                  cell.altOccupiedFlag = 1;
               }
            }
         }

         input.close();
         resource.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Score and prices are reset after loading, so nothing in the file can change them.
      dailyScore = 0;

      for(int n = 0; n < prices.length; ++n) {
         prices[n] = 100;
      }

      // The guide starts at target 2.
      canvas.guideTarget = 2;
   }
}
