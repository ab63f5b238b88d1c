package unnamed;

/** A message shown over the floor for a while: its kind, a value and the text. */
public final class GameMessage {
    public int kind;
    public int value;
    public String text;
    public int ticks = 30;

    public GameMessage(int kind, int value, String text) {
        this.kind = kind;
        this.value = value;
        this.text = text;
    }
}
