/*
 * On boot completion, starts the calendar service and schedules one broadcast to
 * LocalNotificationReceiver at the start of the next full hour. The alarm call depends on the API
 * level: exact and allowed while idle on M and later, exact on Lollipop and later, and plain set
 * below that. The service is then started again if the running-service check reports that it is
 * not running.
 */
package com.alrorex.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.ads.AppUtils;

import com.alrorex.widget.MyCalendarService;

import java.util.Calendar;

public class CalendarBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot-completed action is handled; any other action leaves this method with no
        // effect.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            context.startService(new Intent(context, MyCalendarService.class));
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Request code 0 with an unchanged intent yields an equal PendingIntent each time, so
            // a later alarm set with it replaces the earlier one instead of adding a second.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, LocalNotificationReceiver.class), 0);
            // Fire at the start of the next full hour
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);
            // Zeroing minute, second and millisecond rounds down to the current hour; adding
            // an hour moves it to the next one, e.g. 14:37:12 becomes 15:00:00.
            calendar.set(Calendar.MINUTE, 0);
            // All three branches use RTC_WAKEUP and the same trigger time, so they differ only in
            // how strictly and when the system delivers it.
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_HOUR, alarmIntent);
            } else if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_HOUR, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_HOUR, alarmIntent);
            }
            if (!AppUtils.instance.isServiceRunning(MyCalendarService.class, context)) {
                context.startService(new Intent(context, MyCalendarService.class));
            }
        }
    }
}
