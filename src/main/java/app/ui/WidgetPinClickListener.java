/*
 * Handles the pin button's click by sending AppWidgetManager a pin request for MyCalendarWidget.
 */
package app.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;

import com.alrorex.koreancalendar.CalendarActivity;
import com.alrorex.widget.MyCalendarWidget;

/**
 * Asks the launcher to pin the calendar widget to the home screen.
 */
public class WidgetPinClickListener implements View.OnClickListener {
    public final CalendarActivity activity;

    public WidgetPinClickListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppWidgetManager manager = AppWidgetManager.getInstance(activity);
        // Where pinning is unsupported, the click does nothing and shows no message. With null
        // extras and a null callback, the result is never reported back.
        if (manager.isRequestPinAppWidgetSupported()) {
            manager.requestPinAppWidget(new ComponentName(activity, MyCalendarWidget.class), null, null);
        }
    }
}
