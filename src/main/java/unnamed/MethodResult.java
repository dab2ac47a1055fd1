/*
 * Answers a method call with a result, or reports it as not implemented.
 */
package unnamed;

public interface MethodResult {
    void success(Object result);

    void notImplemented();
}
