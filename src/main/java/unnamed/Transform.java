/*
 * Turns one input object into another in a single synchronous call.
 */
package unnamed;

public interface Transform {
    Object transform(Object input);
}
