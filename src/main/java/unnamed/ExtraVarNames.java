package unnamed;

/** Script globals that exist besides VarNames.names, each created at 0. */
public interface ExtraVarNames {
    String[] names = {};
}
