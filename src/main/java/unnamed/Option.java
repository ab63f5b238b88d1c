package unnamed;

/** A value that a script's calculation (opcode 4) stores its result in. */
public interface Option {
    void setValue(int value);
}
