package unnamed;

import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import old.GameMIDlet;

/**
 * Most game state here is static and so is shared by every instance of this canvas.
 */
public final class RestaurantCanvas extends Canvas implements InfoListener, Runnable {
    private static GameMIDlet midlet;
    private static long startTime;
    private boolean paused = false;
    private boolean active = true;
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static final Font font = Font.getFont(0, 0, 8);
    public static final int lineHeight = font.getHeight() + 2;
    private static int frameRate = 15;
    /**
     * Integer division gives 66 ms at 15 fps, so the real rate is slightly above 15. The value is
     * computed once at class load, so later changes to frameRate do not affect it.
     */
    private static int frameDelay = 1000 / frameRate;
    private static int tickCount = 0;
    public static int messageOffset;
    public int frameCounter = 101;
    static int stageCounter = 0;
    private static boolean paused2 = false;
    private static Random random = new Random();
    private int selectedIndex;
    private long startTime2;
    private SplashScreen mainMenu;
    private MBoxClient mboxClient;
    private String helpText;
    private String[] labels;
    private String[] aboutLines;
    private String message;
    private int[] anchorPos;
    private int food;
    private int bonusCount;
    private String[] dialogTexts;
    static boolean bonusActive = false;
    static int bonusAmount = 0;
    static int bonusTimer = 10;
    private int[] balance;
    private GameMap map;
    /**
     * This is cleared whenever a seating task ends, whether or not a table was found.
     */
    static Actor pendingGuest;
    /**
     * Cells are picked by zone: seating looks for zone 5, orders go to zone 0, and payment uses
     * zone 1.
     */
    static Vector tables;
    /**
     * These are per-ingredient stock amounts, deducted in the cooking step. Index i lines up with
     * dialogTexts[i] and with a dish's ingredients[i].
     */
    private static int[] prices = {100, 100, 100, 100};
    private static int money = 10000;
    private static int bonusPoints = 0;
    private static Vector customers;
    private static Vector bulletList;
    private static Vector effectList;
    private static Vector dropList;
    static boolean doubleIncome;
    private Hud hud;

