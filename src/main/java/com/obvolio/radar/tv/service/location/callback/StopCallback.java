package com.obvolio.radar.tv.service.location.callback;

/**
 * Tells the owner that location updates will not arrive.
 */
public interface StopCallback {

  /**
   * Called if the Google Map service cannot be connected.
   */
  void onStopped();


}
