package unnamed;

/**
 * The array reference is fixed, but its elements can still be reassigned, since Java arrays are
 * mutable.
 */
public interface VarNames {
   String[] keys = new String[]{"input", "fightResult", "choice"};
}
