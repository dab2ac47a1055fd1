/*
 * A mutable box for one object, shared between callbacks that read or swap its value.
 */
package unnamed;

public final class ObjectHolder {
    public Object value;
}
