/*
 * Supplies one shared executor that runs each command at once on the calling thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class DirectExecutors {
    private static final Executor DIRECT = Runnable::run;

    public static Executor direct() {
        return DIRECT;
    }
}
