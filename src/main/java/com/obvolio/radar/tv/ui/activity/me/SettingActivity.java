/*
 * Routes taps on the settings rows to invites, cache clearing, block and mute lists, region
 * picking and logout, and also holds an environment switcher whose row is hidden. A Handler
 * created with the activity is the hub: the cache size callback, the Twitter login callback and
 * the logout dialog's cancel button all post messages to it, and onDestroy empties its queue.
 * Twitter sharing needs the SocialSharer that loginTwitterAndShare creates before shareToTwitter
 * runs. Logout and environment switching both clear the session, delete the crop file, start
 * Splash and finish this activity. Switching also rebuilds the network URLs and sets envSwitched,
 * so onDestroy skips clearing the tracked activities.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.obvolio.radar.tv.EnvSwitcher;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.EnvFlags;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.service.iab.c.IabUrls;
import com.obvolio.radar.tv.service.share.SocialSharer;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.ui.activity.location.CountryActivity;
import com.obvolio.radar.tv.ui.dialog.NoTitleLRButtonDialog;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.CacheCleaner;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PhotoCaptureUtil;
import com.obvolio.radar.tv.util.SessionCleaner;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private NavigationView navigationView;
    private TextView cacheSizeText;

    private TextView logoutText;
    private NoTitleLRButtonDialog logoutDialog;
    private View inviteFacebookView;
    private View inviteTwitterView;
    private View clearCacheView;
    private View blockUserView;
    private View mutedUserView;
    private View regionView;
    private SocialSharer shareHelper;

    /**
     * Message codes read by handleMessage; the logout dialog's dismiss uses the literal code 115
     * instead.
     */
    public final int MSG_UPDATE_CACHE_SIZE = 0xb5;
    public final int MSG_SHARE_TWITTER = 0xb6;

    private CacheCleaner cacheManager = null;
    TwitterLoginButton twitterLoginButton = null;

    /**
     * Bound to the looper of the thread that constructs the activity, so callbacks posted from
     * elsewhere update views on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_CACHE_SIZE:
                    String size = (String) msg.obj;
                    // A null or empty size shows "(0M)".
                    if (!TextUtils.isEmpty(size)) {
                        cacheSizeText.setText("(" + size + ")");
                    } else {
                        cacheSizeText.setText("(0M)");
                    }
                    break;
                // Sent by the logout dialog's cancel button; the null check covers a message
                // arriving when no dialog was built.
                case 115:
                    if (logoutDialog != null) {
                        logoutDialog.dismiss();
                    }
                    break;
                // Posted from the Twitter login success callback, after loginTwitterAndShare has
                // already created shareHelper.
                case MSG_SHARE_TWITTER:
                    shareToTwitter();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        // Runs after initViews, so cacheSizeText exists by the time a size message is handled.
        initCacheManager();
    }

    private void initCacheManager() {
        // The null check makes repeated calls reuse one cleaner.
        if (cacheManager == null) {
            cacheManager = new CacheCleaner(this, new CacheCleaner.CacheSizeCallback() {
                @Override
                public void onSizeCalculated(String size) {
                    // The size goes through the handler instead of being set directly, so the text
                    // view is changed on the handler's thread.
                    handler.obtainMessage(MSG_UPDATE_CACHE_SIZE, size).sendToTarget();
                }
            });
        }
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.me_settings));
        cacheSizeText = (TextView) findViewById(R.id.setting_cache_size);
        inviteFacebookView = findViewById(R.id.invite_facebook);
        inviteTwitterView = findViewById(R.id.invite_twitter);
        clearCacheView = findViewById(R.id.clear_cache);
        blockUserView = findViewById(R.id.block_user);
        mutedUserView = findViewById(R.id.muted_user);
        regionView = findViewById(R.id.region);
        logoutText = (TextView) findViewById(R.id.tv_logout);

        inviteFacebookView.setOnClickListener(this);
        inviteTwitterView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        blockUserView.setOnClickListener(this);
        mutedUserView.setOnClickListener(this);
        regionView.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        // The environment switch row is hidden on every launch.
        findViewById(R.id.ll_switch_environment).setVisibility(View.GONE);
        initTitle();
    }

    private void initTitle() {
        navigationView.setTitle(getResources().getString(R.string.me_settings));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_facebook:
                inviteFacebook();
                break;
            case R.id.invite_twitter:
                loginTwitterAndShare();
                break;
            case R.id.clear_cache:
                clearCache();
                break;
            case R.id.block_user:
                startActivity(new Intent(this, BlockUserActivity.class));
                break;
            case R.id.muted_user:
                startActivity(new Intent(this, MutedUserActivity.class));
                break;
            case R.id.region:
                openCountryPicker();
                break;
            case R.id.tv_logout://退出登录
                String message = getString(R.string.logout_dialog_message);
                // Built once and reused on later taps: its cancel button dismisses it through
                // message 115, and its confirm button logs out.
                if (logoutDialog == null) {//退出登录提示框
                    logoutDialog = new NoTitleLRButtonDialog(
                            this, message, getString(R.string.cancel),
                            getString(R.string.ok), new NoTitleLRButtonDialog.ButtonClickListener() {
                        @Override
                        public void onFirstClick(View v) {
                            handler.sendEmptyMessage(115);
                        }

                        @Override
                        public void onSecondClick(View v) {
                            logout();
                            logoutDialog.dismiss();
                        }
                    });
                }
                logoutDialog.show();
                break;
            default:
                break;
        }
    }

    private void loginTwitterAndShare() {
        if (shareHelper == null) {
            shareHelper = new SocialSharer(this);
        }
        // A new login button is made on each tap, and onActivityResult forwards results to the
        // latest one.
        twitterLoginButton = new TwitterLoginButton(this);
        twitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                handler.obtainMessage(MSG_SHARE_TWITTER).sendToTarget();
            }

            @Override
            public void failure(TwitterException exception) {

            }
        });
        TwitterSession twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        // Without an active session, a programmatic click starts login and sharing waits for the
        // success callback; with a session, it shares at once.
        if (twitterSession == null) {
            twitterLoginButton.performClick();
        } else {
            shareToTwitter();
        }
    }

    private void shareToTwitter() {
        Uri imageUri = Uri.parse("http://cdn.app.example/uploads/Twitter.png");
        // Relies on shareHelper, which loginTwitterAndShare sets before any path reaches here.
        shareHelper.shareTwitterCard(imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (twitterLoginButton != null) {
            // Lets the Twitter login button finish its flow from the returned result; skipped
            // until a Twitter share has been attempted.
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void inviteFacebook() {
        // When the invite dialog cannot be shown, the tap does nothing.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(" https://fb.me/YOUR_APP_LINK_ID")
                    .setPreviewImageUrl("http://cdn.app.example/uploads/FB.png")
                    .build();
            AppInviteDialog.show(this, content);
        }
    }

    private void openCountryPicker() {
        startActivity(new Intent(this, CountryActivity.class));
    }

    private void clearCache() {
        cacheManager.clearCache();
        // The label is reset at once instead of waiting for a recalculated size.
        cacheSizeText.setText("(0M)");
    }

    public void updateClick(View view) {
        openAppStore();
    }

    public void openAppStore() {
        String packageName = getPackageName();
        try {
            // Tries the store app's market URI first. If no app handles it, the
            // ActivityNotFoundException falls back to the store's web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException exception) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    EnvironmentDialog environmentDialog;

    public void switchClick(View view) {
        // Opens a new dialog only when none is on screen, so repeated taps don't stack dialogs.
        if (environmentDialog == null || !environmentDialog.isShowing()) {
            environmentDialog = new EnvironmentDialog(this, R.style.dialog);
            environmentDialog.show();
        }
    }

    private boolean envSwitched = false;

    private void switchEnvironment(int env) {
        envSwitched = true;
        Log.d("env", "env switcher : " + env);
        // Values 1, 2 and 3 pass through, and anything else falls back to 1, e.g. 7 becomes 1
        // before saving.
        switch (env) {
            case 1:
            case 2:
            case 3:
                break;
            default:
                env = 1;
        }
        // The environment is saved and applied first. The URL holders and API service are rebuilt
        // and the session cleared after that, before Splash is started.
        EnvSwitcher.saveEnv(this, env);
        EnvSwitcher.applyEnvironment(env);
        NetWorkManager.initUrls();
        IabUrls.refreshUrls();
        ObvoLioApi.ServiceHolder.reset();
        SessionCleaner.clearSession(this);
        PhotoCaptureUtil.deleteCropFile();
        startActivity(new Intent(this, Splash.class));
        finish();
        // Runs after this activity's own finish call; envSwitched, already set, tells onDestroy to
        // skip clearActivities.
        EnvSwitcher.finishActivities();
    }

    public void switchOfficialClick(View view) {
        // With both flags false, the environment dialog marks the publish option the next time it
        // opens.
        EnvFlags.isDevEnv = false;
        EnvFlags.isStagingEnv = false;
    }

    /**
     * 退出登录
     */
    private void logout() {
        SessionCleaner.clearSession(this.getApplicationContext());
        PhotoCaptureUtil.deleteCropFile();
        startActivity(new Intent(this, MainActivity.class));
        //发送退出广播
        Intent intent = new Intent("action.exit");
        this.sendBroadcast(intent);
        LogUtil.logDebug("debug_log", "SettingActivity--> 退出广播");
        // Splash is started after MainActivity and the exit broadcast, so it is the last activity
        // launched before this one finishes.
        startActivity(new Intent(this, Splash.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped after an environment switch, which calls finishActivities itself.
        if (!envSwitched)
            EnvSwitcher.clearActivities();
        // Drops every pending message, so no queued cache-size or share update reaches the views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Picker for the three environments, opened by switchClick. It marks the current environment
     * in green and hands the chosen one to switchEnvironment.
     */
    private class EnvironmentDialog extends Dialog implements View.OnClickListener {
        private TextView testButton;
        private TextView prePublishButton;
        private TextView publishButton;

        protected EnvironmentDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        private void initViews(Context context) {
            View root = View.inflate(context, R.layout.dialog_pick_env, null);
            testButton = (TextView) root.findViewById(R.id.env_test);
            prePublishButton = (TextView) root.findViewById(R.id.env_pre_publish);
            publishButton = (TextView) root.findViewById(R.id.env_publish);

            // The dev flag takes priority over staging; if neither is set, the publish option is
            // marked.
            if (EnvFlags.isDevEnv) {
                testButton.setTextColor(context.getResources().getColor(R.color.green));
            } else if (EnvFlags.isStagingEnv) {
                prePublishButton.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                publishButton.setTextColor(context.getResources().getColor(R.color.green));
            }

            testButton.setOnClickListener(this);
            prePublishButton.setOnClickListener(this);
            publishButton.setOnClickListener(this);
            // Built from onCreate, so the buttons exist before any click reaches onClick.
            setContentView(root);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initViews(getContext());
        }

        @Override
        public void onClick(View v) {
            // Dismissed first so the dialog is not left open when switchEnvironment finishes the
            // activity.
            dismiss();
            if (v.getId() == testButton.getId()) {
                // Test maps to 1, pre-publish to 2 and publish to 3.
                switchEnvironment(1);
            } else if (v.getId() == prePublishButton.getId()) {
                switchEnvironment(2);
            } else if (v.getId() == publishButton.getId()) {
                switchEnvironment(3);
            }
        }
    }
}
