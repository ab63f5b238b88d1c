/*
 * Wraps one public mutable byte that holders can read and change.
 */
package unnamed;

public final class ValueBox {

    public byte value;

    public ValueBox() {
    }
}
