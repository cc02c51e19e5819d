/*
 * Launches Splash with Robolectric and checks which activity it starts next. With no saved token
 * it starts LoginActivity. With a "token" string in the shared preferences it starts MainActivity
 * and also starts RadarService with the get-user-info action.
 */
package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch: App from the manifest, then Splash picks the next screen from the saved session. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void keepRequestsOnThisMachine() {
        // Splash reports the activation; nothing listens on this port, so the report just fails.
        NetWorkManager.baseUrl = "http://127.0.0.1:9/";
    }

    @Test
    public void freshInstallReachesTheLoginScreen() {
        // setup() takes the activity through create, start and resume, so anything Splash starts
        // during those steps is already recorded by its shadow.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedSessionReachesTheMainScreenAndLoadsTheProfile() {
        // The token is saved before the activity is built, so Splash finds the session when it
        // starts.
        SharedPrefsUtil.putString(RuntimeEnvironment.getApplication(), "token", "saved-token");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Other services may be started first; the loop skips them until it reaches RadarService
        // with the get-user-info action. If none matches, getNextStartedService ends up returning
        // null, and reading its component throws, failing the test.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!RadarService.class.getName().equals(service.getComponent().getClassName())
                || !"com.obvolio.radar.tv.action_get_user_info".equals(service.getAction())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
    }
}
