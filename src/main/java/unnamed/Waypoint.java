package unnamed;

/**
 * A point of a walk: a tile in a path or a building's waypoints, or a pixel spot from the camera
 * in a building's spot lists. facing is the direction taken on arrival (0 left, 1 right, 2 down,
 * 3 up).
 */
public final class Waypoint {
    public int tileX;
    public int tileY;
    public int facing;

    public Waypoint(int tileX, int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
    }
}
