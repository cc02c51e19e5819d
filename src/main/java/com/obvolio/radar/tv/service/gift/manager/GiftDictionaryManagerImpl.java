/*
 * Keeps at most one current fetch task and one current load task. Each start marks any earlier
 * task of that kind as stopped, drops it, and starts a fresh thread with the given callback and
 * the stored Context. Stopping only clears the task's running flag; the old thread isn't
 * interrupted and finishes its own work. release clears both tasks the same way.
 */
package com.obvolio.radar.tv.service.gift.manager;

import android.content.Context;

import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryCallback;
import com.obvolio.radar.tv.service.gift.callback.GiftDictionaryLoadCallback;
import com.obvolio.radar.tv.service.gift.task.GiftDictionaryFetchTask;
import com.obvolio.radar.tv.service.gift.task.GiftDictionaryLoadTask;

import java.util.concurrent.ExecutorService;

public class GiftDictionaryManagerImpl implements GiftDictionaryManager {

    private ExecutorService executor = null;
    private GiftDictionaryFetchTask fetchTask = null; // 网络获取任务
    private GiftDictionaryLoadTask loadTask = null; //数据库获取任务

    private GiftDictionaryManagerImpl self = this;
    private Context context;

    public GiftDictionaryManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void release() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;

        if (fetchTask != null) {
            fetchTask.setRunning(false);
            fetchTask = null;
        }
        if (loadTask != null) {
            loadTask.setRunning(false);
            loadTask = null;
        }

        self = null;
    }

    @Override
    public boolean startFetch(GiftDictionaryCallback callback) {
        // Clearing the old task's flag keeps its pending network reply from reaching the callback,
        // so two quick calls leave only the second task reporting, though the first still rewrites
        // the database if its reply arrives.
        if (fetchTask != null) {
            fetchTask.setRunning(false);
            fetchTask = null;
        }
        // A new Thread is built each time because a Thread can be started only once.
        fetchTask = new GiftDictionaryFetchTask(callback, context);
        fetchTask.start();
        return true;
    }

    @Override
    public boolean startLoad(GiftDictionaryLoadCallback callback) {
        // The old load thread checks its flag only before querying, so one already past that check
        // still reports.
        if (loadTask != null) {
            loadTask.setRunning(false);
            loadTask = null;
        }
        loadTask = new GiftDictionaryLoadTask(callback, context);
        loadTask.start();
        return false;
    }
}
