/*
 * Sets up the application process. MultiDex is installed when the base context attaches. onCreate
 * then applies the saved environment, runs HTTP and device-info setup, configures Adjust, and
 * starts the NIM client with login details read from shared preferences. The background service
 * start and the custom attachment parser are gated by isMainProcess, since Application.onCreate
 * runs again in every process of the app. Adjust learns of foreground changes through
 * ActivityTracker, which is registered right after Adjust is configured and forwards each activity
 * resume and pause. appContext is the static handle that other code reads through getAppContext.
 */
package com.obvolio.radar.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.obvolio.radar.tv.analytics.adjust.AdjustTokens;
import com.obvolio.radar.tv.parser.CustomAttachmentParser;
import com.obvolio.radar.tv.ui.ProcessUtils;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.service.helper.RadarServiceStarter;
import com.obvolio.radar.tv.net.api.SocialSdkInit;
import com.obvolio.radar.tv.net.session.DeviceInfo;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class App extends Application {
    /**
     * Set at the start of onCreate; getAppContext returns null until then.
     */
    private static Context appContext;
    public static UserProfile sAppHelper;
    public static boolean sInitFlag = false;

    public static boolean sAdjustReady = false;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before any class from a secondary dex is touched, so it runs
        // here, ahead of provider creation, onCreate and every init call there.
        MultiDex.install(this); // 初始化 MultiDex
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other setup step, so code reached from those steps through
        // getAppContext already sees the application.
        appContext = this;
        // 环境切换初始化
        EnvSwitcher.initEnv(this);

        // 全局Http配置
        initHttpConfig();

        // 初始化网络相关
        initNetwork();

        // init adjust
        initAdjust();

        // buildLoginInfo and buildSdkOptions are evaluated inside this try as well, so an
        // exception from them or from init is printed and startup carries on.
        try {
            NIMClient.init(this, buildLoginInfo(), buildSdkOptions());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the process whose name equals the package name starts the share-gift service and
        // registers the parser; other processes of the app stop after the shared setup above.
        if (isMainProcess()) {
            // 启动后台service
            RadarServiceStarter.startGetShareGift(getApplicationContext());
            // 注册自定义消息解析器
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());
        }
    }

    /**
     * Returns the application stored by onCreate, or null if called before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }


    /**
     * The DeviceInfo instance collects from the application context and is not kept here
     * afterwards.
     */
    private void initNetwork() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.collect(getApplicationContext());
    }

    private void initHttpConfig() {
        SocialSdkInit.init(this);
    }

    /**
     * Compares the package name with the process name from ProcessUtils; a null process name makes
     * equals return false, so such a process counts as not the main one.
     */
    public boolean isMainProcess() {
        String pkg = getPackageName();
        String processName = ProcessUtils.getCurrentProcessName(this);
        return pkg.equals(processName);
    }

    /**
     * NIM storage goes under the external storage root as <root>/<package>/nim. The user-info
     * provider answers every lookup with null and supplies only ic_launcher as the default icon.
     */
    private SDKOptions buildSdkOptions() {
        SDKOptions options = new SDKOptions();
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        options.preloadAttach = true;
        options.userInfoProvider = new UserInfoProvider() {
            @Override
            public UserInfoProvider.UserInfo getUserInfo(String s) {
                return null;
            }

            @Override
            public int getDefaultIconResId() {
                return R.drawable.ic_launcher;
            }

            @Override
            public Bitmap getTeamIcon(String s) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(String s) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String s, String s1, SessionTypeEnum sessionTypeEnum) {
                return null;
            }
        };
        return options;
    }

    /**
     * Both the "im_account" and "im_token" values must be non-empty to build a LoginInfo. If
     * either is null or empty the method returns null, and onCreate passes that null to
     * NIMClient.init.
     */
    private LoginInfo buildLoginInfo() {
        final String account = SharedPrefsUtil.getString(getApplicationContext(), "im_account");
        final String token = SharedPrefsUtil.getString(getApplicationContext(), "im_token");

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Configures Adjust for the "production" environment with verbose logging, and allows sending
     * while the app is in the background. Each listener only writes its payload to the log under
     * the tag "example". Adjust.onCreate runs before ActivityTracker is registered, so every
     * forwarded onResume or onPause comes after configuration.
     */
    public void initAdjust() {
        String appToken = AdjustTokens.APP_TOKEN;
        AdjustConfig config = new AdjustConfig(this, appToken, "production");
        config.setLogLevel(LogLevel.VERBOSE);

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.d("example", "attribution: " + attribution.toString());
            }
        });

        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess successEventData) {
                Log.d("example", "success event tracking: " + successEventData.toString());
            }
        });

        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure failedEventData) {
                Log.d("example", "failed event tracking: " + failedEventData.toString());
            }
        });

        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessData) {
                Log.d("example", "success session tracking: " + sessionSuccessData.toString());
            }
        });

        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureData) {
                Log.d("example", "failed session tracking: " + sessionFailureData.toString());
            }
        });

        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                Log.d("example", "deeplink to open: " + deeplink);
                return true; // let adjust open the deep link
            }
        });

        config.setSendInBackground(true);

        Adjust.onCreate(config);
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * Forwards only activity resume and pause to Adjust and ignores the other lifecycle events;
     * being registered on the application, it sees these events for every activity.
     */
    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
