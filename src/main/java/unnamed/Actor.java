/*
 * An Actor is a tile-based map figure that walks a path of grid points in pixel steps and runs a
 * per-tick state machine, then picks a sprite frame from its kind, facing and stance. goTo stores
 * a target and asks RestaurantCanvas.pathFinder to fill the path at once. On a later update the
 * actor leaves PATH_FIND for the stored return state, or for IDLE when no route was found. walk
 * moves by dx, dy each tick and drops each point once the actor's tile matches it; when the path
 * runs out it advances the state to the next step of its chain. update drives states only for
 * kinds 0 and 4, and draw projects the pixel position into an isometric view.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Actor extends Layer {
    public int kind;
    public int stance;
    public int variant;
    /**
     * Holds a DIR_ value; setDirection only copies a real direction here, so facing keeps the last
     * way walked, and computeFrame turns it into a 0-based column with facing - 1.
     */
    public int facing = 1;
    /**
     * Pixels moved per tick along one axis. With 16-pixel tiles a step of 6 does not land on tile
     * edges, so walk detects arrival by tile index rather than by exact pixel.
     */
    public int speed = 6;
    public int hunger;
    public int age;
    public int serial;
    public int priority;
    /**
     * Maps the actor's state to a sprite action index. Kind 0 uses 8 per outfit, plus 2 per facing
     * step, plus stance: outfit 1, facing 3 and stance 1 give 8 + 4 + 1 = 13. Kind 3 uses hunger,
     * so 70 gives 70 / 10 - 5 = 2. Kind 4 uses 8 while stance is 2 and otherwise the kind 0 layout
     * without the outfit term. Kind 5 uses facing alone, and other kinds get 0.
     */
    private int computeFrame() {
        int frame = 0;
        switch (kind) {
            case 0:
                frame = 8 * outfit + 2 * (facing - 1) + stance;
                break;
            case 3:
                frame = hunger / 10 - 5;
                break;
            case 4:
                if (stance == 2)
                    frame = 8;
                else
                    frame = 2 * (facing - 1) + stance;
                break;
            case 5:
                frame = facing - 1;
                break;
            case 7:
                frame = 0;
                break;
            default:
                break;
        }
        return frame;
    }
    private String name;
    private Button sprite;
    private int lastFrame = 0;
    // staff outfit
    private int outfit;
    //状态和类型
    public static final int DIR_NONE = 0;
    public static final int DIR_UP = 1;
    public static final int DIR_DOWN = 2;
    public static final int DIR_LEFT = 3;
    public static final int DIR_RIGHT = 4;

    public static final int TYPE_WAITER = 0;
    public static final int TYPE_WAITRESS = 1;
    public static final int TYPE_TASTER = 2;
    public static final int TYPE_COOK = 3;
    public static final int TYPE_CLEANER = 4;
    public static final int TYPE_COP = 5;

    public static final int IDLE = 0;
    public static final int GOTO = 1;
    public static final int WAIT = 2;
    public static final int APPOINT = 3;
    public static final int COOK = 4;
    public static final int CLEAN = 5;
    public static final int GUEST_WANDER = 7;
    public static final int GUEST_ROB = 8;
    public static final int GUEST_SIT = 9;
    public static final int GUEST_EAT = 10;
    public static final int GUEST_END = 11;
    public static final int PATH_FIND = 12;

    int state = IDLE;
    private int moveDir = DIR_NONE;
    private int returnState = IDLE;

    private int tileSize = 16;

    private int dx = 0;
    private int dy = 0;

    private Vector path;

    boolean pathFound = false;
    boolean pathDone = false;
    public Point target;
    public Cell assignment;
    public Cell job;

    public boolean inDanger = false;
    private static Random random = new Random();

    /**
     * Sprite names indexed by kind, then variant. Rows 1, 2 and 6 are empty, and the constructor
     * reads only rows 0, 3, 4, 5 and 7, so the variant must lie within its row.
     */
    private static String[][] ROLE_NAMES = {
        {"waiter", "womanwaiter"}, {}, {}, {"jiedai"}, {"cleaner"}, {"cop"}, {}, {"aunt",
            "boy",
            "girl",
            "oldman",
            "oldwoman",
            "uncle",
            "yongman",
            "yongwoman"}

    };

    public String label;
    public boolean selected = false;
    private int idleTimer = 0;

    private int wanderTimer = 0;

    /**
     * Kinds 1, 2, 6 and any unlisted value leave name and sprite null, so draw falls back to
     * Staff.staffImages for them.
     */
    public Actor(int kind, int variant) {
        this.kind = kind;
        this.variant = variant;
        switch (this.kind) {
            case 0:
                this.name = ROLE_NAMES[kind][variant];
                sprite = new Button(name);
                break;
            case 3:
            case 4:
            case 5:
                this.name = ROLE_NAMES[kind][variant];
                sprite = new Button(name);
                break;
            case 7:
                this.name = ROLE_NAMES[kind][variant];
                sprite = new Button(name);
                break;
            default:
                break;
        }

    }

    /**
     * Tiles are 16 pixels, so << 4 turns a tile into a pixel: tile (3, 2) starts at pixel (48,
     * 32). Only kinds 0 to 5 also get a 1 by 1 span and a draw position; for other kinds drawX and
     * drawY keep their old values until walk sets them.
     */
    public final void setPosition(int tileX, int tileY, int direction) {
        this.tileX = tileX;
        this.tileY = tileY;
        pixelX = (this.tileX << 4);
        pixelY = (this.tileY << 4);
        facing = direction;

        switch (kind) {
            case TYPE_WAITER:
            case TYPE_WAITRESS:
            case TYPE_TASTER:
            case TYPE_COOK:
            case TYPE_CLEANER:
            case TYPE_COP:
                spanX = 1;
                spanY = 1;
                drawX = (this.tileX << 4);
                drawY = (this.tileY << 4);
                break;
            default:
                break;
        }
    }

    /**
     * Called once per tick. The state switch covers only kinds 0 and 4; every other kind only
     * refreshes its frame and sprite.
     */
    public final void update() {

        switch (this.kind) {
            case TYPE_WAITER:
                switch (state) {
                    case IDLE:
                        setDirection(DIR_NONE);
                        break;
                    case GOTO:
                    case WAIT:
                    case COOK:
                    case GUEST_WANDER:
                    case GUEST_EAT:
                        walk();
                        break;
                    case APPOINT:
                    case GUEST_END:

                        // APPOINT and GUEST_END share one stop: the actor turns to the direction
                        // stored in target.score and goes idle. Only GUEST_END also clears the job
                        // cell's hunger.
                        if (this.state == GUEST_END) {
                            job.hunger = 0;
                        }
                        facing = target.score;
                        this.state = IDLE;

                        break;
                    case CLEAN:
                        facing = target.score;
                        // Marks the assignment cell with status 1 and sets the outfit, which
                        // shifts kind 0 frames by 8, before walking to the job.
                        assignment.status = 1;
                        // job.points must not be empty, because findPath reads the chosen point
                        // through goTo.
                        Point cookTransferTarget = null;
                        // takes the last spot of the job
                        for (int i = 0; i < job.points.size(); i++) {
                            cookTransferTarget = (Point) job.points.elementAt(i);

                        }
                        outfit = 1;
                        goTo(PATH_FIND, cookTransferTarget, COOK);
                        break;

                    // Entered from walk with wanderTimer set to 5, so the actor stands for six
                    // ticks (5 down to -1) before heading to a random table point.
                    case GUEST_ROB:
                        facing = target.score;
                        wanderTimer--;
                        if (wanderTimer < 0) {
                            Point wanderLoc = null;
                            Cell wanderTablePick;
                            // Each matching table overwrites wanderLoc, so the point comes from
                            // the last table in the list whose kind is 0. Math.abs of the
                            // remainder gives an index from 0 to size - 1.
                            for (int i = 0; i < RestaurantCanvas.tables.size(); i++) {
                                wanderTablePick = ((Cell) RestaurantCanvas.tables.elementAt(i));
                                if (wanderTablePick.kind == 0) {
                                    wanderLoc = ((Point) wanderTablePick.points.elementAt(Math.abs(
                                            random.nextInt() % wanderTablePick.points.size())));
                                }
                            }
                            goTo(PATH_FIND, wanderLoc, WAIT);
                        }
                        break;

                    case GUEST_SIT:
                        facing = target.score;
                        state = IDLE;
                        // Resets the outfit set in CLEAN, so kind 0 frames return to the first
                        // block of 8.
                        outfit = 0;
                        break;
                    // goTo fills pathFound and pathDone before it returns, so this case resolves
                    // on the next tick: a found route resumes the return state, and otherwise the
                    // actor idles.
                    case PATH_FIND:
                        if (pathFound) {
                            if (!pathDone) {
                                state = IDLE;
                            } else {
                                state = returnState;
                            }
                        }
                        break;
                }
                break;
            case TYPE_CLEANER:
                switch (state) {
                    case IDLE:
                        setDirection(DIR_NONE);
                        break;
                    case GUEST_EAT:
                        walk();
                        break;
                    case GUEST_END:
                        // Stance 2 selects frame 8 in computeFrame. walk sets idleTimer to 5, so
                        // the pose holds for six ticks before the actor returns to idle.
                        stance = 2;
                        idleTimer--;
                        if (idleTimer < 0) {
                            state = IDLE;
                            stance = 0;
                        }
                        break;
                    case PATH_FIND:
                        if (pathFound) {
                            if (!pathDone) {
                                state = IDLE;
                            } else {
                                state = returnState;
                            }
                        }
                        break;
                }
                break;
        }

        // The sprite's action is reset only when the frame index changes, so an unchanged frame
        // keeps its animation running.
        if (lastFrame != computeFrame()) {
            lastFrame = computeFrame();
            sprite.setAction(lastFrame);
        }
        if (sprite != null)
            sprite.update();
    }

    /**
     * returnState is stored after findPath returns. update reads it in PATH_FIND on a later tick,
     * so that order does not change the result.
     */
    public final void goTo(int stance, Point target, int returnState) {
        state = PATH_FIND;
        this.target = target;
        RestaurantCanvas.pathFinder.findPath(this);
        this.returnState = returnState;
    }

    /**
     * Moves first and then derives the tile from the pixel, so the tick that reaches a point still
     * moves once in the old direction. At speed 6, going right from pixel 32 (tile 2) toward row 3
     * gives 38, 44, 50; then 50 / 16 = 3 matches and the point is removed, with the sprite not
     * snapped to the tile edge.
     */
    private void walk() {

        pixelY += dy;
        pixelX += dx;

        drawX = pixelX;
        drawY = pixelY;

        tileX = pixelX / tileSize;
        tileY = pixelY / tileSize;

        // An empty path ends the walk, and the state steps along its chain: GOTO to GUEST_ROB,
        // WAIT to APPOINT, GUEST_WANDER to CLEAN, COOK to GUEST_SIT and GUEST_EAT to GUEST_END. A
        // 5-tick timer is armed where the next state counts one down.
        if (path == null || path.size() == 0) {
            setDirection(DIR_NONE);

            if (state == GOTO) {
                state = GUEST_ROB;
                wanderTimer = 5;
            }
            if (state == WAIT) {
                state = APPOINT;
            }
            if (state == GUEST_WANDER) {
                state = CLEAN;
            }
            if (state == COOK) {
                state = GUEST_SIT;
            }
            if (state == GUEST_EAT) {
                state = GUEST_END;
                idleTimer = 5;
            }
            return;
        }
        // Point.row is compared with tileX and column with tileY. The x axis is closed first and
        // the y axis second, so moves between points are L-shaped. A reached point is dropped, and
        // the next tick chooses the new direction.
        Point next = (Point) path.firstElement();
        if (tileX == next.row && tileY == next.column) {
            path.removeElementAt(0);
        } else if (tileX != next.row) {
            if (next.row < tileX) {
                setDirection(DIR_LEFT);
            } else {
                setDirection(DIR_RIGHT);
            }
        } else {
            if (next.column < tileY) {
                setDirection(DIR_UP);
            } else {
                setDirection(DIR_DOWN);
            }
        }
    }

    /**
     * Returns early when the direction is unchanged, so stance and velocity change only on a turn
     * or a stop. A real direction also becomes facing and sets walking stance 1; DIR_NONE sets
     * stance 0 but keeps facing.
     */
    private void setDirection(int direction) {
        if (moveDir == direction) {
            return;
        }
        moveDir = direction;
        if (moveDir != DIR_NONE) {
            facing = moveDir;
            stance = 1;
        } else {
            stance = 0;
        }
        switch (moveDir) {
            case DIR_NONE:
                dx = 0;
                dy = 0;
                break;
            case DIR_UP:
                dx = 0;
                dy = -speed;
                break;
            case DIR_DOWN:
                dx = 0;
                dy = speed;
                break;
            case DIR_LEFT:
                dx = -speed;
                dy = 0;
                break;
            case DIR_RIGHT:
                dx = speed;
                dy = 0;
                break;
        }
    }

    public final void setPath(Vector path) {
        this.path = path;
    }

    /**
     * Projects map pixels into an isometric screen: x = drawX + drawY and y = (drawY - drawX) / 2.
     * For drawX 32 and drawY 16 that gives (48, -8) before the shift is added.
     */
    public final void draw(Graphics g, int xShift, int yShift) {
        int screenX = drawX + drawY;
        int screenY = -(drawX - drawY) / 2;
        if (sprite != null) {

            sprite.draw(g, screenX + xShift - 12, screenY + yShift + 8, 0);
            // A cook marked inDanger also draws the pending guest's sprite at action 1, 16 pixels
            // right of and 8 pixels below its own.
            if (kind == TYPE_COOK && inDanger) {
                RestaurantCanvas.pendingGuest.sprite.setAction(1);
                RestaurantCanvas.pendingGuest.sprite.draw(g, screenX + xShift - 12 + 16,
                        screenY + yShift + 8 + 8, 0);
            }
        } else {
            // With no sprite, the staff image is centred on screenX + 16, with its bottom edge at
            // screenY.
            int width = Staff.staffImages[kind][variant].getWidth();
            int height = Staff.staffImages[kind][variant].getHeight();
            RestaurantCanvas.drawImageClipped(g, Staff.staffImages[kind][variant], 0, 0, width, height, screenX + xShift -
                    width / 2 + 16, screenY + yShift - height, 0);
        }

    }

}
