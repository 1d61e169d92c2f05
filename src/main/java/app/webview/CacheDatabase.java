/*
 * Manages a local SQLite cache with a log table and a client_events table, alongside a small
 * preferences file holding log state. readLogEntries returns the data of every log row in id order
 * as a JSONArray. clearLog resets that preference state and empties the log.
 */
package app.webview;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;

public final class CacheDatabase extends SQLiteOpenHelper {
    public final ContentValues contentValues;
    public final SharedPreferences prefs;

    public CacheDatabase(ContextWrapper context) {
        super(context, "thac_cache_sql_2", null, 2);
        this.contentValues = new ContentValues();
        this.prefs = context.getSharedPreferences("thac_cache_sp_2", Context.MODE_PRIVATE);
    }

    public final JSONArray readLogEntries() {
        SQLiteDatabase database = this.getReadableDatabase();
        // AUTOINCREMENT ids only grow, so id order is insertion order; an empty table yields an
        // empty array, not null.
        Cursor cursor = database.rawQuery("select `data` from `log` order by `id` asc", null);
        String[] entries = null;
        if (cursor.getCount() > 0) {
            // The array is sized to the row count, and the index advances with the cursor, so it
            // stays within bounds.
            String[] rows = new String[cursor.getCount()];

            for(int index = 0; cursor.moveToNext(); ++index) {
                rows[index] = cursor.getString(0);
            }

            entries = rows;
        }

        database.close();
        cursor.close();
        JSONArray array = new JSONArray();
        if (entries != null) {
            for(int index = 0; index < entries.length; ++index) {
                array.put(entries[index]);
            }
        }

        return array;
    }

    public final void clearLog() {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("ckey", "-1");
        editor.putLong("cid", 0L);
        editor.putBoolean("thac-ongoing", false);
        // apply writes in the background, so these preference values may be saved after the table
        // has been emptied.
        editor.apply();
        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("delete from `log`");
        // Clearing the table's AUTOINCREMENT counter makes the next log id start again at 1.
        database.execSQL("delete from `SQLITE_SEQUENCE` WHERE NAME = 'log'");
        database.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE `client_events` (`time` INTEGER NOT NULL, `ceid` int(11) NOT NULL, `packed` text NOT NULL)");
        // With this unique index, inserting a second row with an existing ceid fails.
        database.execSQL("CREATE UNIQUE INDEX `ceid_index` ON `client_events` (ceid)");
        database.execSQL("CREATE TABLE `log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `data` text NOT NULL)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
