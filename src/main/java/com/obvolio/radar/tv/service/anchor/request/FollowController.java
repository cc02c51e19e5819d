/*
 * Wraps a TaskManagerImpl repository. Each public method starts one repository request and passes
 * a listener held in a field, and each listener turns its callbacks into Messages on the
 * BaseService handler. The what-code names the outcome, and obj carries the result, the error code
 * or the failure text. Listeners are shared per request kind, and many listeners post the same 500
 * and 502 codes, so when requests overlap the handler cannot tell from those codes alone which
 * request ended. release() passes on to the repository's release.
 */
package com.obvolio.radar.tv.service.anchor.request;

import android.content.Context;
import android.os.Handler;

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
import com.obvolio.radar.tv.service.anchor.response.ChangeFollowStateData;
import com.obvolio.radar.tv.service.anchor.response.RelationStateData;
import com.obvolio.radar.tv.service.anchor.response.RoomSearchData;
import com.obvolio.radar.tv.service.request.TaskManager;
import com.obvolio.radar.tv.service.request.TaskManagerImpl;
import com.obvolio.radar.tv.service.base.BaseService;
import com.obvolio.radar.tv.service.featured.RoomMember;
import com.obvolio.radar.tv.service.featured.StarCoinPealBean;

import java.util.List;

import org.json.JSONObject;

/**
 * Issues repository requests and forwards each callback result to the handler as a message.
 */
public class FollowController extends BaseService {

    /**
     * Created in the constructor from the same Context, and every request method calls it
     * directly. Only release and setDeviceToken check it for null.
     */
    private TaskManager repository;

    public FollowController(Context context, Handler handler) {
        super(context, handler);
        repository = new TaskManagerImpl(context);
    }

    /**
     * Only the repository is released. The listeners and the field stay in place, so a request
     * method called afterwards still uses the same repository object.
     */
    public void release() {
        if (repository != null) {
            repository.release();
        }
    }

    /**
     * The results come back as 342 on success, 500 with the code on error, and -3424 on
     * completion.
     */
    public void loadUserInfo(String streamId) {
        repository.requestUserInfo(userInfoListener, streamId);
    }

    /**
     * Posts 343 with the StarCoinPealBean on success and -343 with the failure text on error. The
     * exception itself is not forwarded.
     */
    LoadCallback coinBalanceListener = new LoadCallback() {
        @Override
        public void onStreamResult(StarCoinPealBean result) {
            getHandler().obtainMessage(343, result).sendToTarget();
        }

        @Override
        public void onFailure(Exception e, String result) {
            getHandler().obtainMessage(-343, result).sendToTarget();
        }
    };

    public void loadCoinBalance() {
        repository.requestCoinBalance(coinBalanceListener);
    }

    /**
     * Posts 344 with the data on success, 500 with the boxed error code on error, and an empty 502
     * on completion.
     */
    ProfileCallback periodRankListener = new ProfileCallback() {
        @Override
        public void onErrorCode(int errorCode) {
            getHandler().obtainMessage(500, errorCode).sendToTarget();
        }

        @Override
        public void onComplete() {
            getHandler().sendEmptyMessage(502);
        }

        @Override
        public <T> void onSuccess(T data) {
            getHandler().obtainMessage(344, data).sendToTarget();
        }
    };

    public void loadPeriodRank(String type, String roomId, String time) {
        repository.requestPeriodRank(periodRankListener, type, roomId, time);
    }

    FollowCallback userInfoListener = new FollowCallback() {
        @Override
        public void onErrorCode(int errorCode) {
            getHandler().obtainMessage(500, errorCode).sendToTarget();
        }

        @Override
        public void onComplete() {
            getHandler().sendEmptyMessage(-3424);
        }

        @Override
        public <T> void onSuccess(T data) {
            getHandler().obtainMessage(342, data).sendToTarget();
        }
    };

    /**
     * relationListListener is also used by loadMyFans, so both requests report through the same
     * 345, 500, 506 and 502 codes.
     */
    public void loadMyFollows(String nonce, String streamId) {
        repository.requestMyFollows(relationListListener, nonce, streamId);
    }

    /**
     * Error code 506 gets its own what-code so the handler can treat it separately. For example,
     * errorCode 506 posts what 506 with obj 506, while errorCode 404 posts what 500 with obj 404.
     */
    HistoryCallback relationListListener = new HistoryCallback() {
        @Override
        public void onErrorCode(int errorCode) {
            if (errorCode == 506) {
                getHandler().obtainMessage(506, errorCode).sendToTarget();
            } else {
                getHandler().obtainMessage(500, errorCode).sendToTarget();
            }
        }

        @Override
        public void onComplete() {
            getHandler().sendEmptyMessage(502);
        }

        @Override
        public <T> void onSuccess(T data) {
            getHandler().obtainMessage(345, data).sendToTarget();
        }
    };

    public void loadMyFans(String top, String date) {
        repository.requestMyFans(relationListListener, top, date);
    }

    /**
     * Posts 347 with the RelationStateData on success and -347 with the failure text on error.
     */
    RechargeCallback isFollowedListener = new RechargeCallback() {
        @Override
        public void onFailure(Exception e, String result) {
            getHandler().obtainMessage(-347, result).sendToTarget();
        }

        @Override
        public void onProfileLoaded(RelationStateData result) {
            getHandler().obtainMessage(347, result).sendToTarget();
        }
    };

