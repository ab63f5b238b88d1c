package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The restaurant floor: the StageMap with its staff at work and the guests of the day. # opens
 * and closes the restaurant, * shows the goals, 1, 3, 7 and 9 and the left soft key open the
 * ingredient shop, the decoration shop, staff hiring, the kitchen and the system menu, and the
 * arrows move the view. Guests come while it is open; the clock runs from 10:00 to 22:00, and
 * closing settles the day. After the settle the goal money leads to the next stage, and the
 * stage's time running out ends the game.
 */
public final class GameScreen implements Drawable {
    public static Pooled selectedTask;
    /** Guests at the door, guests at their tables, and guests gone whose tables wait to be cleared. */
    public static Vector waitingGuests = new Vector();
    public static Vector seatedGuests = new Vector();
    public static Vector leavingGuests = new Vector();
    /** The door, where guests wait to be seated. */
    private static int doorX, doorY;

    public GameCanvas2 display;
    /** The stage, under the names its callers use. */
    public StageMap map, currentStage, stageMap, tiles;
    public PathFinder pathFinder;
    /** The rising "+N" of each payment, and the order messages. */
    public Vector floatQueue = new Vector();
    public Vector popupQueue = new Vector();
    /** running: the stage goes on; inWork: open for business; inSettle: the day's settle shows. */
    public boolean running, inWork, inSettle;
    public boolean shopOpen, taskOpen, rankOpen, menuOpen, helpOpen, repairOpen, tradeOpen, craftOpen, eventOpen;
    /** Locks the tutorial puts on the shop and the kitchen. */
    public boolean busy, dishLocked, hasChoice, learnRequired, upgradeLocked, needsPurchase;
    /**
     * The tutorial's locks on the floor: the keys go to the tutorial, and the figures at the top
     * are hidden. startX is the scroll it resets.
     */
    public boolean inputLocked, hidden;
    public int startX;
    /** 0 the floor; 1 the catch-the-food game is due, which the kitchen's one-step upgrade asks for. */
    public int state;
    /** The kitchen's selected dish, and the one being upgraded for upgradeTicks more frames. */
    public UpgradeState selected, progress;
    private int upgradeTicks;
    private boolean paused;
    private int hour, minute, ticks, arrivalTicks, dayIncome;
    /** The service steps that the scripts can stop, the order messages, and the keys' hint. */
    private boolean seating = true, ordering = true, cooking = true, serving = true, showMessage = true, hint;

    public GameScreen(GameCanvas2 display) {
        this.display = display;
        map = currentStage = stageMap = tiles = new StageMap(this);
        pathFinder = new PathFinder(map);
        GameState.upgradeTarget = this;
    }

    /** A new game: stage 0 with its fresh values, loaded behind the loading bar. */
    public void newGame() {
        ObjectLoader.stopScripts(display);
        GameState.resetGame();
        GameState.workerCount = 2;
        map.currentStage = 0;
        for (int i = 0; i < map.stageUnlocked.length; i++) {
            map.stageUnlocked[i] = true;
        }
        StageMap.upgradeLevels = null;
        ObjectLoader.loadMap(display, "GameMap00", Config.spawnX, Config.spawnY);
    }

    public static void setDoor(int col, int row) {
        doorX = col;
        doorY = row;
    }

