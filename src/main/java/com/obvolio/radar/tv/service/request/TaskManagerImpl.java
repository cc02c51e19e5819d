package com.obvolio.radar.tv.service.request;

import android.content.Context;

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
import com.obvolio.radar.tv.service.anchor.task.ChangeFollowStateTask;
import com.obvolio.radar.tv.service.anchor.task.CheckUpdateTask;
import com.obvolio.radar.tv.service.anchor.task.FollowTask;
import com.obvolio.radar.tv.service.anchor.task.GetContributeListTask;
import com.obvolio.radar.tv.service.anchor.task.GetDetailTask;
import com.obvolio.radar.tv.service.anchor.task.GetPeriodRankTask;
import com.obvolio.radar.tv.service.anchor.task.GetRankTask;
import com.obvolio.radar.tv.service.anchor.task.GetStarCoinTask;
import com.obvolio.radar.tv.service.anchor.task.GetUserInfoTask;
import com.obvolio.radar.tv.service.anchor.task.IsFollowedTask;
import com.obvolio.radar.tv.service.anchor.task.PostJsonTask;
import com.obvolio.radar.tv.service.anchor.task.RechargeHistoryTask;
import com.obvolio.radar.tv.service.anchor.task.SearchUserTask;
import com.obvolio.radar.tv.service.anchor.task.SetDeviceTokenTask;
import com.obvolio.radar.tv.service.anchor.task.UnFollowTask;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONObject;

/**
 * Holds at most one live task per request kind. Each request stops and drops the previous task of
 * its kind before it starts a new one, so only the latest request of that kind keeps running.
 */
public class TaskManagerImpl implements TaskManager {

    private Context  context;
    private TaskManagerImpl  self;


    /**
     * The context is passed to every task this manager creates and is kept for as long as the
     * manager lives.
     */
    public TaskManagerImpl(Context context) {
        this.context = context;
        self = TaskManagerImpl.this;
    }

    private GetUserInfoTask profileTask;
    private GetStarCoinTask userInfoTask;
    /**
     * No method here ever assigns this field. release() still checks it, so it stays null unless
     * other code sets it.
     */
    private ChangeFollowStateTask userListTask;
    private GetPeriodRankTask orderListTask;
    private GetRankTask periodRankTask;
    private GetDetailTask myFansTask;
    private GetContributeListTask fansPageTask;
    private PostJsonTask updateTask;
    private IsFollowedTask anchorTask;
    private FollowTask followStatusTask;
    private UnFollowTask noticeTask;
    private SearchUserTask userInfoSubmitTask;
    private CheckUpdateTask rankListTask;
    private RechargeHistoryTask blockListTask;
    private SetDeviceTokenTask onlineStateTask;


    @Override
    public boolean requestProfile(FollowCallback callback, String userId) {
        // setRunning(false) is the only way a superseded task is told to stop. The reference is
        // then replaced, so a task that is still finishing is no longer reachable from here.
        if (profileTask != null) {
            profileTask.setRunning(false);
            profileTask = null;
        }

        profileTask = new GetUserInfoTask(context, callback, userId);
        profileTask.start();
        // Always returns true. A caller cannot learn from this value whether the task succeeded,
        // only that it was started.
        return true;
    }

    @Override
    public boolean requestUserInfo(LoadCallback callback) {
        if (userInfoTask != null) {
            userInfoTask.setRunning(false);
            userInfoTask = null;
        }

        userInfoTask = new GetStarCoinTask(context, callback);
        userInfoTask.start();
        return true;
    }

    /**
     * Parameters arrive as (start, end, uid), but the task constructor takes them as (uid, start,
     * end).
     */
    @Override
    public boolean requestOrderList(ProfileCallback callback, String startTime, String endTime, String uid) {
        if (orderListTask != null) {
            orderListTask.setRunning(false);
            orderListTask = null;
        }

        orderListTask = new GetPeriodRankTask(context, uid, startTime, endTime, callback);
        orderListTask.start();
        return true;
    }

    @Override
    public boolean requestPeriodRank(HistoryCallback callback, String uid, String limit) {
        if (periodRankTask != null) {
            periodRankTask.setRunning(false);
            periodRankTask = null;
        }

        periodRankTask = new GetRankTask(context, uid, limit, callback);
        periodRankTask.start();
        return true;
    }

    @Override
    public boolean requestMyFans(HistoryCallback callback, String uid, String page) {
        if (myFansTask != null) {
            myFansTask.setRunning(false);
            myFansTask = null;
        }

        myFansTask = new GetDetailTask(context, uid, page, callback);
        myFansTask.start();
        return true;
    }