    public void checkIsFollowed(String userGuid) {
        repository.requestIsFollowed(isFollowedListener, userGuid);
    }

    /**
     * follow and unfollow use separate listeners and separate code pairs, 348/-348 and 349/-349.
     * The handler can therefore tell the two outcomes apart even though both carry a
     * ChangeFollowStateData.
     */
    private PushCallback followListener = new PushCallback() {
        @Override
        public void onStreamInfo(ChangeFollowStateData result) {
            getHandler().obtainMessage(348, result).sendToTarget();
        }

        @Override
        public void onError(String result) {
            getHandler().obtainMessage(-348, result).sendToTarget();
        }
    };

    public void follow(String id) {
        repository.follow(followListener, id);
    }

    ShareCallback unfollowListener = new ShareCallback() {
        @Override
        public void onStreamInfo(ChangeFollowStateData resultData) {
            getHandler().obtainMessage(349, resultData).sendToTarget();
        }

        @Override
        public void onError(String result) {
            getHandler().obtainMessage(-349, result).sendToTarget();
        }
    };

    public void unfollow(String userId) {
        repository.unfollow(unfollowListener, userId);
    }

    /**
     * Reports its list under 501 and uses the shared 500 and 502 codes for error and completion.
     */
    FansCallback contributeListListener = new FansCallback() {
        @Override
        public void onErrorCode(int errorCode) {
            getHandler().obtainMessage(500, errorCode).sendToTarget();
        }

        @Override
        public void onComplete() {
            getHandler().sendEmptyMessage(502);
        }

        @Override
        public <T> void onSuccess(T data) {
            getHandler().obtainMessage(501, data).sendToTarget();
        }
    };

    public void loadContributeList(String type, String fans, String time) {
        repository.requestContributeList(contributeListListener, type, fans, time);
    }

    /**
     * This listener reports only through error codes and completion. Code 200 posts an empty 505,
     * 309 posts 500 with the code, 311 posts an empty 509, and any other code posts nothing.
     * searchRoomListener also posts 505, but with a list as obj, so the handler must know which
     * request is pending before it reads a 505.
     */
    GiftCallback updateUserInfoListener = new GiftCallback() {
        @Override
        public void onErrorCode(int errorCode) {
            if (errorCode == 200) {
                getHandler().sendEmptyMessage(505);
            } else if (errorCode == 309) {
                getHandler().obtainMessage(500, errorCode).sendToTarget();
            } else if (errorCode == 311) {
                getHandler().sendEmptyMessage(509);
            }
        }

        @Override
        public void onComplete() {
            getHandler().sendEmptyMessage(502);
        }

        @Override
        public <T> void onSuccess(T data) {
        }
    };

    public void updateUserInfo(JSONObject param) {
        repository.updateUserInfo(updateUserInfoListener, param);
    }

    NoticeCallback searchRoomListener = new NoticeCallback() {
        @Override
        public void onErrorCode(int errorCode) {
            getHandler().obtainMessage(500, errorCode).sendToTarget();
        }

        @Override
        public void onComplete() {
            getHandler().sendEmptyMessage(502);
        }

        @Override
        public <T> void onSuccess(T data) {
            // The cast expects the repository to deliver a RoomSearchData. Only its searchBeans
            // list is forwarded, so the paging and total fields never reach the handler, and a
            // null list arrives as a null obj.
            RoomSearchData mSearchData = (RoomSearchData) data;
            List<RoomMember> mRoomMember = mSearchData.getSearchBeans();
            getHandler().obtainMessage(505, mRoomMember).sendToTarget();
        }
    };

    public void searchRoom(JSONObject param) {
        repository.searchRoom(searchRoomListener, param);
    }

    /**
     * -508 is posted on error and again on completion, so the handler also sees -508 after a
     * successful 508 and cannot read -508 alone as failure.
     */
    RoomCallback checkUpdateListener = new RoomCallback() {
        @Override
        public void onErrorCode(int errorCode) {
            getHandler().sendEmptyMessage(-508);
        }

        @Override
        public void onComplete() {
            getHandler().sendEmptyMessage(-508);
        }

        @Override
        public <T> void onSuccess(T data) {
            getHandler().obtainMessage(508, data).sendToTarget();
        }
    };

    public void checkUpdate() {
        repository.checkUpdate(checkUpdateListener);
    }

    /**
     * Posts 511 with the recharge history on success and uses the shared 500 and 502 codes
     * otherwise.
     */
    RankCallback rechargeHistoryListener = new RankCallback() {
        @Override
        public void onErrorCode(int errorCode) {
            getHandler().obtainMessage(500, errorCode).sendToTarget();
        }

        @Override
        public void onComplete() {
            getHandler().sendEmptyMessage(502);
        }

        @Override
        public <T> void onSuccess(T data) {
            getHandler().obtainMessage(511, data).sendToTarget();
        }
    };

    public void loadRechargeHistory(String type) {
        repository.requestRechargeHistory(rechargeHistoryListener, type);
    }

    /**
     * Overrides nothing, so it behaves exactly as EmptyBean itself. It is the listener passed to
     * setDeviceToken.
     */
    EmptyBean deviceTokenListener = new EmptyBean() {
    };

    /**
     * Returns the repository's result, or false when repository is null.
     */
    public boolean setDeviceToken(String roomId) {
        if (repository != null) {
            return repository.setDeviceToken(roomId, deviceTokenListener);
        } else {
            return false;
        }
    }

}
