package unnamed;

/** Reading saved games back into the engine. */
public final class ObjectLoader {

    /**
     * Reads the game saved in slot and shows it. Saving (SaveScreen) is not in the build yet, so
     * no slot is filled and the menu never gets here.
     */
    public static void loadSaveSlot(GameCanvas2 engine, int slot) {
    }
}