    @Override
    public boolean requestAnchor(RechargeCallback callback, String uid) {
        if (anchorTask != null) {
            anchorTask.setRunning(false);
            anchorTask = null;
        }

        anchorTask = new IsFollowedTask(context, uid, callback);
        anchorTask.start();
        return true;
    }

    @Override
    public boolean checkFollowStatus(PushCallback callback, String uid) {
        if (followStatusTask != null) {
            followStatusTask.setRunning(false);
            followStatusTask = null;
        }

        followStatusTask = new FollowTask(context, uid, callback);
        followStatusTask.start();
        return true;
    }

    @Override
    public boolean requestNotices(ShareCallback callback, String targetUid) {
        if (noticeTask != null) {
            noticeTask.setRunning(false);
            noticeTask = null;
        }

        noticeTask = new UnFollowTask(context, targetUid, callback);
        noticeTask.start();
        return true;
    }

    /**
     * The page argument is passed after the callback, which is the order the task constructor
     * expects.
     */
    @Override
    public boolean requestFansPage(FansCallback callback, String uid, String limit, String page) {
        if (fansPageTask != null) {
            fansPageTask.setRunning(false);
            fansPageTask = null;
        }

        fansPageTask = new GetContributeListTask(context, uid, limit, callback, page);
        fansPageTask.start();
        return true;
    }

    @Override
    public boolean submitUpdate(GiftCallback callback, JSONObject jsonObject) {
        if (updateTask != null) {
            updateTask.setRunning(false);
            updateTask = null;
        }

        updateTask = new PostJsonTask(context, jsonObject, callback);
        updateTask.start();
        return true;
    }

    @Override
    public boolean submitUserInfo(NoticeCallback callback, JSONObject infoBody) {
        if (userInfoSubmitTask != null) {
            userInfoSubmitTask.setRunning(false);
            userInfoSubmitTask = null;
        }

        userInfoSubmitTask = new SearchUserTask(context, infoBody, callback);
        userInfoSubmitTask.start();
        return true;
    }

    @Override
    public boolean requestRankList(RoomCallback callback) {
        if (rankListTask != null) {
            rankListTask.setRunning(false);
            rankListTask = null;
        }

        rankListTask = new CheckUpdateTask(context, callback);
        rankListTask.start();
        return true;
    }

    @Override
    public boolean requestBlockList(RankCallback callback, String uid) {
        if (blockListTask != null) {
            blockListTask.setRunning(false);
            blockListTask = null;
        }

        blockListTask = new RechargeHistoryTask(context, uid, callback);
        blockListTask.start();
        return true;
    }

    /**
     * Unlike the other request methods, the callback comes after the data argument here.
     */
    @Override
    public boolean requestOnlineState(String userInfo, EmptyBean callback) {
        if (onlineStateTask != null) {
            onlineStateTask.setRunning(false);
            onlineStateTask = null;
        }

        onlineStateTask = new SetDeviceTokenTask(context, userInfo, callback);
        onlineStateTask.start();
        return true;
    }


    @Override
    public void release() {
        LogUtil.logDebug("debug_log","GetUserInfoManagerImpl-->getUserInfo= destroy() setRunningFlag(false)");
        if (followStatusTask != null) {
            followStatusTask.setRunning(false);
            followStatusTask = null;
        }

        if(profileTask != null){
            profileTask.setRunning(false);
            profileTask = null;
        }
        // This always logs null, because the field was cleared just above.
        LogUtil.logDebug("debug_log","getUserInfoTask="+ profileTask);
        if(anchorTask != null) {
            anchorTask.setRunning(false);
            anchorTask = null;
        }

        if(myFansTask != null) {
            myFansTask.setRunning(false);
            myFansTask = null;
        }

        if(userInfoTask != null){
            userInfoTask.setRunning(false);
            userInfoTask = null;
        }

        if(userListTask != null){
            userListTask.setRunning(false);
            userListTask = null;
        }

        if(orderListTask != null){
            orderListTask.setRunning(false);
            orderListTask = null;
        }

        if(periodRankTask != null){
            periodRankTask.setRunning(false);
            periodRankTask = null;
        }

        if(fansPageTask != null){
            fansPageTask.setRunning(false);
            fansPageTask = null;
        }

        if(updateTask != null){
            updateTask.setRunning(false);
            updateTask = null;
        }

        if(userInfoSubmitTask != null){
            userInfoSubmitTask.setRunning(false);
            userInfoSubmitTask = null;
        }

        if(rankListTask != null){
            rankListTask.setRunning(false);
            rankListTask = null;
        }

        if(blockListTask != null) {
            blockListTask.setRunning(false);
            blockListTask = null;
        }

        if(onlineStateTask != null){
            onlineStateTask.setRunning(false);
            onlineStateTask = null;
        }

        if(noticeTask != null){
            noticeTask.setRunning(false);
            noticeTask = null;
        }
    }

}
