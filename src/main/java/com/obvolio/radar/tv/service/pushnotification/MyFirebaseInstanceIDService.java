/*
 * On each FCM token refresh, stores the new token in shared preferences under
 * "notification_push_device_token". When a non-empty "token" preference marks the user as logged
 * in, it also passes the token to FollowController.setDeviceToken.
 */
package com.obvolio.radar.tv.service.pushnotification;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {

        // 从 FirebaseInstanceId 获取新的 token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        LogUtil.logDebug("debug_log", "MyFirebaseIIDService-->消息推送 Refreshed token");
        saveAndUploadToken(refreshedToken);

    }

    private void saveAndUploadToken(String refreshedToken) {
        // Saved before the login check, so the latest token is kept even while logged out.
        SharedPrefsUtil.putString(this, "notification_push_device_token", refreshedToken);
        // 已登录时才上传 token
        if (!TextUtils.isEmpty(SharedPrefsUtil.getString(this, "token"))) {
            FollowController followController = new FollowController(getApplicationContext(), null);

            followController.setDeviceToken(refreshedToken);
        }
    }
}
