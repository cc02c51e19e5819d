package com.obvolio.radar.tv.service.location.request;

import android.location.Location;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.location.callback.LocationCallback;

/**
 * Runs address lookups, and release() cancels any that are pending.
 */
public interface LocationRequester extends Releasable {

  /**
   * 获取用户详细地址
   *
   * @param locationCallback callback that process the address.
   */
  void locate(Location location, LocationCallback locationCallback);


}
