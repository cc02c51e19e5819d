/*
 * Signs in a user, opens SettingActivity, taps the region row and picks names in CountryActivity's
 * list, then reads the country and state stored on the server's user. Picking a country that has
 * states refills the list with them, so a second pick is needed; picking a country without states
 * closes the picker. The picker finishing is taken as the sign that the server has answered, and
 * only then are the stored fields read.
 */
package com.obvolio.radar.tv.ui.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.me.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** Settings' Select Country: the region picked, down to the level the regions list has, reaches the server's user. */
@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest {

    @Test
    public void theCountryAndStatePickedInSettingsAreSavedAsTheUsersRegion() {
        ServerState.User user = Journey.signedInUser("CountryActivityTest" + System.nanoTime());
        SettingActivity settings = Journey.launch(SettingActivity.class);

        Journey.tap(settings, R.id.region);
        CountryActivity picker = Journey.opened(CountryActivity.class);
        pick(picker, "Japan");
        pick(picker, "Tokyo");
        Journey.waitFor("the picker to close on the server's answer", picker::isFinishing);
        assertEquals("Japan", region(user)[0]);
        assertEquals("Tokyo", region(user)[1]);

        // A country with no states is saved at once, and the earlier state goes with it.
        Journey.tap(settings, R.id.region);
        // A fresh picker is opened from the same settings screen; Singapore needs only one pick.
        picker = Journey.opened(CountryActivity.class);
        pick(picker, "Singapore");
        Journey.waitFor("the picker to close on the server's answer", picker::isFinishing);
        assertEquals("Singapore", region(user)[0]);
        assertEquals("", region(user)[1]);
    }

    /**
     * Both fields are read under the state's lock, so the pair comes from one moment and not from
     * the middle of an update.
     */
    private static String[] region(ServerState.User user) {
        synchronized (Journey.state()) {
            return new String[]{user.country, user.state};
        }
    }

    /** Taps the row that shows the name, as a user taps a list row. */
    private static void pick(CountryActivity picker, String name) {
        // Running the main looper first lets the list show rows from its latest data before they
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) picker.findViewById(R.id.lv_region);
        // Only rows laid out as children are searched, so a name scrolled out of view is reported
        // as not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_region_item)).getText().toString())) {
                // getPositionForView maps the child to its adapter position, which differs from i
                // once the list has scrolled.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        fail(name + " is not listed");
    }
}
