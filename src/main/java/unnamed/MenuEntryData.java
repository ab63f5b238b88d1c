package unnamed;

/**
 * A field holder only; unset fields stay zero or null.
 * As EmployeeData fills it, it is one member of staff: level is its row, name its sprite, width
 * its speed, work time or pay (Customer's maxCount), and height its value.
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
