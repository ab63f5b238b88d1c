/*
 * Writes strings as UTF, ints and booleans to one DataOutputStream in its big-endian formats; each
 * IOException is printed and swallowed, so the caller never sees a failure and later writes are
 * still tried.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/** Where the screens write their state when the game is saved. */
public final class DataWriter {
    public DataOutputStream output;

    public DataWriter(DataOutputStream output) {
        this.output = output;
    }

    public void write(String value) {
        try {
            // writeUTF puts a two-byte length before the text's bytes, so the reader must use
            // readUTF.
            output.writeUTF(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void write(int value) {
        try {
            output.writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void write(boolean value) {
        try {
            output.writeBoolean(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
