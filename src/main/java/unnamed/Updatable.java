package unnamed;

/** Marks the parts of a stage that GameScreen keeps up to date. */
public interface Updatable {
}
