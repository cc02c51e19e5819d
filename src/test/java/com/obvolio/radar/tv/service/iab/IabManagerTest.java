/*
 * Drives IabManager against BillingService and records the init result, purchase errors, purchases
 * and handler messages in the fields that the callback and handler fill. setUp builds the manager
 * on a main-looper handler, calls init and idles so the results arrive. Each test then launches
 * purchases, or sets owned ones through BillingService's static methods, and idles again before
 * checking.
 */
package com.obvolio.radar.tv.service.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.obvolio.radar.tv.service.iab.b.IabCallback;
import com.obvolio.radar.tv.service.iab.b.IabManager;
import com.obvolio.radar.tv.service.iab.util.BillingPurchase;
import com.obvolio.radar.tv.service.iab.util.BillingResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Star coin purchases through the store: nothing completes unpaid, and a purchase completes only
 * when the test itself sets one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IabManagerTest {
    /**
     * Filled by the callback and fresh in each test, since JUnit makes a new instance for every
     * test method.
     */
    private final List<BillingPurchase> bought = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Set by onInitResult and false until init reports.
     */
    private boolean available;

    private final IabCallback callback = new IabCallback() {
        @Override
        public void onInitResult(boolean result) {
            available = result;
        }

        @Override
        public void onPurchaseError(BillingResult result) {
            errors.add(result.getResponse());
        }

        @Override
        public void onPurchaseSuccess(BillingPurchase purchase) {
            bought.add(purchase);
        }
    };

    private IabManager setUp(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // Records only msg.what, so the assertions compare the sequence of what values.
                messages.add(msg.what);
            }
        };
        IabManager manager = new IabManager(handler);
        manager.init(activity, callback);
        // Runs what init posts, so available and messages are set when setUp returns.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void aPurchaseNobodyPaidForEndsAsAnError() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        IabManager manager = setUp(activity);
        assertTrue(available);
        assertEquals("[123]", messages.toString());

        manager.setPurchaseInfo("order-1", "coins_100");
        manager.launchPurchase(activity, "coins_100", 10001, "order-1");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bought.isEmpty());
        // With no purchase set, the launch ends as RESULT_USER_CANCELED and nothing is bought.
        assertEquals("[" + BillingService.RESULT_USER_CANCELED + "]", errors.toString());
        assertTrue(manager.queryInventory().isEmpty());
        // Results of other requests are left to the screen.
        assertFalse(manager.handleActivityResult(7, Activity.RESULT_OK, null));
    }

    @Test
    public void aPurchaseSetByTheTestCompletesOnceWithTheServerOrderAsPayload() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        IabManager manager = setUp(activity);
        // Sets the purchase that the next launch for coins_500 completes with.
        BillingService.setPurchase("coins_500", "GPA.1", "signature-1");

        manager.setPurchaseInfo("order-2", "coins_500");
        manager.launchPurchase(activity, "coins_500", 10001, "order-2");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, bought.size());
        BillingPurchase purchase = bought.get(0);
        assertEquals("coins_500", purchase.getProductId());
        assertEquals("GPA.1", purchase.getOrderId());
        assertEquals("signature-1", purchase.getSignature());
        // The developer payload that comes back is the order id passed to launchPurchase.
        assertEquals("order-2", new JSONObject(purchase.getPurchaseData()).getString("developerPayload"));
        // Consumed at once, so it is not owned any more and can be bought again, unpaid this time.
        assertTrue(manager.queryInventory().isEmpty());
        manager.launchPurchase(activity, "coins_500", 10001, "order-3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bought.size());
        // The set purchase served only one launch: the second, for order-3, adds an error and no
        // purchase.
        assertEquals(1, errors.size());
    }

    @Test
    public void anOwnedPurchaseIsConsumedBeforeTheDeferredOrderGoesOn() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        IabManager manager = setUp(activity);
        // Bought earlier and never consumed.
        BillingService.setPurchase("coins_900", "GPA.2", "signature-2");
        // Records coins_900 as owned without going through the manager, so queryInventory lists
        // it.
        BillingService.buy(activity.getPackageName(), "coins_900", "order-4");

        assertEquals("coins_900", manager.queryInventory().get(0).getProductId());
        final boolean[] ready = {false};
        // Setting the recharge callback consumes what is owned first. After idling, the callback
        // has run and the inventory is empty.
        manager.setRechargeCallback(() -> ready[0] = true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ready[0]);
        assertTrue(manager.queryInventory().isEmpty());
    }
}
