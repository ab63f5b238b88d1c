package unnamed;

/** A Screen that is given the canvas it is shown on. */
public interface GameEngine extends Screen {

    void attachCanvas(Host host);
}
