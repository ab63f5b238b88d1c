package unnamed;

/** A label of a script: its name, its type and the line (instruction index) it stands at. */
public final class ScriptVariable {
    public String name;
    public byte type;
    public int line;

    public ScriptVariable(String name, byte type, short line) {
        this.name = name;
        this.type = type;
        this.line = line;
    }
}
