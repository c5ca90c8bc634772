/*
 * Validates and saves the event being edited in AppUtils pendingEvent when the save view is
 * clicked. The event's date is kept, and its hour and minute are taken from the activity's wheel
 * and minute selection. A time in the past shows an Invalid Time dialog and nothing is stored.
 * Otherwise the title and description are read from the two edit fields, and the event is inserted
 * when its id is 0 or updated by id. reloadEvents is then set to true and the activity finishes.
 */
package app.event;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.EditText;

import com.alrorex.event.EventNoteActivity;
import com.alrorex.koreancalendar.R;

import app.ads.AppUtils;
import app.ads.ChoiceDialog;
import app.database.EventDatabase;

import java.util.Calendar;

public class SaveEventClickListener implements View.OnClickListener {
    public final EventNoteActivity activity;

    public SaveEventClickListener(EventNoteActivity eventNoteActivity) {
        this.activity = eventNoteActivity;
    }


    public void onClick(View view) {
        String message;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppUtils.instance.pendingEvent.time);
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        // Only hour and minute are replaced; the date, seconds and milliseconds stay from
        // pendingEvent.time. For example, a stored 10:30:15 with 9:00 chosen gives 9:00:15 that
        // day, which is rejected if the current time is 10:00.
        calendar.set(Calendar.MINUTE, activity.getSelectedMinute());
        calendar.set(Calendar.HOUR_OF_DAY, activity.wheelViews[0].getCurrentItem());
        if (timeInMillis > calendar.getTimeInMillis()) {
            AppUtils utils = AppUtils.instance;
            Dialog dialog = utils.activeDialog;
            // Any dialog already showing is closed first, so activeDialog tracks only one dialog
            // at a time.
            if (dialog != null && dialog.isShowing()) {
                utils.activeDialog.dismiss();
                utils.activeDialog = null;
            }
            String[] buttons = {"Ok"};
            (utils.activeDialog = new ChoiceDialog(activity, "Invalid Time", activity, buttons, "An event can be set only for future", null)).show();
            return;
        }
        AppUtils.instance.pendingEvent.time = calendar.getTimeInMillis();
        AppUtils.instance.pendingEvent.title = ((EditText) activity.findViewById(R.id.editEventTitle)).getText().toString().trim();
        AppUtils.instance.pendingEvent.description = ((EditText) activity.findViewById(R.id.editEventDescription)).getText().toString().trim();

        SQLiteOpenHelper db = new EventDatabase(activity, AppUtils.instance.databaseName);
        long result = 0;
        // An id of 0 means the event has no row yet, so it is inserted; the new row id is not
        // written back to pendingEvent.
        if (AppUtils.instance.pendingEvent.id == 0) {
            Event event = AppUtils.instance.pendingEvent;
            String tableName = AppUtils.instance.tableName;

            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("eventtime", event.time);
            contentValues.put("title", event.title);
            contentValues.put("des", event.description);
            contentValues.put("notifytime", event.notifyTime);
            result = writableDatabase.insert(tableName, null, contentValues);
            writableDatabase.close();

        } else {
            Event event = AppUtils.instance.pendingEvent;
            String tableName = AppUtils.instance.tableName;
            long eventTime = event.time;
            String title = event.title;
            String description = event.description;
            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("eventtime", eventTime);
            contentValues.put("title", title);
            contentValues.put("des", description);
            contentValues.put("notifytime", event.notifyTime);
            // update returns the number of rows changed, whereas insert returns the new row id or
            // -1.
            result = writableDatabase.update(tableName, contentValues, "id = ?", new String[]{String.valueOf(event.id)});
            writableDatabase.close();
        }
        // reloadEvents is set whether or not the write succeeded.
        AppUtils.instance.reloadEvents = true;
        db.close();
        // This check only chooses the log text; the activity finishes in either case.
        if (result > -1) {
            message = "New row added. " + result;
        } else {
            message = "Failed";
        }
        System.out.println(message);
        activity.finish();
    }
}
