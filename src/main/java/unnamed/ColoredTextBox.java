/*
 * Draws a centred, framed box of word-wrapped text whose embedded colour codes switch the pen
 * colour mid-text. setText localizes the string, moves the codes into parallel arrays of colours
 * and plain-text offsets, and wraps the plain text into lines. paint then walks those lines
 * character by character and changes colour whenever its running count reaches an offset. setText
 * must run before paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ColoredTextBox {
   public boolean visible;
   /**
    * Plain-text positions, with codes removed, at which the colour of the same index in lineColors
    * takes effect.
    */
   private int[] colorOffsets;
   private String[] lines;
   private int[] lineColors;
   public int duration;
   public long startTime;

   public ColoredTextBox() {
      this.startTime = 0L;
      this.duration = 2000;
      this.visible = true;
      this.startTime = System.currentTimeMillis();
   }

   public final void paint(Graphics g) {
      int boxWidth = 0;
      for (int line = 0; line < this.lines.length; ++line) {
         boxWidth = Math.max(boxWidth, GameState.font.stringWidth(this.lines[line]));
      }
      int startX;
      int x = startX = this.lines.length == 1 ? GameState.screenWidth - GameState.font.stringWidth(this.lines[0]) >> 1 : GameState.screenWidth >> 3;
      int y = GameState.screenHeight - this.lines.length * GameState.lineHeight >> 1;
      int charIndex = 0;
      // The box is as wide as the widest line.
      DrawUtil.drawBox(g, x - 5, y - 5, boxWidth + 10, this.lines.length * GameState.font.getHeight() + 10, 2876306, 16776347);
      // lineColors[0] exists only if setText found at least one colour code; otherwise this index
      // is out of bounds.
      g.setColor(this.lineColors[0]);

      for(int line = 0; line < this.lines.length; ++line) {
         nextChar:
         for(int col = 0; col < this.lines[line].length(); ++col) {
            int k = 0;

            // switch colour where a colour code stood in the source text
            while(true) {
               // Only the first offset equal to charIndex applies. charIndex keeps counting across
               // lines, so offsets index the whole plain text, not the current line.
               if (k < this.colorOffsets.length) {
                  if (charIndex != this.colorOffsets[k]) {
                     ++k;
                     continue;
                  }

                  g.setColor(this.lineColors[k]);
               }

               char ch = this.lines[line].charAt(col);
               g.drawChar(ch, x, y, 20);
               x += g.getFont().charWidth(ch);
               ++charIndex;
               continue nextChar;
            }
         }

         x = startX;
         y += GameState.lineHeight;
      }

   }

   protected final void setText(String text, int maxWidth) {
      text = ObjectLoader.localize(null, text);

      int count = 0;
      for(int i = 0; i < text.length(); ++i) {
         char ch;
         if (ColorCodes.indexOf(ch = text.charAt(i)) != -1) {
            ++count;
         }
      }

      this.lineColors = new int[count];
      this.colorOffsets = new int[count];
      count = 0;
      StringBuffer plain = new StringBuffer();

      int index;
      for(index = 0; index < text.length(); ++index) {
         char ch;
         int code;
         if ((code = ColorCodes.indexOf(ch = text.charAt(index))) != -1) {
            this.lineColors[count] = ColorCodes.colors[code];
            // Subtracting the codes already seen turns a source index into a plain-text index. In
            // "aXbc" with X a code at index 1, count is 0, so the offset is 1 and the colour
            // starts at 'b'.
            this.colorOffsets[count] = index - count;
            ++count;
         } else {
            plain.append(ch);
         }
      }

      this.lines = Assets.wrapText(GameState.font, plain.toString(), maxWidth);
      int unmarked = 1;

      for(int m = 0; m < ColorCodes.markers.length; ++m) {
         // Reading charAt(0) requires the localized text to be non-empty.
         if (text.charAt(0) == ColorCodes.markers[m]) {
            unmarked = 0;
            break;
         }
      }

      if (unmarked != 0) {
         // Text without a leading marker gets a 'D' in front. The colour arrays are then rebuilt
         // from this prefixed text and replace those of the first pass, while the wrapped lines
         // stay those of the first pass.
         text = new StringBuffer().append('D').append(text).toString();
      }

      if (Debug.enabled) {
         System.out.println(text);
      }

      StringBuffer stripped = new StringBuffer();

      for(int i = 0; i < text.length(); ++i) {
         int keep = 1;

         for(int m = 0; m < ColorCodes.markers.length; ++m) {
            if (text.charAt(i) == ColorCodes.markers[m]) {
               keep = 0;
               break;
            }
         }

         if (keep != 0) {
            stripped.append(text.charAt(i));
         }
      }

      count = 0;

      for(index = 0; index < text.length(); ++index) {
         char ch;
         if (ColorCodes.indexOf(ch = text.charAt(index)) != -1) {
            ++count;
         }
      }

      this.lineColors = new int[count];
      this.colorOffsets = new int[count];
      count = 0;
      StringBuffer rest = new StringBuffer();

      for(index = 0; index < text.length(); ++index) {
         char ch;
         int code;
         if ((code = ColorCodes.indexOf(ch = text.charAt(index))) != -1) {
            this.lineColors[count] = ColorCodes.colors[code];
            this.colorOffsets[count] = index - count;
            ++count;
         } else {
            rest.append(ch);
         }
      }

   }
}
