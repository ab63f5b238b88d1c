/*
 * Reads the menu definition resource into static arrays: first a length-prefixed block of bytes,
 * then a counted list of MenuItem records read field by field in a fixed order. loadMenu must run
 * before menuItems is used. If a read fails, the stack trace is printed and the arrays keep
 * whatever was assigned up to that point.
 */
package unnamed;

import java.io.DataInputStream;

public final class MenuDataLoader {
    public static MenuItem[] menuItems;
    private static int[] menuBytes;

    public static void loadMenu() {
        String str = "/Menu.bin";
        try {
            DataInputStream openStream = GameUtil.openStream(str);
            menuBytes = new int[openStream.readInt()];
            for (int i = 0; i < menuBytes.length; i++) {
                // readByte is signed, so stored values above 127 come out negative in the int
                // array.
                menuBytes[i] = openStream.readByte();
            }
            menuItems = new MenuItem[openStream.readInt()];
            for (int i = 0; i < menuItems.length; i++) {
                MenuItem menuItem = new MenuItem();
                // One leading byte per record is read and discarded so that the following fields
                // stay aligned.
                openStream.readByte();
                // The field order and widths must match the file exactly, because one wrong read
                // shifts every later field.
                menuItem.text = openStream.readUTF();
                menuItem.id = openStream.readInt();
                menuItem.x = openStream.readInt();
                menuItem.y = openStream.readInt();
                menuItem.width = openStream.readInt();
                menuItem.height = openStream.readInt();
                menuItem.leftLink = openStream.readShort();
                menuItem.rightLink = openStream.readShort();
                menuItem.upLink = openStream.readShort();
                menuItem.downLink = openStream.readShort();
                menuItem.pageIndex = openStream.readShort();
                menuItem.flags = openStream.readShort();
                menuItem.action = openStream.readInt();
                menuItem.style = openStream.readByte();
                menuItem.fontSize = openStream.readByte();
                menuItem.alignment = openStream.readByte();
                menuItem.colorIndex = openStream.readByte();
                menuItems[i] = menuItem;
            }
            // The stream is closed only when every read succeeds.
            openStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
