/*
 * Checks the app's own NotificationManager singleton against the system service. A posted
 * notification carries the message as its text, sits on a registered channel and opens MainScreen
 * when tapped. With two notifications posted, each tap still leads there.
 */
package com.dalritec.fenvitec.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalritec.fenvitec.R;
import com.dalritec.fenvitec.ui.activity.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {

    @Test
    public void notificationIsPostedOnItsChannelAndItsTapOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager.getInstance().sendNotification("Fenvitec", "Una nuova sfida", app);
        // Fully qualified because the class under test shares the simple name NotificationManager.
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Una nuova sfida", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        // The channel id is the package name joined to the app name with no separator.
        assertEquals(app.getPackageName() + app.getString(R.string.app_name), n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Resolving the saved intent through the package manager checks the screen that would
        // actually open, not just the class named in the intent.
        assertEquals(MainScreen.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }

    @Test
    public void eachStackedNotificationOpensTheMainScreenAfterAnotherWasTapped() throws PendingIntent.CanceledException {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager.getInstance().sendNotification("Fenvitec", "Una nuova sfida", app);
        NotificationManager.getInstance().sendNotification("Fenvitec", "Un'altra sfida", app);
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Each send starts one activity, and getNextStartedActivity removes it, so every check
            // sees only the tap just made.
            n.contentIntent.send();
            assertEquals(MainScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
