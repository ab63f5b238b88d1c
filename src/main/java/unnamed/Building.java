package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A piece of furniture on the floor, of the /DDesk.bin desk whose code is buildingType: -3 the
 * kitchen, -4 the cash counter, -5 a guests' table, -6 the restaurant itself. Staff walk to its
 * waypoints, the tiles in front of it, and work at its spots, the same tiles in pixels.
 */
public final class Building extends MapItem {
    public int buildingType;
    public int variant;
    public int extra;
    public int placementState;
    public int kind;
    public boolean dirty;
    public boolean built;
    public boolean occupied;
    public Vector connected = new Vector();
    public Vector tasks = new Vector();
    public Vector workers = new Vector();
    public Vector customers = new Vector();
    public Vector waitingCustomers = new Vector();
    public Vector waypoints = new Vector();
    public Vector seatSpots = new Vector();
    public Vector counterSpots = seatSpots;
    public Vector tableSpots = seatSpots;
    public Vector queueSpots = seatSpots;
    /** The dishes waiting here. */
    public Vector upgrades = new Vector();
    private StageMap map;
    private DeskData desk;
    private AnimationPlayer sprite;

    public Building(int buildingType, int variant, StageMap map) {
        this.buildingType = buildingType;
        this.variant = variant;
        this.map = map;
    }

    public void init() {
        for (int i = 0; i < DeskLoader.desks.length; i++) {
            if (DeskLoader.desks[i].code == buildingType) {
                desk = DeskLoader.desks[i];
            }
        }
        width = desk.width;
        height = desk.height;
        kind = desk.kind;
        sprite = new AnimationPlayer("/" + desk.name);
    }

    /** Puts the building at the tile and its waypoints on the row in front of it, facing up. */
    public void place(int tileX, int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
        waypoints.removeAllElements();
        seatSpots.removeAllElements();
        for (int i = 0; i < width; i++) {
            Waypoint wp = new Waypoint(tileX + i, tileY + height);
            wp.facing = 3;
            waypoints.addElement(wp);
            Waypoint spot = new Waypoint(pointX(wp.tileX, wp.tileY), pointY(wp.tileX, wp.tileY));
            spot.facing = 3;
            seatSpots.addElement(spot);
        }
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    public void reset() {
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
    }

    public void draw(Graphics g, int x, int y) {
        sprite.draw(g, x + pointX(tileX, tileY + height - 1) + desk.offsetX, y + pointY(tileX, tileY + height - 1) + desk.offsetY);
        sprite.restart();
    }

    /** Index of the spot the worker takes here: the one it has, or the next one for a newcomer. */
    public int claimSpot(Customer worker) {
        if (!workers.contains(worker)) {
            workers.addElement(worker);
        }
        return workers.indexOf(worker) % seatSpots.size();
    }
}
