/*
 * Stores events in a version-1 SQLite database whose table name comes from AppUtils.tableName.
 * queryEvents runs caller-supplied SQL and maps each row to an Event by column position. onCreate
 * builds the five-column table that this mapping expects, and onUpgrade rebuilds it from scratch.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.ads.AppUtils;

import app.event.Event;

import java.util.ArrayList;

public class EventDatabase extends SQLiteOpenHelper
{
    public EventDatabase(Context context, String name)
    {
        super(context, name, null, 1);
    }


    /**
     * Columns are read by position 0 to 4 (id, eventtime, title, des, notifytime), so the SQL must
     * return them in table order, as SELECT * does; numeric columns are read as strings and
     * parsed, so a null id, eventtime or notifytime throws NumberFormatException.
     */
    public ArrayList<Event> queryEvents(String sql)
    {
        ArrayList<Event> events = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                Event event = new Event();
                event.id = Integer.parseInt(cursor.getString(0));
                event.time = Long.parseLong(cursor.getString(1));
                event.title = cursor.getString(2);
                event.description = cursor.getString(3);
                event.notifyTime = Long.parseLong(cursor.getString(4));
                events.add(event);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The database is closed after every call, so each query opens a fresh handle through the
        // helper.
        writableDatabase.close();
        return events;
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(AppUtils.tableName);
        sb.append("(");
        sb.append("id");
        sb.append(" INTEGER PRIMARY KEY,");
        sb.append("eventtime");
        sb.append(" INTEGER,");
        sb.append("title");
        sb.append(" TEXT,");
        sb.append("des");
        sb.append(" TEXT,");
        sb.append("notifytime");
        sb.append(" INTEGER)");
        db.execSQL(sb.toString());
    }


    /**
     * Any version change drops the table with all its rows and recreates it empty through
     * onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ");
        sb.append(AppUtils.tableName);
        db.execSQL(sb.toString());
        onCreate(db);
    }
}
