/*
 * Connects to Google Play services, checks that the location settings allow the high-accuracy
 * request, then asks for fused location updates and passes a fix to LocationProvider for address
 * lookup. The constructor builds the request, the API client and the settings request. connect()
 * starts the connection. Then onConnected runs the settings check, which either calls
 * requestLocation() or asks the user, through the context cast to Activity, to turn location on.
 * If the connection fails, the StopCallback is told. The update listener unregisters itself after
 * the first non-null fix it forwards.
 */
package com.obvolio.radar.tv.service.location.googlelocate.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Places;
import com.obvolio.radar.tv.service.location.callback.StopCallback;
import com.obvolio.radar.tv.service.location.provider.LocationProvider;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * 使用google 地图服务，通过定位得到经纬度
 */
public class GoogleLocationClient {

  private static final String TAG = GoogleLocationClient.class.getName();
  private long defaultInterval = 30000;
  private GoogleApiClient apiClient;
  private Context context;
  private LocationProvider provider;
  /**
   * Holds the most recent fix read inside the update listener and is overwritten on each update.
   */
  private Location lastLocation;
  private StopCallback callback;
  private LocationRequest locationRequest;
  /**
   * These two values, 30000 ms between updates and at most one update per 5000 ms, configure the
   * request that the client keeps.
   */
  private int interval = 30000;
  private int fastestInterval = 5000;
  private LocationSettingsRequest.Builder settingsBuilder;

  /**
   * configure uses its parameter, so it can run before this.context is assigned. Results flow to
   * the given handler through the LocationProvider.
   */
  public GoogleLocationClient(Context context, Handler handler, StopCallback callback) {
    configure(context);
    this.context = context;
    provider = new LocationProvider(context, handler);
    this.callback = callback;
  }

  private void configure(Context context) {
    locationRequest = LocationRequest.create();
    // 优先使用GPS获取位置，精度较高
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    locationRequest.setInterval(defaultInterval);
    locationRequest.setFastestInterval(defaultInterval);
    // createRequest replaces locationRequest, so the request that requestLocation and the settings
    // check use is the one built from interval and fastestInterval.
    createRequest();
    // The client is built on the application context, and its connection events go to the two
    // inner classes below.
    apiClient = new GoogleApiClient.Builder(context.getApplicationContext())
        .addApi(LocationServices.API)
        .addApi(Places.GEO_DATA_API)
        .addApi(Places.PLACE_DETECTION_API)
        .addConnectionCallbacks(createConnectedCallbacks())
        .addOnConnectionFailedListener(createConnectionFailedListener())
        .build();
    // The settings check in onConnected runs against this builder, which wraps the request from
    // createRequest.
    settingsBuilder = new LocationSettingsRequest
        .Builder()
        .addLocationRequest(locationRequest);
    settingsBuilder.setAlwaysShow(true);
  }

  private void createRequest() {
    locationRequest = LocationRequest.create();
    // 优先使用GPS获取位置，精度较高
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    locationRequest.setInterval(interval);
    locationRequest.setFastestInterval(fastestInterval);
  }

  private ConnectedCallbacks createConnectedCallbacks() {
    return new ConnectedCallbacks();
  }

  private ConnectionFailedListener createConnectionFailedListener() {
    return new ConnectionFailedListener();
  }

  /**
   * The connection is asynchronous; either onConnected or onConnectionFailed follows.
   */
  public void connect() {
    apiClient.connect();
  }


  public void disconnect() {
    apiClient.disconnect();
  }

  /**
   * Does nothing unless fine or coarse location permission is granted. In the code shown, it is
   * reached only from the settings callback, after the client has connected.
   */
  public void requestLocation() {
    if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
      LocationServices.FusedLocationApi.requestLocationUpdates(
          apiClient,
          locationRequest,
          new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
              // Permission is checked again before getLastLocation, because the fused API call
              // requires it at the moment the call is made.
              if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                  || ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Reads the fused provider's last known location instead of the location argument.
                // A null result leaves the listener registered, so a later update can try again.
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (lastLocation != null) {
                  LogUtil.logDebug("debug_log", TAG + "-->mLastLocation.getLatitude()" + lastLocation.getLatitude());
                  provider.updateLocation(lastLocation);
                  // Removing this listener stops updates after the first forwarded fix; the
                  // removal status is ignored.
                  LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {

                    }
                  });
                }
              }

            }
          });
    }

  }


  private class ConnectedCallbacks implements GoogleApiClient.ConnectionCallbacks {
    @Override
    public void onConnected(Bundle bundle) {
      LogUtil.logDebug("debug_log", TAG + "-->Google Map Services 连接成功");
      // Checks the current device settings against the request before any update is requested.
      LocationServices.SettingsApi
          .checkLocationSettings(apiClient, settingsBuilder.build())
          .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
              final Status status = locationSettingsResult.getStatus();
              switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                  LogUtil.logDebug("debug_log", TAG + "-->获取到经纬度");
                  // Settings already satisfy the request, so updates start at once.
                  requestLocation();
                  break;
                // For this case no updates are requested here. Any status other than SUCCESS and
                // RESOLUTION_REQUIRED is dropped without a request or a callback.
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                  try {
                    //提示用户打开 定位开关。然后回调 onActivityResult
                    status.startResolutionForResult((Activity) (context), 223);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                  LogUtil.logDebug("debug_log", TAG + "--> status= " + status.getStatusCode());
                  break;
              }
            }
          });
    }

    /**
     * Reconnecting leads to onConnected again, which repeats the settings check and the location
     * request.
     */
    @Override
    public void onConnectionSuspended(int i) {
      // The connection has been interrupted.
      LogUtil.logInfo("debug_log", TAG + "-->Google Map Services 暂停连接");
      // Try to reconnect.
      apiClient.connect();
    }
  }

  /**
   * The error message, code and resolution are only logged and the resolution is not started. The
   * StopCallback is the only signal the owner receives.
   */
  private class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
      LogUtil.logInfo("debug_log", TAG + "-->Google Map Services 连接失败");
      String errorMsg = connectionResult.getErrorMessage();
      int errorCode = connectionResult.getErrorCode();
      LogUtil.logInfo("debug_log", TAG + "-->errorMessage =" + errorMsg);
      LogUtil.logInfo("debug_log", TAG + "-->errorCode =" + errorCode);
      PendingIntent pendingIntent = connectionResult.getResolution();
      LogUtil.logDebug("debug_log", TAG + "-->pendingIntent =" + pendingIntent);

      if (callback != null) {
        callback.onStopped();
      }
    }
  }


}
