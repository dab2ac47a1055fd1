/*
 * Maps one input object to an output object in a single call.
 */
package unnamed;

public interface ResultMapper {
    Object invoke(Object input);
}
