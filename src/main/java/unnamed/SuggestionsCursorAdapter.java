package unnamed;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

/**
 * Search suggestions for a search view, from the provider that its searchable names.
 */
public class SuggestionsCursorAdapter extends CursorListAdapter {
    public final View searchView;
    public final SearchableInfo searchable;

    public SuggestionsCursorAdapter(final View searchView, final SearchableInfo searchable) {
        this.searchView = searchView;
        this.searchable = searchable;
    }

    /**
     * Queries content://authority/path/search_suggest_query, with the query as the selection's
     * argument or else as the last path segment.
     */
    public Cursor querySuggestions(final SearchableInfo searchable, final String query) {
        final Uri.Builder uri = new Uri.Builder().scheme("content").authority(searchable.getSuggestAuthority());
        if (searchable.getSuggestPath() != null) {
            uri.appendEncodedPath(searchable.getSuggestPath());
        }
        uri.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        final String selection = searchable.getSuggestSelection();
        String[] selectionArgs = null;
        if (selection != null) {
            selectionArgs = new String[] { query };
        }
        else {
            uri.appendPath(query);
        }
        return searchView.getContext().getContentResolver().query(uri.build(), null, selection, selectionArgs, null);
    }
}
