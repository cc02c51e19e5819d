/*
 * Drives star coin recharge end to end under Robolectric against the shared ServerState. Each test
 * signs in a user seeded with 40 coins, opens the recharge screen through the Me tab, and taps
 * product rows. Each tap is confirmed by counting that user's orders in the server state, so
 * assertions run only after the server has the order. A purchase is paid only when
 * BillingService.setPurchase was called before the tap; without it the order exists but the total
 * stays at 40.
 */
package com.obvolio.radar.tv.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.netease.nimlib.sdk.NIMClient;
import com.obvolio.radar.tv.Journey;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.helper.RadarServiceStarter;
import com.obvolio.radar.tv.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ServerState;

/**
 * Star coin recharge, from the Me tab's star coins: the server's products, a purchase nobody paid
 * for, a paid one whose coin notice updates the open screen, and the history of the orders.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Set by openRecharge and read by ordersOfUser and the coin assertions, so openRecharge must
     * run before buy in every test.
     */
    private ServerState.User user;

    @Test
    public void theProductsShowAndAPurchaseNobodyPaidForAddsNoCoins() {
        RechargeStarCoinActivity screen = openRecharge("rechargeUnpaid");
        // Checks a second product beside the 60 one that openRecharge already waited for.
        assertTrue(Journey.shows(screen, "300 Star Coins 300 coins"));

        buy(screen, "60 Star Coins");

        // No purchase was set on the billing service, so the order exists but both the server
        // balance and the screen keep the seeded 40.
        assertEquals(40, user.coins);
        assertEquals("40", Journey.text(screen, R.id.tv_total_coins));
    }

    @Test
    public void aPaidPurchaseShowsTheNewTotalFromTheCoinNotice() {
        RechargeStarCoinActivity screen = openRecharge("rechargePaid");
        // Set before the tap so the 60 product's purchase is found paid; the seeded 40 plus 60
        // gives the 100 awaited below.
        BillingService.setPurchase("star_coin_60", "GPA.rechargePaid", "signature");

        buy(screen, "60 Star Coins");

        // Polled rather than asserted because the total changes only when the coin notice arrives,
        // some time after the order.
        Journey.waitFor("the new total", () -> "100".equals(Journey.text(screen, R.id.tv_total_coins)));
    }

    @Test
    public void theHistoryListsTheOrdersWithTheirStatus() {
        RechargeStarCoinActivity screen = openRecharge("rechargeHistory");
        // Bought with no purchase set, so this order stays unpaid and shows as Incomplete in the
        // history.
        buy(screen, "300 Star Coins");
        BillingService.setPurchase("star_coin_60", "GPA.rechargeHistory", "signature");
        buy(screen, "60 Star Coins");
        Journey.waitFor("the new total", () -> "100".equals(Journey.text(screen, R.id.tv_total_coins)));

        Journey.tap(screen, R.id.navigation_right_text);
        RechargeHistoryActivity history = Journey.opened(RechargeHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recharge_recyclerview);
        // This user placed two orders, so two rows are expected; the later 60 order is row 0 and
        // the earlier 300 order row 1.
        Journey.waitFor("the orders", () -> list.getChildCount() == 2);

        assertEquals("60 Star Coins 60 coins: Complete", order(list.getChildAt(0)));
        assertEquals("300 Star Coins 300 coins: Incomplete", order(list.getChildAt(1)));
    }

    /** A signed-in user with 40 coins, logged in to IM as a login does, on the recharge screen. */
    private RechargeStarCoinActivity openRecharge(String name) {
        user = Journey.signedInUser(name);
        user.coins = 40;
        RadarServiceStarter.startUpdateImToken(RuntimeEnvironment.getApplication());
        // The IM login finishes asynchronously, so this waits until the current IM account equals
        // the uid as text before launching the main screen.
        Journey.waitFor("the IM login", () -> ("" + user.uid).equals(NIMClient.getCurrentAccount()));

        MainActivity main = Journey.launch(MainActivity.class);
        Journey.tap(main, R.id.tab_me);
        // Waiting for the seeded 40 in the Me header confirms the wallet loaded before the star
        // coin row is tapped.
        Journey.waitFor("the wallet", () -> "40".equals(Journey.text(main, R.id.me_header_star_coin)));
        Journey.tap(main, R.id.me_star_coin);
        RechargeStarCoinActivity screen = Journey.opened(RechargeStarCoinActivity.class);
        Journey.waitFor("the products", () -> Journey.shows(screen, "60 Star Coins 60 coins"));
        return screen;
    }

    /** Taps the product's row and waits until the server has the order. */
    private void buy(RechargeStarCoinActivity screen, String product) {
        RecyclerView list = screen.findViewById(R.id.recyclerview_star_coin);
        // Counted before the tap so the wait below sees exactly one new order for this user.
        int orders = ordersOfUser();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The trailing space requires the name to be followed by more text, as in "60 Star
            // Coins 60 coins"; if several rows match, the last one wins.
            if (Journey.texts(list.getChildAt(i)).toString().contains(product + " ")) {
                row = list.getChildAt(i);
            }
        }
        // Throws NullPointerException when no visible row matched the product.
        row.performClick();
        Journey.waitFor("the order", () -> ordersOfUser() == orders + 1);
        Journey.settle();
    }

    private int ordersOfUser() {
        int count = 0;
        // Iterates the orders under the state's monitor, the same lock sent in SettingsTest takes
        // when reading the shared state.
        synchronized (Journey.state()) {
            for (ServerState.Order order : Journey.state().orders.values()) {
                if (order.uid == user.uid) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A history row's product and status. */
    private static String order(View row) {
        // Joins the two texts as "product: status", the form the history assertions compare.
        return ((TextView) row.findViewById(R.id.recharge_star_coin)).getText() + ": "
                + ((TextView) row.findViewById(R.id.recharge_status)).getText();
    }

}
