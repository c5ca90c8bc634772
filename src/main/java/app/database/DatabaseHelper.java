package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores the app's settings and downloaded special days as key-value pairs.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    public DatabaseHelper(Context context)
    {
        // Every DatabaseHelper opens the same file, keyvalues.db, at version 1.
        super(context, "keyvalues.db", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // IF NOT EXISTS lets handleError run this again on a database whose table already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS key_value_pairs(keyname TEXT PRIMARY KEY, keyvalue TEXT)");
    }


    /**
     * Repairs what made a statement fail, a missing table, so that the caller can run it again.
     */
    public void handleError(SQLiteDatabase db, Exception error)
    {
        onCreate(db);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
