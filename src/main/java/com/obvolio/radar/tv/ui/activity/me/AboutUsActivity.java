/*
 * Shows an About Us screen with the app version and a fixed description text. Views are looked up
 * once in onCreate, but their text is set in onStart, so it is written again each time the screen
 * becomes visible.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

public class AboutUsActivity extends BaseActivity {

    private static final String TAG = AboutUsActivity.class.getName();


    private NavigationView navigationView;
    private TextView versionText;
    private TextView versionDescribeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.about_us));

        versionText = (TextView) findViewById(R.id.about_version);
        versionDescribeText = (TextView) findViewById(R.id.about_version_describe);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // getVersionName yields the installed versionName, or an empty string when the package
        // lookup fails, which leaves only the prefix.
        versionText.setText("Version: " + getVersionName());
        versionDescribeText.setText(getResources().getString(R.string.about_radar));
    }

    /**
     * Uses the same lookup as the About screen's helper: flags 0 requests basic package info for
     * this app's own package name.
     */
    private String getVersionName(){
        String appVersion = "";
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }
}
