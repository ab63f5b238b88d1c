package unnamed;

/**
 * A field holder only; unset fields stay zero or null.
 */
public final class MenuEntryData {
	public byte level;
	public String name;
	public byte type;
	public short width;
	public String title;
	public short height;
	public String description;
}
