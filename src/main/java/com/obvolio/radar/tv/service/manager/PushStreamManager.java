/*
 * Contract for starting and ending a push stream asynchronously. Each call returns whether the
 * request was accepted and later reports the outcome through the given callback.
 */
package com.obvolio.radar.tv.service.manager;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.callback.EndPushStreamCallback;
import com.obvolio.radar.tv.service.callback.StartPushStreamCallback;

public interface PushStreamManager extends Releasable {

    boolean startPushStream(StartPushStreamCallback callback, String rid, String pushUrl, String scoreValue, String streamTime);

    boolean endPushStream(EndPushStreamCallback callback);
}
