/*
 * Holds one shared executor that posts work to the main thread.
 */
package unnamed;

public final class MainExecutors {
    public static final MainThreadExecutor MAIN = new MainThreadExecutor();
}
