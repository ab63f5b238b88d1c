package unnamed;

import java.io.DataInputStream;

/**
 * The catch-the-food game's drop limits, one entry per level: at most how many items a row drops
 * at once. Read from /MiniGame01.bin, laid out as the other MiniGame files.
 */
public final class FoodOffsetData {
    public static FoodOffsetData[] levels;

    public int firstLimit, secondLimit, thirdLimit, fourthLimit;

    public static void load() {
        try {
            DataInputStream stream = Assets.openStream("/MiniGame01.bin");
            stream.skip(stream.readInt());
            levels = new FoodOffsetData[stream.readInt()];
            for (int i = 0; i < levels.length; i++) {
                FoodOffsetData f = new FoodOffsetData();
                stream.readByte();
                f.firstLimit = stream.readByte();
                f.secondLimit = stream.readByte();
                f.thirdLimit = stream.readByte();
                f.fourthLimit = stream.readByte();
                levels[i] = f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
