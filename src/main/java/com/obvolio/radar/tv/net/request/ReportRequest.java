/*
 * Builds a report call: sendReport adds the ruid, signs the map, then adds sign and method. Only
 * IOException from signing is caught.
 */
package com.obvolio.radar.tv.net.request;

import android.content.Context;

import com.obvolio.radar.tv.net.support.ApiSigner;

import java.io.IOException;

public class ReportRequest extends BaseRequest {

    public ReportRequest(Context context) {
        super(context);
    }

    public void sendReport(String ruid){
        params.put("ruid",ruid);
        try {
            String sign = ApiSigner.sign(params);
            params.put("sign", sign);

        } catch (IOException e) {
            e.printStackTrace();
        }
        params.put("method","report");
    }
}
