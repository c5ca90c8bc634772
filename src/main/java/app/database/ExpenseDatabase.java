/*
 * Owns personalbudget.db, which has the single table table_daily_expense. query opens a writable
 * handle on first use, keeps it in the database field and returns a raw cursor that the caller
 * must close. close releases that cached handle and clears the field, so the next query opens a
 * new one.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ExpenseDatabase extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "personalbudget.db";
    public SQLiteDatabase database;


    public ExpenseDatabase(Context context)
    {
        super(context, DATABASE_NAME, null, 1);
    }


    /**
     * Only the handle stored in the database field is closed here.
     */
    @Override
    public void close()
    {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
            this.database = null;
        }
    }


    public Cursor query(String sql)
    {
        if (this.database == null) {
            this.database = getWritableDatabase();
        }
        return this.database.rawQuery(sql, null);
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // expense_date holds epoch milliseconds, which the search compares directly against
        // Calendar.getTimeInMillis(), and cost is kept as text.
        db.execSQL("CREATE TABLE table_daily_expense(id INTEGER PRIMARY KEY AUTOINCREMENT, expense_date INTEGER,category TEXT,item TEXT,cost TEXT,pay_by TEXT)");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
