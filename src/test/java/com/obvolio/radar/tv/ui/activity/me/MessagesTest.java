/*
 * Posts two messages to the signed-in user in the server state, then follows them through the UI.
 * The test checks the unread mark on the Me tab and on the Me screen, the two conversation rows in
 * ConversationActivity, opening one in RoomMessageActivity, and the "Read all" action. Each
 * message's readTime on the server is checked alongside the marks: it is zero while unread and
 * nonzero once read.
 */
package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.Lists;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ServerState;

/** Messages: the new-message mark on the Me tab, the conversation list, reading one, "Read all". */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void newMessagesAreMarkedListedReadAndAllMarkedRead() {
        ServerState.User user = Journey.signedInUser("MessagesTest");
        ServerState.Message system = Journey.state().postMessage(user.uid, "1", "MessagesTest welcome aboard");
        ServerState.Message account = Journey.state().postMessage(user.uid, "2", "MessagesTest 60 coins added");

        MainActivity main = Journey.launch(MainActivity.class);
        View tabMark = main.findViewById(R.id.tab_me).findViewById(R.id.iv_hint);
        // The tab mark view is fetched once and kept, so the last check looks at the same view
        // after the conversation screens have opened.
        Journey.waitFor("the Me tab's new-message mark", tabMark::isShown);

        Journey.tap(main, R.id.tab_me);
        // The Me screen's views exist only after the tab is shown, so findViewById can return null
        // at first; the condition checks for that before isShown.
        Journey.waitFor("the Me screen's new-message mark", () -> main.findViewById(R.id.v_message_red) != null
                && main.findViewById(R.id.v_message_red).isShown());
        View meMark = main.findViewById(R.id.v_message_red);
        Journey.tap(main, R.id.iv_message);

        ConversationActivity conversations = Journey.opened(ConversationActivity.class);
        RecyclerView list = conversations.findViewById(R.id.recycler_view);
        // Two children means both conversations are laid out, one per posted message.
        Journey.waitFor("the conversations", () -> list.getChildCount() == 2);
        assertTrue(Journey.shows(conversations, "System Message"));
        assertTrue(Journey.shows(conversations, "MessagesTest welcome aboard"));
        assertTrue(Journey.shows(conversations, "My Account"));
        assertTrue(Journey.shows(conversations, "MessagesTest 60 coins added"));

        View systemRow = Lists.rowShowing(list, "MessagesTest welcome aboard");
        assertTrue(systemRow.findViewById(R.id.view_unread_hint).isShown());
        systemRow.performClick();
        RoomMessageActivity room = Journey.opened(RoomMessageActivity.class);
        Journey.waitFor("the system message", () -> Journey.shows(room, "MessagesTest welcome aboard"));
        // Opening one conversation sets only that message's readTime; the other message stays at 0
        // until "Read all".
        assertNotEquals(0, system.readTime);
        assertEquals(0, account.readTime);
        // The conversation list is still alive under the room screen, so its row can be watched
        // while the mark clears.
        Journey.waitFor("the row marked read", () -> !Lists.rowShowing(list, "MessagesTest welcome aboard").findViewById(R.id.view_unread_hint).isShown());
        assertTrue(Lists.rowShowing(list, "MessagesTest 60 coins added").findViewById(R.id.view_unread_hint).isShown());

        // The right navigation text of the conversation screen is the "Read all" action. It must
        // clear the unread marks on both main-screen views and set the second message's readTime.
        Journey.tap(conversations, R.id.navigation_right_text);
        Journey.waitFor("the marks cleared", () -> !tabMark.isShown() && !meMark.isShown());
        assertNotEquals(0, account.readTime);
        assertTrue(!Lists.rowShowing(list, "MessagesTest 60 coins added").findViewById(R.id.view_unread_hint).isShown());
    }

}
