package unnamed;

/**
 * A message shown in a box in the middle of the screen for its duration, one after another from
 * GameState.messages. A waiting message holds the current screen until it has gone.
 */
public final class Message extends ColoredTextBox {
    public boolean waiting;

    public Message(String text) {
        this(text, false);
    }

    public Message(String text, boolean waiting) {
        this.waiting = waiting;
        setText(text, GameState.screenWidth * 3 / 4);
    }
}
