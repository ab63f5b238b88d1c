package unnamed;

/** A label of a script: its name, its type and the instruction it stands at (IP). */
public final class ScriptVariable {
    public String name;
    public byte type;
    public int IP;

    public ScriptVariable(String name, byte type, short ip) {
        this.name = name;
        this.type = type;
        this.IP = ip;
    }
}
