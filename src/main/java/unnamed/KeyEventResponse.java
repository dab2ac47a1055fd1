/*
 * Reports whether a key event was handled, once its handling ends.
 */
package unnamed;

public interface KeyEventResponse {
    void onKeyEventHandled(boolean handled);
}
