/*
 * Opens ProfileActivity from the Me tab's menu and drives each editor it starts: name, signature,
 * gender, birthday and avatar. After each edit the test checks that the server's user field
 * changed and that the profile shows the new value. edit climbs from a field to its clickable row
 * to start the editor. The avatar test answers the gallery pick and the uCrop intents by hand
 * through the activity shadow, writing real PNG files. It then finds the uploaded bytes in the
 * server's files map, using the key at the end of the avatar URL.
 */
package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.ServerState;

/** Profile: the editors of the profile screen, reached from the Me tab, change the server's user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void editorsChangeTheUserAndTheProfileShowsThem() {
        ServerState.User user = Journey.signedInUser("ProfileTest");
        String oldName = user.name;
        ProfileActivity profile = openProfile(user);
        assertEquals(oldName, Journey.text(profile, R.id.nickname));

        // The name: an empty one is refused on the spot, then a new one is taken.
        String name = "ProfileNew" + user.uid;
        UserNameActivity nameEditor = edit(profile, R.id.nickname, UserNameActivity.class);
        // Saving an empty name must raise a dialog containing username_invalid and leave user.name
        // unchanged.
        Journey.type(nameEditor, R.id.et_nickname, "");
        Journey.tap(nameEditor, R.id.navigation_right_text);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(Journey.texts(refused).contains(nameEditor.getString(R.string.username_invalid)));
        // Pending work runs first, so any request that went out would already have changed the
        // name before the check.
        Journey.settle();
        assertEquals(oldName, user.name);
        // The dialog is dismissed so the editor can take the valid name.
        refused.dismiss();
        Journey.type(nameEditor, R.id.et_nickname, name);
        Journey.tap(nameEditor, R.id.navigation_right_text);
        Journey.returned(profile, nameEditor);
        assertEquals(name, user.name);
        assertEquals(name, Journey.text(profile, R.id.nickname));

        SignatureActivity signatureEditor = edit(profile, R.id.signature, SignatureActivity.class);
        Journey.type(signatureEditor, R.id.et_signature, "Streams every night");
        Journey.tap(signatureEditor, R.id.signature_save);
        Journey.returned(profile, signatureEditor);
        assertEquals("Streams every night", user.signature);
        assertEquals("Streams every night", Journey.text(profile, R.id.signature));

        GenderActivity genderEditor = edit(profile, R.id.gender, GenderActivity.class);
        ListView genders = genderEditor.findViewById(R.id.lv_gender);
        // populateItems makes the ListView create its child views, which getChildAt(1) needs.
        // Position 1 is the second option, and the checks below expect sex 2 and the female icon.
        shadowOf(genders).populateItems();
        genders.performItemClick(genders.getChildAt(1), 1, genders.getItemIdAtPosition(1));
        Journey.returned(profile, genderEditor);
        // The gender is waited for because the server is updated after the editor returns to the
        // profile.
        Journey.waitFor("the gender on the server", () -> user.sex == 2);
        ImageView genderIcon = profile.findViewById(R.id.gender);
        assertTrue(genderIcon.isShown());
        assertEquals(R.drawable.icon_gender_female, shadowOf(genderIcon.getDrawable()).getCreatedFromResId());

        BirthdayActivity birthdayEditor = edit(profile, R.id.birthday, BirthdayActivity.class);
        // The month picker starts at August, so its day picker offers the 31st.
        android.view.ViewGroup selector = birthdayEditor.findViewById(R.id.birthday_selector);
        assertEquals(31, ((android.widget.NumberPicker) selector.getChildAt(1)).getMaxValue());
        ((android.widget.DatePicker) birthdayEditor.findViewById(R.id.date_picker)).updateDate(1990, 2, 5);
        // DatePicker months are zero-based, so updateDate(1990, 2, 5) is March 5. It is stored as
        // "19900305" and shown as "March 05, 1990".
        Journey.tap(birthdayEditor, R.id.navigation_right_text);
        Journey.returned(profile, birthdayEditor);
        assertEquals("19900305", user.birthday);
        assertEquals("March 05, 1990", Journey.text(profile, R.id.birthday));
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsUploaded() throws Exception {
        ServerState.User user = Journey.signedInUser("ProfileTestAvatar");
        ProfileActivity profile = openProfile(user);
        // Mounted storage and the read permission are set up before the photo flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        Journey.tap(profile, R.id.headImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.chose_photo).performClick();
        PhotoActivity photo = Journey.opened(PhotoActivity.class);

        // The gallery, outside the app, hands back a picture.
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        // The gallery request must be a GET_CONTENT intent; RESULT_OK with the picked file's URI
        // as data answers it.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = picture("picked.png", 800);
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop screen of the crop library writes the cropped picture where it is asked to.
        Intent crop = shadowOf(photo).getNextStartedActivityForResult().intent;
        // The crop intent carries its output location under this uCrop extra. The test writes a
        // 600 px PNG there and returns the same URI under the same key.
        Uri output = crop.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        copy(picture("cropped.png", 600), new File(output.getPath()));
        shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", output));

        // The upload is done once userImg starts with the base URL plus "files/". The rest is the
        // key into files; for example, "<base>files/abc" gives "abc".
        Journey.waitFor("the avatar on the server", () -> user.userImg.startsWith(Journey.server().getBaseUrl() + "files/"));
        ServerState.UploadedFile uploaded = Journey.state().files.get(user.userImg.substring((Journey.server().getBaseUrl() + "files/").length()));
        assertNotNull(uploaded);
        assertTrue(uploaded.bytes.length > 0);
    }

    /** Signs in, opens the Me tab and taps its "Edit profile" row once the profile is in. */
    private static ProfileActivity openProfile(ServerState.User user) {
        MainActivity main = Journey.launch(MainActivity.class);
        Journey.tap(main, R.id.tab_me);
        Journey.waitFor("the Me screen with the profile", () -> main.findViewById(R.id.nick_name) != null
                && user.name.equals(((TextView) main.findViewById(R.id.nick_name)).getText().toString()));
        ListView menu = main.findViewById(R.id.me_main_listview);
        // Child 1 of the menu is the "Edit profile" row. It is laid out because the wait above
        // only ends once the Me screen shows the profile.
        menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
        return Journey.opened(ProfileActivity.class);
    }

    /** Taps the row of the profile that holds the given view and opens the editor it starts. */
    private static <T extends Activity> T edit(ProfileActivity profile, int id, Class<T> editor) {
        View row = profile.findViewById(id);
        // Climbs from the field to the first ancestor with a click listener, which is the row. The
        // loop assumes some ancestor has one.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        return Journey.opened(editor);
    }

    private static File picture(String name, int size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A size by size bitmap filled with one colour is written as PNG; quality 100 has no
        // effect on the lossless PNG format.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void copy(File from, File to) throws Exception {
        // REPLACE_EXISTING lets the copy succeed even if a file already exists at the crop output
        // path.
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
