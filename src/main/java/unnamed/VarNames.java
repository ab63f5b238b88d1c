/*
 * Constant table of three variable names, reachable through this interface.
 */
package unnamed;

public interface VarNames {
   String[] names = new String[]{"input", "fightResult", "choice"};
}
