/*
 * Runs each start or end request on its own task thread. Only the latest task of each kind is
 * kept. A new request first calls setRunning(false) on the previous task of the same kind and then
 * starts a fresh one. release does the same for both kinds and drops the references.
 */
package com.obvolio.radar.tv.service.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.FileLogger;
import com.obvolio.radar.tv.service.callback.EndPushStreamCallback;
import com.obvolio.radar.tv.service.callback.StartPushStreamCallback;
import com.obvolio.radar.tv.service.push.task.EndPushStreamTask;
import com.obvolio.radar.tv.service.push.task.StartPushStreamTask;

import java.util.concurrent.ExecutorService;

public class PushStreamManagerImpl implements PushStreamManager {
    private Context context;
    private ExecutorService executor = null;
    private EndPushStreamTask endStreamThread = null;
    private StartPushStreamTask startStreamThread = null;
    private PushStreamManagerImpl self = this;

    /**
     * Package-private, so code outside this package cannot call it. PushStreamManagerProvider
     * creates the shared instance.
     */
    PushStreamManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void release() {
        if (null != executor && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;
        if (null != endStreamThread) {
            endStreamThread.setRunning(false);
            endStreamThread = null;
        }
        if (null != startStreamThread) {
            startStreamThread.setRunning(false);
            startStreamThread = null;
        }
        self = null;
    }

    @Override
    public boolean endPushStream(EndPushStreamCallback callback) {
        // A null callback is logged and rejected with false. Any end task that is already running
        // is left untouched.
        if (callback == null) {
            FileLogger.writeLog("PushStreamManagerImpl", "endPushStreamTask", "endPushStreamTask.callback.null.");
            return false;
        }
        if (endStreamThread != null) {
            endStreamThread.setRunning(false);
            endStreamThread = null;
        }
        // Returns true as soon as the thread starts. Success or failure is delivered later through
        // the callback.
        endStreamThread = new EndPushStreamTask(callback, context);
        endStreamThread.start();
        return true;
    }

    @Override
    public boolean startPushStream(StartPushStreamCallback callback, String rid, String pushUrl, String scoreValue, String streamTime) {
        // Same flow as endPushStream: a null callback gives false. Otherwise the old start task is
        // stopped and a new one is started with rid, pushUrl, scoreValue and streamTime.
        if (callback == null) {
            FileLogger.writeLog("PushStreamManagerImpl", "startPushStream", "startPushStream.callback.null.");
            return false;
        }
        if (startStreamThread != null) {
            startStreamThread.setRunning(false);
            startStreamThread = null;
        }
        startStreamThread = new StartPushStreamTask(callback, context, rid, pushUrl, scoreValue, streamTime);
        startStreamThread.start();
        return true;
    }
}
