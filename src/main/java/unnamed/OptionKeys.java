package unnamed;

/**
 * Script variables kept elsewhere: the one at index 1 is GameState.storedOption, the one at index
 * 3 always reads 0. The scripts use none of them.
 */
public interface OptionKeys {
    String[] keys = {};
}
