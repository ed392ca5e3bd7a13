package app.icons2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import app.common.ThemePrefs;

import com.crashlytics.android.Crashlytics;
import com.lornetro.drawon.R;
import com.lornetro.drawon.ThemeApp;

public class IconDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this version makes onUpgrade drop the table and rebuild the whole index.
     */
    private static final int DATABASE_VERSION = 100;
    private static final String DATABASE_NAME = "drawon_icons";

    public static IconDatabaseHelper instance;

    public IconDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * One helper per process, bound to the application context so no activity is retained.
     */
    public static IconDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IconDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public Cursor queryByIconId(int iconId) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor result = null;

        // MATCH treats the numeric id as a full-text term, and docid is exposed as _id.
        String query = "SELECT docid as _id,"
                + "suggest_text_1, suggest_icon_1"
                + " from drawon"
                + " where suggest_icon_1 MATCH '"
                + iconId + "';";

        result = db.rawQuery(query, null);

        // Positions on the first row when there is one. An empty result is returned as is, so
        // callers must check before reading columns.
        if (result != null) {
            try {
                result.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An fts3 virtual table, so both columns are full-text indexed and searchable with MATCH.
        final String CREATE_TABLE = "CREATE VIRTUAL TABLE drawon" +
                " USING fts3(" +
                "suggest_text_1, suggest_icon_1" + ");";

        db.execSQL(CREATE_TABLE);

        // Indexing runs here, inside the transaction that also stores the schema version, so an
        // index cut short or with a failed row is rolled back and built again on the next open.
        IndexIconsTask indexIconsTask = new IndexIconsTask(ThemeApp.getAppContext(), db);
        indexIconsTask.doInBackground();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_SQL = "DROP TABLE IF EXISTS drawon";

        // Discards every indexed row; onCreate then rebuilds the index from resources.
        db.execSQL(DROP_SQL);

        onCreate(db);
    }

    public class IndexIconsTask extends AsyncTask<String, Void, String> {

        public Context context;
        public SQLiteDatabase database;

        public IndexIconsTask(Context context, SQLiteDatabase database) {
            this.context = context;
            this.database = database;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            // tags is read at the same index as array. A missing tag throws inside the per-row
            // try, which fails the whole index.
            String[] array = context.getResources().getStringArray(R.array.icon_pack);
            String[] tags = context.getResources().getStringArray(R.array.icon_pack_names);

            //Index every icon of the pack
            for (int i = 0; i < array.length; i++) {
                // Prepare drawable's name
                String path = "drawable/" + array[i];

                // Find out resource id
                int x = context.getResources().getIdentifier(path, null, context.getPackageName());

                // If resource id is valid we index it to the database
                if (x != 0) {

                    // One transaction per icon, nested in onCreate's: a failed insert is logged,
                    // and the enclosing transaction is then rolled back as a whole.
                    database.beginTransaction();
                    try {

                        ContentValues values = new ContentValues();
                        values.put("suggest_text_1", tags[i]);
                        values.put("suggest_icon_1", x);

                        database.insertOrThrow("drawon", null, values);

                        database.setTransactionSuccessful();
                    } catch (Exception e) {
                        /// error occurred while update or insert
                        e.printStackTrace();
                        // Crash reports are sent only when the user allows usage tracking.
                        if (ThemePrefs.isUsageTracked(context)) {
                            Crashlytics.logException(e);
                        }
                    } finally {
                        /// commits only if the transaction was marked successful
                        database.endTransaction();
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
