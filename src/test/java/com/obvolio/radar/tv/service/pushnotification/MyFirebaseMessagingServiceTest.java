/*
 * Delivers three messaging events to the push service while the stored user id is 7, then checks
 * the notifications it posts. A followed anchor going live gets one notification, with that
 * anchor's uid as its id. The user's own live gets none, and new followers get one notification
 * with id 0.
 */
package com.obvolio.radar.tv.service.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvolio.radar.tv.util.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aPushShowsItsNotificationOnePerLiveAnchorAndNoneForTheUsersOwnLive() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.putString(app, "uid", "7");

        deliver("FollowingArchorLivePushNotification", "[\"Amy\"]", "{\"1\":{\"uid\":42}}");
        // The uid in this custom payload equals the stored uid, so this push must post nothing.
        deliver("FollowingArchorLivePushNotification", "[\"Me\"]", "{\"1\":{\"uid\":7}}");
        deliver("FollowingMePushNotification", null, null);

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(2, notifications.size());
        assertEquals("Amy is live now!", text(notifications.getNotification(42)));
        assertEquals("You have new followers!", text(notifications.getNotification(0)));
    }

    private static void deliver(String key, String args, String custom) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("loc-key", key).putExtra("loc-args", args).putExtra("custom", custom);
        // Each delivery builds, creates and starts a new service instance with the intent;
        // putExtra with a null string still adds the key, with a null value.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static String text(Notification notification) {
        // String.valueOf turns a missing text into "null", so the assertion reports the mismatch
        // instead of throwing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
