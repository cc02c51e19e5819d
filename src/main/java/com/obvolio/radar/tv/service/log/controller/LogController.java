/*
 * Process-wide singleton that queues log reports onto one background thread, so log calls return
 * without waiting for the report. Tasks run one at a time in the order they were submitted.
 * shutdown stops the current executor, and the next log call builds a new one.
 */
package com.obvolio.radar.tv.service.log.controller;

import com.obvolio.radar.tv.service.report.LogReportTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LogController {
    private static LogController instance = new LogController();

    private ExecutorService executor = null;

    public static LogController getInstance() {
        return instance;
    }

    private LogController() {
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("LogController");
                    // One below normal priority, so reporting yields to other work.
                    thread.setPriority(Thread.NORM_PRIORITY - 1);
                    return thread;
                }
            });
        }
    }

    private void submit(Runnable runnable) {
        ensureExecutor();
        // submit returns a Future that is discarded, so an exception inside a report is kept there
        // and never rethrown here.
        executor.submit(runnable);
    }

    public void log(String logType,
                    String logTitle,
                    String logContent,
                    String logExtra1,
                    String logExtra2,
                    String logExtra3,
                    String logExtra4,
                    String logExtra5,
                    String logExtra6
    ) {
        submit(new LogReportTask(logType, logTitle, logContent, logExtra1, logExtra2, logExtra3, logExtra4, logExtra5, logExtra6));
    }

    public void shutdown() {
        if (executor != null && !executor.isShutdown()) {
            // Queued reports still finish, but this executor accepts no new ones.
            executor.shutdown();
        }
        executor = null;
    }
}
