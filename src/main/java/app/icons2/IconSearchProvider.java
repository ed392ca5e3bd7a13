/*
 * Serves the search framework through two URI shapes, and both go through an IconQuery made in
 * onCreate. A suggest-path URI returns icons matching the typed text, with id, text, icon and
 * intent-data-id columns. icons/<number> returns one icon's text and icon columns. Any other URI
 * gives a null cursor, and insert, delete and update throw.
 */
package app.icons2;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Answers the icon search: name-prefix suggestions, and the row a chosen suggestion points at
 * (content://AUTHORITY/icons/ROWID).
 */
public class IconSearchProvider extends ContentProvider {

    public static final String AUTHORITY = "com.lornetro.drawon.IconSearchProvider";
    public static final int SEARCH_SUGGEST = 0;
    public static final int GET_ICON = 1;
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        // "#" matches digits only, so an id that is not a number falls to the default case.
        uriMatcher.addURI(AUTHORITY, "icons/#", GET_ICON);
    }

    public IconQuery iconQuery;

    @Override
    public boolean onCreate() {
        // A provider's onCreate runs before it serves queries, so query can use iconQuery.
        iconQuery = new IconQuery(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                // The intent-data-id column holds the id that the framework adds to a chosen
                // suggestion's intent data, which leads back to the icons/# path.
                return iconQuery.searchIcons(uri.getLastPathSegment(), new String[]{BaseColumns._ID,
                        SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_ICON_1,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID});
            case GET_ICON:
                return iconQuery.queryById(uri.getLastPathSegment(), new String[]{
                        SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_ICON_1});
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        // Only the suggestion path reports a MIME type; the single-icon path gives null.
        return uriMatcher.match(uri) == SEARCH_SUGGEST ? SearchManager.SUGGEST_MIME_TYPE : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
