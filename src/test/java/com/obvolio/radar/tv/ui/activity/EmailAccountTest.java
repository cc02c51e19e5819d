/*
 * Drives the app's screens under Robolectric while reading and changing server state through
 * Journey.state(). The sign-up test walks the chain of screens, each reached by Journey.opened
 * after the previous submit. It then checks the profile and the follows that the server recorded.
 * The login test plants a user with a hashed password and checks that a session appears only after
 * the right password. Both tests start from the login screen opened in the @Before step. The
 * helpers type into the app's wrapped text fields, tick rows and hash passwords.
 */
package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.login.SetBirthdayActivity;
import com.obvolio.radar.tv.ui.activity.login.SetEmailActivity;
import com.obvolio.radar.tv.ui.activity.login.SetGenderActivity;
import com.obvolio.radar.tv.ui.activity.login.SetNickNameActivity;
import com.obvolio.radar.tv.ui.activity.login.SetPasswordActivity;
import com.obvolio.radar.tv.ui.activity.login.SetPictureActivity;
import com.obvolio.radar.tv.ui.activity.me.PhotoActivity;
import com.obvolio.radar.tv.util.PhotoCaptureUtil;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import stub.server.ServerState;

/** Email sign-up and email login, each from its entry on the login screen, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {
    private LoginActivity loginScreen;

    @Before
    public void openTheLoginScreen() {
        Journey.server();
        // JUnit makes a new instance for each test, so every test gets a freshly launched login
        // screen.
        loginScreen = Journey.launch(LoginActivity.class);
    }

    @Test
    public void signsUpWithEmailThroughTheChainAndFollowsTheTickedStreamers() throws Exception {
        // Both streamers get a huge buck balance from streamer(). onAir also gets a live. The end
        // of the test expects onAir followed without its tick being tapped, and quiet followed
        // only because its tick is tapped.
        ServerState.User onAir = streamer("Su19OnAir");
        ServerState.User quiet = streamer("Su19Quiet");
        Journey.live(onAir, "su19 live");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Camera and storage permissions are granted and storage is mounted before the picture
            // step, so tapping the camera leads straight to the capture intent checked below.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // nanoTime keeps the email and nickname distinct across runs against the same server
            // state. The modulo keeps only the last six digits, so 123456789012 gives
            // "su19n789012".
            String email = "signup19." + System.nanoTime() + "@example.com";
            String nickname = "su19n" + (System.nanoTime() % 1000000);

            Journey.tap(loginScreen, R.id.sign_up_email);
            SetEmailActivity setEmail = Journey.opened(SetEmailActivity.class);
            // An address without '@' is submitted first and must show the format error. The screen
            // stays open for the valid address.
            type(setEmail, R.id.edit, "signup19.example.com");
            Journey.tap(setEmail, R.id.submit_bt);
            assertTrue(Journey.shows(setEmail, setEmail.getString(R.string.email_format_error)));
            type(setEmail, R.id.edit, email);
            Journey.tap(setEmail, R.id.submit_bt);

            SetPasswordActivity setPassword = Journey.opened(SetPasswordActivity.class);
            type(setPassword, R.id.edit, "secret1234");
            Journey.tap(setPassword, R.id.submit_bt);

            SetNickNameActivity setNickname = Journey.opened(SetNickNameActivity.class);
            type(setNickname, R.id.edit, nickname);
            Journey.tap(setNickname, R.id.submit_bt);

            SetGenderActivity setGender = Journey.opened(SetGenderActivity.class);
            Journey.tap(setGender, R.id.gender_female);

            SetBirthdayActivity setBirthday = Journey.opened(SetBirthdayActivity.class);
            // Lets the screen finish its pending work before the birthday layout is tapped to show
            // the date picker.
            Journey.settle();
            Journey.tap(setBirthday, R.id.birthday_layout);
            ((DatePicker) setBirthday.findViewById(R.id.date_picker)).updateDate(1995, 4, 17);
            // DatePicker months are zero-based, so month 4 above is May, and the server is
            // expected to store "19950517".
            Journey.tap(setBirthday, R.id.submit_bt);

            SetPictureActivity setPicture = Journey.opened(SetPictureActivity.class);
            Journey.tap(setPicture, R.id.pic_camera);
            PhotoActivity photo = Journey.opened(PhotoActivity.class);
            // The capture request must point the camera at a content URI of the app's file
            // provider, not a plain file path.
            Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", output.getScheme());
            assertEquals("com.obvolio.radar.tv.fileprovider", output.getAuthority());
            // The camera app writes its photo to that file, the crop screen hands its output back.
            try (FileOutputStream out = new FileOutputStream(PhotoCaptureUtil.getTempPhotoFile())) {
                // A 64x64 JPEG is written to the temp photo file before the camera result is
                // delivered, so the file exists when the activity handles RESULT_OK.
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
            // After the camera result, the next started activity is the crop request. Its result
            // hands back the crop request's own output URI.
            Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
            shadowOf(photo).receiveResult(crop, Activity.RESULT_OK,
                    new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, (Uri) crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)));

            RecommendStreamerActivity recommend = Journey.opened(RecommendStreamerActivity.class);
            // tapTick fails with an AssertionError if quiet's row is not among the rows laid out.
            tapTick(recommend, quiet.name);
            Journey.tap(recommend, R.id.submit);
            Journey.opened(MainActivity.class);

            ServerState.User user = Journey.state().findByLoginId(email);
            // The upload ends after MainActivity opens, so the test polls until userImg is
            // non-empty.
            Journey.waitFor("the picture to reach the profile", () -> !user.userImg.isEmpty());
            assertEquals(nickname, user.name);
            // Tapping gender_female is expected to store sex 2.
            assertEquals(2, user.sex);
            assertEquals("19950517", user.birthday);
            // The stored file's key is the last path segment of userImg, so ".../abc.jpg" gives
            // "abc.jpg".
            assertTrue(Journey.state().files.containsKey(user.userImg.substring(user.userImg.lastIndexOf('/') + 1)));
            Journey.waitFor("the tapped streamer to be followed", () -> Journey.state().followingOf(user.uid).contains(quiet.uid));
            // onAir's tick was never tapped, so this shows the live streamer was already ticked.
            assertTrue(Journey.state().followingOf(user.uid).contains(onAir.uid));
        } finally {
            // Under the state's lock, onAir's live is removed and both balances are zeroed, so
            // later tests don't see these streamers on top.
            synchronized (Journey.state()) {
                Journey.state().lives.remove(onAir.uid);
                onAir.buck = 0;
                quiet.buck = 0;
            }
        }
    }

    @Test
    public void logsInWithEmailAfterAWrongPassword() throws Exception {
        // The user is built directly in server state. Its password is stored as the lowercase hex
        // SHA-256 that sha256 below produces.
        ServerState.User user = Journey.newUser("li19" + (System.nanoTime() % 1000000));
        user.loginId = "login19." + System.nanoTime() + "@example.com";
        user.passwordHash = sha256("secret1234");

        Journey.tap(loginScreen, R.id.login_email);
        // The name is fully qualified because this login screen shares its simple name with the
        // LoginActivity in this package.
        com.obvolio.radar.tv.ui.activity.login.LoginActivity emailLogin =
                Journey.opened(com.obvolio.radar.tv.ui.activity.login.LoginActivity.class);
        type(emailLogin, R.id.user_id, user.loginId);
        type(emailLogin, R.id.password, "wrong12345");
        Journey.tap(emailLogin, R.id.login_submit_bt);
        Journey.waitFor("the wrong password to be told", () -> Journey.shows(emailLogin, emailLogin.getString(R.string.password_error)));
        // The wrong password must leave the user without a session.
        assertNull(Journey.state().sessionOf(user.uid));

        type(emailLogin, R.id.password, "secret1234");
        Journey.tap(emailLogin, R.id.login_submit_bt);
        Journey.opened(MainActivity.class);
        assertNotNull(Journey.state().sessionOf(user.uid));
        // The main screen's first answers land in this test, not at the start of the next.
        Journey.settle();
    }

    /** A streamer the recommend step offers: pearls put it first. */
    private static ServerState.User streamer(String name) {
        // The modulo keeps a five-digit suffix, so repeated runs get distinct names.
        ServerState.User user = Journey.newUser(name + (System.nanoTime() % 100000));
        user.buck = 1_000_000_000L;
        return user;
    }

    /**
     * The id names a wrapper layout, and the EditText inside it has the id
     * login_register_edit_text.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field).findViewById(R.id.login_register_edit_text)).setText(text);
    }

    /** Taps the tick of the streamer's row. */
    private static void tapTick(Activity screen, String name) {
        RecyclerView list = screen.findViewById(R.id.streamer_list);
        // Only rows currently laid out are searched, so the streamer's row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.anchor_name)).getText().toString())) {
                row.findViewById(R.id.checkbox).performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // b & 0xff maps the signed byte to 0..255, so %02x always gives two digits; byte -1
            // becomes "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
