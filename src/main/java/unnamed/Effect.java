package unnamed;

import java.util.Vector;

/**
 * One running service task of the restaurant, advanced by RestaurantCanvas.updateTasks. kind: 0
 * seat a group of guests, 1 take the order, 2 cook, 3 serve, 4 eat, 5 clean the table, 6 pay at
 * the cashier desk, 7 a cleaner's round, 8 walk to a random spot. state: 0 new, 1 running, 2
 * done.
 */
public final class Effect extends Sound {

    public int kind;

    public int state;

    public int timer;

    /** Ticks a task may still wait once it is stuck; the warning shows at 15. */
    public int retries = 15;

    public int countdown;

    /** The staff member doing the task. */
    public Actor actor;

    /** The guests of the task. */
    public Vector actors;

    /** The table of the task. */
    public Cell cell;

    /** The kitchen that cooks the order. */
    public Cell station;

    /** The cashier desk where the guests pay. */
    public Cell seat;

    public Dish dish;

    public int offsetY;

    public int duration;

    public Effect(int kind, Actor actor) {
        this.kind = kind;
        this.actor = actor;
    }

    public Effect(int kind, Actor actor, Vector actors, int timer) {
        this(kind, actor);
        this.actors = actors;
        this.timer = timer;
    }

    public Effect(int kind, Cell cell) {
        this.kind = kind;
        this.cell = cell;
    }

    public Effect(int kind, Cell cell, Dish dish) {
        this(kind, cell);
        this.dish = dish;
    }

    public Effect(int kind, Cell cell, Dish dish, Cell station) {
        this(kind, cell, dish);
        this.station = station;
    }

    /**
     * The scripts' animation, played once at x, y from the screen's centre (opcodes 27
     * and 59), which opcode 74 stops by its name.
     */
    public AnimationPlayer animation;
    public int x, y, width, height;

    public Effect(AnimationPlayer animation, int y, int width, int height, int x) {
        this.animation = animation;
        this.y = y;
        this.width = width;
        this.height = height;
        this.x = x;
        animation.play(0, 1);
    }

    public void stop() {
        animation.release();
    }

    /** Keeps its own list of the guests, as the caller empties the table's list right after. */
    public Effect(int kind, Vector actors, Dish dish, Cell seat) {
        this.kind = kind;
        this.actors = new Vector();
        for (int i = 0; i < actors.size(); i++) {
            this.actors.addElement(actors.elementAt(i));
        }
        this.dish = dish;
        this.seat = seat;
    }
}
