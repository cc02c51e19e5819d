/*
 * Exercises three settings paths, each starting from a freshly signed-in user on the Me tab:
 * clearing the cache directory, sending feedback from the About screen, and logging out. The Me
 * menu is driven by list position, so the tests depend on row 3 opening Settings and row 5 opening
 * About. Outcomes are checked on screen and in the shared ServerState, which sent reads under its
 * lock.
 */
package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.LoginActivity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.Splash;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.ServerState;

/** Settings, from the Me tab: clearing the cache, sending feedback and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        ServerState.User user = Journey.signedInUser("SettingsTestCache");
        MainActivity main = meTab(user);
        // A 4096-byte file in the app's cache directory gives the clear something to remove.
        File cached = new File(main.getCacheDir(), "SettingsTest.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = menu(main, 3, SettingActivity.class);

        Journey.tap(settings, R.id.clear_cache);
        assertFalse(cached.exists());
        // After the clear, the size label reads zero megabytes in the screen's "(NM)" form.
        assertEquals("(0M)", ((TextView) settings.findViewById(R.id.setting_cache_size)).getText().toString());
    }

    @Test
    public void feedbackReachesTheServerButEmptyFeedbackIsNotSent() {
        ServerState.User user = Journey.signedInUser("SettingsTestFeedback");
        AboutActivity about = menu(meTab(user), 5, AboutActivity.class);
        Journey.tap(about, R.id.include_feedback);
        FeedbackActivity feedback = Journey.opened(FeedbackActivity.class);

        // Tapped with the text box empty; settling first lets any request go out before sent
        // checks that none arrived.
        Journey.tap(feedback, R.id.feedback_send);
        Journey.settle();
        assertFalse(sent(user));

        Journey.type(feedback, R.id.et_feedback, "SettingsTest: the chat scrolls too fast");
        Journey.tap(feedback, R.id.feedback_send);
        // Waits for the success string to show; only then must the server's feedback list hold the
        // uid-prefixed text.
        Journey.waitFor("the thanks", () -> Journey.shows(feedback, feedback.getString(R.string.feed_back_success)));
        assertTrue(Journey.state().feedback.contains(user.uid + ": SettingsTest: the chat scrolls too fast"));
        // The screen finishes itself after the thanks, which is not immediate, so this is polled.
        Journey.waitFor("the feedback screen to close", feedback::isFinishing);
    }

    @Test
    public void logOutClearsTheSessionAndLeadsToTheLoginScreen() {
        ServerState.User user = Journey.signedInUser("SettingsTestLogout");
        MainActivity main = meTab(user);
        SettingActivity settings = menu(main, 3, SettingActivity.class);

        Journey.tap(settings, R.id.tv_logout);
        // Confirms the logout dialog through its second button.
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_2_button_2).performClick();
        Journey.settle();
        // Once logged out, the stored token reads back as empty.
        assertEquals("", SharedPrefsUtil.getString(settings, "token"));
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        // Logging out must have started both the splash screen and the login screen.
        Journey.opened(Splash.class);
        Journey.opened(LoginActivity.class);
    }

    /** Signs in and opens the Me tab once the profile is in. */
    private static MainActivity meTab(ServerState.User user) {
        MainActivity main = Journey.launch(MainActivity.class);
        Journey.tap(main, R.id.tab_me);
        // The nickname view existing and showing the user's name is taken as the sign that the
        // profile has loaded.
        Journey.waitFor("the Me screen with the profile", () -> main.findViewById(R.id.nick_name) != null
                && user.name.equals(((TextView) main.findViewById(R.id.nick_name)).getText().toString()));
        return main;
    }

    /** Taps a row of the Me menu and opens the screen it starts. */
    private static <T extends Activity> T menu(MainActivity main, int position, Class<T> screen) {
        ListView menu = main.findViewById(R.id.me_main_listview);
        // performItemClick needs the row's view, position and id; getChildAt counts visible
        // children, so the row must be on screen.
        menu.performItemClick(menu.getChildAt(position), position, menu.getItemIdAtPosition(position));
        return Journey.opened(screen);
    }

    private static boolean sent(ServerState.User user) {
        synchronized (Journey.state()) {
            // True once the server state's received log holds this user's "uid feedback" entry.
            return Journey.state().received.contains(user.uid + " feedback");
        }
    }
}
