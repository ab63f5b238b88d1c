package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An animated sprite: the animation file "/" + name + ".bin", one sequence per action. frame is
 * the step of the current action's sequence and state counts how often that sequence has run
 * through since the action was chosen or reset.
 */
public final class Button {

    public int frame;

    public int state;

    private AnimationPlayer player;

    private int tick;

    public Button(String name) {
        player = new AnimationPlayer("/" + name);
    }

    /** Chooses the sequence to play, from its first step. */
    public void setAction(int action) {
        player.setSequence(action);
        reset();
    }

    /** Starts the current sequence again. */
    public void reset() {
        frame = 0;
        state = 0;
        tick = 0;
    }

    /** One tick: moves to the next step once the current one has lasted its time. */
    public void update() {
        AnimationSequence sequence = player.currentSequence();
        tick += 100;
        if (frame >= sequence.f.length || tick >= sequence.tpf[frame]) {
            tick = 0;
            if (++frame >= sequence.f.length) {
                frame = 0;
                state++;
            }
        }
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        AnimationSequence sequence = player.currentSequence();
        if (frame < sequence.f.length) {
            sequence.getFrame(frame).draw(g, x, y);
        }
    }
}
