/*
 * Reads /Employee.bin into static arrays: an int count and that many byte ids, then an int count
 * and that many MenuEntryData records. An exception is printed and leaves the arrays only as far
 * filled as the read got.
 */
package unnamed;

import java.io.DataInputStream;

public final class EmployeeData {
   private static int[] employeeIds;
   public static MenuEntryData[] employees;

   public static void load() {
      String path = "/Employee.bin";

      try {
         DataInputStream stream = Assets.openStream(path);
         employeeIds = new int[stream.readInt()];

         int i;
         for(i = 0; i < employeeIds.length; ++i) {
            employeeIds[i] = stream.readByte();
         }

         employees = new MenuEntryData[stream.readInt()];

         for(i = 0; i < employees.length; ++i) {
            MenuEntryData entry = new MenuEntryData();
            // The fields must be read in exactly this order to match the file layout.
            entry.type = stream.readByte();
            entry.name = stream.readUTF();
            entry.level = stream.readByte();
            entry.width = stream.readShort();
            entry.title = stream.readUTF();
            entry.height = stream.readShort();
            entry.description = stream.readUTF();
            employees[i] = entry;
         }
         stream.close();

      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
