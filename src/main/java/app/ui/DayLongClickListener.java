package app.ui;

import android.content.Intent;
import android.view.View;

import com.alrorex.event.EventNoteActivity;
import com.alrorex.koreancalendar.CalendarActivity;

import app.ads.AppUtils;
import app.event.Event;

import java.util.Calendar;

/**
 * A long press on a day of the shown month opens a new event on that day, at the current time of
 * day.
 */
public class DayLongClickListener implements View.OnLongClickListener {
    public final CalendarActivity activity;

    public DayLongClickListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        int cellIndex = view.getId();
        if (cellIndex == -1) {
            return false;
        }
        // The view id indexes monthModel.days, so the cells and the days must keep the same order.
        DayEntry day = activity.monthModel.days.get(cellIndex);
        Event event = new Event();
        Calendar calendar = Calendar.getInstance();
        // Starting from the new event's own time keeps its hour and minute; only the date changes.
        calendar.setTimeInMillis(event.time);
        // DayEntry months are 1-based and Calendar's are 0-based: March is 3 there and 2 here.
        calendar.set(day.gregorianYear, day.gregorianMonth - 1, day.gregorianDay);
        event.time = calendar.getTimeInMillis();
        // EventNoteActivity reads the event from this field, so it is set before the screen
        // starts.
        AppUtils.pendingEvent = event;
        activity.startActivity(new Intent(activity, EventNoteActivity.class));
        return true;
    }
}
