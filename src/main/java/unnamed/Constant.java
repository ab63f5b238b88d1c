package unnamed;

/** A named value that the script jumps (opcodes 1 to 3 and 73 to 77) compare with. */
public final class Constant {
    public int value;
}
