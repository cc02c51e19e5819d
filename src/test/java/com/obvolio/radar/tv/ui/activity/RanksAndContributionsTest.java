/*
 * Gift records planted in server state drive two tests. The rank test gives topToday the largest
 * gift of today and gives topOverall a smaller gift today plus an older one, so their order flips
 * between the daily and overall lists. The records test gives one anchor two contributors and
 * checks their names and summed totals. It then cycles the records screen's lifecycle and checks
 * again. Helpers find a rank fragment's list by its "type" argument and filter a list's names to
 * the test's own users.
 */
package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.Lists;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.fragment.RankFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.ServerState;

/**
 * Ranks and contributions from the gifts the API server stand-in holds: RankActivity's daily and
 * overall lists, and the Me tab's Records, the user's contributors with their totals.
 */
@RunWith(RobolectricTestRunner.class)
public class RanksAndContributionsTest {

    @Test
    public void dailyAndOverallRanksShowTheServersOrder() {
        Journey.signedInUser("ranksViewer");
        ServerState.User fan = Journey.newUser("ranksFan");
        ServerState.User topToday = Journey.newUser("ranksTopToday");
        ServerState.User topOverall = Journey.newUser("ranksTopOverall");
        long now = System.currentTimeMillis();
        // Today topToday has 5,000,000 and topOverall 4,000,000, so topToday leads daily. Overall
        // topOverall has 4,000,000 + 3,000,000 = 7,000,000, so it leads; the gift two days back
        // counts only there.
        gift(fan, topToday, 5000000, now);
        gift(fan, topOverall, 4000000, now);
        gift(fan, topOverall, 3000000, now - TimeUnit.DAYS.toMillis(2));

        MainActivity main = Journey.launch(MainActivity.class);
        Journey.tap(main, R.id.app_action_left_icon);
        RankActivity ranks = Journey.opened(RankActivity.class);
        RecyclerView daily = list(ranks, "daily");
        // Names are filtered to these two users, so rows of other users don't change the compared
        // order.
        Journey.waitFor("the daily rank", () -> names(daily, topToday, topOverall).size() == 2);
        assertEquals(Arrays.asList(topToday.name, topOverall.name), names(daily, topToday, topOverall));

        // The tab is switched by tapping the indicator's "Overall" text, and the overall fragment
        // is looked up only after that.
        Lists.tapText(ranks.findViewById(R.id.rank_indicator), "Overall");
        RecyclerView overall = list(ranks, "overall");
        Journey.waitFor("the overall rank", () -> names(overall, topToday, topOverall).size() == 2);
        assertEquals(Arrays.asList(topOverall.name, topToday.name), names(overall, topToday, topOverall));
    }

    @Test
    public void recordsListTheUsersContributorsWithTheirTotals() {
        ServerState.User anchor = Journey.signedInUser("recordsAnchor");
        ServerState.User small = Journey.newUser("recordsSmallFan");
        ServerState.User big = Journey.newUser("recordsBigFan");
        long now = System.currentTimeMillis();
        // big gives 500 + 200 = 700 and small gives 300, so big comes first with totals "700" and
        // "300".
        gift(small, anchor, 300, now);
        gift(big, anchor, 500, now);
        gift(big, anchor, 200, now);

        MainActivity main = Journey.launch(MainActivity.class);
        Journey.tap(main, R.id.tab_me);
        Journey.waitFor("the Me tab", () -> main.findViewById(R.id.me_records_iv) != null
                && main.findViewById(R.id.me_records_iv).isShown());
        Journey.tap(main, R.id.me_records_iv);
        ActivityController<RecordsActivity> controller = Journey.openedController(RecordsActivity.class);
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.contribution_list);
        Journey.waitFor("the contributors", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList(big.name, small.name), Lists.column(list, R.id.nick_name));
        assertEquals(Arrays.asList("700", "300"), Lists.column(list, R.id.shell_value));

        // Home and back: the list loads again and stays the same.
        controller.pause().stop().restart().start().resume();
        Journey.settle();
        assertEquals(Arrays.asList(big.name, small.name), Lists.column(list, R.id.nick_name));
    }

    private static void gift(ServerState.User from, ServerState.User to, long coins, long time) {
        ServerState.GiftRecord record = new ServerState.GiftRecord();
        record.from = from.uid;
        record.to = to.uid;
        record.giftId = 1;
        // Quantity equals coins, one coin per unit; the cast assumes the amount fits in an int, as
        // every amount here does.
        record.quantity = (int) coins;
        record.coins = coins;
        record.time = time;
        synchronized (Journey.state()) {
            Journey.state().giftRecords.add(record);
        }
    }

    /** The rank list of a type (daily, weekly, overall). */
    private static RecyclerView list(RankActivity ranks, String type) {
        for (Fragment each : ranks.getSupportFragmentManager().getFragments()) {
            // Each RankFragment carries its list type under the "type" argument.
            if (each instanceof RankFragment && type.equals(each.getArguments().getString("type"))) {
                return (RecyclerView) each.getView().findViewById(R.id.rank_recyclerview);
            }
        }
        // Fails the test if no fragment of that type is attached.
        throw new AssertionError("no " + type + " rank");
    }

    /** The given users' names in the order the list shows them. */
    private static List<String> names(RecyclerView list, ServerState.User... users) {
        List<String> wanted = new ArrayList<>();
        for (ServerState.User user : users) {
            wanted.add(user.name);
        }
        List<String> shown = new ArrayList<>();
        for (String name : Lists.column(list, R.id.rank_nick_name)) {
            // Keeps the list's order and drops names not asked for; a name shown twice stays
            // twice.
            if (wanted.contains(name)) {
                shown.add(name);
            }
        }
        return shown;
    }
}
