package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Players built from the same path share one AnimationData. Index i in loadedPaths, loadedData and
 * refCounts always describes the same entry, so all three vectors must change together.
 */
public final class AnimationPlayer {
    
    /** Loop counter, over the sequence contained in the animation. */ 
    private int loopCount = 0;
    
    /** Frame being played within the animation's current sequence. */
    private int frame;
    
    /** Idle tick counter to control the animation's speed. */
    private int tick;
    
    /** Sequence being played in the animation. */
    private int action;
    
    /** Boolean indicating that the animation is playing. */
    private boolean playing = false;
    
    private boolean paused = false;
    
    /** Data of this animation. */
    private AnimationData data;
    
    /** Paths of the loaded animations. */
    private static Vector loadedPaths = new Vector();
    
    /** Loaded animations data set. */
    private static Vector loadedData = new Vector();
    
    /** Loaded animations reference set. */
    private static Vector refCounts = new Vector();

    /** Creates a new instance of AnimationPlayer */
    public AnimationPlayer(String path, boolean clip) {
        // Adding the suffix first makes "a" and "a.bin" find the same cache entry.
        if (!path.endsWith(".bin")) {
            path = new StringBuffer().append(path).append(".bin").toString();
        }
        System.out.println(new StringBuffer().append("player path=").append(path).toString());
        System.out.println(new StringBuffer().append("usePng=").append(clip).toString());
        // A cache hit only raises the count; a miss loads the data and starts the count at 1.
        int index = loadedPaths.indexOf(path);
        if (index != -1) {          // loaded already?
            AnimationData d = (AnimationData) (loadedData.elementAt(index));
            int refCount = ((Integer) refCounts.elementAt(index)).intValue();
            refCounts.setElementAt(new Integer(refCount + 1), index);

            this.data = d;
        } else {
            AnimationData d = new AnimationData(path, clip);
            this.data = d;
            
            loadedPaths.addElement(path);
            loadedData.addElement(d);
            refCounts.addElement(new Integer(1));
        }
        this.data.addPlayer(this);
    }

    public AnimationPlayer(String path) {
        this(path, true);
    }

    /** Releases the old player, if any, and loads path in its place. */
    public AnimationPlayer(AnimationPlayer old, String path) {
        this(path, true);
        if (old != null) {
            old.release();
        }
    }
    
    /**
     * Called once per tick, this both selects and advances the sequence. With loops of zero or
     * less, loopCount never reaches 0 after a decrement, so the sequence repeats forever.
     */
    public final void play(int anim, int loops) {
        if (anim >= data.seqs.length) {
            playing = false;
            return;
        }
        // This tests the frame against the sequence already playing, before any switch below.
        if (data.seqs[action].f.length <= frame) {
            playing = false;
            return;
        }
        if (action != anim) {
            frame = 0;
            tick = 0;
        }
        action = anim;
        playing = true;
        if (loopCount <= 0) {
            loopCount = loops;
        }
        if (playing) {
            // Each call adds 100 before the next test. A tpf of 300 therefore advances every third
            // call, and the first frame after a switch waits one call more.
            if (tick >= data.seqs[action].tpf[frame]) {
                tick = 0;
                if (frame < data.seqs[action].f.length - 1) {
                    ++frame;
                } else {
                    --loopCount;
                    if (loopCount == 0) {
                        playing = false;
                    } else {
                        frame = 0;
                    }
                }
            }
            tick += 100;
        }
    }
    
    /**
     * When the frame index lies past the sequence, nothing is drawn.
     */
    public final void draw(Graphics g, int x, int y) {
        // draws all the frame's elements
        if (data.seqs[action].f.length <= frame) {
            return;
        }
        data.seqs[action].f[frame].draw(g, x, y);
    }
    
    public final AnimationFrame getFrame(int index) {
        return data.frames[index];
    }

    /** Selects a sequence from its first frame; play or restart advances it. */
    public final void setSequence(int anim) {
        action = anim;
        frame = 0;
        tick = 0;
    }

    public final void setRepeatCount(int loops) {
        loopCount = loops;
    }

    /** One play tick of the current sequence with the current loop count. */
    public final void restart() {
        play(action, loopCount);
    }

    public final boolean isFinished() {
        return !playing;
    }

    public final AnimationFrame currentFrame() {
        return data.seqs[action].f[frame];
    }

    public final AnimationSequence currentSequence() {
        return data.seqs[action];
    }
    
    /**
     * Call this once per constructed player. The last release removes the entry from all three
     * vectors and unloads the shared data.
     */
    public final void release() {
        int index = loadedPaths.indexOf(data.path);
        int refCount = ((Integer) refCounts.elementAt(index)).intValue();
        if (refCount > 1) {
            refCounts.setElementAt(new Integer(refCount - 1), index);
        } else {
            loadedPaths.removeElementAt(index);
            loadedData.removeElementAt(index);
            data.unload();
            refCounts.removeElementAt(index);
        }
        data.removePlayer(this);
    }
}