    /**
     * Advances every running task by one tick; finished tasks are dropped afterwards
     * and tasks spawned during this tick are queued for the next one.
     */
    private void updateTasks() {
        // The bound is re-read every iteration, so anything appended to bulletList during the loop
        // is updated in the same pass.
        for (int effectIndex = 0; effectIndex < bulletList.size(); effectIndex++) {
            Effect effect = (Effect) bulletList.elementAt(effectIndex);
            Effect current = effect;
            RestaurantCanvas canvas = this;
            if (current.state != 2) {
                switch (current.kind) {
                    case 0:
                        if (current.state == 0) {
                            int index;
                            for (index = 0; index < tables.size(); index++) {
                                Cell cell = (Cell) tables.elementAt(index);
                                // Seating is tried only on ticks where timer is a multiple of 8.
                                // The table must be in zone 5, have lock 0, be empty, and have
                                // capacity for the whole group. The break below leaves only the
                                // table scan, so timer is still decremented afterwards.
                                if (current.timer % 8 == 0 && cell.zone == 5 && cell.lock == 0 && cell.occupants.size() == 0 && cell.capacity >= current.actors.size()) {
                                    current.cell = cell;
                                    ((Cell) current.cell).occupants = current.actors;
                                    // Seats are filled in the group's order, which relies on seats
                                    // having at least as many entries as the group has actors.
                                    int seatIndex = 0;
                                    while (seatIndex < current.actors.size()) {
                                        Actor actor = (Actor) current.actors.elementAt(seatIndex);
                                        actor.setPosition(cell.tileX, cell.tileY, 0);
                                        ((Cell) current.cell).seats[seatIndex] = actor;
                                        seatIndex++;
                                    }
                                    Effect spawned = new Effect(1, current.cell);
                                    spawned.timer = 100;
                                    effectList.addElement(spawned);
                                    current.state = 2;
                                    current.actor.inDanger = false;
                                    pendingGuest = null;
                                    break;
                                }
                            }
                            current.timer--;
                            // If no table is found before timer goes negative, the group is given
                            // up unseated.
                            if (current.timer < 0) {
                                current.state = 2;
                                current.actor.inDanger = false;
                                pendingGuest = null;
                            }
                            break;
                        } else {
                            break;
                        }
                    case 1:
                        if (current.state == 0) {
                            // While timer stays non-negative, each tick looks for an idle kind-0
                            // actor. Once it goes negative, no further search happens and only
                            // retries counts down until the table is abandoned. With timer 100 and
                            // retries 15, that gives 100 ticks of searching and then 16 ticks
                            // before the guests are cleared.
                            current.timer--;
                            if (current.timer < 0) {
                                // The warning and the waiting state are raised only on the tick
                                // when retries equals 15. Because retries only decreases, they
                                // fire at most once per task. This warning also needs
                                // Staff.statValues[0] below 5.
                                if (Staff.statValues[0] < 5 && current.retries == 15) {
                                    canvas.showMessage("服务生太少", messageOffset, messageOffset, 0, false);
                                    current.cell.waiting = true;
                                    current.cell.phase = 3;
                                }
                                current.retries--;
                                if (current.retries < 0) {
                                    current.cell.waiting = false;
                                    current.state = 2;
                                    ((Cell) current.cell).occupants.removeAllElements();
                                    int index = 0;
                                    while (index < ((Cell) current.cell).seats.length) {
                                        ((Cell) current.cell).seats[index] = null;
                                        index++;
                                    }
                                    break;
                                }
                            } else {
                                int index = 0;
                                while (index < customers.size()) {
                                    Actor actor = (Actor) customers.elementAt(index);
                                    if (actor.kind == 0 && actor.state == 0) {
                                        current.actor = actor;
                                        // Math.abs of a remainder gives 0..size-1 even when
                                        // nextInt is negative. An empty list makes the % throw
                                        // ArithmeticException, so allDishes and each cell's points
                                        // must be non-empty.
                                        current.dish = (Dish) Dish.allDishes.elementAt(Math.abs(random.nextInt() % Dish.allDishes.size()));
                                        Point point = null;
                                        int randomIndex = Math.abs(random.nextInt() % ((Cell) current.cell).points.size());
                                        Point point2 = (Point) ((Cell) current.cell).points.elementAt(randomIndex);
                                        // If the chosen point is occupied, only the next point
                                        // (wrapping to the start) is used, and it is not checked
                                        // again.
                                        if (canvas.map.isOccupied(point2.row, point2.column)) {
                                            point2 = (Point) ((Cell) current.cell).points.elementAt((randomIndex + 1) % ((Cell) current.cell).points.size());
                                        }
                                        actor.goTo(12, point2, 1);
                                        current.state = 1;
                                        break;
                                    }
                                    index++;
                                }
                            }
                            break;
                        } else if (current.state == 1 && current.actor.state == 0) {
                            // The worker is idle again. Standing on the exact target tile counts
                            // as success; stopping anywhere else abandons the table.
                            if (current.actor.tileX == current.actor.target.row && current.actor.tileY == current.actor.target.column) {
                                int index = 0;
                                current.state = 2;
                                while (true) {
                                    if (index >= tables.size()) {
                                        break;
                                    }
                                    Cell cell2 = (Cell) tables.elementAt(index);
                                    // The order goes to the first zone-0 cell. If there is none,
                                    // this task ends without queuing a cooking step.
                                    if (cell2.zone == 0) {
                                        Effect spawned2 = new Effect(2, current.cell, current.dish, cell2);
                                        effectList.addElement(spawned2);
                                        break;
                                    }
                                    index++;
                                }
                                break;
                            } else {
                                ((Cell) current.cell).occupants.removeAllElements();
                                int index = 0;
                                while (index < ((Cell) current.cell).seats.length) {
                                    ((Cell) current.cell).seats[index] = null;
                                    index++;
                                }
                                current.state = 2;
                                break;
                            }
                        }
                        break;
                    case 2:
                        if (current.state == 0) {
                            // Status 1 lets cooking start and status 0 takes the missing-cook
                            // path. Any other status makes the task wait without touching retries.
                            if (current.station.status == 1) {
                                Dish dish = current.dish;
                                int size = ((Cell) current.cell).occupants.size();
                                Dish dishLocal = dish;
                                RestaurantCanvas canvas2 = canvas;
                                StringBuffer buffer = new StringBuffer();
                                for (int index = 0; index < RestaurantCanvas.prices.length; index++) {
                                    // prices works as an ingredient stock, and the dish's
                                    // per-guest need is multiplied by the group size. For example,
                                    // a need of 3 with 4 guests and stock 10 gives 12 > 10, so
                                    // that ingredient's name is listed.
                                    if (dishLocal.ingredients[index] * size > prices[index]) {
                                        buffer.append("," + canvas2.dialogTexts[index]);
                                    }
                                }
                                if (buffer.length() > 0) {
                                    // This drops the leading comma each name was appended with.
                                    // "ok" marks that nothing is missing.
                                    buffer.deleteCharAt(0);
                                } else {
                                    buffer.append("ok");
                                }
                                String missing = buffer.toString();
                                String missingLocal = missing;
                                if (missing.equals("ok")) {
                                    for (int index = 0; index < prices.length; index++) {
                                        // Stock is deducted only after every ingredient has passed
                                        // the check, so a failed order consumes nothing.
                                        prices[index] -= current.dish.ingredients[index] * ((Cell) current.cell).occupants.size();
                                    }
                                    // Cooking takes 13 ticks, as the state-1 branch counts timer
                                    // from 12 down to -1.
                                    current.timer = 12;
                                    current.station.status = 2;
                                    current.state = 1;
                                    // nextIndex cycles through the station's occupants and wraps
                                    // to 0 at their count.
                                    current.station.nextIndex++;
                                    if (current.station.nextIndex >= ((Cell) current.station).occupants.size()) {
                                        current.station.nextIndex = 0;
                                        break;
                                    }
                                } else {
                                    if (current.retries == 15) {
                                        current.cell.waiting = true;
                                        current.cell.phase = 3;
                                        if (!missingLocal.equals("ok")) {
                                            canvas.showMessage(missingLocal + "食材不足", messageOffset, messageOffset, 0, false);
                                        }
                                    }
                                    current.retries--;
                                    if (current.retries < 0) {
                                        current.cell.waiting = false;
                                        current.state = 2;
                                        ((Cell) current.cell).occupants.removeAllElements();
                                        int index = 0;
                                        while (index < ((Cell) current.cell).seats.length) {
                                            ((Cell) current.cell).seats[index] = null;
                                            index++;
                                        }
                                        break;
                                    }
                                }
                                break;
                            } else if (current.station.status == 0) {
                                if (current.retries == 15) {
                                    current.cell.waiting = true;
                                    current.cell.phase = 3;
                                    canvas.showMessage("缺少厨师", messageOffset, messageOffset, 0, false);
                                }
                                current.retries--;
                                if (current.retries < 0) {
                                    current.cell.waiting = false;
                                    current.state = 2;
                                    ((Cell) current.cell).occupants.removeAllElements();
                                    int index = 0;
                                    while (index < ((Cell) current.cell).seats.length) {
                                        ((Cell) current.cell).seats[index] = null;
                                        index++;
                                    }
                                    break;
                                }
                            } else {
                                break;
                            }
                        } else if (current.state == 1) {
                            current.timer--;
                            if (current.timer < 0) {
                                // The station keeps status 3 while the dish is handed to a kind-3
                                // delivery task.
                                current.station.status = 3;
                                current.state = 2;
                                Effect spawned3 = new Effect(3, current.cell, current.dish, current.station);
                                effectList.addElement(spawned3);
                                break;
                            }
                        }
                        break;
                    case 3:
                        if (current.state == 0) {
                            int index = 0;
                            while (true) {
                                if (index >= customers.size()) {
                                    break;
                                }
                                Actor actor2 = (Actor) customers.elementAt(index);
                                if (actor2.kind == 0 && actor2.state == 0) {
                                    current.actor = actor2;
                                    current.actor.job = current.cell;
                                    current.actor.assignment = current.station;
                                    Point point3 = null;
                                    actor2.goTo(12, (Point) ((Cell) current.station).points.elementAt(Math.abs(random.nextInt() % ((Cell) current.station).points.size())), 7);
                                    current.state = 1;
                                    break;
                                }
                                index++;
                            }
                            break;
                        } else if (current.state == 1 && current.actor.state == 0) {
                            current.state = 2;
                            // Lock 1 keeps the seating search, which wants lock 0, off this table
                            // while guests eat. The eating task later sets lock 2.
                            current.cell.lock = 1;
                            current.cell.waiting = true;
                            current.cell.phase = 0;
                            Effect spawned4 = new Effect(4, current.cell, current.dish);
                            // Eating lasts frameRate*3 ticks, which is 45 at 15 fps. countdown
                            // (65) is decremented only once the meal is over, so the slow-cashier
                            // path fires on the 66th tick after the meal ends.
                            spawned4.timer = frameRate * 3;
                            spawned4.countdown = spawned4.timer + 20;
                            effectList.addElement(spawned4);
                            break;
                        }
                        break;
                    case 4:
                        if (current.state == 0) {
                            current.timer--;
                            if (current.timer < 0) {
                                current.cell.waiting = false;
                                current.cell.lock = 2;
                                for (int index = 0; index < tables.size(); index++) {
                                    Cell cell3 = (Cell) tables.elementAt(index);
                                    if (cell3.zone == 1) {
                                        // A zone-1 cell takes payment only when it has occupants
                                        // and mode 1. Payment switches it to mode 2, so each cell
                                        // serves one group at a time.
                                        if (cell3.occupants.size() > 0 && cell3.mode == 1) {
                                            Effect spawned6 = new Effect(6, ((Cell) current.cell).occupants, current.dish, cell3);
                                            effectList.addElement(spawned6);
                                            Effect spawned7 = new Effect(5, current.cell);
                                            spawned7.timer = frameRate * 5;
                                            effectList.addElement(spawned7);
                                            ((Cell) current.cell).occupants.removeAllElements();
                                            int index2 = 0;
                                            while (index2 < ((Cell) current.cell).seats.length) {
                                                ((Cell) current.cell).seats[index2] = null;
                                                index2++;
                                            }
                                            current.state = 2;
                                            break;
                                        }
                                        // A staffed zone-1 cell in another mode is simply waited
                                        // on. The countdown below bounds that wait.
                                        if (cell3.occupants.size() == 0) {
                                            if (current.retries == 15) {
                                                canvas.showMessage("缺少收银员", messageOffset, messageOffset, 0, false);
                                                current.cell.waiting = true;
                                                current.cell.phase = 3;
                                            }
                                            current.retries--;
                                            if (current.retries < 0) {
                                                current.cell.waiting = false;
                                                Effect spawned5 = new Effect(5, current.cell);
                                                spawned5.timer = frameRate * 5;
                                                effectList.addElement(spawned5);
                                                ((Cell) current.cell).occupants.removeAllElements();
                                                int index2 = 0;
                                                while (index2 < ((Cell) current.cell).seats.length) {
                                                    ((Cell) current.cell).seats[index2] = null;
                                                    index2++;
                                                }
                                                current.state = 2;
                                            }
                                        }
                                    }
                                }
                                // This runs on every tick after the meal, regardless of the
                                // cashier scan above.
                                current.countdown--;
                                if (current.countdown < 0) {
                                    if (current.retries == 15) {
                                        canvas.showMessage("收银员收费太慢", messageOffset, messageOffset, 0, false);
                                        current.cell.waiting = true;
                                        current.cell.phase = 3;
                                    }
                                    current.retries--;
                                    if (current.retries < 0) {
                                        current.cell.waiting = false;
                                        current.state = 2;
                                        ((Cell) current.cell).occupants.removeAllElements();
                                        int index = 0;
                                        while (index < ((Cell) current.cell).seats.length) {
                                            ((Cell) current.cell).seats[index] = null;
                                            index++;
                                        }
                                        Effect spawned8 = new Effect(5, current.cell);
                                        spawned8.timer = frameRate * 5;
                                        effectList.addElement(spawned8);
                                    }
                                }
                            }
                            break;
                        }
                        break;
                    case 5:
                        if (current.state == 0) {
                            int index = 0;
                            while (true) {
                                if (index >= customers.size()) {
                                    break;
                                }
                                Actor actor4 = (Actor) customers.elementAt(index);
                                if (actor4.kind == 0 && actor4.state == 0) {
                                    current.actor = actor4;
                                    current.actor.job = current.cell;
                                    Point point4 = null;
                                    int randomIndex2 = Math.abs(random.nextInt() % ((Cell) current.cell).points.size());
                                    Point point5 = (Point) ((Cell) current.cell).points.elementAt(randomIndex2);
                                    if (canvas.map.isOccupied(point5.row, point5.column)) {
                                        point5 = (Point) ((Cell) current.cell).points.elementAt((randomIndex2 + 1) % ((Cell) current.cell).points.size());
                                    }
                                    actor4.goTo(12, point5, 10);
                                    current.state = 1;
                                    break;
                                }
                                index++;
                            }
                        } else if (current.state == 1 && current.actor.state == 0) {
                            current.state = 2;
                            break;
                        }
                        break;
                    case 6:
                        if (current.state == 0) {
                            // Payment time is 100 minus the hunger of the occupant at nextIndex,
                            // so hunger 40 gives 60 ticks. With hunger above 85 the timer starts
                            // under 15, and the preview below never shows.
                            current.timer = 100 - ((Actor) ((Cell) current.seat).occupants.elementAt(current.seat.nextIndex)).hunger;
                            current.seat.mode = 2;
                            current.seat.queue = current.actors;
                            int randomIndex3 = Math.abs(random.nextInt() % current.seat.queue.size());
                            Actor actor5 = (Actor) current.seat.queue.elementAt(randomIndex3);
                            current.seat.occupant = actor5;
                            current.seat.waiting = true;
                            current.seat.phase = 1;
                            current.state = 1;
                            current.seat.nextIndex++;
                            if (current.seat.nextIndex >= ((Cell) current.seat).occupants.size()) {
                                current.seat.nextIndex = 0;
                                break;
                            }
                        } else if (current.state == 1) {
                            // This shows the pending amount 15 ticks before it is credited.
                            if (current.timer == 15) {
                                bonusActive = true;
                                bonusAmount = current.dish.price * current.actors.size();
                                bonusTimer = 10;
                            }
                            current.timer--;
                            if (current.timer < 0) {
                                if (doubleIncome) {
                                    // Shifting left by one doubles the payout. Price 30 for 4
                                    // guests gives 120, or 240 with doubleIncome. balance[2]
                                    // accumulates the same figure as money.
                                    money += (current.dish.price * current.actors.size()) << 1;
                                    canvas.balance[2] += (current.dish.price * current.actors.size()) << 1;
                                    if (Debug.enabled) {
                                        System.out.println("--------------------------收入2倍");
                                    }
                                } else {
                                    money += current.dish.price * current.actors.size();
                                    canvas.balance[2] += current.dish.price * current.actors.size();
                                    if (Debug.enabled) {
                                        System.out.println("--------------------------收入1倍");
                                    }
                                }
                                bonusActive = false;
                                bonusAmount = 0;
                                // bonusPoints counts groups that have paid.
                                bonusPoints++;
                                current.seat.queue = null;
                                // Mode 1 makes this cell eligible again for the next group.
                                current.seat.mode = 1;
                                current.seat.waiting = false;
                                current.state = 2;
                                break;
                            }
                        }
                        break;
                    case 7:
                        if (current.state == 0 && current.actor.state == 0) {
                            Effect spawned9 = new Effect(8, current.actor);
                            spawned9.timer = current.timer;
                            // Unlike every other spawn, this one goes straight into bulletList.
                            // The outer loop re-reads size() on each pass, so the kind-8 task runs
                            // later in this same tick, not the next one.
                            bulletList.addElement(spawned9);
                            current.countdown--;
                            // With countdown c, this queues c+1 wander tasks, one per tick on
                            // which the actor is idle, and then ends.
                            if (current.countdown < 0) {
                                current.state = 2;
                                break;
                            }
                        }
                        break;
                    case 8:
                        if (current.state == 0) {
                            // Rows come from 0..width-4 and columns from 3..height-1. A width or
                            // height of exactly 3 makes the % throw. An occupied pick ends the
                            // task with no retry.
                            int row = Math.abs(random.nextInt() % (canvas.map.width - 3));
                            int column = 3 + Math.abs(random.nextInt() % (canvas.map.height - 3));
                            if (!canvas.map.isOccupied(row, column)) {
                                Point point6 = new Point(row, column);
                                point6.score = 1;
                                current.actor.goTo(12, point6, 10);
                                current.state = 1;
                                break;
                            } else {
                                current.state = 2;
                                break;
                            }
                        } else if (current.state == 1 && current.actor.state == 0) {
                            current.state = 2;
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // This is checked after the switch, so a task that finishes this tick is removed this
            // tick. Tasks already at state 2 on entry skip the switch but still land here.
            if (effect.state == 2) {
                dropList.addElement(effect);
            }
        }
        // Removal matches with equals() and removes one entry per dropped task.
        for (int effectIndex = 0; effectIndex < dropList.size(); effectIndex++) {
            Effect effect2 = (Effect) dropList.elementAt(effectIndex);
            int index = 0;
            while (index < bulletList.size()) {
                Effect effect3 = (Effect) bulletList.elementAt(index);
                if (!effect2.equals(effect3)) {
                    index++;
                } else {
                    bulletList.removeElement(effect3);
                    break;
                }
            }
        }
        dropList.removeAllElements();
        // Tasks created through effectList are appended only after the drop pass, so nothing
        // spawned this tick can be removed before its first update.
        for (int effectIndex2 = 0; effectIndex2 < effectList.size(); effectIndex2++) {
            bulletList.addElement(effectList.elementAt(effectIndex2));
        }
        effectList.removeAllElements();
    }
}
