/*
 * Drives the search screen end to end under Robolectric. Each test signs in a user, opens
 * MainActivity, taps its right action icon to reach SearchActivity, types a query and fires the
 * keyboard's search action, then finds result rows by the name they show. Users are added to the
 * shared server state with names built from System.nanoTime(), so a query matches the users made
 * by that test even when earlier tests left users behind. Checks on results wait for rows to
 * appear instead of reading the list right after the query is sent.
 */
package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.Lists;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.me.MiniCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** Search and its follow icon, from the main screen's search icon, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void queryMatchingTwoUsersListsBothAndAResultNotLiveOpensItsCard() {
        // The nanoTime suffix makes the word unique to this run, so the query should match just
        // the two users made below.
        String word = "Quokka" + System.nanoTime();
        ServerState.User first = Journey.newUser(word + "A");
        Journey.newUser(word + "B");
        SearchActivity search = openSearch("SearchTwo");

        search(search, word);
        // row returns null until a row showing that name is laid out, so the wait ends only once
        // both rows are there.
        Journey.waitFor("both results", () -> row(search, word + "A") != null && row(search, word + "B") != null);

        row(search, word + "A").performClick();
        MiniCardActivity card = Journey.opened(MiniCardActivity.class);
        // The card receives the uid as a string extra, so the numeric uid is turned into a string
        // with "" + before comparing.
        assertEquals("" + first.uid, card.getIntent().getStringExtra("uid"));
        assertTrue(Journey.shows(card, word + "A"));
    }

    @Test
    public void queryMatchingNobodyShowsTheTip() {
        SearchActivity search = openSearch("SearchNobody");

        search(search, "Nobody" + System.nanoTime());
        Journey.waitFor("the tip", () -> Journey.shows(search, search.getString(R.string.search_no_result_found)));
    }

    @Test
    public void emptyQuerySendsNothing() {
        String word = "Numbat" + System.nanoTime();
        Journey.newUser(word);
        SearchActivity search = openSearch("SearchEmpty");
        // A real search first fills the list, so the empty query has a result it could wrongly
        // clear.
        search(search, word);
        Journey.waitFor("the result", () -> row(search, word) != null);

        // Sent, the empty query would find nobody: the list would clear and the tip show.
        search(search, "");
        // Once pending work has run, the earlier row must still be there and the no-result tip
        // must stay hidden.
        Journey.settle();
        assertNotNull(row(search, word));
        assertFalse(Journey.shows(search, search.getString(R.string.search_no_result_found)));
    }

    @Test
    public void followIconFollowsAUserNotFollowedAndUnfollowsOneFollowed() {
        String word = "Dingo" + System.nanoTime();
        ServerState.User notFollowed = Journey.newUser(word + "A");
        ServerState.User followed = Journey.newUser(word + "B");
        ServerState.User me = Journey.signedInUser("SearchFollow" + System.nanoTime());
        // The follow link is written under the state's lock, the same lock the other tests take
        // around ServerState reads and writes.
        synchronized (Journey.state()) {
            Journey.state().followingOf(me.uid).add(followed.uid);
        }
        // The no-argument openSearch is used here because openSearch(name) would sign in a new
        // user and replace me.
        SearchActivity search = openSearch();
        search(search, word);
        Journey.waitFor("both results", () -> row(search, word + "A") != null && row(search, word + "B") != null);

        // Row A's user is not followed, so its icon should follow; row B's user is already
        // followed, so its icon should unfollow.
        row(search, word + "A").findViewById(R.id.follow).performClick();
        Journey.waitFor("the follow", () -> Journey.follows(me, notFollowed));
        row(search, word + "B").findViewById(R.id.follow).performClick();
        Journey.waitFor("the unfollow", () -> !Journey.follows(me, followed));
    }

    /**
     * Signs in a new user with a unique name before opening search. Tests that need a particular
     * signed-in user call the no-argument form instead.
     */
    private static SearchActivity openSearch(String name) {
        Journey.signedInUser(name + System.nanoTime());
        return openSearch();
    }

    /** The signed-in user's main screen, its search icon tapped. */
    private static SearchActivity openSearch() {
        MainActivity main = Journey.launch(MainActivity.class);
        Journey.tap(main, R.id.app_action_right_icon);
        return Journey.opened(SearchActivity.class);
    }

    /** Types the query and presses the keyboard's search key. */
    private static void search(SearchActivity search, String query) {
        EditText edit = search.findViewById(R.id.search_edittext);
        edit.setText(query);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The shown result row of the user with this name, or null. */
    private static View row(SearchActivity search, String name) {
        return Lists.rowShowing(search.findViewById(R.id.recyclerview), name);
    }
}
