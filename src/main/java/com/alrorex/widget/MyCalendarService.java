/*
 * Keeps the calendar widget refreshed while the app runs. onCreate starts a runnable on a Handler.
 * Each time it runs, it broadcasts the widget's update action if the stored APP_WIDGET flag reads
 * ENABLED, then schedules itself again five minutes later. onDestroy removes the pending runnable,
 * and START_STICKY asks the system to recreate the service after it is killed. onTaskRemoved sets
 * an alarm that restarts the service 100 ms after the app's task is removed.
 */
package com.alrorex.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import app.ads.AppUtils;

public class MyCalendarService extends Service {

	public Handler handler;
	public Runnable updateRunnable;
	public PendingIntent widgetPendingIntent;
	public Intent widgetIntent;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
		updateRunnable = new Runnable() {

			@Override
			public void run() {

				try {
					// Any failure while reading the flag or sending the broadcast is swallowed, so
					// the reschedule below still runs and the loop keeps going.
					if (AppUtils.instance.getKeyValue(MyCalendarService.this,
							"APP_WIDGET").equals("ENABLED")) {
						widgetIntent = new Intent(getApplicationContext(),
								MyCalendarWidget.class);
						widgetIntent.setAction("update_calendar_widget");
						widgetPendingIntent = PendingIntent.getBroadcast(
								getApplicationContext(), 0, widgetIntent,
								PendingIntent.FLAG_CANCEL_CURRENT);
						widgetPendingIntent.send();
					}
				} catch (Exception e) {
				}

				// Refresh the widget every five minutes
				handler.postDelayed(updateRunnable, 300000);
			}

		};
		// Posting at once gives a first refresh right after creation rather than five minutes
		// later.
		handler.post(updateRunnable);
	}

	@Override
	public void onDestroy() {
		if (null != handler)
			handler.removeCallbacks(updateRunnable);

		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {

		// Schedule a restart of this service shortly after the task is removed
		Intent restartServiceIntent = new Intent(getApplicationContext(),
				this.getClass());
		restartServiceIntent.setPackage(getPackageName());
		PendingIntent restartServicePendingIntent = PendingIntent.getService(
				getApplicationContext(), 1, restartServiceIntent,
				PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmService = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		alarmService.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 100,
				restartServicePendingIntent);
	}

}
