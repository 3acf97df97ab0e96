/*
 * Posts a status-bar notification whose tap reopens MainScreen, through one lazily created
 * instance that keeps no state beyond a class-wide request code. sendNotification builds the tap
 * intent and the notification, and on Android O and later calls initChannel before notify so the
 * channel the builder names exists. Both methods build the channel id the same way, package name
 * followed by the app name string, so the two must stay in step.
 */
package com.dalritec.fenvitec.service;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalritec.fenvitec.R;
import com.dalritec.fenvitec.ui.activity.MainScreen;

import java.util.Random;

public class NotificationManager {
  private static final String TAG = NotificationManager.class.getSimpleName();
  private static NotificationManager notificationManager;
  /**
   * Picked once when the class loads: nextInt gives 0 to MAX_VALUE-1, so the +1 keeps the code
   * between 1 and MAX_VALUE.
   */
  private static final Integer NOTIFICATION_REQUESTCODE = new Random().nextInt(Integer.MAX_VALUE) + 1;

  private NotificationManager(){
  }

  /**
   * Creates the instance on the first call and returns that same one on every later call.
   */
  public static NotificationManager getInstance(){
    if(notificationManager == null){
      notificationManager = new NotificationManager();
    }
    return notificationManager;
  }

  public void sendNotification(String title, String text, Context context) {
    Log.i(TAG, "Notification Received: " + title + " - " + text);

    Intent notificationIntent = new Intent(context, MainScreen.class);
    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Every notification shares the same request code, so a new one updates the old intent, which
    // stays usable after a tap for the notifications still stacked.
    PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
            NOTIFICATION_REQUESTCODE,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);

    String chanelId = context.getPackageName() + context.getString(R.string.app_name);
    NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(context, chanelId)
                    .setSmallIcon(R.drawable.ic_status)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setGroup(context.getString(R.string.app_name));
    android.app.NotificationManager mNotifyMgr =
            (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        initChannel(context);
    }
    // A fresh random id on each call means every notification is added beside the earlier ones
    // instead of replacing one, and the shared group keeps them bundled together.
    mNotifyMgr.notify(new Random().nextInt(Integer.MAX_VALUE) + 1, mBuilder.build());
  }
    /**
     * Builds a default-importance channel with no badge and no sound and registers it; because the
     * id is the same every time, later sends register the same channel again rather than a new
     * one.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void initChannel(Context context) {
        // create android channel
        android.app.NotificationManager mNotificationManager =
                (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = context.getPackageName() + context.getString(R.string.app_name);
        // Create the channel object with the unique ID
        NotificationChannel notificationChannel = new NotificationChannel(channelId,
                context.getString(R.string.app_name),
                android.app.NotificationManager.IMPORTANCE_DEFAULT);
        // Configure the notification channel.
        notificationChannel.setShowBadge(false);
        notificationChannel.setSound(null, null);
        mNotificationManager.createNotificationChannel(notificationChannel);
    }
}
