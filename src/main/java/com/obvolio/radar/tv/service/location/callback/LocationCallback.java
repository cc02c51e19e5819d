/*
 * Reports the outcome of an address lookup: either a resolved LocationInfo or an error message.
 */
package com.obvolio.radar.tv.service.location.callback;

import com.obvolio.radar.tv.service.location.googlelocate.model.LocationInfo;

public interface LocationCallback {

  void onLocationResolved(LocationInfo locationInfo);


  void onError(String errorMsg);
}
