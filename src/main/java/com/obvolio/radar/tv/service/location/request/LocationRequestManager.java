/*
 * Keeps one current address lookup per manager. Each locate call flags any previous
 * FetchAddressTask as not running and then starts a new one. release does the same but starts no
 * new task.
 */
package com.obvolio.radar.tv.service.location.request;

import android.content.Context;
import android.location.Location;

import com.obvolio.radar.tv.service.location.callback.LocationCallback;
import com.obvolio.radar.tv.service.location.task.FetchAddressTask;

public class LocationRequestManager implements LocationRequester {

  private FetchAddressTask currentTask;
  private Context context;

  public LocationRequestManager(Context context) {
    this.context = context;
  }

  @Override
  public void locate(Location location, LocationCallback callback) {
    // The old task is only flagged and dropped. Its thread is not joined or waited for.
    if (currentTask != null) {
      currentTask.setRunning(false);
      currentTask = null;
    }
    // A new task is created for every call, even when the location has not changed.
    currentTask = new FetchAddressTask(context, location, callback);
    currentTask.start();
  }

  @Override
  public void release() {
    if (currentTask != null) {
      currentTask.setRunning(false);
      currentTask = null;
    }
  }
}
