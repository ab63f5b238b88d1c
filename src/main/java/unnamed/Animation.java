/*
 * Wraps one AnimationPlayer loaded from the given path and draws that player's current frame at a
 * position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animation {
    
    public AnimationPlayer player = null;
    
    /** Creates a new instance of Animation */
    public Animation(String path, boolean clip) {
        player = new AnimationPlayer(path, true);
    }
    
    public final void draw(Graphics g, int x, int y) {
        player.draw(g, x, y);
    }
}
