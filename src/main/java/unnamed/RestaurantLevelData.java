/*
 * Reads /RestaurantLevel.bin into static arrays: an int count of byte ids, then an int count of
 * level records keeping time limit, goal money and starting money. Exceptions are only printed.
 */
package unnamed;

import java.io.DataInputStream;

public final class RestaurantLevelData {
   private static int[] levelIds;
   public static LevelEntry[] levels;

   public static void load() {
      String path = "/RestaurantLevel.bin";

      try {
         DataInputStream stream = Assets.openStream(path);
         levelIds = new int[stream.readInt()];

         int i;
         for(i = 0; i < levelIds.length; ++i) {
            levelIds[i] = stream.readByte();
         }

         levels = new LevelEntry[stream.readInt()];

         for(i = 0; i < levels.length; ++i) {
            LevelEntry entry = new LevelEntry();
            // The leading byte and string of each record are read and discarded only to keep the
            // stream aligned with the file layout.
            stream.readByte();
            stream.readUTF();
            entry.timeLimit = stream.readShort();
            entry.goalMoney = stream.readInt();
            entry.startMoney = stream.readInt();
            levels[i] = entry;
         }
         stream.close();

      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
