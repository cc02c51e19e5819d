/*
 * Lazily creates one shared push-stream manager for the whole process and hands it out. The method
 * is synchronized, so concurrent first calls still create only one.
 */
package com.obvolio.radar.tv.service.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.base.Releasable;

public class PushStreamManagerProvider {
    private static Releasable instance;

    public static synchronized Releasable getInstance(Context context) {
        Releasable obj = null;
        // A null context returns null and creates nothing. The first non-null context is kept
        // inside the instance for all later callers.
        if (context != null) {
            if (instance == null) {
                instance = new PushStreamManagerImpl(context);
            }
            obj = instance;
        }
        return obj;
    }
}
