package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** The Me tab's pearls (cash-out) and the experience screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class PearlsAndExperienceTest {

    @Test
    public void cashOutWithPearlsBelowTheMinimumShowsItsTip() {
        MainActivity main = meTab(Journey.signedInUser("pearlsNone"));

        Journey.tap(main, R.id.me_pearl);

        Journey.waitFor("the tip", () -> "Cash out is not available right now".equals(Journey.text(main, R.id.tab_me_tips)));
    }

    @Test
    public void theExperienceScreenShowsTheLevelTheExperienceAndWhatTheNextLevelNeeds() {
        ServerState.User user = Journey.signedInUser("experience");
        user.exp = 250;
        MainActivity main = meTab(user);
        ListView menu = main.findViewById(R.id.me_main_listview);
        // The menu's "My Experience" row, scrolled into view below the header.
        int row = 2;
        menu.setSelection(row);
        Journey.waitFor("the row", () -> textsOf(rowView(menu, row)).equals("[My Experience]"));
        menu.performItemClick(rowView(menu, row), row, menu.getItemIdAtPosition(row));

        ExpActivity screen = Journey.opened(ExpActivity.class);
        Journey.waitFor("the level", () -> "3".equals(Journey.text(screen, R.id.exp_current_level)));
        assertEquals("250", Journey.text(screen, R.id.exp_total));
        assertEquals("50", Journey.text(screen, R.id.exp_next_gap));
    }

    /** MainActivity on the Me tab, the user's profile loaded. */
    private static MainActivity meTab(ServerState.User user) {
        MainActivity main = Journey.launch(MainActivity.class);
        Journey.tap(main, R.id.tab_me);
        Journey.waitFor("the profile", () -> ("" + user.uid).equals(Journey.text(main, R.id.user_id)));
        return main;
    }

    /** The list's row view at the position, or null while it is not laid out. */
    private static View rowView(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String textsOf(View row) {
        return row == null ? "[]" : Journey.texts(row).toString();
    }
}
