/*
 * Plain data holder: a label, a count and five byte fields, with no behavior.
 */
package unnamed;

public final class DataHeader
{
    public String label;
    public int count;
    public byte flags;
    public byte kind;
    public byte level;
    public byte group;
    public byte extra;
}
