/*
 * Verifies a phone number and an e-mail address through the account settings screen, reached from
 * position 4 of the Me menu. The phone test reads the SMS code from the server's mail log, submits
 * a wrong code and then the right one, and checks both the user's server record and the account
 * screen after returning to it. The e-mail test fetches the mailed link over HTTP, as the user
 * opening it would, then taps the dialog's OK and expects the success screen.
 */
package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stub.server.ServerState;

/** Verification: the account screen's phone and e-mail rows verify the user on the server. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @Test
    public void aPhoneCodeVerifiesThePhoneAfterAWrongOne() {
        ServerState.User user = Journey.signedInUser("VerificationTestPhone");
        AccountSettingActivity account = openAccountSettings(user);
        // A new user starts unverified, so the status reads the verify-now text.
        assertEquals(account.getString(R.string.verify_now), Journey.text(account, R.id.tv_phone_status));

        Journey.tap(account, R.id.rl_phone);
        VerifyPhoneActivity phone = Journey.opened(VerifyPhoneActivity.class);
        // The uid makes the number unique per user, so lastMailTo finds this test's SMS and no
        // other.
        String number = "555" + user.uid;
        Journey.type(phone, R.id.et_phone, number);
        Journey.tap(phone, R.id.btn_get_code);
        // The SMS is addressed to the number with the +1 country code prepended.
        Journey.waitFor("the code by SMS", () -> Journey.state().lastMailTo("+1" + number) != null);
        // The screen has the reply too, and its resend countdown runs ("59S"), before the user
        // types the code; a reply taken later would put its notice over the wrong code's.
        Journey.waitFor("the resend countdown", () -> Journey.text(phone, R.id.btn_get_code).endsWith("S"));
        String code = Journey.state().lastMailTo("+1" + number).body;

        // Picks a six-digit code sure to differ from the real one: 111111 if the real code is
        // 000000, else 000000.
        Journey.type(phone, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        Journey.tap(phone, R.id.btn_submit);
        Journey.waitFor("the wrong code refused", () -> Journey.shows(phone, "Invalid code"));
        // The refused code leaves phoneStatus at 0 on the server.
        assertEquals(0, user.phoneStatus);

        Journey.type(phone, R.id.et_code, code);
        Journey.tap(phone, R.id.btn_submit);
        VerifySuccessActivity success = Journey.opened(VerifySuccessActivity.class);
        assertTrue(Journey.shows(success, "Congrats! Your mobile has been verified."));
        // After the right code phoneStatus is 1, and the server stored the number without the +1.
        assertEquals(1, user.phoneStatus);
        assertEquals(number, user.phone);

        // Returns from the phone screen to the account screen, which shows the new status only
        // after the wait below.
        Journey.returned(account, phone);
        Journey.waitFor("the phone shown verified", () -> account.getString(R.string.verified).equals(Journey.text(account, R.id.tv_phone_status)));
        // The account screen shows the country code and the number separated by a space.
        assertEquals("+1 " + number, Journey.text(account, R.id.tv_phone_value));
    }

    @Test
    public void theEmailLinkVerifiesTheEmail() throws Exception {
        ServerState.User user = Journey.newUser("VerificationTestEmail");
        // A unique address set as the login id before signing in becomes the e-mail the account
        // screen shows.
        user.loginId = "verify" + user.uid + "@example.com";
        Journey.signIn(user);
        AccountSettingActivity account = openAccountSettings(user);
        assertEquals(user.loginId, Journey.text(account, R.id.tv_email_value));
        assertEquals(account.getString(R.string.verify_now), Journey.text(account, R.id.tv_email_status));

        Journey.tap(account, R.id.rl_email);
        VerifyEmailActivity email = Journey.opened(VerifyEmailActivity.class);
        // Submitting sends the verification mail; the wait below needs the dialog with its single
        // OK button present.
        Journey.tap(email, R.id.btn_submit);
        Journey.waitFor("the mail sent dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_1_button_1) != null);

        // The user opens the link of the mail, then comes back and taps the dialog's OK.
        HttpURLConnection link = (HttpURLConnection) new URL(Journey.state().lastMailTo(user.loginId).body).openConnection();
        try (InputStream in = link.getInputStream()) {
            assertEquals(200, link.getResponseCode());
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_1_button_1).performClick();

        VerifySuccessActivity success = Journey.opened(VerifySuccessActivity.class);
        assertTrue(Journey.shows(success, "Congrats! Your email has been verified."));
        Journey.returned(account, email);
        Journey.waitFor("the email shown verified", () -> account.getString(R.string.verified).equals(Journey.text(account, R.id.tv_email_status)));
    }

    /** Signs in, opens the Me tab and taps its account row once the profile is in. */
    private static AccountSettingActivity openAccountSettings(ServerState.User user) {
        MainActivity main = Journey.launch(MainActivity.class);
        Journey.tap(main, R.id.tab_me);
        Journey.waitFor("the Me screen with the profile", () -> main.findViewById(R.id.nick_name) != null
                && user.name.equals(((TextView) main.findViewById(R.id.nick_name)).getText().toString()));
        ListView menu = main.findViewById(R.id.me_main_listview);
        // Position 4 of the Me menu is the account row.
        menu.performItemClick(menu.getChildAt(4), 4, menu.getItemIdAtPosition(4));
        AccountSettingActivity account = Journey.opened(AccountSettingActivity.class);
        // Waits for the content block to be shown, which this test takes as the verification state
        // having loaded, before callers read its rows.
        Journey.waitFor("the verification state", () -> account.findViewById(R.id.rl_content).isShown());
        return account;
    }

}
