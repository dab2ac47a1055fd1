/*
 * A camera unit whose release future completes only once its executor runs the queued completion
 * task.
 */
package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * A camera whose release completes on its own executor.
 */
public class CameraUnit {
    private final Executor executor;

    public CameraUnit(final Executor executor) {
        this.executor = executor;
    }

    public ListenableFuture<Void> release() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            // With a direct executor the future is done on return; a queuing executor leaves it
            // pending until that task runs.
            executor.execute(() -> completer.set(null));
            return "CameraUnit-release";
        });
    }
}
