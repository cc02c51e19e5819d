/*
 * Finds the current process name by matching this process id against the running-process list from
 * ActivityManager, retrying after short pauses.
 */
package com.obvolio.radar.tv.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {
    /**
     * 获取当前进程的processName
     */
    public static final String getCurrentProcessName(Context context) {
        String processName = "";

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            int numTries = 0;
            while (numTries < 3) {
                // 进程列表3次都取不到时放弃
                final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

                // numTries grows only when the system returns a null list.
                if (runningAppProcesses != null) {
                    for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
                        if (process.pid == android.os.Process.myPid()) {
                            processName = process.processName;
                            break;
                        }
                    }
                } else {
                    numTries++;
                }

                // An empty name here means no match yet, so the loop pauses 100 ms and asks again.
                if (!TextUtils.isEmpty(processName)) {
                    return processName;
                }

                try {
                    Thread.sleep(100);  // 稍等后重试
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached when there is no ActivityManager or three null lists were returned; callers get
        // an empty string, never null.
        return "";
    }

}
