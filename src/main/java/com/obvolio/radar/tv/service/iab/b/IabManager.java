package com.obvolio.radar.tv.service.iab.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.vending.billing.BillingService;
import com.obvolio.radar.tv.database.dao.IabInfoDao;
import com.obvolio.radar.tv.service.iab.a.ProductDetail;
import com.obvolio.radar.tv.service.iab.save.IabInfo;
import com.obvolio.radar.tv.service.iab.util.BillingPurchase;
import com.obvolio.radar.tv.service.iab.util.BillingResult;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's billing service for the star coin screen: availability, owned purchases,
 * product details and the purchase flow. A completed purchase is consumed at once, so that the
 * product can be bought again; verifying it with the server is left to the screen. Message 123 on
 * the handler tells that billing is set up.
 */
public class IabManager {
    private Handler handler;
    private IabCallback callback;
    private IabInfoDao infoDao;
    private boolean setupDone;
    /**
     * Request code of the purchase flow in progress, -1 when none is.
     */
    private int requestCode = -1;
    private String orderId;
    private String productId;
    private RechargeStarCoinActivity.BillingReadyCallback rechargeCallback;

    public IabManager(Handler handler) {
        this.handler = handler;
    }

    public void init(Context context, IabCallback callback) {
        this.callback = callback;
        infoDao = new IabInfoDao(context);
        // While this is false, queryInventory and queryProductDetails return null instead of
        // asking the store.
        setupDone = BillingService.isBillingSupported(context.getPackageName());
        callback.onInitResult(setupDone);
        if (setupDone) {
            handler.sendEmptyMessage(123);
        }
    }

    /**
     * The owned purchases, or null before billing is set up. Owned purchases block buying their
     * product again, so they are consumed right after; the ready callback is told once they are.
     */
    public List<BillingPurchase> queryInventory() {
        if (!setupDone) {
            return null;
        }
        final List<BillingPurchase> purchases = new ArrayList<>();
        // owned[0] is the purchase data and owned[1] its signature, in the order BillingPurchase
        // takes them.
        for (String[] owned : BillingService.getPurchases()) {
            // An entry whose data does not parse is left out of the list, and so is never consumed
            // here.
            try {
                purchases.add(new BillingPurchase(owned[0], owned[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When nothing is owned, nothing is posted and the ready callback is not told.
        if (!purchases.isEmpty()) {
            // Posted, so that a caller can still set the ready callback after this returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (BillingPurchase purchase : purchases) {
                        BillingService.consume(purchase.getToken());
                    }
                    if (rechargeCallback != null) {
                        rechargeCallback.onReady();
                    }
                }
            });
        }
        return purchases;
    }

    /**
     * The store's details of the products it knows, or null before billing is set up.
     */
    public List<ProductDetail> queryProductDetails(List<String> productIds) {
        if (!setupDone) {
            return null;
        }
        List<ProductDetail> details = new ArrayList<>();
        // Details that do not parse are left out, so the list can be shorter than productIds.
        for (String json : BillingService.getSkuDetails(productIds)) {
            try {
                details.add(new ProductDetail(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return details;
    }

    public void setRechargeCallback(RechargeStarCoinActivity.BillingReadyCallback rechargeCallback) {
        this.rechargeCallback = rechargeCallback;
    }

    /**
     * Keeps the server order that the next purchase is for, until that purchase ends.
     */
    public void setPurchaseInfo(String orderId, String productId) {
        this.orderId = orderId;
        this.productId = productId;
        // The pending order is also saved as a database row; handleActivityResult deletes every
        // row with this order id.
        infoDao.save(new IabInfo(orderId, productId));
    }

    /**
     * Runs the store's purchase flow with the server order id as payload. Its answer comes back
     * through handleActivityResult on the main thread, as the store's purchase screen gives it,
     * whichever thread launched the flow.
     */
    public void launchPurchase(Activity activity, String productId, final int requestCode, String orderId) {
        LogUtil.logDebug("debug_log", "IabManager--> launchPurchase " + productId + ", order " + orderId);
        // Set before the flow runs, so that handleActivityResult accepts the posted result.
        this.requestCode = requestCode;
        final Intent data = BillingService.buy(activity.getPackageName(), productId, orderId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always RESULT_OK; whether the purchase went through is read only from the
                // response code inside data.
                handleActivityResult(requestCode, Activity.RESULT_OK, data);
            }
        });
    }

    /**
     * Returns false for results that are not of the purchase flow in progress. A completed
     * purchase is consumed and reported through onPurchaseSuccess; anything else through
     * onPurchaseError with the store's response code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // After a flow ends the field is -1, so a second result for the same flow is ignored and
        // each flow is reported once.
        if (requestCode != this.requestCode) {
            return false;
        }
        this.requestCode = -1;
        // The pending rows of the order are removed whatever the outcome, success or not.
        if (orderId != null) {
            List<IabInfo> pending = infoDao.queryByField("orderId", orderId);
            if (pending != null) {
                for (IabInfo info : pending) {
                    infoDao.delete(info);
                }
            }
        }

        // A missing intent or a missing response code counts as a user cancel.
        int response = data == null ? BillingService.RESULT_USER_CANCELED
                : data.getIntExtra(BillingService.RESPONSE_CODE, BillingService.RESULT_USER_CANCELED);
        if (resultCode == Activity.RESULT_OK && response == BillingService.RESULT_OK) {
            try {
                // Purchase data that does not parse falls through to onPurchaseError, carrying the
                // OK response code.
                BillingPurchase purchase = new BillingPurchase(data.getStringExtra(BillingService.INAPP_PURCHASE_DATA),
                        data.getStringExtra(BillingService.INAPP_DATA_SIGNATURE));
                // Consumed before success is reported, so the same product can be bought again.
                BillingService.consume(purchase.getToken());
                callback.onPurchaseSuccess(purchase);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.logDebug("debug_log", "IabManager--> purchase of " + productId + " ended with response " + response);
        callback.onPurchaseError(new BillingResult(response));
        // True because the result belonged to this flow, even when the purchase failed.
        return true;
    }

    /**
     * Ends the use of billing: queries answer null again and the ready callback is dropped.
     */
    public void release() {
        // Leaves callback and infoDao as they are, so a flow already launched is still reported.
        setupDone = false;
        rechargeCallback = null;
    }
}
