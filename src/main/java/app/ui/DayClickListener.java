package app.ui;

import android.view.View;

import com.alrorex.koreancalendar.CalendarActivity;

/**
 * A tap on a day of the shown month shows it in the header and opens its special days. Cells of
 * the neighbouring months have the id -1 and are left alone.
 */
public class DayClickListener implements View.OnClickListener {
    public final CalendarActivity activity;

    public DayClickListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The id is the cell's index into the month's 42 days, or -1 for a cell of another month.
        int cellIndex = view.getId();
        if (cellIndex != -1) {
            activity.showDayDetails(cellIndex);
            CalendarActivity.showDayDialog(activity, cellIndex);
        }
    }
}
