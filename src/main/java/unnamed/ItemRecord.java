/*
 * Plain holder of one item's name, count, price, type and levels.
 */
package unnamed;

public final class ItemRecord {
   public String name;
   public int count;
   public byte typeCode;
   public short price;
   public byte levelA;
   public byte levelB;
   public byte levelC;
}
