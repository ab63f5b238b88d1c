package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The dishes of the restaurant and the one dish upgrade that may run at a time.
 *
 * The table is read from /dish.bin (big-endian): int count, then per dish UTF name, int category
 * (0 to 4; the dishes of a category stand together, in category order), UTF icon path (95x68),
 * UTF small icon path (20x20), four ints of ingredients used per guest, and for each of the five
 * levels 0 to 4 the ints price (paid per guest), upgradeSteps (upgrade time, in steps of 12 frames) and
 * upgradeCost (the cost of upgrading from that level).
 */
public final class Dish {

    public static Vector allDishes;

    /** The dish being upgraded, or null. */
    public static Dish selectedDish;

    /** Frames left until the running upgrade completes. */
    public static int upgradeTicksLeft;

    /** Frames the running upgrade takes in all. */
    public static int upgradeTicks;

    private static String[] names;

    private static int[] categories;

    private static String[] iconPaths;

    private static String[] smallIconPaths;

    private static int[][] ingredientTable;

    private static int[][][] levelTable;

    private static Image[] icons;

    private static Image[] smallIcons;

    public int dishId;

    public String dishName;

    public int level;

    public int price;

    public int upgradeSteps;

    public int upgradeCost;

    public int[] ingredients;

    public Image icon;

    public Image smallIcon;

    /** Reads the dish table and creates every dish at level 0. */
    public static void loadDishTable() {
        if (names == null) {
            InputStream in = Dish.class.getResourceAsStream("/dish.bin");
            DataInputStream data = new DataInputStream(in);
            try {
                int count = data.readInt();
                names = new String[count];
                categories = new int[count];
                iconPaths = new String[count];
                smallIconPaths = new String[count];
                ingredientTable = new int[count][4];
                levelTable = new int[count][5][3];
                for (int i = 0; i < count; i++) {
                    names[i] = data.readUTF();
                    categories[i] = data.readInt();
                    iconPaths[i] = data.readUTF();
                    smallIconPaths[i] = data.readUTF();
                    for (int k = 0; k < 4; k++) {
                        ingredientTable[i][k] = data.readInt();
                    }
                    for (int l = 0; l < 5; l++) {
                        for (int k = 0; k < 3; k++) {
                            levelTable[i][l][k] = data.readInt();
                        }
                    }
                }
                data.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (icons == null) {
            icons = new Image[names.length];
            smallIcons = new Image[names.length];
            for (int i = 0; i < names.length; i++) {
                icons[i] = loadImage(iconPaths[i]);
                smallIcons[i] = loadImage(smallIconPaths[i]);
            }
        }
        allDishes = new Vector();
        for (int i = 0; i < names.length; i++) {
            Dish dish = new Dish();
            dish.dishName = names[i];
            fillDish(dish, i);
            allDishes.addElement(dish);
        }
    }

    /** Sets the dish's id and the price, time, cost, ingredients and icons of its level. */
    public static void fillDish(Dish dish, int id) {
        dish.dishId = id;
        dish.price = levelTable[id][dish.level][0];
        dish.upgradeSteps = levelTable[id][dish.level][1];
        dish.upgradeCost = levelTable[id][dish.level][2];
        dish.ingredients = ingredientTable[id];
        dish.icon = icons[id];
        dish.smallIcon = smallIcons[id];
    }

    /** The number of dishes in the category. */
    public static int getCategorySize(int category) {
        int size = 0;
        for (int i = 0; i < categories.length; i++) {
            if (categories[i] == category) {
                size++;
            }
        }
        return size;
    }

    /** Drops the dishes and the running upgrade; loadDishTable creates them again. */
    public static void releaseDishes() {
        allDishes = null;
        selectedDish = null;
    }

    /** Drops the dish icons; loadDishTable loads them again. */
    public static void releaseIcons() {
        icons = null;
        smallIcons = null;
    }

    private static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println("missing image " + path);
            return null;
        }
    }
}
