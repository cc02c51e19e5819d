// Stand-in for Firebase's FirebaseApp (com.google.firebase). The default app is made on the first
// getApps(Context), as Firebase's init provider does at start.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseApp {

    private static final List<FirebaseApp> apps = new ArrayList<FirebaseApp>();

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static List<FirebaseApp> getApps(Context context) {
        synchronized (apps) {
            if (apps.isEmpty()) {
                apps.add(new FirebaseApp(context.getApplicationContext()));
            }
            return Collections.unmodifiableList(new ArrayList<FirebaseApp>(apps));
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (apps) {
            // Unlike Firebase, whose init provider makes the default app at start, this throws
            // until getApps has been called once.
            if (apps.isEmpty()) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            return apps.get(0);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
