package unnamed;

/**
 * Marks an image ring buffer whose dropped frames are closed.
 */
public final class DiscardHandler {
}
