/*
 * Worker thread that registers an account and, on an accepted reply, stores the token and uid and
 * resets token_expired to an empty string before reporting success. It follows the login flow.
 * StringDataParser reads the body into a LoginResponse. Code 200 with state true saves the
 * credentials and calls onResult. Code 200 with state false calls onError with an empty message.
 * Any other code is still passed to onResult.
 */
package com.obvolio.radar.tv.service.account.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.account.callback.SignUpCallback;
import com.obvolio.radar.tv.service.account.model.UserInfo;
import com.obvolio.radar.tv.service.account.parser.UserInfoParser;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.featured.LoginResponse;
import com.obvolio.radar.tv.service.parser.StringDataParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import okhttp3.Response;

/**
 * 注册执行类，继承可主动停止线程类
 */
public class SignUpTask extends StoppableThread {

    private SignUpCallback callback;
    private Context context;
    private String email = null;
    private String password = null;

    public SignUpTask(SignUpCallback callback, Context context, String email,
                      String password) {
        this.callback = callback;
        this.context = context;
        this.email = email;
        this.password = password;
        setName("SignUpTask");
    }

    @Override
    public void run() {
        if (context != null && callback != null) {
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                // 邮箱或者密码为空
                if (callback != null) {
                    callback.onError(null, "邮箱或密码为空");
                }
            } else {
                // 判断线程是否标志为运行状态
                if (isRunning()) {
                    try {
                        // The call is synchronous, so it blocks this worker thread rather than the
                        // caller's until the server replies or the call throws.
                        Response response = NetWorkManager.platformRegisterSync(context, email, password, "");
                        // A null response, or a flag switched off meanwhile, ends the task with no
                        // callback and no stored credentials.
                        if (response != null && isRunning()) {
                            if (response.isSuccessful()) {
                                response.code();
                                String responseStr = response.body().string();
                                // 响应中含有 token，不记录响应内容
                                LogUtil.logDebug("debug_log", "SignUpTask" + "-->login");
                                LoginResponse loginResponse = StringDataParser.parse(responseStr);
                                // For example, code 409 skips credential storage and reaches the
                                // onResult below, so the receiver must read getCode() to tell
                                // failure from success.
                                if (loginResponse.getCode() == 200) {
                                    // The user object comes from the reply's data string. If that
                                    // yields no UserInfo, the token write throws, and the catch
                                    // reports onError with an empty message.
                                    if (loginResponse.isState()) {
                                        //解析User Json
                                        UserInfo userInfo = UserInfoParser.parse(loginResponse.getData());
                                        //存取 Token 和 Uid
                                        SharedPrefsUtil.putString(context, "token", userInfo.getToken());
                                        SharedPrefsUtil.putString(context, "uid", userInfo.getUid());
                                        // Written as an empty string on every successful sign-up,
                                        // overwriting any earlier value; login does not touch this
                                        // key.
                                        SharedPrefsUtil.putString(context, "token_expired", "");

                                        if (callback != null) {
                                            callback.onResult(loginResponse);
                                            // Prevents the fall-through onResult below from firing
                                            // a second time.
                                            return;
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onError(null, "");
                                            return;
                                        }
                                    }
                                }
                                if (callback != null) {
                                    callback.onResult(loginResponse);
                                }
                            } else {
                                // 请求失败
                                if (callback != null) {
                                    callback.onError(null, "网络请求失败");
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including one from preference writes or from a callback,
                        // ends as onError with an empty message.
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
