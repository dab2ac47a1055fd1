/*
 * Supplies results for a suggestion list: performFiltering queries the suggestions adapter on the
 * Filter's worker thread, and publishResults swaps the new cursor into the adapter on the UI
 * thread. The adapter field must be set before filtering, and performFiltering needs it to be a
 * SuggestionsCursorAdapter.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

public final class CursorFilter extends Filter {

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        // Each result is a cursor, so the adapter turns the chosen row into text.
        return adapter.convertToString((Cursor)resultValue);
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        SuggestionsCursorAdapter suggestionsAdapter = (SuggestionsCursorAdapter)adapter;
        View searchView = suggestionsAdapter.searchView;
        // A null constraint is queried as an empty string.
        String query = constraint == null ? "" : constraint.toString();
        Cursor cursor;
        // Only query while the search view is shown
        if (searchView.getVisibility() == View.VISIBLE && searchView.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = suggestionsAdapter.querySuggestions(suggestionsAdapter.searchable, query);
                if (cursor != null) {
                    // Makes the cursor load its rows on this background thread
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // A failing query is logged and treated as no results, so the filter thread keeps
                // running.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        } else {
            cursor = null;
        }
        
        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
    	CursorListAdapter adapter = this.adapter;
        Cursor oldCursor = adapter.cursor;
        // A null result keeps the current cursor, so the old suggestions stay shown, and a cursor
        // that is already in use is not swapped in again.
        if (results.values != null && results.values != oldCursor) {
        	adapter.changeCursor((Cursor)results.values);
        }
    }
    
    public CursorListAdapter adapter;
}
