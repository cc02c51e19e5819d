/*
 * Worker thread that validates the email, calls the check-email endpoint synchronously and reports
 * through CheckEmailCallback. An empty email gets onError with an email-is-empty message. A
 * non-2xx status gets a network-failure message. No callback is made when isRunning() is false
 * before the request, or when the response is null or the flag is off once the request returns.
 */
package com.obvolio.radar.tv.service.account.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.account.callback.CheckEmailCallback;
import com.obvolio.radar.tv.service.account.model.CheckEmailResult;
import com.obvolio.radar.tv.service.account.parser.CheckEmailParser;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

/**
 * 检查邮箱执行类，继承可主动停止线程类
 */
public class CheckEmailTask extends StoppableThread {

    private CheckEmailCallback callback;
    private Context context;
    private String email = null;

    public CheckEmailTask(CheckEmailCallback callback, Context context, String email) {
        this.callback = callback;
        this.context = context;
        this.email = email;
        setName("CheckEmailTask");
    }

    @Override
    public void run() {
        // A null callback also lands in the else branch, where nobody can be told, so the task
        // ends silently. A null context with a callback gets onError with an empty message.
        if (context != null && callback != null) {
            if (TextUtils.isEmpty(email)) {
                // 邮箱为空
                if (callback != null) {
                    callback.onError(null, "邮箱为空");
                }
            } else {
                // 判断线程是否标志为运行状态
                if (isRunning()) {
                    try {
                        Response response = NetWorkManager.checkEmailSync(context, email);
                        // Checked again after the blocking call, so a task flagged off while
                        // waiting drops the reply.
                        if (response != null && isRunning()) {
                            // Only the HTTP status is judged here (2xx counts as success). The
                            // code inside the body is left to the receiver.
                            if (response.isSuccessful()) {
                                response.code();
                                // Reading the body can throw an IOException. The catch below
                                // reports it as an error with an empty message.
                                String responseStr = response.body().string();
                                LogUtil.logDebug("debug_log", "CheckEmailTask" + "-->checkEmail:" + responseStr);
                                //解析
                                CheckEmailResult checkEmailResult = CheckEmailParser.parse(responseStr);
                                if (callback != null) {
                                    callback.onResult(checkEmailResult);
                                }
                            } else {
                                // 请求失败
                                if (callback != null) {
                                    callback.onError(null, "网络请求失败");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including one from the network call or from a callback,
                        // becomes onError with a null exception and an empty message.
                        e.printStackTrace();
                        // 发生异常
                        if (callback != null) {
                            callback.onError(null, "");
                        }
                    }
                }
            }
        } else {
            // 发生异常
            if (callback != null) {
                callback.onError(null, "");
            }
        }
    }
}
