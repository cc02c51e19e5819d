package com.obvolio.radar.tv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvolio.radar.tv.presenter.report.ReportPresenter;
import com.obvolio.radar.tv.service.helper.RadarServiceStarter;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

/**
 * Launcher. A saved login token (kept under "token" by login and sign up, emptied by logout and
 * token expiry) opens the main screen and has RadarService load the user's profile; without one
 * the login screen opens. Each launch also reports the device's activation.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the token check, so activation is reported on every launch, logged in or
        // not.
        new ReportPresenter().initSubscriptions();
        String token = SharedPrefsUtil.getString(getApplicationContext(), "token");
        if (!TextUtils.isEmpty(token)) {
            // The profile is loaded only with a saved token.
            RadarServiceStarter.startGetUserInfo(getApplication());
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finished, so that Back from the next screen leaves the app instead of returning here.
        finish();
    }
}
