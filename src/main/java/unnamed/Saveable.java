package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** A part of the game that is written to a save slot and read back from it. */
public interface Saveable {
    void load(DataInputStream in) throws IOException;

    void save(DataWriter out);
}
