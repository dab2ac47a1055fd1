/*
 * Rounds raw device orientation degrees to the nearest multiple of 90 and notifies listeners only
 * when that rounded rotation changes; lastRotation starts at -1, so the first known reading
 * notifies.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * Tells its listeners each new display rotation that the device's orientation comes nearest to.
 */
public final class OrientationTracker {
    public final Object lock = new Object();
    public final List<IntConsumer> listeners = new ArrayList<>();
    public int lastRotation = -1;
    public final OrientationEventListener orientationListener;

    public OrientationTracker(final Context context) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(final int orientation) {
                // Rounds to the nearest quarter turn: 100 gives 145 / 90 = 1, so 90; 350 gives 395
                // / 90 = 4, and 4 % 4 = 0, so 0.
                final int rotation = (orientation + 45) / 90 % 4 * 90;
                synchronized (lock) {
                    // An unknown orientation is skipped; its computed value would otherwise read
                    // as 0.
                    if (orientation != ORIENTATION_UNKNOWN && rotation != lastRotation) {
                        lastRotation = rotation;
                        // Listeners run while the lock is held, so one rotation's callbacks finish
                        // before another's begin.
                        listeners.forEach(listener -> listener.accept(rotation));
                    }
                }
            }
        };
    }
}
