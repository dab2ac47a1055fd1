/*
 * Sends a reply object, such as a JSON value, back to the caller.
 */
package unnamed;

public interface ReplyHandler {
    void reply(Object json);
}
