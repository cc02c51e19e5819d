/*
 * Starts the network tasks declared by TaskManager and keeps at most one task of each kind. Every
 * request method follows the same steps. If a task of that kind is held, it calls
 * setRunning(false) on it and drops it. It then builds a new task from the stored Context and the
 * arguments and starts it. release handles every task field in the same way, so calling it when
 * the owner goes away reaches whatever is still held. After release, the manager can still start
 * new requests. The fields are read and replaced without any locking.
 */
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

public class TaskManagerImpl implements TaskManager {

    /**
     * Passed to every task constructor and kept for the manager's whole lifetime, so the manager
     * holds the Context as long as it is referenced.
     */
    private Context  context;
    private TaskManagerImpl  self;


    /**
     * Only stores the context. No task is created or started until a request method is called.
     */
    public TaskManagerImpl(Context context) {
        this.context = context;
        self = TaskManagerImpl.this;
    }

    /**
     * One field per request kind holds the most recent task of that kind, so a new request
     * replaces the previous one instead of running beside it in this manager's view. A field is
     * null before its first request and after release.
     */
    private GetUserInfoTask userInfoTask;
    private GetStarCoinTask coinBalanceTask;
    private ChangeFollowStateTask changeFollowStateTask;
    private GetPeriodRankTask periodRankTask;
    private GetRankTask myFansTask;
    private GetDetailTask myFollowsTask;
    private GetContributeListTask contributeListTask;
    private PostJsonTask updateUserInfoTask;
    private IsFollowedTask isFollowedTask;
    private FollowTask followTask;
    private UnFollowTask unfollowTask;
    private SearchUserTask searchRoomTask;
    private CheckUpdateTask checkUpdateTask;
    private RechargeHistoryTask rechargeHistoryTask;
    private SetDeviceTokenTask deviceTokenTask;


    /**
     * A second call while the first task is still held calls setRunning(false) on the first and
     * replaces it. What the stopped task then does with its callback is up to that task.
     */
    @Override
    public boolean requestUserInfo(FollowCallback callback, String userId) {
        if (userInfoTask != null) {
            // setRunning(false) must come before the reference is dropped. Once the field is
            // nulled, the old task can no longer be reached from here to stop it.
            userInfoTask.setRunning(false);
            userInfoTask = null;
        }

        userInfoTask = new GetUserInfoTask(context, callback, userId);
        userInfoTask.start();
        // Always true, because this method has no failure path. The return value therefore says
        // nothing about the request's outcome.
        return true;
    }

    @Override
    public boolean requestCoinBalance(LoadCallback callback) {
        if (coinBalanceTask != null) {
            coinBalanceTask.setRunning(false);
            coinBalanceTask = null;
        }

        // The coin balance task needs only the context and the callback, with no user id.
        coinBalanceTask = new GetStarCoinTask(context, callback);
        coinBalanceTask.start();
        return true;
    }

    @Override
    public boolean requestPeriodRank(ProfileCallback callback, String startTime, String endTime, String uid) {
        if (periodRankTask != null) {
            periodRankTask.setRunning(false);
            periodRankTask = null;
        }

        // The constructor order differs from the interface: uid comes first, then the start and
        // end times, then the callback.
        periodRankTask = new GetPeriodRankTask(context, uid, startTime, endTime, callback);
        periodRankTask.start();
        return true;
    }

    @Override
    public boolean requestMyFans(HistoryCallback callback, String uid, String limit) {
        if (myFansTask != null) {
            myFansTask.setRunning(false);
            myFansTask = null;
        }

        // The fan list request is built as a GetRankTask with uid, limit and callback, and is held
        // in myFansTask. Clearing or replacing it must go through that field.
        myFansTask = new GetRankTask(context, uid, limit, callback);
        myFansTask.start();
        return true;
    }

    @Override
    public boolean requestMyFollows(HistoryCallback callback, String uid, String page) {
        if (myFollowsTask != null) {
            myFollowsTask.setRunning(false);
            myFollowsTask = null;
        }

        // The page string is passed to GetDetailTask as given, with no parsing or range check
        // here.
        myFollowsTask = new GetDetailTask(context, uid, page, callback);
        myFollowsTask.start();
        return true;
    }

    @Override
    public boolean requestIsFollowed(RechargeCallback callback, String uid) {
        if (isFollowedTask != null) {
            isFollowedTask.setRunning(false);
            isFollowedTask = null;
        }

        // The follow-state check has its own field, so it runs independently of any follow or
        // unfollow task held at the same time.
        isFollowedTask = new IsFollowedTask(context, uid, callback);
        isFollowedTask.start();
        return true;
    }

    @Override
    public boolean follow(PushCallback callback, String uid) {
        if (followTask != null) {
            followTask.setRunning(false);
            followTask = null;
        }

        // follow and unfollow use separate fields, so a follow and an unfollow can both be held at
        // once. A second follow replaces only the earlier follow.
        followTask = new FollowTask(context, uid, callback);
        followTask.start();
        return true;
    }

