/*
 * Base for presenters: collects the Rx subscriptions they start and ends all of them in destroy(),
 * which subclasses extend after calling super.
 */
package com.obvolio.radar.tv.presenter;

import com.obvolio.radar.tv.net.retrofit.ok.CallCanceler;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter {

    private CallCanceler apiCall;
    private CompositeSubscription subscriptions;

    private void initSubscriptions() {
        subscriptions = new CompositeSubscription();
    }

    /**
     * A composite that has been unsubscribed drops any subscription added to it later at once, so
     * requests started after destroy() never deliver.
     */
    public void destroy() {
        if (apiCall != null) {
            apiCall.cancelAll();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    public void addSubscription(Subscription subscription) {
        // Created on first add, so destroy() with nothing added leaves the field null.
        if (subscriptions == null) {
            initSubscriptions();
        }
        subscriptions.add(subscription);
    }

}
