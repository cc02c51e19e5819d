/*
 * Builds a goLive call with the topic and location fields, plus the client's DNS server and the
 * resolved address of the stream host. It then signs the map and adds sign and method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;
import com.obvolio.radar.tv.net.support.NetworkAddresses;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

/**
 * 通知服务器，开始直播
 */

public class GoLiveRequest extends BaseRequest {

    public GoLiveRequest(Context context) {
        super(context);
    }

    public void goLive(String topic, String country, String state, String city){
        params.put("country", country);
        params.put("state", state);
        params.put("city", city);
        params.put("topic", topic);

        // Both network lookups run within this call, and their results go in before signing, so
        // cdn_ip and client_dns are covered by the signature. The lookups also delay the return
        // until they finish.
        String client_dns = NetworkAddresses.getDnsServer();
        String ip = NetworkAddresses.resolveHostAddress(NetworkAddresses.STREAM_HOST);
        LogUtil.logInfo("StartPushStreamParam","client_dns = "+client_dns+" ,cdn_ip = "+ip);
        params.put("cdn_ip", ip);
        params.put("client_dns",client_dns);

        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);

        } catch (IOException e) {
            e.printStackTrace();
        }
        params.put("method", "goLive");

    }

}
