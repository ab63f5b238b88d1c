package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A guest of the day, in GameScreen's task lists from the door to paying. stage is what the guest
 * waits for, staff the member of staff serving the guest now.
 */
public final class Guest implements Pooled {
    public Building table;
    public UpgradeState dish;
    public int stage;
    public int ticks;
    public Customer staff;
    private AnimationPlayer sprite;

    public Guest(Building table) {
        this.table = table;
        table.occupied = true;
        sprite = new AnimationPlayer("/Guest");
    }

    public void release() {
        if (sprite != null) {
            sprite.release();
            sprite = null;
        }
    }

    public void recycle() {
        table.occupied = false;
        release();
    }

    /** At the door until seated, then at the table. */
    public void draw(Graphics g, int x, int y, int doorX, int doorY) {
        if (stage <= 1) {
            sprite.draw(g, x + MapItem.pointX(doorX, doorY), y + MapItem.pointY(doorX, doorY));
        } else {
            sprite.draw(g, x + MapItem.pointX(table.tileX, table.tileY), y + MapItem.pointY(table.tileX, table.tileY));
        }
        sprite.restart();
    }
}
