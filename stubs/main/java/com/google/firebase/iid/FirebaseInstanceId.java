// Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid). The token is made on this
// device (a random id) on first request; making it sends the app's instance id service the
// token-refresh event, as Firebase does.
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private static FirebaseInstanceId instance;

    private final FirebaseApp app;
    private String token;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance());
        }
        return instance;
    }

    public String getToken() {
        boolean refreshed = false;
        synchronized (this) {
            if (token == null) {
                // Never null here, whereas the SDK's getToken can return null until a token has
                // been fetched.
                token = UUID.randomUUID().toString();
                refreshed = true;
            }
        }
        if (refreshed) {
            Context context = app.getApplicationContext();
            context.startService(new Intent(ACTION_INSTANCE_ID_EVENT).setPackage(context.getPackageName()));
        }
        return token;
    }
}
