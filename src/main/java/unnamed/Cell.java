package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A piece of furniture on the map. kind: 0 kitchen, 1 cashier desk, 2 and 3 decoration, 5 table;
 * variant is its level and style its seats. The piece covers spanX by spanY tiles from tileX,
 * tileY; facing 2 or 3 turns it by a quarter.
 */
public final class Cell extends Layer {

    public int kind;

    public int variant;

    public int style;

    public int facing;

    /** The moved or selected piece is outlined. */
    public boolean highlighted;

    /** The position and facing given to moveTo. */
    public int savedX;

    public int savedY;

    public int savedFacing;

    /** Kitchen: its cooks; cashier desk: its cashiers; table: its guests. */
    public Vector occupants = new Vector();

    /** Set when cooks (occupiedFlag) or cashiers (altOccupiedFlag) were put here. */
    public int occupiedFlag;

    public int altOccupiedFlag;

    public int counterA;

    public int counterB;

    /** Table: the guest on each seat. */
    public Actor[] seats;

    public int capacity;

    /** The tiles staff stand on to use the piece (Point, score = facing). */
    public Vector points = new Vector();

    /** Table: 0 free, 1 guests eating, 2 left, to be cleaned. */
    public int lock;

    /** Table: dirt, cleared by the staff member who cleans it. */
    public int hunger;

    /** A bubble shows over the piece while waiting; phase picks it. */
    public boolean waiting;

    public int phase;

    /** Kitchen: 0 no cook, 1 ready, 2 cooking, 3 dish ready. */
    public int status;

    /** Kitchen and cashier desk: the occupant whose turn is next. */
    public int nextIndex;

    /** Cashier desk: 0 no cashier, 1 free, 2 busy. */
    public int mode;

    /** Cashier desk: the guests paying, and the one at the desk. */
    public Vector queue;

    public Actor occupant;

    private Staff offer;

    private Button sprite;

    public Cell(int kind, int variant, int style) {
        this.kind = kind;
        this.variant = variant;
        this.style = style;
        capacity = kind == 5 ? style : 0;
        seats = new Actor[capacity];
        offer = Staff.furnitureOf(kind, variant, style);
        if (offer != null) {
            sprite = new Button(offer.spriteName);
        }
        moveTo(0, 0, 2);
    }

    /** Puts the piece at the tile with the facing, and works out its size and access tiles. */
    public void moveTo(int x, int y, int facing) {
        savedX = x;
        savedY = y;
        savedFacing = facing;
        this.facing = facing;
        tileX = x;
        tileY = y;
        int sizeX = offer == null ? 1 : offer.footprintX;
        int sizeY = offer == null ? 1 : offer.footprintY;
        spanX = facing == 3 ? sizeY : sizeX;
        spanY = facing == 3 ? sizeX : sizeY;
        pixelX = tileX << 4;
        pixelY = tileY << 4;
        drawX = pixelX;
        drawY = pixelY;
        points.removeAllElements();
        for (int i = 0; i < spanY; i++) {
            addPoint(tileX - 1, tileY + i, Actor.DIR_RIGHT);
            addPoint(tileX + spanX, tileY + i, Actor.DIR_LEFT);
        }
        for (int i = 0; i < spanX; i++) {
            addPoint(tileX + i, tileY - 1, Actor.DIR_DOWN);
            addPoint(tileX + i, tileY + spanY, Actor.DIR_UP);
        }
        if (sprite != null) {
            sprite.setAction(facing == 3 ? 1 : 0);
        }
    }

    private void addPoint(int x, int y, int facing) {
        Point point = new Point(x, y);
        point.score = facing;
        points.addElement(point);
    }

    /** True when every tile of the piece lies on the map, free. */
    public boolean fitsIn(GameMap map) {
        for (int y = tileY; y < tileY + spanY; y++) {
            for (int x = tileX; x < tileX + spanX; x++) {
                if (x < 0 || y < 0 || x >= map.width || y >= map.height || map.isBlocked(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Screen box of the piece, before the map offsets. */
    public int getX() {
        return (tileX + tileY) << 4;
    }

    public int getY() {
        return (tileY - tileX - spanX) << 3;
    }

    public int getWidth() {
        return (spanX + spanY) << 4;
    }

    public int getHeight() {
        return (spanX + spanY) << 3;
    }

    public int getPixelX() {
        return pixelX;
    }

    public int getPixelY() {
        return pixelY;
    }

    /** Advances the piece's animation. */
    public void refresh() {
        if (sprite != null) {
            sprite.update();
        }
    }

    /** One frame: the state that follows from the staff at the piece, and the animation. */
    public void update() {
        if (kind == 0) {
            if (occupants.size() == 0) {
                status = 0;
            } else if (status == 0) {
                status = 1;
            }
        } else if (kind == 1) {
            if (occupants.size() == 0) {
                mode = 0;
            } else if (mode == 0) {
                mode = 1;
            }
        } else if (kind == 5) {
            if (lock == 1) {
                hunger = 1;
            } else if (lock == 2 && hunger == 0) {
                lock = 0;
            }
        }
        refresh();
    }

    public void draw(Graphics g, int x, int y) {
        if (sprite != null) {
            sprite.draw(g, getX() + x, getY() + y, 0);
        }
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null) {
                seats[i].draw(g, x, y);
            }
        }
        if (highlighted) {
            int left = getX() + x;
            int top = getY() + y;
            int w = getWidth();
            int h = getHeight();
            g.setColor(0xFFFF00);
            g.drawLine(left, top + spanX * 8, left + spanX * 16, top);
            g.drawLine(left + spanX * 16, top, left + w, top + spanY * 8);
            g.drawLine(left + w, top + spanY * 8, left + spanY * 16, top + h);
            g.drawLine(left + spanY * 16, top + h, left, top + spanX * 8);
        }
    }
}
