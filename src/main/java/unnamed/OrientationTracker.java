package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * Tells its listeners the display rotation (0, 90, 180 or 270) that the device's orientation
 * comes nearest to, each time it changes.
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
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                final int rotation = (orientation + 45) / 90 % 4 * 90;
                synchronized (lock) {
                    if (rotation != lastRotation) {
                        lastRotation = rotation;
                        for (final IntConsumer listener : listeners) {
                            listener.accept(rotation);
                        }
                    }
                }
            }
        };
    }
}
