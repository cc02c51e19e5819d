/*
 * Runnable that sends one log entry to the server through NetWorkManager.logReport and writes the
 * reply body to the debug log. It needs the application context from App; without it the entry is
 * dropped and nothing is reported. The user id comes from App.sAppHelper, or is an empty string
 * when that helper is null.
 */
package com.obvolio.radar.tv.service.report;

import android.content.Context;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;

public class LogReportTask implements Runnable {
    /**
     * Used only as the prefix of the debug log line.
     */
    private String tag = "LogReportTask";
    private String logType;
    private String logTitle;
    private String logContent;
    private String logExtra1;
    private String logExtra2;
    private String logExtra3;
    private String logExtra4;
    private String logExtra5;
    private String logExtra6;

    public LogReportTask(String logType, String logTitle, String logContent, String logExtra1, String logExtra2, String logExtra3, String logExtra4, String logExtra5, String logExtra6) {
        this.logType = logType;
        this.logTitle = logTitle;
        this.logContent = logContent;
        this.logExtra1 = logExtra1;
        this.logExtra2 = logExtra2;
        this.logExtra3 = logExtra3;
        this.logExtra4 = logExtra4;
        this.logExtra5 = logExtra5;
        this.logExtra6 = logExtra6;
    }

    @Override
    public void run() {
        // 获取上下文环境
        Context context = App.getAppContext();
        // With no application context, run() returns without sending anything.
        if (context != null) {
            try {
                // Only IOException is caught here. Other exceptions propagate out of run() to
                // whatever executes this task.
                final Response response = NetWorkManager.logReport(context, null == App.sAppHelper ? "" : App.sAppHelper.getUserId(), logType, logTitle, logContent, logExtra1, logExtra2, logExtra3, logExtra4, logExtra5, logExtra6);
                String responseStr = response.body().string();
                LogUtil.logDebug("debug_log", tag + "-->logReport 返回结果:" + responseStr);
                response.body().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
