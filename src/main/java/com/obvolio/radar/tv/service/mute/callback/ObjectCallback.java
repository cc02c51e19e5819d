/*
 * Receives the relation status of a report request, or the exception and message when it fails.
 */
package com.obvolio.radar.tv.service.mute.callback;

import com.obvolio.radar.tv.service.mute.response.RelationStatus;

public interface ObjectCallback {

    void onResult(RelationStatus status);

    void onError(Exception e, String message);

}
