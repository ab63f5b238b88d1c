/*
 * Reads /Menu.bin into the static entries array. The file holds an int-prefixed run of header
 * bytes, then an int entry count, then per entry a discarded byte followed by a UTF name, five
 * ints, six shorts, an int and four bytes, in stream order. Read errors are printed and leave
 * later slots null.
 */
package unnamed;

import java.io.DataInputStream;

public final class MenuLoader {

	private static int[] headerBytes;

	public static MenuEntry[] entries;

	public static void loadMenu() {
		String resName = "/Menu.bin";
		try {
			DataInputStream stream = Assets.openStream(resName);
			// Header values are read as signed bytes, in -128..127.
			MenuLoader.headerBytes = new int[stream.readInt()];
			for (int k = 0; k < MenuLoader.headerBytes.length; k++) {
				MenuLoader.headerBytes[k] = stream.readByte();
			}
			MenuLoader.entries = new MenuEntry[stream.readInt()];
			for (int k = 0; k < MenuLoader.entries.length; k++) {
				MenuEntry md = new MenuEntry();
				// This leading byte of each record is read and dropped to keep the fields that
				// follow aligned.
				stream.readByte();
				md.name = stream.readUTF();
				md.id = stream.readInt();
				md.price = stream.readInt();
				md.cost = stream.readInt();
				md.experience = stream.readInt();
				md.cookTime = stream.readInt();
				md.iconX = stream.readShort();
				md.iconY = stream.readShort();
				md.iconWidth = stream.readShort();
				md.iconHeight = stream.readShort();
				md.offsetX = stream.readShort();
				md.offsetY = stream.readShort();
				md.unlockLevel = stream.readInt();
				md.category = stream.readByte();
				md.kind = stream.readByte();
				md.level = stream.readByte();
				md.state = stream.readByte();
				MenuLoader.entries[k] = md;
			}
			// The stream is closed only when every record has been read.
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
