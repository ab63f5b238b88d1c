package unnamed;

import java.io.DataInputStream;

public final class DeskLoader {

	private static int[] headerBytes;

	public static DeskData[] desks;

	/**
	 * 读取桌子（/DDesk.bin）并存入DeskData[]对象
	 */
	public static void loadDesks() {
		String resName = "/DDesk.bin";
		try {
			// 读取数据  /DDesk.bin
			DataInputStream dais = Assets.openStream(resName);
			// Same layout as the menu file: header bytes, then a count and records that each start
			// with one skipped byte.
			DeskLoader.headerBytes = new int[dais.readInt()];
			for (int k = 0; k < DeskLoader.headerBytes.length; k++) {
				DeskLoader.headerBytes[k] = dais.readByte();
			}
			// 读取数据 并存入DeskData[]对象
			DeskLoader.desks = new DeskData[dais.readInt()];
			for (int k = 0; k < DeskLoader.desks.length; k++) {
				DeskData dd = new DeskData();
				dais.readByte();
				dd.name = dais.readUTF();
				dd.code = dais.readInt();
				// Size and offsets are signed bytes, so they range from -128 to 127.
				dd.width = dais.readByte();
				dd.height = dais.readByte();
				dd.offsetX = dais.readByte();
				dd.offsetY = dais.readByte();
				dd.kind = dais.readByte();
				DeskLoader.desks[k] = dd;
			}
			dais.close();
		} catch (Exception e) {
			// Read errors are only printed, so desks may be left partly filled.
			e.printStackTrace();
		}
	}

}
