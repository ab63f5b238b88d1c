package unnamed;

import java.io.DataInputStream;

public final class MenuLoader {

	private static int[] headerBytes;

	public static MenuEntry[] entries;

	/**
	 * Layout: an int byte count and that many header bytes, an int entry count, then for each
	 * entry one skipped byte and the fields in the order read. Errors are printed and swallowed,
	 * which can leave entries partly filled or null.
	 */
	public static void loadMenu() {
		String resName = "/Menu.bin";
		try {
			DataInputStream dais = Assets.openStream(resName);
			MenuLoader.headerBytes = new int[dais.readInt()];
			for (int k = 0; k < MenuLoader.headerBytes.length; k++) {
				MenuLoader.headerBytes[k] = dais.readByte();
			}
			MenuLoader.entries = new MenuEntry[dais.readInt()];
			for (int k = 0; k < MenuLoader.entries.length; k++) {
				MenuEntry md = new MenuEntry();
				dais.readByte();
				md.name = dais.readUTF();
				md.id = dais.readInt();
				md.price = dais.readInt();
				md.cost = dais.readInt();
				md.experience = dais.readInt();
				md.cookTime = dais.readInt();
				md.iconX = dais.readShort();
				md.iconY = dais.readShort();
				md.iconWidth = dais.readShort();
				md.iconHeight = dais.readShort();
				md.offsetX = dais.readShort();
				md.offsetY = dais.readShort();
				md.unlockLevel = dais.readInt();
				md.category = dais.readByte();
				md.kind = dais.readByte();
				md.level = dais.readByte();
				md.state = dais.readByte();
				MenuLoader.entries[k] = md;
			}
			dais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
