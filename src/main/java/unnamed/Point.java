package unnamed;

/**
 * A tile of the map: row is the x tile, column the y tile. score is the facing an actor takes on
 * arriving there.
 */
public final class Point {

    public int row;

    public int column;

    public int score;

    public Point(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
