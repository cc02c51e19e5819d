/*
 * Reads the body of a profile-update HTTP reply, logs it and returns its integer code, or -1 when
 * reading or parsing fails.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.util.LogUtil;

import okhttp3.Response;

import org.json.JSONObject;

public class ModifyResultParser {
    public static int parseModifyResult(Response response) {
        int resultCode = -1;
        try {
            // An OkHttp body can be read only once, so the caller must not read it again. A
            // missing code key gives 0 from optInt, which differs from the -1 failure value.
            String result = response.body().string();
            LogUtil.logDebug("debug_log","-->修改用户信息 结果 ="+result);
            JSONObject resultJson = new JSONObject(result);
            resultCode = resultJson.optInt("code");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultCode;
    }
}
