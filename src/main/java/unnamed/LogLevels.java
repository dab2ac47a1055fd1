/*
 * Checks whether a tag logs at a level, taking the level first, unlike Log.isLoggable.
 */
package unnamed;

import android.util.Log;

public final class LogLevels {
    public static boolean isLoggable(final int level, final String tag) {
        return Log.isLoggable(tag, level);
    }
}
