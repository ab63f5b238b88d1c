/*
 * Plain holder of four int values, two byte kinds and a label.
 */
package unnamed;

public final class RecordSlot {
   public int valueA;
   public int valueB;
   public int valueC;
   public int valueD;
   public byte kindA;
   public byte kindB;
   public String label;
}
