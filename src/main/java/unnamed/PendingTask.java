package unnamed;

/**
 * A task that ends with a result or a failure.
 */
public abstract class PendingTask {
}
