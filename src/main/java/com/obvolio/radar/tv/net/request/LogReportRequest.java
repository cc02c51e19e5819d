/*
 * Builds a logReport call from timing and result details of an earlier call plus the device's
 * local IP address. It signs all of them and then adds the method.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;
import com.obvolio.radar.tv.net.support.NetworkAddresses;

public class LogReportRequest extends BaseRequest {

    public LogReportRequest(Context context) {
        super(context);
    }

    public void reportLog(String uid, String sdkVersion, String callMethod, String callTime,
                          String rtnTime, String requestTime, String returnCode,
                          String returnString, String callSource, String nodeIp) {
        params.put("uid", uid);
        params.put("sdkVersion", sdkVersion);
        // Looked up at call time from the device's network interfaces, not passed in by the
        // caller.
        String clientIp = NetworkAddresses.getLocalIpAddress();
        params.put("clientIp", clientIp);
        params.put("callMethod", callMethod);
        params.put("callTime", callTime);
        params.put("rtnTime", rtnTime);
        params.put("requestTime", requestTime);
        params.put("returnCode", returnCode);
        params.put("returnString", returnString);
        params.put("callSource", callSource);
        params.put("nodeIp", nodeIp);
        // The signature covers the eleven values put above together with any inherited parameters.
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);
            // Inside the try, so if signing throws, the request has neither sign nor method.
            params.put("method", "logReport");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
