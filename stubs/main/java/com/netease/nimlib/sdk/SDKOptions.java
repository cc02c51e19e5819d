// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.SDKOptions): the options App hands to
// NIMClient.init, which keeps them.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public UserInfoProvider userInfoProvider;
}
