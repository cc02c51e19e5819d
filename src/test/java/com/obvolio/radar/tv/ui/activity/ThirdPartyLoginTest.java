package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ServerState;

/**
 * Twitter and Instagram login from the login screen: the sign-in stand-in's account reaches the
 * API server stand-in as an open login, and the app goes on to MainActivity with the server's
 * session of that account.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private Application app;

    @Before
    public void pointAtServer() {
        // Called for its setup, not its return value, before the login screen opens.
        Journey.server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void twitterButtonReachesTheMainScreenAsTheServersUser() {
        assertLoginReachesMain(R.id.teitter_login_bt, "7");
    }

    @Test
    public void instagramButtonReachesTheMainScreenAsTheServersUser() {
        assertLoginReachesMain(R.id.instagram_login_bt, "11");
    }

    private void assertLoginReachesMain(int button, String flag) {
        LoginActivity login = Journey.launch(LoginActivity.class);
        // The tap goes through the sign-in and login flow until MainActivity opens.
        Journey.tap(login, button);
        Journey.opened(MainActivity.class);

        // The token saved by the app must be one the server issued, and it leads to the server's
        // user.
        ServerState.User user = Journey.state().userOfToken(SharedPrefsUtil.getString(app, "token"));
        // The server's user keeps the button's flag followed by ":1", for example "7:1" for
        // Twitter.
        assertEquals(flag + ":1", user.openKey);
        // The uid saved by the app must match the server's user for that token.
        assertEquals("" + user.uid, SharedPrefsUtil.getString(app, "uid"));
        // The main screen's first answers land in this test, not at the start of the next.
        Journey.settle();
    }
}
