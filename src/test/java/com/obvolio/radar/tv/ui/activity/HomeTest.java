/*
 * Each test seeds the shared server state through Journey, launches MainActivity and waits on
 * conditions in the home tab's lists rather than sleeping. The fields record anything a test
 * changes on shared objects: the banner and its URL, and the lives it starts. The @After method
 * uses them to put that state back for the next test, and also resets the latest version. The list
 * helper reaches a page's RecyclerView by walking from the activity's fragments into the
 * LiveTabFragment's child fragments. updateOffered looks only at the most recent dialog.
 */
package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.Lists;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.fragment.LiveTabFragment;
import com.obvolio.radar.tv.ui.fragment.featured.FeaturedFragment;
import com.obvolio.radar.tv.ui.fragment.featured.MyFollowFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.server.ServerState;

/**
 * The home tab of MainActivity against the API server stand-in: the featured list and its banner,
 * the Following tab, a banner's page, and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set only by the first test; it stays null otherwise, so the restore step skips the banner.
     */
    private ServerState.Banner banner;
    /**
     * The banner's redirect URL as it was before the test pointed it at the test server.
     */
    private String bannerUrl;
    private final List<ServerState.Live> lives = new ArrayList<>();

    @After
    public void restoreTheServersVersionBannerAndLives() {
        Journey.state().latestVersion = "";
        if (banner != null) {
            banner.redirectUrl = bannerUrl;
        }
        for (ServerState.Live live : lives) {
            live.status = 0;
        }
    }

    @Test
    public void featuredListsTheLiveUsersWithABannerFollowingOnlyTheFollowedLiveOnesAndABannerOpensItsPage() {
        ServerState.User viewer = Journey.signedInUser("homeViewer");
        ServerState.User followedLive = Journey.newUser("homeFollowedLive");
        ServerState.User otherLive = Journey.newUser("homeOtherLive");
        ServerState.User followedIdle = Journey.newUser("homeFollowedIdle");
        lives.add(Journey.live(followedLive, "home followed topic"));
        lives.add(Journey.live(otherLive, "home other topic"));
        // Changes to the shared state are made while holding its lock, as the other reads and
        // writes in these tests do.
        synchronized (Journey.state()) {
            Journey.state().followingOf(viewer.uid).add(followedLive.uid);
            Journey.state().followingOf(viewer.uid).add(followedIdle.uid);
            // Takes whichever banner the map's iteration yields first. Its URL is saved and then
            // pointed at a path on the test server, so the page the banner opens can be compared
            // later.
            banner = Journey.state().banners.values().iterator().next();
            bannerUrl = banner.redirectUrl;
            banner.redirectUrl = Journey.server().getBaseUrl() + "events/home-test";
        }

        MainActivity main = Journey.launch(MainActivity.class);
        RecyclerView featured = list(main, FeaturedFragment.class);
        // More than one item, with view type 2 at position 0, is taken as the banner row having
        // arrived above the live rows.
        Journey.waitFor("the featured list and its banner", () ->
                featured.getAdapter().getItemCount() > 1 && featured.getAdapter().getItemViewType(0) == 2);
        // Reads each row's anchor name. followedIdle is followed but not live, so it must be
        // absent even though the viewer follows it.
        List<String> names = Lists.column(featured, R.id.feaured_recycler_item_anchor_nike);
        assertTrue(names.toString(), names.contains(followedLive.name));
        assertTrue(names.toString(), names.contains(otherLive.name));
        assertFalse(names.toString(), names.contains(followedIdle.name));
        // Settling first lets the update check finish, so the negative check can't pass just
        // because the prompt has not come in yet.
        Journey.settle();
        assertFalse("an update is offered", updateOffered(main));

        // Tapping the Following label in the indicator is expected to move the pager to page 1,
        // asserted below.
        Lists.tapText(main.findViewById(R.id.live_indicator), "Following");
        RecyclerView following = list(main, MyFollowFragment.class);
        Journey.waitFor("the following list", () -> following.getAdapter().getItemCount() > 0);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.live_viewpager)).getCurrentItem());
        List<String> followed = Lists.column(following, R.id.feaured_recycler_item_anchor_nike);
        // Exactly one row: the followed user who is not live and the live user who is not followed
        // are both left out.
        assertEquals(1, followed.size());
        assertEquals(followedLive.name, followed.get(0));

        Lists.tapText(main.findViewById(R.id.live_indicator), "Featured");
        // Row 0 is the banner row. Clicking the pager's current child opens H5Activity, and the
        // WebView shadow's last loaded URL must equal the redirect URL set above.
        ViewPager banners = (ViewPager) Lists.row(featured, 0).findViewById(R.id.banner);
        banners.getChildAt(banners.getCurrentItem()).performClick();
        H5Activity page = Journey.opened(H5Activity.class);
        assertEquals(banner.redirectUrl,
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void tappingHomeAgainTakesTheFeaturedListBackToItsTop() {
        Journey.signedInUser("homeScroller");
        // Six new lives are started. The wait below needs more than six items, so all six rows and
        // at least one other item have arrived.
        for (int i = 0; i < 6; i++) {
            lives.add(Journey.live(Journey.newUser("homeScrollLive" + i), "home scroll topic " + i));
        }
        MainActivity main = Journey.launch(MainActivity.class);
        RecyclerView featured = list(main, FeaturedFragment.class);
        Journey.waitFor("the featured list", () -> featured.getAdapter().getItemCount() > 6);
        Lists.row(featured, featured.getAdapter().getItemCount() - 1);

        // tab_live is the Home tab, already selected. After tapping it again and settling, the
        // first visible position must be 0.
        Journey.tap(main, R.id.tab_live);
        Journey.settle();
        assertEquals(0, ((LinearLayoutManager) featured.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() {
        Journey.signedInUser("homeUpdater");
        // The @After method puts latestVersion back, so later tests see no update.
        Journey.state().latestVersion = "99.0";
        MainActivity main = Journey.launch(MainActivity.class);
        Journey.waitFor("the update prompt", () -> updateOffered(main));
    }

    /**
     * Returns false when no dialog was shown or the latest one is closed. Otherwise it returns
     * true only if that dialog's texts include the update title. Dialogs shown earlier are not
     * looked at.
     */
    private static boolean updateOffered(MainActivity main) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        return Journey.texts(dialog).contains(main.getString(R.string.update_title));
    }

    /** The list of a page of the home tab. */
    private static RecyclerView list(MainActivity main, Class<? extends Fragment> page) {
        // Checks top-level fragments for a LiveTabFragment, then that fragment's children for an
        // instance of the page class. The first match's recycler view is returned, and the test
        // fails with AssertionError when nothing matches.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof LiveTabFragment) {
                for (Fragment each : tab.getChildFragmentManager().getFragments()) {
                    if (page.isInstance(each)) {
                        return (RecyclerView) each.getView().findViewById(R.id.recyclerView_featured_stream);
                    }
                }
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }
}
