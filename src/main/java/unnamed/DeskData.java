package unnamed;

/**
 * One piece of furniture of /DDesk.bin: its sprite name, the building type code it stands for,
 * its footprint in tiles, the sprite offset and its kind.
 */
public final class DeskData {
    public String name;
    public int code;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int kind;
}
