/*
 * Reads /MiniGame02.bin into two static tables. First comes an int count followed by that many
 * signed bytes for data. Then comes an int count of two-byte records, of which only the second
 * byte is kept in each ValueBox.
 */
package unnamed;

import java.io.DataInputStream;

public final class GameDataLoader {
    private static int[] data;
    public static ValueBox[] tiles;

    public GameDataLoader() {
        super();
    }

    public static void load() {
        String path = "/MiniGame02.bin";
        try {
            DataInputStream stream = Assets.openStream(path);
            GameDataLoader.data = new int[stream.readInt()];
            for(int i = 0; i < GameDataLoader.data.length; ++i) {
                GameDataLoader.data[i] = stream.readByte();
            }

            GameDataLoader.tiles = new ValueBox[stream.readInt()];
            for(int i = 0; i < GameDataLoader.tiles.length; ++i) {
                ValueBox box = new ValueBox();
                // The first byte of each record is skipped.
                stream.readByte();
                box.value = stream.readByte();
                GameDataLoader.tiles[i] = box;
            }

            stream.close();
            return;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
