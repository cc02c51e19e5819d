/*
 * Two tests drive screens against server state held by Journey. The rank test plants gift records
 * so two streamers lead the daily rank and marks one as already followed. It then clicks each
 * row's follow icon and waits for the server's following set to change. The mute test signs a
 * streamer in through the splash screen, starts a live and adds a viewer to it on the server. It
 * then opens the viewer's card from the online strip and reports; mute() scans the server's role
 * entries under the state's lock. row and find walk the view tree for a shown list row by
 * nickname.
 */
package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.ServerState;

/**
 * Follows from the ranks act on the streamer as the row shows it, and a mute from the card of a
 * viewer in the streamer's live room reaches the server with the viewer as target and the room as
 * room, and shows its toast (the search result's follow icon is in SearchActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowAndMuteTest {

    @Test
    public void rankFollowIconFollowsAStreamerNotFollowedAndUnfollowsOneFollowed() {
        ServerState.User me = Journey.signedInUser("RankFollow" + System.nanoTime());
        // Both coin totals are huge, so the two streamers lead the daily rank. They differ by one,
        // so notFollowed ranks just above followed.
        ServerState.User notFollowed = rankedStreamer("RankA" + System.nanoTime(), 2_000_000_000_000L);
        ServerState.User followed = rankedStreamer("RankB" + System.nanoTime(), 1_999_999_999_999L);
        synchronized (Journey.state()) {
            // Every write to the shared state here happens under its lock.
            Journey.state().followingOf(me.uid).add(followed.uid);
        }
        RankActivity ranks = Journey.launch(RankActivity.class);
        // The list fills only after the server answers, so the test waits until both rows are
        // shown.
        Journey.waitFor("both streamers listed", () -> row(ranks, notFollowed.name) != null && row(ranks, followed.name) != null);

        // Clicking the unfollowed row's icon must follow, and clicking the followed row's icon
        // must unfollow, so the icon acts on the row's own state.
        row(ranks, notFollowed.name).findViewById(R.id.rank_follow).performClick();
        Journey.waitFor("the follow", () -> Journey.follows(me, notFollowed));
        row(ranks, followed.name).findViewById(R.id.rank_follow).performClick();
        Journey.waitFor("the unfollow", () -> !Journey.follows(me, followed));
    }

    @Test
    public void muteFromAViewersCardInTheLiveRoomTargetsTheViewer() {
        ServerState.User streamer = Journey.signedInUser("MuteStreamer" + System.nanoTime());
        ServerState.User viewer = Journey.newUser("MuteViewer" + System.nanoTime());
        // The permissions are granted before the splash screen, so the centre tab opens the live
        // panel without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Journey.launch(Splash.class);
        MainActivity main = Journey.opened(MainActivity.class);
        // Waits until the app helper holds the signed-in streamer's id.
        Journey.waitFor("the profile", () -> App.sAppHelper != null && ("" + streamer.uid).equals(App.sAppHelper.getUserId()));
        Journey.tap(main, R.id.tab_moment);
        PushStreamActivity room = Journey.opened(PushStreamActivity.class);
        // The listener is registered before stream_begin is tapped, so the room-id broadcast is
        // not missed.
        List<Intent> roomIds = Journey.listen("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
        Journey.type(room, R.id.control_title, "mute test");
        Journey.tap(room, R.id.stream_begin);
        Journey.waitFor("the live", () -> Journey.state().liveOf(streamer.uid) != null);
        ServerState.Live live = Journey.state().liveOf(streamer.uid);
        synchronized (Journey.state()) {
            // The viewer is added both to the live's viewers and to its online map, with the
            // current time.
            live.viewers.add(viewer.uid);
            live.online.put(viewer.uid, System.currentTimeMillis());
        }

        // A mute names the room's chat id, which reaches the screen once the live has started.
        Journey.waitFor("the room's chat id", () -> !roomIds.isEmpty());
        Journey.waitFor("the viewer in the strip", () -> viewers(room) != null && viewers(room).getChildCount() > 0);
        // The viewer added above is the only one, so the first child is its entry.
        viewers(room).getChildAt(0).performClick();
        Journey.waitFor("the viewer's card", () -> Journey.shows(room, viewer.name));
        Journey.tap(room, R.id.mini_info_report);
        Journey.tap(room, R.id.fragment_mini_info_card_report_layout_report);

        Journey.waitFor("the mute", () -> mute(streamer) != null);
        ServerState.RoleEntry mute = mute(streamer);
        // The target is compared as the viewer's uid in string form.
        assertEquals("" + viewer.uid, mute.target);
        assertEquals(live.imRoomId, mute.roomId);
        // The room says so with a toast (ToastUtil).
        Journey.waitFor("the muted toast", () -> "禁言成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static RecyclerView viewers(PushStreamActivity room) {
        RecyclerView viewers = room.findViewById(R.id.recyclerView_online);
        // Returns null while the strip is missing or hidden, so waitFor keeps polling.
        return viewers != null && viewers.isShown() ? viewers : null;
    }

    private static ServerState.RoleEntry mute(ServerState.User operator) {
        synchronized (Journey.state()) {
            for (ServerState.RoleEntry entry : Journey.state().roles) {
                // Returns the first muteUser entry made by this operator, or null if there is none
                // yet.
                if (entry.operator == operator.uid && entry.type.equals("muteUser")) {
                    return entry;
                }
            }
        }
        return null;
    }

    /** A streamer given coins today, high in the daily rank. */
    private static ServerState.User rankedStreamer(String name, long coins) {
        ServerState.User streamer = Journey.newUser(name);
        ServerState.GiftRecord record = new ServerState.GiftRecord();
        // A fresh fan gives one unit carrying all the coins, timed now, so it counts for today's
        // rank.
        record.from = Journey.newUser(name + "Fan").uid;
        record.to = streamer.uid;
        record.giftId = 1;
        record.quantity = 1;
        record.coins = coins;
        record.time = System.currentTimeMillis();
        synchronized (Journey.state()) {
            Journey.state().giftRecords.add(record);
        }
        return streamer;
    }

    /** The shown rank row of the streamer with this name, or null. */
    private static View row(RankActivity ranks, String name) {
        return find(ranks.getWindow().getDecorView(), name);
    }

    private static View find(View view, String name) {
        // Hidden subtrees are skipped, so rows in pages that are not shown never match.
        if (!view.isShown()) {
            return null;
        }
        TextView nick = view.findViewById(R.id.rank_nick_name);
        // Only a direct child of a RecyclerView whose nickname view holds the exact name is
        // treated as a row.
        if (view.getParent() instanceof RecyclerView && nick != null && name.equals(nick.getText().toString())) {
            return view;
        }
        // The search goes depth-first and returns the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