    /** The clock of the day. */
    public void setClock(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Opcode 71's hooks: the scripts stop and start the service's steps. */
    public void setSeatingEnabled(boolean on) {
        seating = on;
    }

    public void setOrderingEnabled(boolean on) {
        ordering = on;
    }

    public void setCookingEnabled(boolean on) {
        cooking = on;
    }

    public void setServingEnabled(boolean on) {
        serving = on;
    }

    /** The tutorial (the guide) shows, or the floor again. */
    public void setGuideEnabled(boolean on) {
        display.setScreen(on ? (Drawable) display.tutorial : this, -1, false, on, false);
    }

    /** The keys' hint at the bottom of the floor. */
    public void setHintEnabled(boolean on) {
        hint = on;
    }

    public void setShowMessage(boolean on) {
        showMessage = on;
    }

    /** The figures at the top of the floor. */
    public void setShowMenu(boolean on) {
        hidden = !on;
    }

    /** The restaurant opens, or closes, without the # key. */
    public void setAutoPlay(boolean on) {
        inWork = on;
        paused = false;
    }

    /** The goal of the stage shows as a message. */
    public static void showEvent(int stage) {
        ObjectLoader.showMessage("第" + (stage + 1) + "关：赚到金钱" + RestaurantLevelData.levels[stage].goalMoney, false);
    }

    /** A rising "+amount" or "-amount" over the floor. */
    public void addPositiveFloat(int amount) {
        floatQueue.addElement(new GameMessage(0, amount, "+" + amount));
    }

    public void addNegativeFloat(int amount) {
        floatQueue.addElement(new GameMessage(0, amount, "-" + amount));
    }

    /** Nonzero puts the tutorial's lock on the kitchen until a dish is learned and upgraded. */
    public void setChoice(int choice) {
        hasChoice = choice != 0;
    }

    public void resetPopups() {
        popupQueue.removeAllElements();
    }

    public void postMessage(GameMessage message) {
        popupQueue.addElement(message);
    }

    /** A payment: money and the day's income rise, and "+amount" rises over the floor. */
    public void finishOrder(int amount) {
        GameState.money += amount;
        GameState.earned += amount;
        GameState.orders++;
        dayIncome += amount;
        floatQueue.addElement(new GameMessage(0, amount, "+" + amount));
    }

    /**
     * Starts the one-step upgrade of the selected dish: the catch-the-food game is played first,
     * and the dish rises a level the given number of frames after it.
     */
    public void applyUpgrade(int frames) {
        progress = selected;
        upgradeTicks = frames;
        state = 1;
    }

    /** The stage's goal mode, StageMap.mode. */
    public int getMode() {
        return map.mode;
    }

    /** Back from the catch-the-food game: the floor goes on. */
    public void resume() {
        paused = false;
    }

    public void nextStage() {
        map.nextStage();
    }

    public boolean isUpgrading() {
        return upgradeTicks > 0;
    }

    /** Puts the hired staff to work: the chef and the waiters at the kitchen, the cashier at the counter. */
    public void applyPending() {
        for (int i = 0; i < map.actors.size(); i++) {
            Customer actor = (Customer) map.actors.elementAt(i);
            if (actor.finished) {
                actor.table = map.kitchen;
                actor.counter = map.cashCounter;
                actor.setPosition(map.getActorColumn(actor), StageMap.getActorRow(actor));
                actor.setState(0);
                map.addPlacedActor(actor);
            }
        }
    }

    public void load() {
        setClock(10, 0);
        dayIncome = 0;
    }

    public void update() {
        if (inputLocked) {
            display.setScreen(display.tutorial, -1, false, false, false);
            return;
        }
        if (state == 1) {
            paused = true;
            display.setScreen(display.foodGame, -1, false, true, true);
            return;
        }
        if (inSettle) {
            if (GameState.keyOk()) {
                endSettle();
            }
        } else if (GameState.pressedCode() == '#') {
            if (inWork) {
                closeDay();
            } else {
                inWork = true;
                paused = false;
                dayIncome = 0;
            }
        } else if (GameState.pressedCode() == '*') {
            taskOpen = !taskOpen;
        } else if (GameState.pressedCode() == 1) {
            display.setScreen(display.shop, -1, false, true, false);
        } else if (GameState.pressedCode() == 3) {
            display.setScreen(display.orderPanel, -1, false, true, false);
        } else if (GameState.pressedCode() == 7) {
            display.setScreen(display.menuPanel, -1, false, true, false);
        } else if (GameState.pressedCode() == 9) {
            display.setScreen(display.kitchen, -1, false, true, false);
        } else if (GameState.keyOk() && !GameState.keySelect()) {
            display.setScreen(display.saveMenu, -1, false, true, false);
        } else if (GameState.keyLeft()) {
            map.cameraX += 8;
        } else if (GameState.keyRight()) {
            map.cameraX -= 8;
        } else if (GameState.keyUp()) {
            map.cameraY += 8;
        } else if (GameState.keyDown()) {
            map.cameraY -= 8;
        }
        GameState.clearKeys();
        if (upgradeTicks > 0 && --upgradeTicks == 0) {
            progress.upgrade();
        }
        if (paused) {
            return;
        }
        for (int i = 0; i < map.placedActors.size(); i++) {
            ((Customer) map.placedActors.elementAt(i)).update();
        }
        if (inWork) {
            work();
        }
    }

    /** One frame of the open restaurant: the clock, a guest now and then, and the service. */
    private void work() {
        if (++ticks % 3 == 0) {
            GameState.timeLimit--;
            if (++minute == 60) {
                minute = 0;
                hour++;
            }
            if (hour >= 22 || GameState.timeLimit <= 0) {
                closeDay();
                return;
            }
        }
        if (++arrivalTicks >= (8 - Math.min(GameState.reputation / 10, 6)) * GameState.getSpeed()) {
            arrivalTicks = 0;
            for (int i = 0; i < map.buildings.size(); i++) {
                Building table = (Building) map.buildings.elementAt(i);
                if (table.buildingType == -5 && !table.occupied) {
                    waitingGuests.addElement(new Guest(table));
                    break;
                }
            }
        }
        Vector guests = new Vector();
        for (int i = 0; i < waitingGuests.size(); i++) {
            guests.addElement(waitingGuests.elementAt(i));
        }
        for (int i = 0; i < seatedGuests.size(); i++) {
            guests.addElement(seatedGuests.elementAt(i));
        }
        for (int i = 0; i < leavingGuests.size(); i++) {
            guests.addElement(leavingGuests.elementAt(i));
        }
        for (int i = 0; i < guests.size(); i++) {
            serve((Guest) guests.elementAt(i));
        }
    }

    /** Moves a guest on as the staff get free: seated, served, paid and the table cleared. */
    private void serve(Guest guest) {
        Customer staff = guest.staff;
        Building kitchen = map.kitchen;
        switch (guest.stage) {
            case 0: // the receptionist shows the guest in
                if (!seating) {
                    break;
                }
                staff = idle(4);
                if (staff != null) {
                    staff.sourceTable = guest.table;
                    staff.setState(15);
                    staff.setIconVisible(true, 0);
                }
                next(guest, staff);
                break;
            case 1:
                if (staff == null || ++guest.ticks >= 2 * GameState.getSpeed()) {
                    if (staff != null) {
                        staff.setState(0);
                    }
                    waitingGuests.removeElement(guest);
                    seatedGuests.addElement(guest);
                    next(guest, null);
                }
                break;
            case 2: // orders a dish the kitchen has the ingredients for, or leaves
                if (!ordering) {
                    break;
                }
                if (guest.dish == null && (guest.dish = chooseDish()) == null) {
                    leave(guest);
                    break;
                }
                staff = idle(1);
                if (staff != null) {
                    staff.sourceTable = guest.table;
                    staff.orderText = guest.dish.title;
                    staff.assignTarget(1, (Waypoint) guest.table.waypoints.elementAt(0));
                    next(guest, staff);
                }
                break;
            case 4: // a chef cooks
                if (!cooking) {
                    break;
                }
                staff = idle(0);
                if (staff != null) {
                    staff.setState(12);
                    next(guest, staff);
                }
                break;
            case 5:
                if (staff.state == 0) {
                    kitchen.upgrades.addElement(guest.dish);
                    next(guest, null);
                }
                break;
            case 6: // a waiter brings the dish
                if (!serving) {
                    break;
                }
                staff = idle(1);
                if (staff != null) {
                    staff.sourceTable = guest.table;
                    staff.seat = guest.dish;
                    staff.assignTarget(5, (Waypoint) kitchen.waypoints.elementAt(0));
                    next(guest, staff);
                }
                break;
            case 8: // eats
                if (++guest.ticks >= 3 * GameState.getSpeed()) {
                    next(guest, null);
                }
                break;
            case 9: // the cashier takes the money
                staff = idle(3);
                if (staff != null) {
                    staff.setState(14);
                    next(guest, staff);
                }
                break;
            case 10:
                if (staff.state == 0) {
                    finishOrder(guest.dish.previousCost());
                    GameState.reputation++;
                    leave(guest);
                }
                break;
            case 11: // a waiter clears the table
                staff = idle(1);
                if (staff != null) {
                    staff.sourceTable = guest.table;
                    staff.assignTarget(9, (Waypoint) guest.table.waypoints.elementAt(0));
                    next(guest, staff);
                }
                break;
            default: // 3, 7 and 12: the staff member is on the way
                if (staff.state == 0) {
                    if (guest.stage == 12) {
                        leavingGuests.removeElement(guest);
                        guest.release();
                    } else {
                        next(guest, null);
                    }
                }
        }
    }

    private void next(Guest guest, Customer staff) {
        guest.stage++;
        guest.ticks = 0;
        guest.staff = staff;
    }

    private void leave(Guest guest) {
        waitingGuests.removeElement(guest);
        seatedGuests.removeElement(guest);
        leavingGuests.addElement(guest);
        guest.stage = 10;
        next(guest, null);
    }

    /** The first placed member of staff of the type with nothing to do. */
    private Customer idle(int type) {
        for (int i = 0; i < map.placedActors.size(); i++) {
            Customer actor = (Customer) map.placedActors.elementAt(i);
            if (actor.type == type && actor.state == 0) {
                return actor;
            }
        }
        return null;
    }

    /** A learned dish whose ingredients are in stock, which are then used; null if there is none. */
    private UpgradeState chooseDish() {
        Vector dishes = new Vector();
        for (int i = 0; i < map.floorItems.size(); i++) {
            UpgradeState dish = (UpgradeState) map.floorItems.elementAt(i);
            boolean inStock = dish.level > 0;
            for (int j = 0; j < 4; j++) {
                inStock &= GameState.ingredientCounts[dish.extraA[j]] >= dish.extraB[j];
            }
            if (inStock) {
                dishes.addElement(dish);
            }
        }
        if (dishes.size() == 0) {
            return null;
        }
        UpgradeState dish = (UpgradeState) dishes.elementAt(Assets.randomInt(dishes.size()));
        for (int j = 0; j < 4; j++) {
            GameState.ingredientCounts[dish.extraA[j]] -= dish.extraB[j];
        }
        return dish;
    }

    private void closeDay() {
        inWork = false;
        inSettle = true;
    }

    /** After the settle: the next stage at the goal, the end of the game when time is out. */
    private void endSettle() {
        inSettle = false;
        setClock(10, 0);
        if (GameState.money >= GameState.goalMoney) {
            map.nextStage();
        } else if (GameState.timeLimit <= 0) {
            running = false;
            GameCanvas2.mainMenu.setState(16);
            display.setScreen(GameCanvas2.mainMenu, -1, true, true, false);
        }
    }

    public void paint(Graphics g) {
        map.render(g, 0, 0);
        for (int i = 0; i < waitingGuests.size(); i++) {
            ((Guest) waitingGuests.elementAt(i)).draw(g, map.cameraX, map.cameraY, doorX, doorY);
        }
        for (int i = 0; i < seatedGuests.size(); i++) {
            ((Guest) seatedGuests.elementAt(i)).draw(g, map.cameraX, map.cameraY, doorX, doorY);
        }
        g.setColor(0xffffff);
        if (!hidden) {
            DrawUtil.drawText(g, "金钱 " + GameState.money + "/" + GameState.goalMoney, 2, 2, 20);
            DrawUtil.drawText(g, (inWork ? "营业中 " : "停业中 ") + hour + ":" + (minute < 10 ? "0" : "") + minute, GameState.screenWidth - 2, 2, 24);
            DrawUtil.drawText(g, "客人 " + (waitingGuests.size() + seatedGuests.size()) + "  剩余时间 " + GameState.timeLimit, 2, 2 + GameState.lineHeight, 20);
            DrawUtil.drawText(g, "系统", 2, GameState.screenHeight - 2, 36);
        }
        if (hint) {
            DrawUtil.drawText(g, "1食材 3装饰 7员工 9菜谱 #营业", GameState.screenWidth - 2, GameState.screenHeight - 2, 40);
        }
        drawMessages(g, floatQueue, GameState.screenWidth / 2);
        if (showMessage) {
            drawMessages(g, popupQueue, 2 * GameState.lineHeight);
        }
        if (taskOpen) {
            String[] lines = new String[RestaurantLevelData.levels.length + 1];
            lines[0] = "任务目标";
            for (int i = 0; i < RestaurantLevelData.levels.length; i++) {
                lines[i + 1] = (i == map.currentStage ? "> " : "  ") + "第" + (i + 1) + "关：赚到金钱" + RestaurantLevelData.levels[i].goalMoney;
            }
            drawPanel(g, lines);
        } else if (inSettle) {
            drawPanel(g, new String[] { "今日结算", "收入 " + dayIncome, "金钱 " + GameState.money, "目标 " + GameState.goalMoney, "按确定键继续" });
        }
    }

    /** Each message rises a pixel a frame from y and goes after its ticks. */
    private void drawMessages(Graphics g, Vector messages, int y) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            GameMessage message = (GameMessage) messages.elementAt(i);
            DrawUtil.drawText(g, message.text, GameState.screenWidth / 2, y + message.ticks, 17);
            if (--message.ticks <= 0) {
                messages.removeElementAt(i);
            }
        }
    }

    private void drawPanel(Graphics g, String[] lines) {
        int top = (GameState.screenHeight - lines.length * GameState.lineHeight) / 2;
        g.setColor(0);
        g.fillRect(10, top - 4, GameState.screenWidth - 20, lines.length * GameState.lineHeight + 8);
        g.setColor(0xffffff);
        g.drawRect(10, top - 4, GameState.screenWidth - 20, lines.length * GameState.lineHeight + 8);
        for (int i = 0; i < lines.length; i++) {
            DrawUtil.drawText(g, lines[i], GameState.screenWidth / 2, top + i * GameState.lineHeight, 17);
        }
    }

    /** ShopPanel's, KitchenScreen's and TutorialScene's names for paint. */
    public void draw(Graphics g) {
        paint(g);
    }

    public void render(Graphics g) {
        paint(g);
    }

    public void renderScene(Graphics g) {
        paint(g);
    }

    /** The floor is left for the main menu: the stage and its scripts end. */
    public void release() {
        ObjectLoader.stopScripts(display);
        map.unload();
    }
}
