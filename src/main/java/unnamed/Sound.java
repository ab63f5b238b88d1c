package unnamed;

/** A named sound of GameState.effects, which a script stops by its name (opcode 74). */
public abstract class Sound {
    public String name;

    public abstract void stop();
}
