package unnamed;

/** A rectangle of an animation frame, relative to the point the frame is drawn at. */
public final class FrameRegion {

    public int x;

    public int y;

    public int width;

    public int height;
}
