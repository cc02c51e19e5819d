// Stand-in for the Facebook SDK's FacebookSdk (com.facebook): sdkInitialize keeps the application
// context; there is no Facebook service behind it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
