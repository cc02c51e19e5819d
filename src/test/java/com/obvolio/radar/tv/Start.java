package com.obvolio.radar.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.radar.tv.crypto.RsaUtil;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.iab.c.IabUrls;
import com.obvolio.radar.tv.ui.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.server.ApiServer;

/**
 * The start (README), not a test: it asserts nothing. It starts the API server stand-in on
 * 127.0.0.1, points the app at it, lets Robolectric create App from the manifest, launches Splash
 * and follows the screens the app itself opens, printing each screen's class and the texts a user
 * sees on it. With -Dstart.mode=login the user logs in through the login screen's Facebook button
 * (the sign-in stand-in), which the app sends to its server as an open login.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private final ApiServer server = new ApiServer();

    @Test
    public void start() throws Exception {
        // The server must be running before its URLs are read.
        server.start();
        // All endpoints are set before Splash is built, so its first requests already go to the
        // local server.
        NetWorkManager.baseUrl = server.getBaseUrl();
        NetWorkManager.uploadUrl = server.getUploadUrl();
        NetWorkManager.logUrl = server.getLogUrl();
        IabUrls.checkoutUrl = server.getCheckoutUrl();
        IabUrls.responseUrl = server.getResponseUrl();
        RsaUtil.privateKeyPem = server.privateKeyPem();
        System.out.println("API server stand-in: " + server.getBaseUrl());
        try {
            Activity screen = show(Robolectric.buildActivity(Splash.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
            // The click goes to the last screen show returned, not necessarily Splash.
            if ("login".equals(System.getProperty("start.mode"))) {
                screen.findViewById(R.id.facebook_login_bt).performClick();
                show(screen);
            }
        } finally {
            server.stop();
        }
    }

    /** Prints the screen, then follows each screen it opens until none opens another. */
    private Activity show(Activity screen) throws InterruptedException {
        // At most ten hops, so screens that keep opening each other cannot loop forever; the tenth
        // screen is returned without its successor being followed.
        for (int i = 0; i < 10; i++) {
            settle();
            print(screen);
            // getNextStartedActivity removes the intent it returns, so each opened screen is
            // followed once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                return screen;
            }
            // An intent without a component cannot be built as an activity here, so following
            // stops.
            if (next.getComponent() == null) {
                System.out.println("(it opens " + next + " outside the app)");
                return screen;
            }
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        return screen;
    }

    /** Runs the main looper and the services the app starts until the server's answers are in. */
    private void settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Always runs the full 3 seconds of real time: about 20 passes, each starting queued
        // services, advancing the main looper 100 ms and sleeping 50 ms so background threads can
        // post results.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        // An implicit service intent is resolved against the manifest and made explicit before its
        // class is loaded.
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Flags 0, start id 1.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : texts) {
            System.out.println("    " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty EditText shows its hint; any other TextView uses its text even when empty,
            // which the blank check then drops.
            CharSequence text = textView.getText().length() > 0 || !(view instanceof EditText)
                    ? textView.getText() : textView.getHint();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
