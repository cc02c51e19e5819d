/*
 * Reverse-geocodes one Location on its own thread and reports to the callback. On success, the
 * first address's country code, country name, admin area and locality go into a LocationInfo;
 * otherwise the callback receives an error text. A null location returns without any callback.
 */
package com.obvolio.radar.tv.service.location.task;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.location.callback.LocationCallback;
import com.obvolio.radar.tv.service.location.googlelocate.model.LocationInfo;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.List;
import java.util.Locale;

public class FetchAddressTask extends StoppableThread {

  private Context appContext;
  private Location location;
  private LocationCallback callback;

  public FetchAddressTask(Context context, Location location, LocationCallback callback) {
    // Only the application context is kept, so the task does not hold a reference to the caller's
    // Activity.
    this.appContext = context.getApplicationContext();
    this.location = location;
    this.callback = callback;
  }

  @Override
  public void run() {
    super.run();
    LogUtil.logDebug("debug_log", "FetchAddressTask--> 根据经纬度 获取 详细地理位置");
    // The default locale decides the language of the returned place names.
    Geocoder geocoder = new Geocoder(appContext, Locale.getDefault());
    if (location != null) {
      List<Address> addressList = null;
      // Intent i gathers the error text but is never sent; failures reach the caller through
      // onError.
      Intent i = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS");
      String errorMessage = "";
      // Any exception, not only an I/O failure, yields the service_not_available text and leaves
      // addressList null.
      try {
        // Get just a single address.
        addressList = geocoder.getFromLocation(location.getLatitude(),
            location.getLongitude(), 1);
      } catch (Exception ioException) {
        // Catch network or other I/O problems.
        errorMessage = appContext.getString(R.string.service_not_available);
        i.putExtra("location_error", errorMessage);
      }

      // Handle case where no address was found.
      if (addressList == null || addressList.size() == 0) {
        // An error text set by the catch is kept rather than overwritten.
        if (errorMessage.isEmpty()) {
          errorMessage = appContext.getString(R.string.no_address_found);
          i.putExtra("location_error", errorMessage);
          LogUtil.logInfo("debug_log", "FetchAddressTask-->errorMessage=" + errorMessage);
        }
        if (callback != null) {
          callback.onError(errorMessage);
        }
      } else {
        LogUtil.logDebug("debug_log", "FetchAddressTask-->获取到 位置信息");
        // Only the first result is used, and it is the only one requested. Admin area and locality
        // can be null and are passed through unchanged.
        Address address = addressList.get(0);
        String countryCode = address.getCountryCode();
        String countryName = address.getCountryName();
        String area = address.getAdminArea();
        String city = address.getLocality();
        LogUtil.logDebug("debug_log","FetchAddressTask--> 获取到城市信息 = " + city);
        LocationInfo locationInfo = new LocationInfo();
        locationInfo.setArea(area);
        locationInfo.setCity(city);
        locationInfo.setCountryCode(countryCode);
        locationInfo.setCountryName(countryName);
        if (callback != null) {
          callback.onLocationResolved(locationInfo);
        }
      }

    }
  }
}
