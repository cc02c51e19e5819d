// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api). The
// location APIs it is built with stand on the device's LocationManager: connect succeeds (on the
// main thread) when the device has one, and fails with SERVICE_MISSING when it has none.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.connectionCallbacks = builder.connectionCallbacks;
        this.failedListeners = builder.failedListeners;
    }

    public void connect() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only whether a LocationManager exists decides the outcome, unlike Play services.
                // The added APIs play no part, and onConnectionSuspended is never called.
                if (getLocationManager() == null) {
                    connected = false;
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SERVICE_MISSING,
                            "No location service on this device");
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                    return;
                }
                connected = true;
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The device's LocationManager, which the location APIs of this client answer from. */
    public LocationManager getLocationManager() {
        // Play services' GoogleApiClient has no such accessor; the location stubs reach the device
        // service through it.
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static final class Builder {

        private final Context context;
        private final List<Api> apis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API is recorded but never read, so connecting does not depend on which APIs were
         * added.
         */
        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
