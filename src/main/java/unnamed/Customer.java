/*
 * Drives one animated actor on the stage map, and its behaviour depends on type. Types 0 and 3
 * fill a progress counter while parked at a claimed spot. Type 1 walks waypoint paths between
 * buildings. Type 2 calls finishOrder on a fixed timer and shows a floating bonus label. Type 4 is
 * placed according to its state. Each tick, update advances the state machine and then applyRoute
 * plays routeTable[routeRow][routeColumn], where setDirection picks the row and setState, through
 * setPathIndex, picks the column.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Customer extends MapItem {
    public int type;
    public String title;
    public String description;
    public int value;
    /**
     * Comes from the employee record's width. It is the progress limit for types 0 and 3, the
     * walking step in pixels per tick for type 1, and the amount passed to finishOrder and shown
     * in the bonus label for type 2.
     */
    private int maxCount;
    public boolean finished;
    public boolean waiting;
    public boolean ready;
    /**
     * Ticks spent in the working state, kept within 0..maxCount, and used to scale the progress
     * bar in draw.
     */
    private int progress;
    public AnimationPlayer sprite;
    /**
     * Regions of frame 0 of the sprite's current sequence: [0] anchors the icon and progress bar,
     * and [1] sets where the type 2 bonus label starts.
     */
    private FrameRegion[] frames;
    private AnimationPlayer iconSprite;
    /**
     * Regions of icon frame 0; [0] gives the bar's inner rectangle, which draw clips to show
     * progress.
     */
    private FrameRegion[] iconFrames;
    private StageMap map;
    private int iconIndex;
    private boolean showIcon;
    /**
     * Length of the path at the moment setPath stored it; update compares against it to spot a
     * path whose first waypoint has not yet been consumed.
     */
    private int pathSize;
    /**
     * Column into routeTable (pose), set by setPathIndex and reset to 0 when movement stops.
     */
    private int routeColumn;
    /**
     * Sequence numbers indexed by direction row (0..3) and pose column (0..2); for example, facing
     * 2 in column 1 plays sequence 6.
     */
    private int[][] routeTable;
    public int state;
    /**
     * Walk state to enter from state 11 once the path is ready and waiting is set.
     */
    private int nextState;
    private PathFinder pathFinder;
    public Vector path;
    public Waypoint target;
    public Building table;
    public Building sourceTable;
    public Building counter;
    public UpgradeState seat;
    /**
     * Ticks spent in state 2 before the order message is posted.
     */
    private int waitCounter;
    public String orderText;
    private int timer;
    private boolean showBonus;
    /**
     * Offset of the bonus label from the drawn sprite, taken from frames[1] when the timer fires.
     */
    private int bonusX;
    private int bonusY;
    /**
     * Remaining frames of the bonus label; it is added to the label's y and counts down once per
     * draw, so the label rises until it hides at 0.
     */
    private int bonusTicks;

    public Customer(int employeeIndex, PathFinder finder, StageMap stageMap) {
        super();
        this.finished = false;
        this.progress = 0;
        this.waiting = false;
        this.ready = false;
        this.waitCounter = 0;
        this.timer = 0;
        this.showBonus = false;
        // Three sequences per direction; this table is only read through applyRoute.
        this.routeTable = new int[][]{{0, 4, 8}, {1, 5, 9}, {2, 6, 10}, {3, 7, 11}};
        this.pathFinder = finder;
        this.map = stageMap;
        this.index = employeeIndex;
        // An index of -1, as used by the script constructor, skips all employee data, so type
        // stays 0 and no icon sprite is loaded.
        if(this.index > -1) {
            this.finished = false;
            this.scaleX = 1;
            this.scaleY = 1;
            this.title = EmployeeData.employees[this.index].title;
            this.type = EmployeeData.employees[this.index].type;
            this.maxCount = EmployeeData.employees[this.index].width;
            this.description = EmployeeData.employees[this.index].description;
            this.value = EmployeeData.employees[this.index].height;
            this.sprite = new AnimationPlayer(this.sprite, new StringBuffer().append("/").append(EmployeeData.employees[this.index].name).toString());
            // Type 2 gets its initial column through setState(0), which also fills frames for the
            // bonus label.
            if(this.iconSprite == null) {
                this.iconSprite = new AnimationPlayer(new StringBuffer().append("/").append(Config.iconPath).toString());
            }

            switch(this.type) {
                case 1: {
                    this.routeRow = 2;
                    break;
                }
                case 2: {
                    this.setDirection(2);
                    this.setState(0);
                }
            }

            // Must follow the switch, because the chosen sequence depends on routeRow and
            // routeColumn.
            this.applyRoute();
        }
    }

    /** A figure that a script puts on the map (opcode 38): /name playing sequence action, facing direction. */
    public Customer(String name, int action, int direction) {
        // Delegating with -1 leaves type 0 and no path finder or map, so this figure must not be
        // given states or paths that call into them.
        this(-1, null, null);
        this.routeRow = direction;
        this.sprite = new AnimationPlayer("/" + name);
        this.sprite.play(action, 1);
    }

    /**
     * Only visible actors are drawn. The base position comes from tile-derived screen coordinates
     * for types 1, 2 and 4 in states 0 and 14, and from posX/posY in the other cases. Type 4 in
     * any state other than 0, 14 or 15 draws no sprite.
     */
    public final void draw(Graphics g, int offsetX, int offsetY) {
        if(super.visible) {
            int baseX = this.screenX();
            int baseY = this.screenY();
            int halfTile = 0;
            switch(this.type) {
                case 0:
                case 3: {
                    this.sprite.draw(g, offsetX + this.posX, offsetY + this.posY);
                    break;
                }
                case 1: {
                    this.sprite.draw(g, offsetX + baseX, offsetY + baseY);
                    break;
                }
                case 2: {
                    // Types 2 and 4 are shifted right by half a tile.
                    halfTile = StageMap.tileWidth >> 1;
                    this.sprite.draw(g, offsetX + baseX + halfTile, offsetY + baseY);
                    if(this.showBonus) {
                        // The label text is built from maxCount, the same amount that update
                        // passes to finishOrder.
                        String bonusText = new StringBuffer().append("+").append(this.maxCount).toString();
                        DrawUtil.drawText(g, GameState.accentFont, 13, bonusText, offsetX + baseX + halfTile + this.bonusX, offsetY + baseY + this.bonusY + this.bonusTicks, true, GameState.screenWidth, GameState.screenHeight);
                        --this.bonusTicks;
                        if(this.bonusTicks <= 0) {
                            this.showBonus = false;
                        }
                    }

                    break;
                }
                case 4: {
                    switch(this.state) {
                        case 0:
                        case 14: {
                            halfTile = StageMap.tileWidth >> 1;
                            this.sprite.draw(g, offsetX + baseX + halfTile, offsetY + baseY);
                            break;
                        }
                        case 15: {
                            this.sprite.draw(g, offsetX + this.posX, offsetY + this.posY);
                            break;
                        }
                    }

                    break;
                }
            }

            // The icon needs frames, which setIconVisible fills, so showIcon is only set together
            // with them.
            if(!this.showIcon) {
                return;
            }

            int iconX = this.frames[0].x;
            // The icon sits at the left edge and bottom of the sprite's first region.
            int iconY = this.frames[0].y + this.frames[0].height;
            switch(this.type) {
                case 0: {
                    if(this.state != 12) {
                        break;
                    }

                    // progress bar: frame 1 clipped to the completed fraction
                    this.iconSprite.getFrame(0).draw(g, offsetX + this.posX + iconX, offsetY + this.posY + iconY);
                    // Width of the clip = bar width * progress / maxCount; for a 40 px bar at
                    // progress 15 of 60 it is 10 px, so maxCount must be nonzero here.
                    g.setClip(offsetX + this.posX + iconX + this.iconFrames[0].x, offsetY + this.posY + iconY + this.iconFrames[0].y, this.iconFrames[0].width * this.progress / this.maxCount, this.iconFrames[0].height);
                    this.iconSprite.getFrame(1).draw(g, offsetX + this.posX + iconX, offsetY + this.posY + iconY);
                    // Restores the full-screen clip so later drawing is not cut off by the bar.
                    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                    break;
                }
                case 3: {
                    if(this.state != 14) {
                        break;
                    }

                    this.iconSprite.getFrame(0).draw(g, offsetX + this.posX + iconX, offsetY + this.posY + iconY);
                    g.setClip(offsetX + this.posX + iconX + this.iconFrames[0].x, offsetY + this.posY + iconY + this.iconFrames[0].y, this.iconFrames[0].width * this.progress / this.maxCount, this.iconFrames[0].height);
                    this.iconSprite.getFrame(1).draw(g, offsetX + this.posX + iconX, offsetY + this.posY + iconY);
                    g.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                    break;
                }
                case 4: {
                    if(this.state != 15) {
                        break;
                    }

                    // Type 4 in state 15 shows the icon sequence chosen by iconIndex, played once.
                    this.iconSprite.play(this.iconIndex, 1);
                    this.iconSprite.draw(g, offsetX + this.posX + iconX, offsetY + this.posY + iconY);
                }
            }
        }
    }

    public final void setIconVisible(boolean visible, int index) {
        this.showIcon = visible;
        // The frames are read from whatever sequence is playing now, so this must be called after
        // the sprite has a sequence.
        this.frames = this.sprite.currentSequence().getFrame(0).getRegions();
        if(this.showIcon) {
            this.iconIndex = index;
            // Only index 3 uses the progress bar layout from icon frame 0.
            if(this.iconIndex == 3) {
                this.iconFrames = this.iconSprite.getFrame(0).getRegions();
            }
        } else if(this.iconSprite.isFinished()) {
            this.visible = false;
        }
    }

    private void applyRoute() {
        // -1 is the loop count passed to play; every update ends by calling this, so the sequence
        // always follows the latest row and column.
        this.sprite.play(this.routeTable[this.routeRow][this.routeColumn], -1);
    }

    public final void update() {
        switch(this.type) {
            case 0: {
                switch(this.state) {
                    case 12: {
                        // One tick of work; when progress reaches maxCount, setState(0) resets it
                        // to 0 and moves the actor back to a seat spot.
                        ++this.progress;
                        if(this.progress >= this.maxCount) {
                            this.progress = this.maxCount;
                            this.setState(0);
                        }

                        break;
                    }
                }

                break;
            }
            case 1: {
                switch(this.state) {
                    case 1: 
                    case 3: 
                    case 5: 
                    case 7: 
                    case 9: {
                        if(this.path.size() != 0 && this.path != null) {
                            // walk one step towards the next waypoint of the path
                            this.posX += this.dx;
                            this.posY += this.dy;
                            this.pixelX = this.posX;
                            this.pixelY = this.posY;
                            // The tile is recomputed from pixels with a fixed 16 px divisor.
                            this.tileX = this.posX / 16;
                            this.tileY = this.posY / 16;
                            Waypoint next = (Waypoint) this.path.firstElement();
                            // Pixel origin of the waypoint, using the same half-tile-width rule as
                            // setPosition.
                            int nextX = next.tileX * StageMap.tileWidth / 2;
                            int nextY = next.tileY * StageMap.tileHeight;
                            int nextIndex = this.path.indexOf(next);
                            // On a fresh path, as soon as the first waypoint's tile is reached it
                            // is dropped without being centred.
                            if(this.tileX == next.tileX && this.tileY == next.tileY && this.path.size() == this.pathSize && nextIndex == 0) {
                                this.path.removeElementAt(0);
                                break;
                            }

                            // Other waypoints count as reached only once the actor is at least 3
                            // px past the waypoint's origin in both axes.
                            if(this.tileX == next.tileX && this.tileY == next.tileY && this.pixelX >= nextX + 3 && this.pixelY >= nextY + 3) {
                                this.path.removeElementAt(0);
                                break;
                            }

                            if(this.tileX == next.tileX && this.tileY == next.tileY) {
                                // Inside the target tile the actor first moves right until x
                                // passes the 3 px margin, then down until y does.
                                if(this.pixelX < nextX + 3) {
                                    this.setDirection(1);
                                    break;
                                }

                                if(this.pixelY >= nextY + 3) {
                                    break;
                                }
                            }
                            else {
                                // Outside the target tile, x is corrected first: left or right,
                                // and only then up. Every case that falls through ends moving
                                // down.
                                if(this.tileX != next.tileX) {
                                    if(next.tileX < this.tileX) {
                                        this.setDirection(0);
                                        break;
                                    }

                                    this.setDirection(1);
                                    break;
                                }

                                if(next.tileY < this.tileY) {
                                    this.setDirection(3);
                                    break;
                                }
                            }

                            this.setDirection(2);
                            break;
                        }

                        // path finished: stop and move on to the matching arrival state
                        this.setDirection(-1);
                        switch(this.state) {
                            case 1: {
                                this.waitCounter = 0;
                                this.setState(2);
                                break;
                            }
                            case 3: {
                                this.setState(4);
                                break;
                            }
                            case 5: {
                                this.setState(6);
                                break;
                            }
                            case 7: {
                                this.setState(8);
                                break;
                            }
                            case 9: {
                                this.setState(10);
                            }
                        }

                        break;
                    }
                    case 2: {
                        // Arrival states face the waypoint's stored direction; setDirection leaves
                        // dx/dy untouched in these states.
                        this.setDirection(this.target.facing);
                        ++this.waitCounter;
                        // Waits two speed units of ticks, posts orderText as a message, then sends
                        // the actor to a random waypoint of the table.
                        if(this.waitCounter >= 2 * GameState.getSpeed()) {
                            GameMessage message = new GameMessage(1, 0, this.orderText);
                            this.map.game.postMessage(message);
                            int size = this.table.waypoints.size();
                            this.assignTarget(3, (Waypoint) this.table.waypoints.elementAt(Assets.randomInt(size)));
                        }

                        break;
                    }
                    case 4: {
                        this.setDirection(this.target.facing);
                        this.setState(0);
                        break;
                    }
                    case 6: {
                        this.setDirection(this.target.facing);
                        // Frees the seat on the table before walking to a random waypoint of
                        // sourceTable.
                        this.table.upgrades.removeElement(this.seat);
                        int size = this.sourceTable.waypoints.size();
                        this.assignTarget(7, (Waypoint) this.sourceTable.waypoints.elementAt(Assets.randomInt(size)));
                        break;
                    }
                    case 8: {
                        this.setDirection(this.target.facing);
                        this.setState(0);
                        break;
                    }
                    case 10: {
                        this.setDirection(this.target.facing);
                        // Clears the occupied flag on sourceTable when the actor arrives back
                        // there.
                        this.sourceTable.occupied = false;
                        this.setState(0);
                        break;
                    }
                    case 11: {
                        // State 11 idles until ready is true; with waiting also set it enters the
                        // requested walk state, otherwise it goes back to state 0.
                        if(this.ready) {
                            if(this.waiting) {
                                this.setState(this.nextState);
                            }
                            else {
                                this.setState(0);
                            }
                        }

                        break;
                    }
                }

                break;
            }
            case 2: {
                ++this.timer;
                // Every 10 speed units of ticks it reports maxCount through finishOrder and starts
                // the bonus label. The label is only placed if frames has been filled.
                if(this.timer >= 10 * GameState.getSpeed()) {
                    this.timer = 0;
                    this.map.game.finishOrder(this.maxCount);
                    this.showBonus = true;
                    if(this.frames != null) {
                        this.bonusX = this.frames[1].x;
                        this.bonusY = this.frames[1].y;
                        this.bonusTicks = this.frames[1].height;
                    }
                }

                break;
            }
            case 3: {
                switch(this.state) {
                    case 14: {
                        ++this.progress;
                        if(this.progress >= this.maxCount) {
                            this.progress = this.maxCount;
                            this.setState(0);
                        }

                        break;
                    }
                }

                break;
            }
        }

        // Runs for every type and state, including types that never change column.
        this.applyRoute();
    }

    public final void setPath(Vector newPath) {
        if(this.path != null) {
            // The old vector is emptied before it is replaced; passing the current path again
            // therefore empties it and sets pathSize to 0.
            this.path.removeAllElements();
        }

        this.path = newPath;
        // newPath must be non-null. Its starting size is what update compares against to treat the
        // first waypoint specially.
        this.pathSize = this.path.size();
    }

    /**
     * After this the sprite fields are null, so draw, update and applyRoute must not run on this
     * actor again.
     */
    public final void releaseSprites() {
        if(this.iconSprite != null) {
            this.iconSprite.release();
            this.iconSprite = null;
        }

        if(this.sprite != null) {
            this.sprite.release();
            this.sprite = null;
        }
    }

    /**
     * Types 0 and 3 take pixel coordinates. Types 1 and 2, and type 4 in states 0 and 14, take
     * tile coordinates: x = tile * tileWidth / 2 and y = tile * tileHeight, so with tileWidth 32
     * and tileHeight 16, tile (5,3) lands at (80,48).
     */
    public final void setPosition(int x, int y) {
        switch(this.type) {
            case 0:
            case 3: {
                this.posX = x;
                this.posY = y;
                break;
            }
            case 1:
            case 2: {
                this.tileX = x;
                this.tileY = y;
                this.pixelX = this.tileX * StageMap.tileWidth / 2;
                this.pixelY = this.tileY * StageMap.tileHeight;
                this.posX = this.tileX * StageMap.tileWidth / 2;
                this.posY = this.tileY * StageMap.tileHeight;
                break;
            }
            case 4: {
                // Type 4 in any state other than 0, 14 or 15 is not moved.
                switch(this.state) {
                    case 0:
                    case 14: {
                        this.tileX = x;
                        this.tileY = y;
                        this.pixelX = this.tileX * StageMap.tileWidth / 2;
                        this.pixelY = this.tileY * StageMap.tileHeight;
                        this.posX = this.tileX * StageMap.tileWidth / 2;
                        this.posY = this.tileY * StageMap.tileHeight;
                        break;
                    }
                    case 15: {
                        this.posX = x;
                        this.posY = y;
                    }
                }
            }
        }
    }

    private void setPathIndex(int index) {
        this.routeColumn = index;
        if(this.type == 2) {
            // applyRoute has not switched sequences yet, so type 2 reads its regions from the
            // sequence still playing.
            this.frames = this.sprite.currentSequence().getFrame(0).getRegions();
        }
    }

    public final void setDirection(int direction) {
        // -1 stops movement and returns to column 0 but keeps the current facing row.
        if(direction == -1) {
            this.routeColumn = 0;
            this.dx = 0;
            this.dy = 0;
        }
        else {
            // direction must be 0..3, because applyRoute uses it as the row of routeTable. Only
            // type 1 gets a velocity, and only outside the standing states 2, 4, 6, 8 and 10.
            this.routeRow = direction;
            if(this.type != 1 || this.state == 2 || this.state == 4 || this.state == 6 || this.state == 8 || this.state == 10) {
                return;
            }

            switch(direction) {
                case 0: {
                    // 0 is left, 1 right, 2 down (y increases) and 3 up, each at maxCount pixels
                    // per tick.
                    this.dx = -this.maxCount;
                    this.dy = 0;
                    break;
                }
                case 1: {
                    this.dx = this.maxCount;
                    this.dy = 0;
                    break;
                }
                case 2: {
                    this.dx = 0;
                    this.dy = this.maxCount;
                    break;
                }
                case 3: {
                    this.dx = 0;
                    this.dy = -this.maxCount;
                }
            }
        }
    }

    /**
     * Besides storing the state, this repositions the actor and chooses the routeTable column.
     * States 12, 14 and 15 can return without choosing a column when their building is missing.
     */
    public final void setState(int newState) {
        this.state = newState;
        switch(this.state) {
            case 0: {
                // Back to idle: counters reset, and types 0 and 3 move to the spot their building
                // hands out through claimSpot.
                this.progress = 0;
                this.timer = 0;
                if(this.type == 0) {
                    if(this.table != null) {
                        int spot = this.table.claimSpot(this);
                        Waypoint wp = (Waypoint) this.table.seatSpots.elementAt(spot);
                        this.setPosition(wp.tileX, wp.tileY);
                        this.setDirection(wp.facing);
                    }
                }
                else if(this.type == 3) {
                    if(this.counter != null) {
                        int spot = this.counter.claimSpot(this);
                        Waypoint wp = (Waypoint) this.counter.counterSpots.elementAt(spot);
                        this.setPosition(wp.tileX, wp.tileY);
                        this.setDirection(wp.facing);
                    }
                }
                else if(this.type == 4) {
                    // Type 4 asks the map for its column and row.
                    this.setPosition(this.map.getActorColumn(this), StageMap.getActorRow(this));
                }

                this.setPathIndex(0);
                return;
            }
            case 1: 
            case 3: 
            case 5: 
            case 9: {
                // States 1, 3, 5 and 9 use column 1 and state 7 uses column 2; the other listed
                // states use column 0.
                this.setPathIndex(1);
                return;
            }
            case 2: {
                this.setPathIndex(0);
                return;
            }
            case 4: {
                this.setPathIndex(0);
                return;
            }
            case 6: {
                this.setPathIndex(0);
                return;
            }
            case 7: {
                this.setPathIndex(2);
                return;
            }
            case 8: {
                this.setPathIndex(0);
                return;
            }
            case 10: {
                this.setPathIndex(0);
                return;
            }
            case 11: {
                this.setPathIndex(0);
                return;
            }
            case 12: {
                if(this.table != null) {
                    int spot = this.table.claimSpot(this);
                    Waypoint wp = (Waypoint) this.table.tableSpots.elementAt(spot);
                    this.setPosition(wp.tileX, wp.tileY);
                    this.setDirection(wp.facing);
                    // The table's kind chooses the working pose column.
                    if(this.table.kind == 1) {
                        this.setPathIndex(1);
                    }
                    else {
                        this.setPathIndex(2);
                    }

                    // Index 3 switches draw to the progress bar, which update fills while in state
                    // 12.
                    this.setIconVisible(true, 3);
                    return;
                }

                break;
            }
            case 13: {
                this.setPathIndex(1);
                return;
            }
            case 14: {
                if(this.type == 3) {
                    this.setPathIndex(1);
                    this.setIconVisible(true, 3);
                    return;
                }

                if(this.type == 4 && this.counter != null) {
                    // Type 4 goes to its target waypoint only when a counter is set.
                    this.setPosition(this.target.tileX, this.target.tileY);
                    this.setDirection(this.target.facing);
                    this.setPathIndex(0);
                    return;
                }

                break;
            }
            case 15: {
                if(this.sourceTable != null) {
                    // Claims a queue spot from sourceTable; without a sourceTable nothing changes
                    // but the state.
                    int spot = this.sourceTable.claimSpot(this);
                    Waypoint wp = (Waypoint) this.sourceTable.queueSpots.elementAt(spot);
                    this.setPosition(wp.tileX, wp.tileY);
                    this.setDirection(wp.facing);
                    this.setPathIndex(1);
                }

                break;
            }
        }
    }

    /**
     * Sets state directly rather than through setState, so there is no repositioning or sprite
     * change. walkState is the walk state entered once the path is ready.
     */
    public final void assignTarget(int walkState, Waypoint wp) {
        this.state = 11;
        this.nextState = walkState;
        this.target = wp;
        // The target is stored before findPath is called, so the path finder sees the new
        // destination.
        this.pathFinder.findPath(this);
    }

    public final void waitForTable(int walkState) {
        // Same as assignTarget but keeps the current target.
        this.state = 11;
        this.nextState = walkState;
        this.pathFinder.findPath(this);
    }
}
