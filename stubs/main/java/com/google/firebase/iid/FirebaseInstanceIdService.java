// Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid): started with the
// token-refresh event, it runs the app's onTokenRefresh on a worker thread and stops.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && FirebaseInstanceId.ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    onTokenRefresh();
                    stopSelf(startId);
                }
            }, "FirebaseInstanceIdService").start();
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
