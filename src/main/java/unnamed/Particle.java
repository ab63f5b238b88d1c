package unnamed;

/** One falling tile of the screen transition: its position and its speed per frame. */
public final class Particle {

    public int x;

    public int y;

    public int dx;

    public int dy;
}
