package unnamed;

import java.io.DataInputStream;

/**
 * The dish table: one dish per record of /Menu.bin, its sixteen numbers taken in file order: the
 * learning cost, the coin price of the instant upgrade, the five level prices, the five level
 * incomes and the amounts of the four ingredients.
 */
public final class FoodData {
    public static FoodData[] foods;
    /** The catch-the-food game's table, one entry per level: /MiniGame00.bin. */
    public static FoodData[] levels;

    public String title;
    public int cost, bonus, value0, value1, value2, value3, value4, cost0, cost1, cost2, cost3, cost4;
    public int extra0, extra1, extra2, extra3;
    /** A level of the catch-the-food game: the range of an item's value and the items of each row. */
    public int dropMin, dropMax, firstCount, secondCount, thirdCount, fourthCount;

    public static void load() {
        MenuLoader.loadMenu();
        foods = new FoodData[MenuLoader.entries.length];
        for (int i = 0; i < foods.length; i++) {
            MenuEntry e = MenuLoader.entries[i];
            FoodData f = new FoodData();
            f.title = e.name;
            f.cost = e.id;
            f.bonus = e.price;
            f.value0 = e.cost;
            f.value1 = e.experience;
            f.value2 = e.cookTime;
            f.value3 = e.iconX;
            f.value4 = e.iconY;
            f.cost0 = e.iconWidth;
            f.cost1 = e.iconHeight;
            f.cost2 = e.offsetX;
            f.cost3 = e.offsetY;
            f.cost4 = e.unlockLevel;
            f.extra0 = e.category;
            f.extra1 = e.kind;
            f.extra2 = e.level;
            f.extra3 = e.state;
            foods[i] = f;
        }
    }

    /**
     * As the other MiniGame files: an int count and that many header bytes, an int count of
     * levels, each a skipped byte and six bytes.
     */
    public static void loadLevels() {
        try {
            DataInputStream stream = Assets.openStream("/MiniGame00.bin");
            stream.skip(stream.readInt());
            levels = new FoodData[stream.readInt()];
            for (int i = 0; i < levels.length; i++) {
                FoodData f = new FoodData();
                stream.readByte();
                f.dropMin = stream.readByte();
                f.dropMax = stream.readByte();
                f.firstCount = stream.readByte();
                f.secondCount = stream.readByte();
                f.thirdCount = stream.readByte();
                f.fourthCount = stream.readByte();
                levels[i] = f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
