package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.server.ServerState;

/**
 * A session that has run out on the API server stand-in: the server answers "token expired", the
 * app shows the expired screen, and its OK leads to the email login.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest {

    @Test
    public void anExpiredTokenOpensTheExpiredScreenWhoseOkLeadsToTheEmailLogin() {
        ServerState.User user = Journey.signedInUser("expiryUser");
        Journey.state().expireToken(Journey.state().sessionOf(user.uid).token);

        Journey.launch(MainActivity.class);
        TokenAndNetworkActivity expired = Journey.opened(TokenAndNetworkActivity.class);
        assertEquals("", SharedPrefsUtil.getString(RuntimeEnvironment.getApplication(), "token"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = Journey.texts(dialog);
        assertTrue(texts.toString(), texts.contains(expired.getString(R.string.relogin)));

        dialog.findViewById(R.id.customdialog_1_button_1).performClick();
        // Only started, not launched: the login screen would bind the JVM's AccountApiProvider to
        // this test's context.
        assertTrue("the email login is not opened", started(com.obvolio.radar.tv.ui.activity.login.LoginActivity.class));
    }

    private static boolean started(Class<?> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
