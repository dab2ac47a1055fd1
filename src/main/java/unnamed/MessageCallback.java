/*
 * Receives a text message, such as the description of a failure.
 */
package unnamed;

public interface MessageCallback {
    void invoke(String message);
}
