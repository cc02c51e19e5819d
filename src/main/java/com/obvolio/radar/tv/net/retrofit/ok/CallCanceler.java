/*
 * Cancels every call held in activeCalls in one pass, skipping those already canceled.
 */
package com.obvolio.radar.tv.net.retrofit.ok;

import com.obvolio.radar.tv.util.LogUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import retrofit2.Call;

public class CallCanceler
{
  private Set<Call> activeCalls = new HashSet<Call>();
  
  public void cancelAll()
  {
    Iterator<Call> iterator = this.activeCalls.iterator();
    for (;;)
    {
      if (!iterator.hasNext()) {
        return;
      }
      Call call = iterator.next();
      try
      {
        if (!call.isCanceled()) {
          call.cancel();
        }
      }
      catch (Throwable error)
      {
        // A failing cancel is logged at debug level and the loop goes on with the remaining calls;
        // calls stay in the set afterwards.
        LogUtil.logDebug(getClass().getSimpleName(), error.getMessage());
      }
    }
  }
}
