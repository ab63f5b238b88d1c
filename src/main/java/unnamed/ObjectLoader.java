package unnamed;

/** Loading of stages and saved games into the engine, and the messages over the screens. */
public final class ObjectLoader {

    /**
     * Reads the game saved in slot and shows it. Saving (SaveScreen) is not in the build yet, so
     * no slot is filled and the menu never gets here.
     */
    public static void loadSaveSlot(GameCanvas2 engine, int slot) {
    }

    /** Writes the running game to slot: not written yet, so no slot is filled. */
    public static void saveSlot(GameCanvas2 engine, int slot) {
    }

    /** Chooses the slot that load writes the running game to. */
    public static void init(GameCanvas2 engine, int slot) {
        GameState.saveSlot = slot;
    }

    /** Writes the running game to the chosen slot under title: not written yet, as saveSlot. */
    public static void load(String title, boolean wait) {
    }

    /** The stage's scripts of the given kind: the script engine is not in the build yet. */
    public static void loadObjects(StageMap map, String script, int kind) {
    }

    /** Loads the map, with the cursor at tile x, y. The floor shows when loading has ended. */
    public static void loadMap(GameCanvas2 engine, String mapName, int x, int y) {
        GameState.cursor.tileX = x;
        GameState.cursor.tileY = y;
        engine.world.map.load(mapName, true);
    }

    /** Shows text over the current screen for two seconds. */
    public static void showMessage(String text, boolean wait) {
        GameState.message = text;
        GameState.messageTicks = 2 * GameState.fps();
    }
}
