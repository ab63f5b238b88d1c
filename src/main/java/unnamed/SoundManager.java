package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * One-shot sound effects: playSound("dajia1") plays /dajia1.mid once while music is on
 * (RestaurantCanvas.musicEnabled true means music on).
 */
public final class SoundManager {

    public static void playSound(String name) {
        if (!RestaurantCanvas.musicEnabled) {
            return;
        }
        try {
            InputStream in = SoundManager.class.getResourceAsStream("/" + name + ".mid");
            Player player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.prefetch();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
