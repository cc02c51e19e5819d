/*
 * Turns a raw Location into a handler message. updateLocation hands the location to a
 * LocationRequestManager with the listener below. The listener then posts a message to the
 * BaseService handler: what 351 with the LocationInfo on success, or what -351 with the error text
 * on failure. The handler's thread, not the lookup thread, receives the result.
 */
package com.obvolio.radar.tv.service.location.provider;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.obvolio.radar.tv.service.base.BaseService;
import com.obvolio.radar.tv.service.location.callback.LocationCallback;
import com.obvolio.radar.tv.service.location.request.LocationRequestManager;
import com.obvolio.radar.tv.service.location.request.LocationRequester;
import com.obvolio.radar.tv.service.location.googlelocate.model.LocationInfo;

public class LocationProvider extends BaseService {

  private LocationRequester locator;

  public LocationProvider(Context context, Handler handler) {
    super(context, handler);
    // locator is set here, so the null check in updateLocation passes for any instance built
    // through this constructor.
    locator = new LocationRequestManager(context);
  }


  public void updateLocation(Location location) {
    if (locator != null) {
      locator.locate(location, resultListener);
    }
  }

  /**
   * Field initializers run before the constructor body, so this listener exists before
   * updateLocation can be called. It is called from the lookup task's thread.
   */
  LocationCallback resultListener = new LocationCallback() {
    @Override
    public void onLocationResolved(LocationInfo locationInfo) {
      getHandler().obtainMessage(351, locationInfo).sendToTarget();
    }

    @Override
    public void onError(String errorMsg) {
      getHandler().obtainMessage(-351, errorMsg).sendToTarget();
    }
  };
}
