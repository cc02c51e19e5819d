// Stand-in for Google Play services' LocationServices (com.google.android.gms.location). The fused
// location provider and the settings check stand on the device's LocationManager: a request is
// answered at once with the newest position the LocationManager holds, then with each update its
// enabled providers report; the settings check passes when GPS or network location is on.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();

    public static class FusedLocationProviderApi {

        private final Map<LocationListener, ListenerTransport> transports = new HashMap<LocationListener, ListenerTransport>();

        public Location getLastLocation(GoogleApiClient client) {
            checkConnected(client);
            LocationManager locationManager = client.getLocationManager();
            Location newest = null;
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }

        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                            LocationListener listener) {
            checkConnected(client);
            LocationManager locationManager = client.getLocationManager();
            ListenerTransport transport = new ListenerTransport(listener);
            synchronized (transports) {
                ListenerTransport previous = transports.put(listener, transport);
                if (previous != null) {
                    previous.active = false;
                    locationManager.removeUpdates(previous);
                }
            }
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // Any priority other than high accuracy, including no power, leaves out only GPS
                // and still draws on every other enabled active provider. In Play services, no
                // power only passes on locations computed for other clients.
                if (LocationManager.GPS_PROVIDER.equals(provider)
                        && request.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY) {
                    continue;
                }
                // Updates always arrive on the main looper, whatever thread made the request,
                // where Play services uses the calling thread's looper. The fastest interval is
                // never read.
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, transport,
                        Looper.getMainLooper());
            }
            final Location held = getLastLocation(client);
            if (held != null) {
                final ListenerTransport first = transport;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        first.onLocationChanged(held);
                    }
                });
            }
            // The status is SUCCESS even when no provider was enabled and no update will ever
            // come.
            return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
        }

        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            ListenerTransport transport;
            synchronized (transports) {
                transport = transports.remove(listener);
            }
            if (transport != null) {
                transport.active = false;
                client.getLocationManager().removeUpdates(transport);
            }
            return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS, null));
        }

        private static void checkConnected(GoogleApiClient client) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
        }
    }

    public static class SettingsApi {

        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest request) {
            LocationManager locationManager = client.getLocationManager();
            Status status;
            // Unlike Play services, the priorities in the request are ignored: GPS or network
            // being on is enough. When both are off, the resolution opens the system location
            // settings screen rather than Play services' in-app dialog.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                status = new Status(LocationSettingsStatusCodes.SUCCESS, null);
            } else {
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
            return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(status));
        }
    }

    /** Passes the LocationManager's updates on to one listener until it is removed. */
    private static class ListenerTransport implements android.location.LocationListener {

        private final LocationListener listener;
        private volatile boolean active = true;

        ListenerTransport(LocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (active) {
                listener.onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
