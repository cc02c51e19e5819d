/*
 * Lazily creates and caches one GiftDictionaryManagerImpl, tied to the first non-null Context it
 * gets. Later calls return that instance whatever Context they pass, and a null context returns
 * null without creating anything.
 */
package com.obvolio.radar.tv.service.gift.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Releasable;

public class GiftDictionaryManagerProvider {

    private static Releasable instance;

    public static Releasable getInstance(Context context) {
        if (context == null) {
            return null;
        } else {
            if (instance == null) {
                synchronized (GiftDictionaryManagerProvider.class) {
                    instance = new GiftDictionaryManagerImpl(context);
                }
            }
            return instance;
        }
    }

}
