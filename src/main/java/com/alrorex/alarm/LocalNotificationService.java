/*
 * On each intent, on the IntentService worker thread, reads the class name of the front task's top
 * activity and sends a broadcast whose action is that name. Any failure, such as an empty task
 * list, is ignored.
 */
package com.alrorex.alarm;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;

public class LocalNotificationService extends IntentService {

	public LocalNotificationService() {
		// Used to name the worker thread, important only for debugging.
		super("LocalNotificationService");
	}

	@Override
	public void onHandleIntent(Intent intent) {
			try {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				ComponentName taskInfo =  am.getRunningTasks(1).get(0).topActivity;
				
				Intent intent1 = new Intent(taskInfo.getClassName());
				this.sendBroadcast(intent1);
				
			} catch (Exception e) {}
	}

}
