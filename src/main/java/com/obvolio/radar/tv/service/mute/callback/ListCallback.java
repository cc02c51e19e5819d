/*
 * Receives the answer to a user-list request, which is either a list of blocked users or a single
 * user profile.
 */
package com.obvolio.radar.tv.service.mute.callback;

import com.obvolio.radar.tv.service.featured.BlockedUser;
import com.obvolio.radar.tv.service.mute.response.UserProfile;

import java.util.List;

public interface ListCallback {

    void onList(List<BlockedUser> blockedUsers);

    void onProfile(UserProfile profile);

}
