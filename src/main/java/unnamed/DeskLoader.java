/*
 * Reads /DDesk.bin into the static desks array: an int-prefixed run of header bytes, then an int
 * desk count, then one record per desk. On any read error the stack trace is printed and desks
 * stays null or partly filled.
 */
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
			DataInputStream stream = Assets.openStream(resName);
			DeskLoader.headerBytes = new int[stream.readInt()];
			for (int k = 0; k < DeskLoader.headerBytes.length; k++) {
				// readByte is signed, so each stored value lies in -128..127.
				DeskLoader.headerBytes[k] = stream.readByte();
			}
			// 读取数据 并存入DeskData[]对象
			DeskLoader.desks = new DeskData[stream.readInt()];
			for (int k = 0; k < DeskLoader.desks.length; k++) {
				DeskData desk = new DeskData();
				// Each record starts with one byte that is read and discarded to keep the stream
				// aligned with the fields that follow.
				stream.readByte();
				desk.name = stream.readUTF();
				desk.code = stream.readInt();
				desk.width = stream.readByte();
				desk.height = stream.readByte();
				desk.offsetX = stream.readByte();
				desk.offsetY = stream.readByte();
				desk.kind = stream.readByte();
				DeskLoader.desks[k] = desk;
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
