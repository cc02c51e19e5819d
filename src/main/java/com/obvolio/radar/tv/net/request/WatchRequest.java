/*
 * Builds a watch call for a room: watch adds rid, the client's DNS server and the resolved address
 * of the RTMP host. It then signs the map and adds sign and method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;
import com.obvolio.radar.tv.net.support.NetworkAddresses;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

/**
 * 向服务器发送观看请求
 */

public class WatchRequest extends BaseRequest {

    public WatchRequest(Context context) {
        super(context);
    }

    public void watch(String rid){

        params.put("rid", rid);

        // Both lookups run within this call and go in before signing, so the signature covers
        // them. The log tag is the same one GoLiveRequest uses.
        String client_dns = NetworkAddresses.getDnsServer();
        String ip = NetworkAddresses.resolveHostAddress(NetworkAddresses.RTMP_HOST);
        LogUtil.logInfo("StartPushStreamParam","client_dns = "+client_dns+" ,cdn_ip = "+ip);
        params.put("cdn_ip", ip);
        params.put("client_dns", client_dns);

        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.put("method", "watch");
    }
}
