package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The isometric map of the current restaurant: tile layers, blocked tiles and the tiles the
 * furniture stands on.
 *
 * A map is read from "/" + name + ".bin" (big-endian): ints layerCount, width, height (in tiles),
 * tileWidth, tileHeight; UTF path of the tile image; layerCount * height * width tile ids (layer,
 * then row y, then column x; 0 is empty, the sign is ignored); height * width ints, negative
 * where a tile is blocked; then the ints spawnX, spawnY (where hired staff start), columnCount,
 * rowCount (the extent furniture may be moved in), entryRow, entryOffset (new furniture starts in
 * row entryRow + entryOffset), col and row (the tile where fights in events are shown).
 */
public final class GameMap {

    public int layerCount;

    public int width;

    public int height;

    public int tileWidth;

    public int tileHeight;

    public int tilesPerRow;

    public Image tileImage;

    public int[][][] cells;

    public int[][] blocked;

    public int pixelWidth;

    public int pixelHeight;

    public int spawnX;

    public int spawnY;

    public int columnCount;

    public int rowCount;

    public int entryRow;

    public int entryOffset;

    public int col;

    public int row;

    private boolean[][] occupied;

    public void load(String name) {
        InputStream in = getClass().getResourceAsStream("/" + name + ".bin");
        DataInputStream data = new DataInputStream(in);
        try {
            layerCount = data.readInt();
            width = data.readInt();
            height = data.readInt();
            tileWidth = data.readInt();
            tileHeight = data.readInt();
            tileImage = ImageCache.get(data.readUTF());
            tilesPerRow = tileImage == null ? 1 : Math.max(1, tileImage.getWidth() / tileWidth);
            cells = new int[layerCount][height][width];
            for (int l = 0; l < layerCount; l++) {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        cells[l][y][x] = data.readInt();
                    }
                }
            }
            blocked = new int[height][width];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    blocked[y][x] = data.readInt();
                }
            }
            spawnX = data.readInt();
            spawnY = data.readInt();
            columnCount = data.readInt();
            rowCount = data.readInt();
            entryRow = data.readInt();
            entryOffset = data.readInt();
            col = data.readInt();
            row = data.readInt();
            data.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // the bounding box of the isometric diamond
        pixelWidth = (width + height) * tileWidth / 2;
        pixelHeight = (width + height) * tileHeight / 2;
        occupied = new boolean[height][width];
    }

    /** Marks the tiles that the furniture in tables stands on. */
    public void setTables(Vector tables) {
        occupied = new boolean[height][width];
        for (int i = 0; i < tables.size(); i++) {
            Cell cell = (Cell) tables.elementAt(i);
            for (int y = cell.tileY; y < cell.tileY + cell.spanY; y++) {
                for (int x = cell.tileX; x < cell.tileX + cell.spanX; x++) {
                    if (x >= 0 && x < width && y >= 0 && y < height) {
                        occupied[y][x] = true;
                    }
                }
            }
        }
    }

    /** True where furniture stands. */
    public boolean isOccupied(int x, int y) {
        return occupied[y][x];
    }

    /** True where nobody may walk or place anything. */
    public boolean isBlocked(int x, int y) {
        return blocked[y][x] < 0 || occupied[y][x];
    }
}
