/*
 * Every test starts from a signed-in viewer and an anchor who is live, both created in @Before.
 * openRoomFromHome starts the app at Splash, picks up MainActivity and opens the anchor's room.
 * Both activity controllers are kept in fields so leaveRoom can drive the lifecycle back to home.
 * Assertions read the shared server state (coins, gift records, request log, gift version) under
 * its lock, and read the room's views through Journey's text helpers. The dictionary test empties
 * the local gift table and removes gift 4 from the server; it restores both in finally.
 */
package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.database.dao.GiftItemDao;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.service.featured.FeaturedItem;
import com.obvolio.radar.tv.service.helper.RadarServiceStarter;
import com.obvolio.radar.tv.ui.dialog.FreeGiftDialog;
import com.obvolio.radar.tv.ui.dialog.NoTitleLRButtonDialog;
import com.obvolio.radar.tv.ui.dialog.RatingPromptDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stub.server.ServerState;

/**
 * Watching a live room opened from the featured list of the home screen: gifts from the room's
 * panel, the room's Facebook share with its free gift, and the rating prompt after a watch.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftsShareAndRatingTest {
    private ServerState.User viewer;
    private ServerState.User anchor;
    /**
     * The home screen's controller, kept so leaveRoom can restart and resume it after the room
     * closes.
     */
    private ActivityController<MainActivity> home;
    /**
     * Controller of the room opened last; leaveRoom pauses, stops and destroys it.
     */
    private ActivityController<PullStreamActivity> room;

    @Before
    public void signedInWithAnAnchorLive() {
        // The names are derived from each user's uid, so the chat and share text checks below
        // match this run's users.
        viewer = Journey.signedInUser("");
        viewer.name = "Gifter" + viewer.uid;
        anchor = Journey.newUser("");
        anchor.name = "Singer" + anchor.uid;
        // The topic text is checked word for word at the start of the share subject.
        Journey.live(anchor, "Evening songs #music");
    }

    @Test
    public void giftFromThePanelTakesItsPriceOffTheCoinsAndShowsInTheRoom() {
        // 50 coins before a rose; the balance then reads 49, so a rose costs 1.
        Journey.state().addCoins(viewer.uid, 50);
        PullStreamActivity screen = openRoomFromHome();

        sendGift(screen, "Rose", 50);

        // The balance label is polled rather than asserted, since the send completes
        // asynchronously.
        Journey.waitFor("the balance after the gift", () -> balance(screen).equals("49"));
        assertEquals(49, viewer.coins);
        // Only records from this viewer to this anchor count, so other tests' gifts in the shared
        // state don't change the result.
        assertEquals(1, giftsFromViewer());
        assertTrue(Journey.texts(screen.findViewById(R.id.pull_stream_frgment_anchorpearnumberview)).contains("1"));
        // The room's timer shows the gift in one of its notices, and the chat gives it a line once
        // its picture is in.
        Journey.waitFor("the gift's notice", () -> Journey.texts(screen.findViewById(R.id.continuousgiftsview_1)).contains("sent a rose")
                || Journey.texts(screen.findViewById(R.id.continuousgiftsview_2)).contains("sent a rose"));
        Journey.waitFor("the gift's line in the chat", () -> Journey.texts(screen.findViewById(R.id.chatlist)).stream()
                .anyMatch(line -> line.contains(viewer.name + " sent a rose")));
    }

    @Test
    public void giftDearerThanTheCoinsShowsTheRechargeDialogAndSendsNothing() {
        // 5 coins against the sports car. The dialog is checked right after the Send tap, with no
        // wait, so the insufficient-balance check happens synchronously.
        Journey.state().addCoins(viewer.uid, 5);
        PullStreamActivity screen = openRoomFromHome();

        sendGift(screen, "Sports car", 5);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoTitleLRButtonDialog && dialog.isShowing());
        assertTrue(Journey.texts(dialog).contains(screen.getString(R.string.star_coin_balance_is_insufficient_gift)));
        // Settling before the checks that nothing changed lets any late send show up and fail
        // them.
        Journey.settle();
        assertEquals(5, viewer.coins);
        assertEquals(0, giftsFromViewer());
        assertFalse(Journey.shows(screen, "sent a sports car"));
    }

    @Test
    public void facebookShareCarriesTheRoomsLinkAndTextAndItsResultOffersTheFreeGift() {
        // The share flow runs with external storage writes granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PullStreamActivity screen = openRoomFromHome();

        Journey.tap(screen, R.id.share);
        ViewGroup targets = ShadowDialog.getLatestDialog().findViewById(R.id.share_btn);
        targets.getChildAt(0).performClick();   // Facebook
        // A one-element array keeps the intent the lambda found. Each poll takes the next started
        // activity off the queue, so starts other than the chooser are skipped until a chooser
        // appears.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Journey.waitFor("the share sheet", () -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && Intent.ACTION_CHOOSER.equals(started[0].intent.getAction()));
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent share = started[0].intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link carries the anchor's uid and then the viewer's. For anchor 12 and viewer 34 it
        // would contain aid=12&uid=34.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.app.example/live?aid=" + anchor.uid + "&uid=" + viewer.uid));
        // The subject starts with the anchor's name, a colon and the topic set in @Before.
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(anchor.name + ":Evening songs #music"));

        // Delivering RESULT_OK to the room for the chooser request is what brings up the free gift
        // offer.
        shadowOf(screen).receiveResult(started[0].intent, Activity.RESULT_OK, new Intent());
        Journey.waitFor("the free gift offer", () -> ShadowDialog.getLatestDialog() instanceof FreeGiftDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(Journey.texts(offer).contains("Send a free Star to the streamer?"));
        offer.findViewById(R.id.free_gift_send).performClick();
        // Sending the offered gift adds one record from viewer to anchor, with no coins added in
        // this test.
        Journey.waitFor("the free gift on the server", () -> giftsFromViewer() == 1);
    }

    @Test
    public void theFreeGiftComesWithTheNextStartAfterTheServerRefreshedTheSharedGiftsEmpty() {
        // The dictionary starts empty, as on a new install, and gets its gifts back at the end.
        GiftItemDao dictionary = new GiftItemDao(RuntimeEnvironment.getApplication());
        // Snapshot of the local gifts, written back in finally.
        List<GiftItemInfo> kept = dictionary.queryAll();
        dictionary.deleteAll();
        ServerState.Gift star;
        String version;
        synchronized (Journey.state()) {
            // Gift 4 is removed and the version changed, so the first fetch finds a new version
            // with that gift missing.
            star = Journey.state().gifts.remove(4);
            version = Journey.state().giftVersion;
            Journey.state().giftVersion = "33";
        }
        try {
            // The app's start asks for the shared gifts while the server has none under its new version.
            long asked = dictionaryRequests();
            RadarServiceStarter.startGetShareGift(RuntimeEnvironment.getApplication());
            Journey.waitFor("the shared gifts asked for", () -> dictionaryRequests() > asked);
            // Settling lets the empty answer be handled fully before the gift goes back on the
            // server.
            Journey.settle();

            synchronized (Journey.state()) {
                Journey.state().gifts.put(4, star);
            }
            // The second start sees the same version with gift 4 present. The wait passes once
            // gift 4 is in the local table.
            RadarServiceStarter.startGetShareGift(RuntimeEnvironment.getApplication());
            Journey.waitFor("the free Star in the gift dictionary", () -> !dictionary.queryByGiftId(4).isEmpty());
        } finally {
            // Runs even when a wait fails: gift 4 and the old version go back, and the local table
            // is refilled from the snapshot.
            synchronized (Journey.state()) {
                Journey.state().gifts.put(4, star);
                Journey.state().giftVersion = version;
            }
            dictionary.deleteAll();
            kept.forEach(dictionary::save);
        }
    }

    /**
     * Counts the logged server calls that end in " dictGift", read under the state lock like every
     * other access here.
     */
    private static long dictionaryRequests() {
        synchronized (Journey.state()) {
            return Journey.state().received.stream().filter(call -> call.endsWith(" dictGift")).count();
        }
    }

    @Test
    public void ratingPromptAfterAGiftWatchAndRemindMeLaterKeepsItAwayForTheDay() {
        // Both Hearts come out of 30 coins. The panel shows 30 before the first and 20 before the
        // second, so a Heart costs 10.
        Journey.state().addCoins(viewer.uid, 30);
        PullStreamActivity screen = openRoomFromHome();
        sendGift(screen, "Heart", 30);
        Journey.waitFor("the gift on the server", () -> giftsFromViewer() == 1);
        // Leaving the room after a gift leads to the rating prompt on the home screen.
        leaveRoom();

        Journey.waitFor("the rating prompt", RoomGiftsShareAndRatingTest::ratingPromptShown);
        // The rating prompt's second button answers yes, which brings up the RatingPromptDialog
        // checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.customdialog_2_button_2).performClick();   // Yes
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingPromptDialog);
        assertTrue(Journey.texts(rating).contains(screen.getString(R.string.rating_remind_later)));
        // Clicking rating_two_click must close the dialog; the second round below checks that the
        // prompt stays away.
        rating.findViewById(R.id.rating_two_click).performClick();
        assertFalse(rating.isShowing());

        // The second round reuses the home controller from the first open.
        screen = openRoom();
        sendGift(screen, "Heart", 20);
        Journey.waitFor("the second gift on the server", () -> giftsFromViewer() == 2);
        leaveRoom();
        // Two seconds of looper time gives any delayed prompt the chance to be posted before the
        // negative check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Journey.settle();
        assertFalse(ratingPromptShown());
    }

    /** Starts the app as its launcher does and opens the anchor's room from the featured list. */
    private PullStreamActivity openRoomFromHome() {
        // openedController then picks up the MainActivity that Splash starts.
        Journey.launch(Splash.class);
        home = Journey.openedController(MainActivity.class);
        return openRoom();
    }

    /** Scrolls the featured list to the anchor's row and taps it. */
    private PullStreamActivity openRoom() {
        // The list only has holders for laid-out positions. Each position is scrolled to, and the
        // list is measured and laid out at its current size before its holder is asked for.
        RecyclerView list = home.get().findViewById(R.id.recyclerView_featured_stream);
        View[] row = new View[1];
        Journey.waitFor("the anchor's row", () -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && row[0] == null; i++) {
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                // Rows are matched by the uid in the FeaturedItem tag, as a string, not by the
                // text they show.
                if (holder != null && holder.itemView.getTag() instanceof FeaturedItem
                        && ("" + anchor.uid).equals(((FeaturedItem) holder.itemView.getTag()).getUid())) {
                    row[0] = holder.itemView;
                }
            }
            return row[0] != null;
        });
        row[0].performClick();
        room = Journey.openedController(PullStreamActivity.class);
        // Home is paused and stopped as it would be when hidden behind the room.
        home.pause().stop();
        PullStreamActivity screen = room.get();
        // The welcome line with the viewer's name marks the viewer as having entered the chat
        // room.
        Journey.waitFor("the viewer in the chat room", () -> Journey.shows(screen, "Welcome " + viewer.name));
        return screen;
    }

    /** Back from the room to the home screen: the first back closes the gift panel. */
    private void leaveRoom() {
        room.get().onBackPressed();
        // One second of looper time lets the panel's close finish before the second back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        room.get().onBackPressed();
        // After the second back the room is finishing. The room is paused, home is restarted and
        // resumed, and only then is the room stopped and destroyed, in the order Android follows
        // when returning to the previous activity.
        assertTrue(room.get().isFinishing());
        room.pause();
        home.restart().resume();
        room.stop().destroy();
    }

    /** Opens the gift panel, picks the gift and taps Send once the panel shows the balance. */
    private void sendGift(PullStreamActivity screen, String name, long coins) {
        Journey.tap(screen, R.id.gift);
        Journey.waitFor("the gifts and the balance", () -> screen.findViewById(R.id.gv_gift) != null
                && balance(screen).equals("" + coins));
        GridView grid = screen.findViewById(R.id.gv_gift);
        // The loop has no bound, so the named gift must be in the grid.
        int position = 0;
        while (!name.equals(((GiftItemInfo) grid.getItemAtPosition(position)).getName())) {
            position++;
        }
        // The visible child at the same index is passed, which matches the adapter position only
        // while the grid shows from position 0.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        Journey.tap(screen, R.id.btn_gift_send);
    }

    /**
     * The balance is compared as the exact text shown.
     */
    private static String balance(PullStreamActivity screen) {
        return ((TextView) screen.findViewById(R.id.gifr_list_balance)).getText().toString();
    }

    private int giftsFromViewer() {
        int count = 0;
        synchronized (Journey.state()) {
            for (ServerState.GiftRecord record : Journey.state().giftRecords) {
                // Gifts between other users in the shared state are left out.
                if (record.from == viewer.uid && record.to == anchor.uid) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Every shown dialog is searched, not just the latest, since another dialog may be on top of
     * the prompt.
     */
    private static boolean ratingPromptShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Journey.texts(dialog).contains("Do you enjoy Radar TV?")) {
                return true;
            }
        }
        return false;
    }

}
