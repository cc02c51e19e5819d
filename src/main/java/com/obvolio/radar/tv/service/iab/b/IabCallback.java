package com.obvolio.radar.tv.service.iab.b;

import com.obvolio.radar.tv.service.iab.util.BillingPurchase;
import com.obvolio.radar.tv.service.iab.util.BillingResult;

/**
 * Receives whether billing is available, and the outcome of each purchase flow.
 */
public interface IabCallback {

    /**
     * Called once from init with true when the store reports billing as supported.
     */
    void onInitResult(boolean result);

    void onPurchaseError(BillingResult result);

    void onPurchaseSuccess(BillingPurchase purchase);
}
