/*
 * Reads the FTS table "drawon" in two ways: search suggestions by name prefix and single rows by
 * rowid. Both public queries go through queryIcons, which maps the requested column names through
 * a static projection map. It returns a cursor already on its first row, or null when nothing
 * matches. The constructor only makes sure the shared helper instance exists, while queries use
 * ThemeApp.helper.
 */
package app.icons2;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.lornetro.drawon.ThemeApp;

import java.util.HashMap;

public class IconQuery {
    public static final HashMap<String, String> projectionMap = buildProjectionMap();

    public IconQuery(Context context) {
        IconDatabaseHelper.getInstance(context);
    }

    public static HashMap<String, String> buildProjectionMap() {
        final HashMap<String, String> map = new HashMap<>();

        map.put(SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_1);
        map.put(SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_ICON_1);
        // The id, intent data and shortcut id columns all read the same rowid, so a suggestion's
        // intent data is its row's rowid.
        map.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        map.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, "rowid AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA);
        return map;
    }

    public Cursor searchIcons(String query, String[] projection) {
        String selection = "suggest_text_1 MATCH ?";
        // The trailing * makes this an FTS prefix match, so "cam" matches any indexed word that
        // starts with cam.
        String[] selectionArgs = new String[]{query + "*"};

        return queryIcons(selection, selectionArgs, projection);
    }

    public Cursor queryById(String queryUri, String[] projection) {
        String selection = "rowid = ?";
        String[] selectionArgs = new String[]{queryUri};

        return queryIcons(selection, selectionArgs, projection);
    }

    public final Cursor queryIcons(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("drawon");
        builder.setProjectionMap(projectionMap);

        SQLiteDatabase db = ThemeApp.helper.getReadableDatabase();

        Cursor cursor = builder.query(db, columns, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        return cursor;
    }

}
