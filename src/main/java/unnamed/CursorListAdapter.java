package unnamed;

import android.database.Cursor;

/**
 * Holds the cursor that a list shows.
 */
public class CursorListAdapter {
    public Cursor cursor;

    public CharSequence convertToString(final Cursor cursor) {
        return (cursor == null) ? "" : cursor.toString();
    }

    /**
     * Swaps in the new cursor and closes the old one.
     */
    public void changeCursor(final Cursor newCursor) {
        final Cursor old = cursor;
        cursor = newCursor;
        if (old != null && old != newCursor) {
            old.close();
        }
    }
}
