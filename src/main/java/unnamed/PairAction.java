/*
 * Runnable that completes one of two shutdown steps, picked by kind, with its two objects passed
 * as untyped fields.
 */
package unnamed;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Kind 7 (registry, camera): the camera's release has completed. Kind 9 (runtime, completer):
 * the runtime's shutdown has completed.
 */
public final class PairAction implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public PairAction(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                final CameraRegistry registry = (CameraRegistry)first;
                synchronized (registry.lock) {
                    // Drops this camera from the set still being released, under the registry
                    // lock.
                    registry.releasingCameras.remove(second);
                    // Only the last camera to finish completes the shared shutdown future; earlier
                    // ones just shrink the set.
                    if (registry.releasingCameras.isEmpty()) {
                        registry.deinitCompleter.set(null);
                        // Both fields are cleared, so the registry holds no completed completer or
                        // future afterwards.
                        registry.deinitCompleter = null;
                        registry.deinitFuture = null;
                    }
                }
                break;
            }
            // Any kind other than 7 takes this path and completes the completer in second; first
            // is not read.
            default: {
                ((CallbackToFutureAdapter.Completer)second).set(null);
                break;
            }
        }
    }
}
