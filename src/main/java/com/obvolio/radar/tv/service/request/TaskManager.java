/*
 * Declares the requests this layer can start. Each method takes a callback for its result and
 * returns whether the request was started, so the result itself never comes back through the
 * return value. TaskManagerImpl always returns true. release, inherited from Releasable, is where
 * an implementation stops whatever is still outstanding.
 */
package com.obvolio.radar.tv.service.request;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.callback2.EmptyBean;
import com.obvolio.radar.tv.service.callback2.FansCallback;
import com.obvolio.radar.tv.service.callback2.FollowCallback;
import com.obvolio.radar.tv.service.callback2.GiftCallback;
import com.obvolio.radar.tv.service.callback2.HistoryCallback;
import com.obvolio.radar.tv.service.callback2.LoadCallback;
import com.obvolio.radar.tv.service.callback2.NoticeCallback;
import com.obvolio.radar.tv.service.callback2.ProfileCallback;
import com.obvolio.radar.tv.service.callback2.PushCallback;
import com.obvolio.radar.tv.service.callback2.RankCallback;
import com.obvolio.radar.tv.service.callback2.RechargeCallback;
import com.obvolio.radar.tv.service.callback2.RoomCallback;
import com.obvolio.radar.tv.service.callback2.ShareCallback;

import org.json.JSONObject;

public interface TaskManager extends Releasable {
    /**
     * Each method takes its own callback type, so a caller must pass the exact type named in that
     * method's signature.
     */
    boolean requestUserInfo(FollowCallback callback, String uid);

    boolean requestCoinBalance(LoadCallback callback);

    boolean requestPeriodRank(ProfileCallback callback, String startTime, String endTime, String uid);

    boolean requestMyFans(HistoryCallback callback, String uid, String limit);

    boolean requestMyFollows(HistoryCallback callback, String uid, String page);

    boolean requestIsFollowed(RechargeCallback callback, String uid);

    boolean follow(PushCallback callback, String uid);

    boolean unfollow(ShareCallback callback, String targerUid);

    boolean requestContributeList(FansCallback callback, String uid, String limit, String page);

    /**
     * updateUserInfo and searchRoom send a JSON body built by the caller rather than separate
     * string arguments.
     */
    boolean updateUserInfo(GiftCallback callback, JSONObject jsonObject);

    boolean searchRoom(NoticeCallback callback, JSONObject infoBody);

    boolean checkUpdate(RoomCallback callback);

    boolean requestRechargeHistory(RankCallback callback, String targetUid);

    /**
     * Unlike the other methods, setDeviceToken takes its data before the callback.
     */
    boolean setDeviceToken(String userInfo, EmptyBean callback);
}
