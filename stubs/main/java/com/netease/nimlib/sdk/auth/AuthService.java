// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth.AuthService): login and logout of
// the in-process replacement.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

public class AuthService {

    /**
     * Records the account as logged in and answers with the login info.
     */
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        // Any token succeeds; the real server checks it.
        NIMClient.setLoginInfo(info);
        return AbortableFuture.succeeded(info);
    }

    /**
     * Ends the login and with it every chat room membership.
     */
    public void logout() {
        NIMClient.setLoginInfo(null);
        NIMClient.getService(ChatRoomService.class).exitAllChatRooms();
    }
}
