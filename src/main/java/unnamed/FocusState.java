/*
 * Autofocus state of a frame: scanning, or focused, locked or passively.
 */
package unnamed;

public enum FocusState {
    SCANNING,
    LOCKED_FOCUSED,
    PASSIVE_FOCUSED
}
