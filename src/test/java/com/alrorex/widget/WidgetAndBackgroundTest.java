/*
 * Checks the home-screen widget and the app's background parts without network: the widget
 * provider's enable, update, click and disable handling; the service that refreshes the widget and
 * schedules its own restart; the boot receiver with its hourly alarm; and notifications posted
 * only when the app is not in front. Widget updates are captured by putting a proxy in place of
 * AppWidgetManager's service, and the app's broadcasts are counted from those that Robolectric
 * records. Which activity is in front is set through the ActivityManager's task list before the
 * receivers run.
 */
package com.alrorex.widget;

import static com.alrorex.koreancalendar.TestSupport.app;
import static com.alrorex.koreancalendar.TestSupport.idle;
import static com.alrorex.koreancalendar.TestSupport.lunarDate;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import app.ads.AppUtils;

import com.alrorex.alarm.LocalNotificationReceiver;
import com.alrorex.alarm.LocalNotificationService;
import com.alrorex.koreancalendar.CalendarActivity;
import com.alrorex.koreancalendar.R;
import com.alrorex.koreancalendar.TestSupport;

import com.android.internal.appwidget.IAppWidgetService;

import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.xmlpull.v1.XmlPullParser;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndBackgroundTest {
    /**
     * Indexed by Calendar's zero-based month.
     */
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    @Before
    public void start() throws Exception {
        TestSupport.freshStart(false);
    }

    private static void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        // Idling runs the receivers that the broadcast queued on the main looper.
        idle();
    }

    private static Intent toWidget(String action) {
        // The explicit component sends the intent to the widget provider only.
        return new Intent(action).setComponent(new ComponentName(app(), MyCalendarWidget.class));
    }

    private static long broadcastsOf(String action) {
        // Counts every broadcast with this action recorded since the test began.
        return shadowOf(app()).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    private static void topActivity(String className) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A single task whose top activity is the given class, read by the app to tell whether it
        // is in front.
        task.topActivity = new ComponentName(app().getPackageName(), className);
        shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    /** Stands where the home screen would: keeps what the app pushes to its widget. */
    private static RemoteViews[] widgetHost() {
        // A one-element array lets the proxy's lambda hand the last pushed views back to the test.
        RemoteViews[] pushed = new RemoteViews[1];
        Object service = Proxy.newProxyInstance(WidgetAndBackgroundTest.class.getClassLoader(),
                new Class<?>[]{IAppWidgetService.class}, (proxy, method, args) -> {
                    // Only updateAppWidgetProvider calls are kept, whose second argument is the
                    // RemoteViews; every call returns null.
                    if (method.getName().equals("updateAppWidgetProvider")) {
                        pushed[0] = (RemoteViews) args[1];
                    }
                    return null;
                });
        // Replaces the widget manager's service field, so updates go to the proxy.
        ReflectionHelpers.setField(AppWidgetManager.getInstance(app()), "mService", service);
        return pushed;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWidgetShowsTodayAndKeepsItsState() throws Exception {
        RemoteViews[] pushed = widgetHost();
        broadcast(toWidget(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // Enabling stores "ENABLED" under APP_WIDGET and pushes the first views.
        assertEquals("ENABLED", AppUtils.instance.getKeyValue(app(), "APP_WIDGET"));

        // Applying the pushed RemoteViews inflates them into a real view tree that can be read.
        View widget = pushed[0].apply(app(), new FrameLayout(app()));
        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based, so 1 is added before looking up the lunar date, which
        // comes back as "y-m-d".
        String[] lunar = lunarDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)).split("-");
        assertEquals(String.format("%02d", today.get(Calendar.DAY_OF_MONTH)), text(widget, R.id.gDate));
        assertEquals(MONTHS[today.get(Calendar.MONTH)] + " " + today.get(Calendar.YEAR), text(widget, R.id.gMonthYear));
        assertEquals(today.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US), text(widget, R.id.dayName));
        // The lunar date is shown as month name, two-digit day, year: "2026-3-7" would read "March
        // 07, 2026".
        assertEquals(MONTHS[Integer.parseInt(lunar[1]) - 1] + " " + String.format("%02d", Integer.parseInt(lunar[2])) + ", " + lunar[0], text(widget, R.id.sDate));
        assertTrue(text(widget, R.id.d3Date).endsWith(" Day"));
        // at the smallest size that the widget declares, all of it shows
        XmlResourceParser info = app().getResources().getXml(R.xml.calendar_widget_info);
        // Advances to the first start tag, the root of the widget info, whose attributes hold the
        // declared size.
        while (info.next() != XmlPullParser.START_TAG) {
        }
        TypedArray size = app().getResources().obtainAttributes(info, new int[]{android.R.attr.minWidth, android.R.attr.minHeight});
        // Both sizes are EXACTLY, in pixels with 0 as default, so the widget is laid out at
        // precisely its declared minimum.
        widget.measure(View.MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(0, 0), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.getDimensionPixelSize(1, 0), View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, widget.getMeasuredWidth(), widget.getMeasuredHeight());
        TestSupport.assertShownWhole(widget, widget);

        for (String action : new String[]{"update_calendar_widget", AppWidgetManager.ACTION_APPWIDGET_UPDATE}) {
            // Cleared before each broadcast, so a non-null value proves that this action pushed
            // new views.
            pushed[0] = null;
            broadcast(toWidget(action));
            assertNotNull(action, pushed[0]);
        }

        // A click on the clickable area starts CalendarActivity.
        pushed[0].apply(app(), new FrameLayout(app())).findViewById(R.id.widgetClickable).performClick();
        assertEquals(CalendarActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        broadcast(toWidget(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals("DISABLED", AppUtils.instance.getKeyValue(app(), "APP_WIDGET"));
    }

    @Test
    public void theServiceRefreshesTheWidgetEveryFiveMinutesWhileItIsEnabled() {
        AppUtils.instance.modifyKeyValue(app(), 1, "APP_WIDGET", "ENABLED");
        MyCalendarService service = Robolectric.buildService(MyCalendarService.class).create().get();
        idle();
        // Creating the service with the widget enabled sends one refresh at once.
        assertEquals(1, broadcastsOf("update_calendar_widget"));
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.MINUTES);
        // Five minutes later one more refresh is sent.
        assertEquals(2, broadcastsOf("update_calendar_widget"));
        AppUtils.instance.modifyKeyValue(app(), 0, "APP_WIDGET", "DISABLED");
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.MINUTES);
        // Once the widget is disabled, the next five minutes pass with no refresh.
        assertEquals(2, broadcastsOf("update_calendar_widget"));

        // Removing the task schedules an alarm whose PendingIntent starts the service again.
        service.onTaskRemoved(new Intent());
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(MyCalendarService.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(restart.operation).isServiceIntent());
    }

    @Test
    public void bootStartsTheServiceAndSetsTheHourlyAlarm() {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MyCalendarService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarm.triggerAtTime);
        // The alarm falls on a whole hour, strictly after now and at most an hour ahead: at 10:20
        // it would be 11:00.
        assertEquals(0, next.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 3600000L);
        assertEquals(LocalNotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theAlarmNotifiesUnlessTheAppIsInFront() {
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        topActivity(CalendarActivity.class.getName());
        new LocalNotificationReceiver().onReceive(app(), new Intent());
        // With CalendarActivity in front no notification is posted.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        new LocalNotificationReceiver().onReceive(app(), new Intent());
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // With no task in front exactly one notification is posted, titled "Event", on the default
        // channel, opening CalendarActivity.
        assertEquals(1, posted.size());
        assertEquals("Event", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(R.string.default_notification_channel_id), posted.get(0).getChannelId());
        assertEquals(CalendarActivity.class.getName(), shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theNotificationServiceBroadcastsTheTopActivity() {
        topActivity(CalendarActivity.class.getName());
        Robolectric.buildIntentService(LocalNotificationService.class, new Intent()).create().get().onHandleIntent(new Intent());
        // The service broadcasts an intent whose action is the top activity's class name.
        assertEquals(1, broadcastsOf(CalendarActivity.class.getName()));
    }
}
