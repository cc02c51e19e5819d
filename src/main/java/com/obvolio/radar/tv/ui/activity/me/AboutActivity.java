/*
 * Shows an About screen with the installed app version and four labelled rows, each of which opens
 * its own screen when clicked. onCreate inflates the layout, then initViews looks up and labels
 * the views before initListeners attaches handlers. The activity itself is the click listener for
 * all four rows, and onClick tells them apart by view id.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = AboutActivity.class.getName();

    private NavigationView navigationView;
    private TextView versionText;
    private View includeAboutUs;
    private View includePrivacyPolicy;
    private View includeTermsService;
    private View includeFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // initViews must run before initListeners because the listeners are attached to the fields
        // it fills in; in the other order those fields would still be null.
        initViews();
        initListeners();
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.me_about));

        versionText = (TextView) findViewById(R.id.about_version);
        // The label is a fixed prefix followed by the version name; if the package lookup fails,
        // getVersionName returns an empty string and the label shows only the prefix.
        versionText.setText("Radar: " + getVersionName());

        // Every included row uses the same inner layout, so the same about_tv_item id is looked up
        // inside each include and given a different string.
        includeAboutUs = findViewById(R.id.include_about_us);
        ((TextView)includeAboutUs.findViewById(R.id.about_tv_item)).setText(getResources().getString(R.string.about_us));
        includePrivacyPolicy = findViewById(R.id.include_privacy_policy);
        ((TextView)includePrivacyPolicy.findViewById(R.id.about_tv_item)).setText(getResources().getString(R.string.about_privacy_policy));
        includeTermsService = findViewById(R.id.include_termes_service);
        ((TextView)includeTermsService.findViewById(R.id.about_tv_item)).setText(getResources().getString(R.string.about_service));
        includeFeedback = findViewById(R.id.include_feedback);
        ((TextView)includeFeedback.findViewById(R.id.about_tv_item)).setText(getResources().getString(R.string.about_feedback));
    }

    private void initListeners() {
        navigationView.setClickCallback(new NavigationView.NavigationClickCallback() {
            @Override
            public void onLeftClick() {
                // The left navigation button closes this screen and returns to whichever activity
                // started it.
                finish();
            }

            // The right navigation button has no action on this screen.
            @Override
            public void onRightClick() {
            }
        });
        includeAboutUs.setOnClickListener(this);
        includePrivacyPolicy.setOnClickListener(this);
        includeTermsService.setOnClickListener(this);
        includeFeedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The clicked view's id matches the include ids looked up in initViews; any other id falls
        // to default and does nothing.
        switch (view.getId()) {
            case R.id.include_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
           case R.id.include_privacy_policy:
                startActivity(new Intent(this,PrivacyPolicyActivity.class));
                break;
           case R.id.include_termes_service:
                startActivity(new Intent(this,TermsOfServiceActivity.class));
                break;
            case R.id.include_feedback:
                LogUtil.logDebug("debug_log",TAG+" FANKUI ");
                startActivity(new Intent(this,FeedbackActivity.class));
                break;
            default:break;
        }
    }

    /**
     * Asks PackageManager for this app's own package with flags 0 and returns its versionName;
     * when the lookup throws NameNotFoundException, the initial empty string is returned.
     */
    private String getVersionName(){
        String appVersion = "";
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

}
