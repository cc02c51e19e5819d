// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.StatusCode): the login state of the
// in-process replacement.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED
}
