// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.NIMClient): a small in-process
// replacement written from the app's callers; no IM cloud is contacted.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the options and the login of this process and hands out the services; init starts them
 * afresh, so every init is a new session.
 */
public class NIMClient {
    private static SDKOptions options;
    private static LoginInfo loginInfo;
    private static Map<Class<?>, Object> services = new HashMap<>();

    /**
     * A non-null login info logs in at once, as a saved login does.
     */
    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        options = sdkOptions;
        loginInfo = info;
        services = new HashMap<>();
        services.put(AuthService.class, new AuthService());
        services.put(MsgService.class, new MsgService());
        services.put(MsgServiceObserve.class, new MsgServiceObserve());
        services.put(ChatRoomService.class, new ChatRoomService());
        services.put(ChatRoomServiceObserver.class, new ChatRoomServiceObserver());
    }

    /**
     * Null before init.
     */
    public static <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass));
    }

    public static StatusCode getStatus() {
        return loginInfo != null ? StatusCode.LOGINED : StatusCode.UNLOGIN;
    }

    /**
     * The logged-in account, or null.
     */
    public static String getCurrentAccount() {
        return loginInfo != null ? loginInfo.getAccount() : null;
    }

    /**
     * Set by AuthService: login records the account, logout clears it with null.
     */
    public static void setLoginInfo(LoginInfo info) {
        loginInfo = info;
    }

    /**
     * Answers and events reach the app on the main thread, as the SDK delivers them.
     */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