    @Override
    public boolean unfollow(ShareCallback callback, String targetUid) {
        if (unfollowTask != null) {
            unfollowTask.setRunning(false);
            unfollowTask = null;
        }

        // Starting an unfollow does not touch a held follow task. Only a later unfollow call or
        // release clears this field.
        unfollowTask = new UnFollowTask(context, targetUid, callback);
        unfollowTask.start();
        return true;
    }

    @Override
    public boolean requestContributeList(FansCallback callback, String uid, String limit, String page) {
        if (contributeListTask != null) {
            contributeListTask.setRunning(false);
            contributeListTask = null;
        }

        // This constructor takes the callback before page, unlike the interface, which takes page
        // last.
        contributeListTask = new GetContributeListTask(context, uid, limit, callback, page);
        contributeListTask.start();
        return true;
    }

    @Override
    public boolean updateUserInfo(GiftCallback callback, JSONObject jsonObject) {
        if (updateUserInfoTask != null) {
            updateUserInfoTask.setRunning(false);
            updateUserInfoTask = null;
        }

        // The JSON body is passed on unchanged. Building and checking it is left to the caller.
        updateUserInfoTask = new PostJsonTask(context, jsonObject, callback);
        updateUserInfoTask.start();
        return true;
    }

    @Override
    public boolean searchRoom(NoticeCallback callback, JSONObject infoBody) {
        if (searchRoomTask != null) {
            searchRoomTask.setRunning(false);
            searchRoomTask = null;
        }

        // The search body is also passed straight to the task, and the result goes to the
        // NoticeCallback.
        searchRoomTask = new SearchUserTask(context, infoBody, callback);
        searchRoomTask.start();
        return true;
    }

    @Override
    public boolean checkUpdate(RoomCallback callback) {
        if (checkUpdateTask != null) {
            checkUpdateTask.setRunning(false);
            checkUpdateTask = null;
        }

        // The update check needs only context and callback, and a repeated check replaces the held
        // one.
        checkUpdateTask = new CheckUpdateTask(context, callback);
        checkUpdateTask.start();
        return true;
    }

    @Override
    public boolean requestRechargeHistory(RankCallback callback, String uid) {
        if (rechargeHistoryTask != null) {
            rechargeHistoryTask.setRunning(false);
            rechargeHistoryTask = null;
        }

        // The target uid and the callback are passed in that order, and the task is held in
        // rechargeHistoryTask.
        rechargeHistoryTask = new RechargeHistoryTask(context, uid, callback);
        rechargeHistoryTask.start();
        return true;
    }

    @Override
    public boolean setDeviceToken(String userInfo, EmptyBean callback) {
        if (deviceTokenTask != null) {
            deviceTokenTask.setRunning(false);
            deviceTokenTask = null;
        }

        // userInfo is passed before the callback, matching this method's own parameter order.
        deviceTokenTask = new SetDeviceTokenTask(context, userInfo, callback);
        deviceTokenTask.start();
        return true;
    }


    /**
     * Stops and drops every held task, one field at a time. Null fields are skipped, so a second
     * call to release does nothing more. Each field is handled on its own, so the order of the
     * blocks does not change the end state: every field is null afterwards.
     */
    @Override
    public void release() {
        LogUtil.logDebug("debug_log","GetUserInfoManagerImpl-->getUserInfo= destroy() setRunningFlag(false)");
        if (followTask != null) {
            followTask.setRunning(false);
            followTask = null;
        }

        if(userInfoTask != null){
            userInfoTask.setRunning(false);
            userInfoTask = null;
        }
        LogUtil.logDebug("debug_log","getUserInfoTask="+ userInfoTask);
        if(isFollowedTask != null) {
            isFollowedTask.setRunning(false);
            isFollowedTask = null;
        }

        if(myFollowsTask != null) {
            myFollowsTask.setRunning(false);
            myFollowsTask = null;
        }

        if(coinBalanceTask != null){
            coinBalanceTask.setRunning(false);
            coinBalanceTask = null;
        }

        if(changeFollowStateTask != null){
            changeFollowStateTask.setRunning(false);
            changeFollowStateTask = null;
        }

        if(periodRankTask != null){
            periodRankTask.setRunning(false);
            periodRankTask = null;
        }

        if(myFansTask != null){
            myFansTask.setRunning(false);
            myFansTask = null;
        }

        if(contributeListTask != null){
            contributeListTask.setRunning(false);
            contributeListTask = null;
        }

        if(updateUserInfoTask != null){
            updateUserInfoTask.setRunning(false);
            updateUserInfoTask = null;
        }

        if(searchRoomTask != null){
            searchRoomTask.setRunning(false);
            searchRoomTask = null;
        }

        if(checkUpdateTask != null){
            checkUpdateTask.setRunning(false);
            checkUpdateTask = null;
        }

        if(rechargeHistoryTask != null) {
            rechargeHistoryTask.setRunning(false);
            rechargeHistoryTask = null;
        }

        if(deviceTokenTask != null){
            deviceTokenTask.setRunning(false);
            deviceTokenTask = null;
        }

        if(unfollowTask != null){
            unfollowTask.setRunning(false);
            unfollowTask = null;
        }
    }

}
