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

/**
 * Each request returns true once its task is started. release() from Releasable stops all pending
 * tasks.
 */
public interface TaskManager extends Releasable {
    boolean requestProfile(FollowCallback callback, String uid);

    boolean requestUserInfo(LoadCallback callback);

    boolean requestOrderList(ProfileCallback callback, String startTime, String endTime, String uid);

    boolean requestPeriodRank(HistoryCallback callback, String uid, String limit);

    boolean requestMyFans(HistoryCallback callback, String uid, String page);

    boolean requestAnchor(RechargeCallback callback, String uid);

    boolean checkFollowStatus(PushCallback callback, String uid);

    /**
     * The parameter name differs from the implementation, which calls it targetUid. Only the
     * position matters to callers.
     */
    boolean requestNotices(ShareCallback callback, String targerUid);

    boolean requestFansPage(FansCallback callback, String uid, String limit, String page);

    boolean submitUpdate(GiftCallback callback, JSONObject jsonObject);

    boolean submitUserInfo(NoticeCallback callback, JSONObject infoBody);

    boolean requestRankList(RoomCallback callback);

    /**
     * The implementation names this parameter uid.
     */
    boolean requestBlockList(RankCallback callback, String targetUid);

    boolean requestOnlineState(String userInfo, EmptyBean callback);
}
