/*
 * Turns each FCM message that has a data payload into a system notification. The "loc-key" value
 * picks the kind. For a followed anchor going live, the notification reads the anchor uid from the
 * "custom" JSON and the anchor name from "loc-args", and tapping it starts RadarService. For new
 * followers it opens FollowersActivity; any other key opens MainActivity. The uid doubles as the
 * notification id, so live alerts for different anchors stay separate while the other kinds share
 * id 0.
 */
package com.obvolio.radar.tv.service.pushnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // The Answers event below is logged for every message, including those with no data
        // payload that produce no notification.
        handleMessage(remoteMessage);

        // The "uid" attribute records the user id, or an empty string before the app helper
        // exists.
        Answers.getInstance().logCustom(new CustomEvent("Receive Push Notification")
                .putCustomAttribute("uid", App.sAppHelper != null ? App.sAppHelper.getUserId() : ""));

    }

    private void handleMessage(RemoteMessage remoteMessage) {
        handleDataPayload(remoteMessage);
    }

    private void handleDataPayload(RemoteMessage remoteMessage) {
        // Messages with an empty data map, such as notification-only messages, are ignored here.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            LogUtil.logDebug("debug_log", "MyFirebaseMessagingService-->" + " Message data payload: " + remoteMessage.getData());
            showNotification(data);
        }
    }


    private void showNotification(Map<String, String> data) {
        // Remains 0 except in the live branch, so the other notification kinds share id 0 and
        // replace each other.
        int uid = 0;

        String key = data.get("loc-key");
        String arg = data.get("loc-args");
        String content = data.get("custom");
        // The logged-in user's uid is kept as a string and compared with the pushed numeric uid as
        // text below.
        String uidLogin = SharedPrefsUtil.getString(this, "uid");

        String msgKey= "";

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentTitle(getString(R.string.app_name));

        // On API 23 and up, the status-bar logo is the small icon and the app icon becomes the
        // large bitmap icon; on older versions, the app icon is the small icon.
        if (Build.VERSION.SDK_INT >= 23) {

            notificationBuilder.setSmallIcon(R.drawable.status_bar_small_logo);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ls);
            notificationBuilder.setLargeIcon(icon);

        } else {
            notificationBuilder.setSmallIcon(R.drawable.icon_ls);
        }

        // A single intent is created here; each branch sets its target class and extras.
        Intent intent = new Intent();

        PendingIntent pendingIntent = null;
        //被关注的主播刚开播
        if ("FollowingArchorLivePushNotification".equals(key)) {

            try {
                // Any parse failure, such as null or non-JSON content, a missing "1" object or an
                // empty loc-args array, is caught below. The pendingIntent then stays null, and
                // the notification is still posted without a tap action.
                JSONObject jsonObject = new JSONObject(content);
                jsonObject = jsonObject.optJSONObject("1");
                // optInt yields 0 when "uid" is absent.
                uid = jsonObject.optInt("uid");
                // 不处理自己发出去的推送通知
                if (!TextUtils.isEmpty(uidLogin) && uidLogin.equals("" + uid)) {
                    // Returning before notify means nothing is shown, e.g. stored uid "42" and
                    // pushed uid 42.
                    return;
                }
                intent.putExtra("notification_custom_message", uid);

                //解析数据，获取直播间主播的nickname，并添加到消息中
                JSONArray jsonArray = new JSONArray(arg);
                // Takes the first element of loc-args as the anchor name, e.g. ["Alice"] gives
                // "Alice " followed by the live-notice string.
                msgKey = jsonArray.getString(0) + " " + getString(R.string.notification_anchor_live);
                notificationBuilder.setContentText(msgKey);
                intent.setClass(this, RadarService.class);
                intent.setAction("com.obvolio.radar.tv.ACTION_PUSH_NOTIFICATION_START_SERVICE");
                // Using the uid as request code gives each anchor its own PendingIntent;
                // FLAG_UPDATE_CURRENT refreshes the extras when the same anchor pushes again.
                pendingIntent = PendingIntent.getService(this, uid, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            } catch (Exception e) {
                e.printStackTrace();
            }
            //关注我的主播增长了
        } else if("FollowingMePushNotification".equals(key)){
            notificationBuilder.setContentText(getString(R.string.notification_fans_growing));
            intent.setClass(this, FollowersActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the PendingIntent fire only once; with request code 0 these
            // intents all share one identity.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        } else {
            intent.setClass(this, MainActivity.class);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
            // Null only when the live branch failed to parse.
            if (pendingIntent != null) {
                notificationBuilder.setContentIntent(pendingIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);



        // The same id replaces an existing notification instead of adding another.
        notificationManager.notify(uid/* ID of notification */, notificationBuilder.build());
    }

}
