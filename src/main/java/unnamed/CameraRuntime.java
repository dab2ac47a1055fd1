/*
 * Shared camera runtime state: a daemon init timer, a lazily built orientation tracker, the camera
 * registry and the camera executor.
 */
package unnamed;

import android.content.Context;

import java.util.Timer;
import java.util.concurrent.Executor;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class CameraRuntime {
    public final Timer initScheduler = new Timer("CameraX-init", true);
    public final Lazy<OrientationTracker> orientationTracker;
    public final CameraRegistry cameraRegistry = new CameraRegistry();
    public final Executor cameraExecutor;

    public CameraRuntime(final Context context, final Executor cameraExecutor) {
        // The tracker is only built on the first getValue; an unused runtime never creates it.
        this.orientationTracker = LazyKt.lazy(() -> new OrientationTracker(context));
        this.cameraExecutor = cameraExecutor;
    }
}
