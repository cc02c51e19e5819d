/*
 * Worker thread that checks the email, asks the server to send a password email and passes the
 * parsed ResultCode to SendPwdEmailCallback. Success means only an HTTP 2xx status; whatever code
 * the body carries is handed on for the receiver to judge. A null context, an empty email, an HTTP
 * failure or an exception ends in onError. A null callback ends the task silently. No callback is
 * made when the running flag is off before the request or after it returns.
 */
package com.obvolio.radar.tv.service.account.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.account.callback.SendPwdEmailCallback;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.featured.ResultCode;
import com.obvolio.radar.tv.service.parser.ResultCodeParser;
import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

/**
 * 发送密码邮件执行类，继承可主动停止线程类
 */
public class SendPwdEmailTask extends StoppableThread {

    private SendPwdEmailCallback callback;
    private Context context;
    private String email = null;

    public SendPwdEmailTask(SendPwdEmailCallback callback, Context context,
                            String email) {
        this.callback = callback;
        this.context = context;
        this.email = email;
        setName("SendPwdEmailTask");
    }

    @Override
    public void run() {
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
                        Response response = NetWorkManager.sendPwdEmailSync(context, email);
                        // A null response, like a cleared flag, ends the task with no callback.
                        if (response != null && isRunning()) {
                            if (response.isSuccessful()) {
                                response.code();
                                String responseStr = response.body().string();
                                LogUtil.logDebug("debug_log", "SendPwdEmailTask" + "-->sendPwdEmail:" + responseStr);
                                //解析
                                ResultCode resultCode = ResultCodeParser.parse(responseStr);
                                // Whatever ResultCodeParser returned for the full body is passed
                                // on unchanged, with no check of its contents.
                                if (callback != null) {
                                    callback.onResult(resultCode);
                                }
                            } else {
                                // 请求失败
                                callback.onError(null, "网络请求失败");
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from the request, the body read or the parse all become
                        // onError with an empty message.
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
