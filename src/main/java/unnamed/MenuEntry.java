package unnamed;

/** One record of /Menu.bin as MenuLoader reads it; FoodData turns the records into the dish table. */
public final class MenuEntry {
    public String name;
    public int id;
    public int price;
    public int cost;
    public int experience;
    public int cookTime;
    public short iconX;
    public short iconY;
    public short iconWidth;
    public short iconHeight;
    public short offsetX;
    public short offsetY;
    public int unlockLevel;
    public byte category;
    public byte kind;
    public byte level;
    public byte state;
}
