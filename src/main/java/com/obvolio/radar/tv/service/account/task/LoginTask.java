/*
 * Worker thread that logs in with email and password, and on an accepted reply stores the token
 * and uid in shared preferences before reporting success. StringDataParser turns the body into a
 * LoginResponse, and its code and state decide the outcome. Code 200 with state true saves the
 * credentials and calls onResult. Code 200 with state false calls onError. Any other code also
 * calls onResult, so the receiver must check the code itself. A null context, empty input, a
 * cleared running flag and an HTTP failure take the same paths as in the other account tasks.
 */
package com.obvolio.radar.tv.service.account.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.account.callback.LoginCallback;
import com.obvolio.radar.tv.service.account.model.UserInfo;
import com.obvolio.radar.tv.service.account.parser.UserInfoParser;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.featured.LoginResponse;
import com.obvolio.radar.tv.service.parser.StringDataParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import okhttp3.Response;

/**
 * 登录执行类，继承可主动停止线程类
 */
public class LoginTask extends StoppableThread {

    private LoginCallback callback;
    private Context context;
    private String email = null;
    private String password = null;

    public LoginTask(LoginCallback callback, Context context, String email,
                     String password) {
        this.callback = callback;
        this.context = context;
        this.email = email;
        this.password = password;
        setName("LoginTask");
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
                        Response response = NetWorkManager.platformLoginSync(context, email, password);
                        // Re-checked after the blocking call, so a login superseded meanwhile
                        // delivers nothing and saves nothing.
                        if (response != null && isRunning()) {
                            if (response.isSuccessful()) {
                                response.code();
                                String responseStr = response.body().string();
                                // 响应中含有 token，不记录响应内容
                                LogUtil.logDebug("debug_log", "LoginTask" + "-->login");
                                LoginResponse loginResponse = StringDataParser.parse(responseStr);
                                // For example, a reply with code 500 skips this block and reaches
                                // the onResult below with that LoginResponse.
                                if (loginResponse.getCode() == 200) {
                                    // When state is true, the data string is parsed into a
                                    // UserInfo. If that yields null, the token write throws, and
                                    // the catch reports onError with an empty message instead of
                                    // onResult.
                                    if (loginResponse.isState()) {
                                        //解析User Json
                                        UserInfo userInfo = UserInfoParser.parse(loginResponse.getData());
                                        //存取 Token 和 Uid
                                        SharedPrefsUtil.putString(context, "token", userInfo.getToken());
                                        // Both values are saved before the callback runs, so a
                                        // receiver reacting to onResult can already read token and
                                        // uid from preferences.
                                        SharedPrefsUtil.putString(context, "uid", userInfo.getUid());

                                        if (callback != null) {
                                            callback.onResult(loginResponse);
                                            // Returning here keeps the fall-through onResult below
                                            // from firing a second time.
                                            return;
                                        }

                                    } else {
                                        if (callback != null) {
                                            // State false with code 200 is reported as an error
                                            // with an empty message, and the LoginResponse is not
                                            // passed on.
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
                        // Any exception from the request, the body read, parsing, preference
                        // writes or a callback ends as onError with an empty message.
                        e.printStackTrace();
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
