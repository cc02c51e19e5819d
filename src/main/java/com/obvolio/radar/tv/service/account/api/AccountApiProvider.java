/*
 * Hands out one shared AccountApiImpl, built from the Context of the first call that passes a
 * non-null one. A null Context yields null. Calling release() on the result leaves this cached
 * instance in place.
 */
package com.obvolio.radar.tv.service.account.api;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Releasable;

public class AccountApiProvider {

    private static Releasable instance = null;

    public static Releasable getInstance(Context context) {
        if (context == null) {
            return null;
        } else {
            if (instance == null) {
                synchronized (AccountApiProvider.class) {
                    instance = new AccountApiImpl(context);
                }
            }
            return instance;
        }
    }
}
