// Stand-in for Crashlytics (com.crashlytics.android): the Fabric kit that reports caught
// exceptions. Here logException keeps each exception in memory and writes it to the log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static final List<Throwable> loggedExceptions = new ArrayList<Throwable>();

    /**
     * Records even without Fabric setup, unlike the kit.
     */
    public static void logException(Throwable throwable) {
        synchronized (loggedExceptions) {
            loggedExceptions.add(throwable);
        }
        Log.w(TAG, "logged exception", throwable);
    }
}
