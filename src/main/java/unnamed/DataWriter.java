package unnamed;

/** Where the screens write their state when the game is saved. */
public final class DataWriter {
}
