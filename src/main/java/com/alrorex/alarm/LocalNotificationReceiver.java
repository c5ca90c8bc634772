/*
 * When the alarm broadcast arrives, posts a notification that opens CalendarActivity, unless the
 * top task's activity belongs to this app's package. On O and later it first creates the channel
 * named by default_notification_channel_id, the same id the builder uses. Any exception, from the
 * foreground check or from posting, is swallowed, so the receiver never throws. A failed
 * foreground check leaves showNotification true, so the notification is still posted.
 */
package com.alrorex.alarm;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.alrorex.koreancalendar.CalendarActivity;
import com.alrorex.koreancalendar.R;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Show a notification that opens the main Activity.
        try {
            String packageName = context.getPackageName();
            boolean showNotification = true;
            try {
                // Only notify when the app is not in the foreground; if that can't be determined, notify anyway.
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks(1) gives at most the topmost task; an empty list makes get(0)
                // throw, which the catch below turns into showing the notification.
                ComponentName taskInfo = am.getRunningTasks(1).get(0).topActivity;

                // The check uses contains, not equals, so any top package whose name includes this
                // one also suppresses the notification.
                if (taskInfo.getPackageName().contains(packageName)) {
                    showNotification = false;
                }
            } catch (Exception e) {

            }
            if (showNotification){
                Intent mainIntent = new Intent(context, CalendarActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // A fixed request code with FLAG_UPDATE_CURRENT makes every notification reuse one
                // PendingIntent, refreshing its intent rather than creating another.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 20151121, mainIntent ,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(context.getString(R.string.default_notification_channel_id),
                            "Rewards Notifications" , NotificationManager.IMPORTANCE_DEFAULT);
                    // Configure the notification channel.
                    mChannel.setDescription("Channel description");
                    mChannel.enableLights(true);
                    mChannel.setLightColor(Color.GREEN);
                    mChannel.enableVibration(true);
                    // Running this on every broadcast is harmless: creating a channel whose id
                    // already exists updates its name and description but keeps the user's own
                    // settings for it.
                    mNotifyMgr.createNotificationChannel(mChannel);
                }

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                                .setContentTitle("Event")
                                .setContentText("Click here to open the app.")
                                .setAutoCancel(true);
                // No sound of its own; on O and later the channel's settings apply instead.
                mBuilder.setSound(null);
                mBuilder.setContentIntent(pendingIntent);
                mBuilder.setSmallIcon(R.drawable.chinesezodiacwheel);
                // The fixed id 0 makes each new notification replace the one already shown instead
                // of stacking.
                mNotifyMgr.notify(0, mBuilder.build());

            }
        } catch (Exception ex) {

        }
    }

}
