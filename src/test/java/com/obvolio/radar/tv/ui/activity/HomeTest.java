package com.obvolio.radar.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvolio.radar.tv.Journey;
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

    @After
    public void noNewerVersion() {
        Journey.state().latestVersion = "";
    }

    @Test
    public void featuredListsTheLiveUsersWithABannerFollowingOnlyTheFollowedLiveOnesAndABannerOpensItsPage() {
        ServerState.User viewer = Journey.signedInUser("homeViewer");
        ServerState.User followedLive = Journey.newUser("homeFollowedLive");
        ServerState.User otherLive = Journey.newUser("homeOtherLive");
        ServerState.User followedIdle = Journey.newUser("homeFollowedIdle");
        Journey.live(followedLive, "home followed topic");
        Journey.live(otherLive, "home other topic");
        ServerState.Banner banner;
        synchronized (Journey.state()) {
            Journey.state().followingOf(viewer.uid).add(followedLive.uid);
            Journey.state().followingOf(viewer.uid).add(followedIdle.uid);
            banner = Journey.state().banners.values().iterator().next();
            banner.redirectUrl = Journey.server().getBaseUrl() + "events/home-test";
        }

        MainActivity main = Journey.launch(MainActivity.class);
        RecyclerView featured = list(main, FeaturedFragment.class);
        Journey.waitFor("the featured list and its banner", () ->
                featured.getAdapter().getItemCount() > 1 && featured.getAdapter().getItemViewType(0) == 2);
        List<String> names = rowNames(featured);
        assertTrue(names.toString(), names.contains(followedLive.name));
        assertTrue(names.toString(), names.contains(otherLive.name));
        assertFalse(names.toString(), names.contains(followedIdle.name));
        Journey.settle();
        assertFalse("an update is offered", updateOffered(main));

        tapText(main.findViewById(R.id.live_indicator), "Following");
        RecyclerView following = list(main, MyFollowFragment.class);
        Journey.waitFor("the following list", () -> following.getAdapter().getItemCount() > 0);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.live_viewpager)).getCurrentItem());
        List<String> followed = rowNames(following);
        assertEquals(1, followed.size());
        assertEquals(followedLive.name, followed.get(0));

        tapText(main.findViewById(R.id.live_indicator), "Featured");
        ViewPager banners = (ViewPager) row(featured, 0).findViewById(R.id.banner);
        banners.getChildAt(banners.getCurrentItem()).performClick();
        H5Activity page = Journey.opened(H5Activity.class);
        assertEquals(banner.redirectUrl,
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() {
        Journey.signedInUser("homeUpdater");
        Journey.state().latestVersion = "99.0";
        MainActivity main = Journey.launch(MainActivity.class);
        Journey.waitFor("the update prompt", () -> updateOffered(main));
    }

    private static boolean updateOffered(MainActivity main) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        List<String> texts = new ArrayList<>();
        Journey.collect(dialog.getWindow().getDecorView(), texts);
        return texts.contains(main.getString(R.string.update_title));
    }

    /** The list of a page of the home tab. */
    private static RecyclerView list(MainActivity main, Class<? extends Fragment> page) {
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

    /** The row at a position, scrolled to as a user would. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /** The streamer names the list's rows show, top to bottom. */
    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = (TextView) row(list, i).findViewById(R.id.feaured_recycler_item_anchor_nike);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static void tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
