package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The staff that can be hired and the furniture that can be bought, with the counts the game
 * keeps of both. An instance is one employee (in allStaff) or one furniture offer.
 *
 * The tables are read from /staff.bin (big-endian): six UTF job names (job kinds 0 waiter, 1
 * cook, 2 cashier, 3 receptionist, 4 cleaner, 5 security); per job kind an int count and that
 * many UTF portrait paths; int employee count, then per employee the ints staffId, staffType,
 * imageIndex, category (its list on the hiring screen), UTF name, ints hireCost, upkeep and
 * happiness; int offer count, then per offer the ints category (0 kitchen, 1 cashier desk, 2 and
 * 3 decoration, 5 table), subType (its level), slot (seats of a table), value (price), UTF
 * displayName, ints footprintX, footprintY and imageX, UTF sprite name, int the first level
 * (levelIndex) that sells it; six ints levelLimits.
 */
public final class Staff {

    public static String[] jobNames;

    /** Portraits by job kind and imageIndex. */
    public static Image[][] staffImages;

    public static Vector allStaff;

    /** Hired staff per job kind. */
    public static int[] hiredCounts = new int[6];

    /** Placed furniture per category. */
    public static int[] placedCounts = new int[6];

    /** The most furniture of a category that may be placed. */
    public static int[] levelLimits = new int[6];

    /** The tables on sale in this level: shop group 0. */
    public static Vector tableOffers = new Vector();

    /** The offer shown in the furniture shop. */
    public static Staff featuredOffer;

    private static Vector furniture;

    /** The offers on sale by shop group: 0 tables, 1 kitchens, 2 cashier desks, 3 others. */
    private static Vector[] groups = { tableOffers, new Vector(), new Vector(), new Vector() };

    // employee
    public int staffId;

    public int staffType;

    public int imageIndex;

    public String name;

    public int hireCost;

    public int upkeep;

    public int happiness;

    public boolean unlocked;

    // furniture offer
    public int category;

    public int subType;

    public int slot;

    public int value;

    public String displayName;

    public int footprintX;

    public int footprintY;

    public int imageX;

    public Button sprite;

    public int status;

    public int kind;

    String spriteName;

    private int firstLevel;

    /** Reads the staff and furniture tables and the portraits. */
    public static void loadData() {
        InputStream in = Staff.class.getResourceAsStream("/staff.bin");
        DataInputStream data = new DataInputStream(in);
        try {
            jobNames = new String[6];
            for (int i = 0; i < 6; i++) {
                jobNames[i] = data.readUTF();
            }
            staffImages = new Image[6][];
            for (int i = 0; i < 6; i++) {
                staffImages[i] = new Image[data.readInt()];
                for (int k = 0; k < staffImages[i].length; k++) {
                    String path = data.readUTF();
                    try {
                        staffImages[i][k] = Image.createImage(path);
                    } catch (IOException e) {
                        System.out.println("missing image " + path);
                    }
                }
            }
            allStaff = new Vector();
            for (int n = data.readInt(); n > 0; n--) {
                Staff staff = new Staff();
                staff.staffId = data.readInt();
                staff.staffType = data.readInt();
                staff.imageIndex = data.readInt();
                staff.category = data.readInt();
                staff.name = data.readUTF();
                staff.hireCost = data.readInt();
                staff.upkeep = data.readInt();
                staff.happiness = data.readInt();
                allStaff.addElement(staff);
            }
            furniture = new Vector();
            for (int n = data.readInt(); n > 0; n--) {
                Staff offer = new Staff();
                offer.category = data.readInt();
                offer.subType = data.readInt();
                offer.slot = data.readInt();
                offer.value = data.readInt();
                offer.displayName = data.readUTF();
                offer.footprintX = data.readInt();
                offer.footprintY = data.readInt();
                offer.imageX = data.readInt();
                offer.spriteName = data.readUTF();
                offer.firstLevel = data.readInt();
                furniture.addElement(offer);
            }
            for (int i = 0; i < 6; i++) {
                levelLimits[i] = data.readInt();
            }
            data.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Empties the shop groups before a level fills them. */
    public static void clearShopGroups() {
        for (int i = 0; i < groups.length; i++) {
            groups[i].removeAllElements();
        }
        featuredOffer = null;
    }

    /** Puts the furniture that the level sells into the shop groups, with their sprites. */
    public static void loadOffers(int level) {
        for (int i = 0; i < furniture.size(); i++) {
            Staff offer = (Staff) furniture.elementAt(i);
            if (offer.firstLevel <= level) {
                if (offer.sprite == null) {
                    offer.sprite = new Button(offer.spriteName);
                }
                groups[groupOf(offer.category)].addElement(offer);
            }
        }
    }

    /**
     * Empties the shop groups and drops the sprites when a level ends; its employees leave with
     * it, as their counts are cleared beside this call.
     */
    public static void releaseStaff() {
        clearShopGroups();
        for (int i = 0; i < furniture.size(); i++) {
            ((Staff) furniture.elementAt(i)).sprite = null;
        }
        for (int i = 0; i < allStaff.size(); i++) {
            ((Staff) allStaff.elementAt(i)).unlocked = false;
        }
    }

    /** The offer at slot of the shop group, or null. */
    public static Staff getOfferAt(int group, int slot) {
        if (slot < groups[group].size()) {
            return (Staff) groups[group].elementAt(slot);
        }
        return null;
    }

    public static int getGroupSize(int group) {
        return groups[group].size();
    }

    /** The number of employees on the hiring screen's list category. */
    public static int getTypeCount(int category) {
        int count = 0;
        for (int i = 0; i < allStaff.size(); i++) {
            if (((Staff) allStaff.elementAt(i)).category == category) {
                count++;
            }
        }
        return count;
    }

    /** The price of the placed piece. */
    public static int getPiecePrice(Cell cell) {
        return furnitureOf(cell.kind, cell.variant, cell.style).value;
    }

    public static String getPieceName(Cell cell) {
        return furnitureOf(cell.kind, cell.variant, cell.style).displayName;
    }

    /** The offer a piece of the category, level and seats was bought as. */
    static Staff furnitureOf(int category, int subType, int slot) {
        Staff found = null;
        for (int i = 0; i < furniture.size(); i++) {
            Staff offer = (Staff) furniture.elementAt(i);
            if (offer.category == category && offer.subType == subType) {
                found = offer;
                if (offer.slot == slot) {
                    break;
                }
            }
        }
        return found;
    }

    private static int groupOf(int category) {
        switch (category) {
            case 5:
                return 0;
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 3;
        }
    }
}
