package unnamed;

/**
 * A map object in StageMap's depth-sorted render list: its tile (tileX column, tileY row), its
 * footprint in tiles and its walk position posX, posY, half a tile width per column and a tile
 * height per row.
 */
public abstract class MapItem extends Layer {
    public int width = 1;
    public int height = 1;
    public int depth;
    public int posX;
    public int posY;
    public int dx;
    public int dy;
    public int index;
    public int scaleX;
    public int scaleY;
    public int routeRow;
    public Object key = this;

    /** Screen x, from the camera, of the middle of tile column col, row row. */
    public static int pointX(int col, int row) {
        return (col + row + 1) * StageMap.tileWidth / 2;
    }

    /** Screen y, from the camera, of the middle of tile column col, row row. */
    public static int pointY(int col, int row) {
        return (row - col) * StageMap.tileHeight / 2;
    }

    public int screenX() {
        return posX + posY * StageMap.tileWidth / (2 * StageMap.tileHeight) + StageMap.tileWidth / 2;
    }

    public int screenY() {
        return posY / 2 - posX * StageMap.tileHeight / StageMap.tileWidth;
    }
}
