package unnamed;

/** A task of GameScreen's lists: released when the map is cleared, recycled when it is reset. */
public interface Pooled {
    void release();

    void recycle();
}
