/*
 * Finds a grid route with 4-way moves, either on a GameMap (bounds plus isBlocked) or on a
 * StageMap (isWalkable). search keeps the open and closed lists as singly linked chains hung off
 * two static sentinel nodes. Each round it expands the open node with the lowest totalCost, and it
 * stops when the target is polled or the open list empties. Both findPath overloads follow parent
 * links from the final node to build a start-to-target list, set the caller's result flags and
 * clear both lists. The lists and the target are static, so all instances share them and only one
 * search can run at a time.
 */
package unnamed;

import java.util.Vector;

public final class PathFinder {
    protected static int targetX;
    protected static int targetY;

    /**
     * Paired offsets for the four neighbours: (0,-1), (-1,0), (0,1) and (1,0).
     */
    private static final int[] DX = { 0, -1, 0, 1 };
    private static final int[] DY = { -1, 0, 1, 0 };

    private static PathNode openList = new PathNode();
    private static PathNode closedList = new PathNode();

    private GameMap map;
    private StageMap stage;

    public PathFinder(GameMap map) {
        this.map = map;
    }

    public PathFinder(StageMap stage) {
        this.stage = stage;
    }

    /**
     * pathFound is set to true in every case; pathDone tells whether setPath received a route.
     */
    public final void findPath(Actor caller) {
        int startX = caller.tileX;
        int startY = caller.tileY;
        int endX = caller.target.row;
        int endY = caller.target.column;

        // Already on the target: the path is a single point, the current tile, which walk drops on
        // its first step.
        if (startX == endX && startY == endY) {
            Vector trivial = new Vector();
            trivial.addElement(new Point(startX, startY));
            caller.setPath(trivial);
            caller.pathDone = true;
            caller.pathFound = true;
            return;
        }

        PathNode current = search(startX, startY, endX, endY);

        // A polled target breaks the loop before it is unlinked, so the open list is non-empty on
        // success. An empty open list means the search ran out. The route is still kept when the
        // last node is the start, as when the start has no open neighbour, and it then holds one
        // point.
        if (openList.child == null && (current.posX != startX || current.posY != startY)) {
            caller.pathDone = false;
            caller.pathFound = true;
            System.out.println("nofind");
        } else {
            Vector result = new Vector();
            PathNode walk = current;

            // Parent links lead back to the start node, whose parent is null; inserting at index 0
            // puts the start first and the target last.
            while (walk != null) {
                result.insertElementAt(
                        new Point(walk.posX, walk.posY), 0);
                walk = walk.parent;
            }

            caller.setPath(result);
            caller.pathDone = true;
            caller.pathFound = true;
        }

        // Drops both lists so their nodes can be collected; search clears them again before it
        // uses them.
        openList.child = null;
        closedList.child = null;
    }

    /**
     * The same search for a Customer on the StageMap, from its tile to its target's tile. The
     * path holds Waypoints, start included. ready tells that the search has ended and waiting
     * that a route exists; with none the path is empty.
     */
    public final void findPath(Customer caller) {
        int startX = caller.tileX;
        int startY = caller.tileY;
        PathNode current = search(startX, startY, caller.target.tileX, caller.target.tileY);
        Vector result = new Vector();
        // Same success rule as the Actor overload: either the target was polled, or the search
        // ended on the start tile.
        caller.waiting = openList.child != null || (current.posX == startX && current.posY == startY);
        // With no route the loop body never runs, and the path stays empty.
        for (PathNode walk = current; caller.waiting && walk != null; walk = walk.parent) {
            result.insertElementAt(new Waypoint(walk.posX, walk.posY), 0);
        }
        caller.setPath(result);
        caller.ready = true;
        openList.child = null;
        closedList.child = null;
    }

    /** Runs the search and returns the last node taken: the target's when it was reached. */
    private PathNode search(int startX, int startY, int endX, int endY) {
        PathFinder.targetX = endX;
        PathFinder.targetY = endY;

        openList.child = null;
        closedList.child = null;

        appendNode(openList,
                new PathNode(startX, startY, null));

        PathNode current = null;

        while (openList.child != null) {
            // Ties keep the earliest-added node, since only a strictly lower cost replaces the
            // current best.
            current = pollCheapest();

            if (current.posX == PathFinder.targetX
                    && current.posY == PathFinder.targetY) {
                break; // path found
            }

            // While current is being appended, its child still points into the open list. The
            // unlinkNode call that follows sets that child to null, which also ends the closed
            // list at current.
            appendNode(closedList, current);
            unlinkNode(openList, current);

            for (int dir = 0; dir < 4; dir++) {
                int nx = current.posX + DX[dir];
                int ny = current.posY + DY[dir];

                // Bounds are checked before isBlocked, so the map is never asked about cells
                // outside it.
                // A StageMap's isWalkable checks its bounds as well as its blocked tiles.
                if (stage != null ? !stage.isWalkable(nx, ny)
                        : nx < 0 || nx >= map.width || ny < 0 || ny >= map.height) {
                    continue;
                }

                // Nodes already queued or expanded are never added again or re-parented, so each
                // tile keeps the first parent that reached it.
                if (containsNode(nx, ny, openList)) continue;
                if (containsNode(nx, ny, closedList)) continue;
                // Blocked tiles are not recorded in either list, so they are tested again each
                // time another neighbour reaches them.
                if (stage == null && map.isBlocked(nx, ny)) continue;

                PathNode neighbor = new PathNode(nx, ny, current);
                appendNode(openList, neighbor);
            }
        }
        return current;
    }

    /**
     * Walks to the tail on every call, so an append costs the length of the list.
     */
    private static void appendNode(PathNode listHead, PathNode newNode) {
        PathNode tip = listHead;
        while (tip.child != null) {
            tip = tip.child;
        }
        tip.child = newNode;
    }

    /**
     * Compares nodes by reference; a node that is not in the list leaves the list unchanged.
     */
    private static void unlinkNode(PathNode listHead, PathNode target) {
        PathNode prev = listHead;
        PathNode scan = listHead.child;
        while (scan != null) {
            if (scan == target) {
                prev.child = scan.child;
                scan.child = null;
                return;
            }
            prev = scan;
            scan = scan.child;
        }
    }

    private static boolean containsNode(int px, int py, PathNode listHead) {
        PathNode scan = listHead.child;
        while (scan != null) {
            if (scan.posX == px && scan.posY == py) return true;
            scan = scan.child;
        }
        return false;
    }

    /**
     * Assumes the open list is not empty; search calls this only inside its loop.
     */
    private static PathNode pollCheapest() {
        PathNode scan = openList.child;
        PathNode best = scan;
        scan = scan.child;
        while (scan != null) {
            if (scan.totalCost < best.totalCost) {
                best = scan;
            }
            scan = scan.child;
        }
        return best;
    }
}
