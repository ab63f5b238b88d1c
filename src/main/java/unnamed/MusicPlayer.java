/*
 * Wraps one MIDI track in a media player: the constructor loads and realizes it, then play, stop
 * and release act on it. If loading fails, the player stays null, so the other methods do nothing.
 * After release, play and stop also do nothing.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the MIDI track /name.mid. Where the phone cannot play it, the player stays silent.
 */
public final class MusicPlayer {

    private Player player;

    /** Loops the track. */
    public MusicPlayer(String name) {
        this(name, -1);
    }

    /** Plays the track loops times; -1 loops it. */
    public MusicPlayer(String name, int loops) {
        try {
            InputStream in = getClass().getResourceAsStream("/" + name + ".mid");
            player = Manager.createPlayer(in, "audio/midi");
            // Realizing at load time does the player's setup once here, so that each later start
            // has less to do.
            player.realize();
            player.setLoopCount(loops);
        } catch (Exception e) {
            System.out.println("no music " + name + ": " + e);
            player = null;
        }
    }

    public void play() {
        // A failing start or stop is only printed, so the game goes on without music.
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            System.out.println("music: " + e);
        }
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            System.out.println("music: " + e);
        }
    }

    public void release() {
        if (player != null) {
            player.close();
            // Clearing the field after close makes later calls skip the closed player.
            player = null;
        }
    }
}
