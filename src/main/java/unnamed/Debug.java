package unnamed;

/**
 * Switch for the debug traces that the game prints to the console.
 */
public final class Debug {

    /** When true, the game prints its debug traces. */
    public static boolean enabled = false;
}
