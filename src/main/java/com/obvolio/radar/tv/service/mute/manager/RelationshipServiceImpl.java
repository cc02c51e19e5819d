/*
 * Runs each relationship request as a task object started with start(), and keeps one field per
 * kind of task. A new request of one kind first marks the previous task with setRunning(false) and
 * then replaces it. Mute has its own slot, while setBlackList, removeBlackList and unMuteUser
 * share blacklistTask, so starting any of these three displaces whichever of them was still held.
 * Results reach the caller only through the callback given to the task. Instances come from
 * RelationshipServiceProvider, because the constructor is package-private.
 */
package com.obvolio.radar.tv.service.mute.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.FileLogger;
import com.obvolio.radar.tv.service.mute.callback.DataCallback;
import com.obvolio.radar.tv.service.mute.callback.ListCallback;
import com.obvolio.radar.tv.service.mute.callback.ObjectCallback;
import com.obvolio.radar.tv.service.mute.callback.UserCallback;
import com.obvolio.radar.tv.service.task.ReportAnchorTask;
import com.obvolio.radar.tv.service.task.SetRoomRoleTask;
import com.obvolio.radar.tv.service.task.SpecialUserTask;
import com.obvolio.radar.tv.service.task.WatchTask;

public class RelationshipServiceImpl implements RelationshipService {

    /**
     * Handed to every task. Since the provider keeps one instance, this is the context from the
     * provider's first call.
     */
    private Context context;
    private ReportAnchorTask reportTask;
    private SetRoomRoleTask muteTask;
    private SetRoomRoleTask blacklistTask;
    private SpecialUserTask userListTask;
    private WatchTask watchTask;

    private RelationshipServiceImpl self = this;

    RelationshipServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Marks each held task with setRunning(false) and clears its field. The service stays usable
     * afterwards, because every request method builds a fresh task.
     */
    @Override
    public void release() {
        if (reportTask != null) {
            reportTask.setRunning(false);
            reportTask = null;
        }

        if (muteTask != null) {
            muteTask.setRunning(false);
            muteTask = null;
        }

        if (blacklistTask != null) {
            blacklistTask.setRunning(false);
            blacklistTask = null;
        }
        if (userListTask != null) {
            userListTask.setRunning(false);
            userListTask = null;
        }
        if (watchTask != null) {
            watchTask.setRunning(false);
            watchTask = null;
        }

        self = null;
    }

    @Override
    public boolean reportUser(ObjectCallback callback, String userId) {
        boolean ret = false;

        // A null callback is refused: the refusal is logged and false is returned, and the current
        // report task is left untouched.
        if (callback == null) {
            FileLogger.writeLog("RelationshipManagerImpl", "report",
                    "report.callback.null.");
        } else {

            // At most one report task stays referenced. The old one is marked not running before
            // its replacement starts.
            if (reportTask != null) {
                reportTask.setRunning(false);
                reportTask = null;
            }

            reportTask = new ReportAnchorTask(callback, context, userId);

            reportTask.start();

            ret = true;
        }

        return ret;
    }

    @Override
    public boolean mute(UserCallback callback, String roomId, String userId) {
        boolean ret = false;

        if (callback == null) {
            FileLogger.writeLog("RelationshipManagerImpl", "mute",
                    "mute.callback.null.");
        } else {

            if (muteTask != null) {
                muteTask.setRunning(false);
                muteTask = null;
            }

            // The last argument chooses the operation SetRoomRoleTask performs. The four role
            // methods differ only in this string and in which slot holds the task.
            muteTask = new SetRoomRoleTask(callback, context,roomId, userId, "muteUser");

            muteTask.start();

            ret = true;
        }

        return ret;
    }

    @Override
    public boolean setBlackList(UserCallback callback, String roomId, String userId) {
        boolean ret = false;

        if (callback == null) {
            FileLogger.writeLog("RelationshipManagerImpl", "mute",
                    "mute.callback.null.");
        } else {

            // This slot is shared with unMuteUser and removeBlackList, so a blacklist request
            // replaces either of those if it is still held.
            if (blacklistTask != null) {
                blacklistTask.setRunning(false);
                blacklistTask = null;
            }

            blacklistTask = new SetRoomRoleTask(callback, context,roomId, userId, "setBlackList");

            blacklistTask.start();

            ret = true;
        }

        return ret;
    }

    /**
     * Unlike reportUser, mute and setBlackList, this accepts any callback, including null, and
     * always returns true. The int argument goes to SpecialUserTask unchanged.
     */
    @Override
    public boolean getUserList(String roomId, int clientId, ListCallback callback) {

        if (userListTask != null) {
            userListTask.setRunning(false);
            userListTask = null;
        }

        userListTask = new SpecialUserTask(context, roomId, clientId, callback);

        userListTask.start();

        return true;
    }

    @Override
    public boolean unMuteUser(UserCallback callback, String roomId, String userId) {

        // An unmute uses blacklistTask rather than muteTask. It therefore displaces a pending
        // blacklist or removal request but leaves a pending mute running.
        if (blacklistTask != null) {
            blacklistTask.setRunning(false);
            blacklistTask = null;
        }

        blacklistTask = new SetRoomRoleTask(callback, context, roomId, userId, "unMuteUser");

        blacklistTask.start();

        return true;
    }

    @Override
    public boolean removeBlackList(UserCallback callback, String roomId, String userId) {

        if (blacklistTask != null) {
            blacklistTask.setRunning(false);
            blacklistTask = null;
        }

        blacklistTask = new SetRoomRoleTask(callback, context,roomId, userId, "removeBlackList");

        blacklistTask.start();

        return true;
    }

    /**
     * Room entry has its own slot, so it does not interrupt relationship requests. Its callback
     * later gets a PayResultBean or an error.
     */
    @Override
    public boolean enterRoom(DataCallback callback, String roomId) {
        if (watchTask != null) {
            watchTask.setRunning(false);
            watchTask = null;
        }

        watchTask = new WatchTask(callback, context, roomId);

        watchTask.start();

        return true;

    }
}
