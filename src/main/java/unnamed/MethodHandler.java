/*
 * Handles one method call and answers it through the given result.
 */
package unnamed;

public interface MethodHandler {
    void onMethodCall(MethodInvocation call, MethodResult result);
}
