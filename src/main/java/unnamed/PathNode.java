package unnamed;

/**
 * A node of PathFinder's open and closed lists, which are linked through child. totalCost is the
 * steps from the start plus the straight distance left to PathFinder's target.
 */
final class PathNode {

    int posX;

    int posY;

    PathNode parent;

    PathNode child;

    int totalCost;

    private int steps;

    /** A list head. */
    PathNode() {
    }

    PathNode(int x, int y, PathNode parent) {
        posX = x;
        posY = y;
        this.parent = parent;
        steps = parent == null ? 0 : parent.steps + 1;
        totalCost = steps + Math.abs(PathFinder.targetX - x) + Math.abs(PathFinder.targetY - y);
    }
}
