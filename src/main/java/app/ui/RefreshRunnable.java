package app.ui;

import com.alrorex.koreancalendar.CalendarActivity;

/**
 * Posted on every resume: redraws the shown month, so that saved events and stored special days
 * show.
 */
public class RefreshRunnable implements Runnable {
    public final CalendarActivity activity;

    public RefreshRunnable(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A failing redraw is printed and swallowed, so the posted runnable never throws into
            // the main loop.
            activity.refreshCalendar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
