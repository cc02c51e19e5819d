/*
 * Sets up follow links and block or mute roles directly in the shared server state, then opens the
 * screens that list them and compares the names shown with the users created. Followers and
 * favourites come from the following sets, which are edited under the state's lock. Blocked and
 * muted users come from RoleEntry records in the state's roles list, which role adds and hasRole
 * scans. Unblock and unmute count as reaching the server once the matching record is gone. The
 * favourites refresh is triggered by calling SwipeRefreshLayout's listener directly.
 */
package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.Lists;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import stub.server.ServerState;

/**
 * The user's people against the API server stand-in: followers and favourites from the Me tab,
 * blocked and muted users from Settings, where unblock and unmute reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Test
    public void followersAndFavouritesShowTheServersUsers() throws Exception {
        ServerState.User user = Journey.signedInUser("peopleUser");
        ServerState.User fan1 = Journey.newUser("peopleFanOne");
        ServerState.User fan2 = Journey.newUser("peopleFanTwo");
        ServerState.User favourite = Journey.newUser("peopleFavourite");
        // followingOf(x) is the set of uids x follows. Adding the user to both fans' sets makes
        // them followers, and adding the favourite to the user's set makes it a favourite.
        synchronized (Journey.state()) {
            Journey.state().followingOf(fan1.uid).add(user.uid);
            Journey.state().followingOf(fan2.uid).add(user.uid);
            Journey.state().followingOf(user.uid).add(favourite.uid);
        }

        MainActivity main = Journey.launch(MainActivity.class);
        Journey.tap(main, R.id.tab_me);
        // me_follower can be missing or hidden until the Me tab has built its views, so both are
        // checked.
        Journey.waitFor("the Me tab", () -> main.findViewById(R.id.me_follower) != null
                && main.findViewById(R.id.me_follower).isShown());
        Journey.tap(main, R.id.me_follower);
        FollowersActivity followers = Journey.opened(FollowersActivity.class);
        RecyclerView fans = (RecyclerView) followers.findViewById(R.id.follows);
        // A non-empty adapter means the list has loaded. Names are compared as sets because the
        // order of the two followers is not fixed.
        Journey.waitFor("the followers", () -> fans.getAdapter().getItemCount() > 0);
        assertEquals(new HashSet<>(Arrays.asList(fan1.name, fan2.name)),
                new HashSet<>(Lists.column(fans, R.id.nick_name)));

        // The favourites entry is tapped on the main activity directly, without closing the
        // followers screen first.
        Journey.tap(main, R.id.me_favorites);
        FavoritesActivity favourites = Journey.opened(FavoritesActivity.class);
        RecyclerView followed = (RecyclerView) favourites.findViewById(R.id.favorites);
        Journey.waitFor("the favourites", () -> followed.getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList(favourite.name), Lists.column(followed, R.id.nick_name));

        // After the last unfollow, a pull to refresh empties the list.
        synchronized (Journey.state()) {
            // Removing the only followed uid leaves the set empty, so the next load has nothing to
            // list.
            Journey.state().followingOf(user.uid).remove(favourite.uid);
        }
        pullToRefresh(favourites.findViewById(R.id.favorites_refresh));
        Journey.waitFor("the emptied favourites", () -> !Journey.shows(favourites, favourite.name));
    }

    @Test
    public void blockedAndMutedListsShowTheServersUsersAndUnblockAndUnmuteReachTheServer() {
        ServerState.User user = Journey.signedInUser("peopleAnchor");
        ServerState.User blocked = Journey.newUser("peopleBlocked");
        ServerState.User muted = Journey.newUser("peopleMuted");
        // Both roles exist before Settings opens, so they are present when the lists first ask for
        // them.
        role(user, blocked, "blockUser");
        role(user, muted, "muteUser");

        SettingActivity settings = Journey.launch(SettingActivity.class);
        Journey.tap(settings, R.id.block_user);
        BlockUserActivity blockList = Journey.opened(BlockUserActivity.class);
        RecyclerView blockRows = (RecyclerView) blockList.findViewById(R.id.block_recyclerview);
        Journey.waitFor("the blocked users", () -> blockRows.getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList(blocked.name), Lists.column(blockRows, R.id.nick_name));
        // Each list holds a single row here, so row 0 is the target. The muted list uses the same
        // layout ids, including the unblock button, for unmuting.
        Lists.row(blockRows, 0).findViewById(R.id.unblock).performClick();
        Journey.waitFor("the unblock", () -> !hasRole(user, blocked, "blockUser"));

        Journey.tap(settings, R.id.muted_user);
        MutedUserActivity muteList = Journey.opened(MutedUserActivity.class);
        RecyclerView muteRows = (RecyclerView) muteList.findViewById(R.id.block_recyclerview);
        Journey.waitFor("the muted users", () -> muteRows.getAdapter().getItemCount() > 0);
        assertEquals(Collections.singletonList(muted.name), Lists.column(muteRows, R.id.nick_name));
        Lists.row(muteRows, 0).findViewById(R.id.unblock).performClick();
        Journey.waitFor("the unmute", () -> !hasRole(user, muted, "muteUser"));
    }

    /** A pull to refresh: the spinner shows and the layout calls its listener, as at a pull's end. */
    private static void pullToRefresh(View view) throws Exception {
        // mListener is the layout's private field for its OnRefreshListener, read through
        // reflection because the layout offers no getter. This helper therefore depends on that
        // support library field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) view).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    /** A block or mute the user set in the user's own room, as imRoomRole keeps it. */
    private static void role(ServerState.User operator, ServerState.User target, String type) {
        // The room id is the operator's uid as a string and the target is also a string, while the
        // operator stays numeric. The time is stored in seconds: for example, 12_345 ms becomes
        // 12.
        ServerState.RoleEntry entry = new ServerState.RoleEntry();
        entry.operator = operator.uid;
        entry.roomId = "" + operator.uid;
        entry.target = "" + target.uid;
        entry.type = type;
        entry.time = System.currentTimeMillis() / 1000;
        synchronized (Journey.state()) {
            Journey.state().roles.add(entry);
        }
    }

    /**
     * Matches the operator numerically and the target as a string, as role stores them, and
     * returns true on the first matching record.
     */
    private static boolean hasRole(ServerState.User operator, ServerState.User target, String type) {
        synchronized (Journey.state()) {
            for (ServerState.RoleEntry entry : Journey.state().roles) {
                if (entry.operator == operator.uid && entry.type.equals(type) && entry.target.equals("" + target.uid)) {
                    return true;
                }
            }
            return false;
        }
    }
}
