/*
 * Builds every query cursor as a standard SQLiteCursor. SQLite's query driver, edit table and
 * compiled query are passed straight through, and the cursor is not wrapped or altered.
 */
package codici.esselibri.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

/**
 * Cursor factory handed to SQLite by DbAdapter: it makes the ordinary SQLite cursor.
 */
public class SQLiteCursorFactory implements SQLiteDatabase.CursorFactory {

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        return new SQLiteCursor(masterQuery, editTable, query);
    }
}
