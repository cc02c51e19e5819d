/*
 * Declares the report, mute, blacklist, unmute, user-list and room-entry requests. Each request
 * hands its result to the given callback instead of returning it, and the boolean only tells
 * whether the request was accepted. Extending Releasable lets a caller drop every pending request
 * at once.
 */
package com.obvolio.radar.tv.service.mute.manager;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.mute.callback.DataCallback;
import com.obvolio.radar.tv.service.mute.callback.ListCallback;
import com.obvolio.radar.tv.service.mute.callback.ObjectCallback;
import com.obvolio.radar.tv.service.mute.callback.UserCallback;

public interface RelationshipService extends Releasable {

    boolean reportUser(ObjectCallback callback, String userId);

    boolean mute(UserCallback callback, String roomId, String userId);

    boolean setBlackList(UserCallback callback, String roomId, String userId);

    boolean getUserList(String roomId, int page, ListCallback listCallback);

    boolean enterRoom(DataCallback callback,  String roomId);

    boolean removeBlackList(UserCallback callback, String roomId, String userId);

    boolean unMuteUser(UserCallback callback, String roomId, String userId);

}
