package unnamed;

/** The canvas that shows the engine: it repaints on request and ends the game loop. */
public interface Host extends Platform {

    void repaint();

    void serviceRepaints();

    void requestQuit();
}
