/*
 * Parses an update-check reply into CheckUpdateData. code, state and message come from the top
 * level, and version, url and force come from the data object when it is present. Malformed JSON
 * or any other exception gives null.
 */
package com.obvolio.radar.tv.service.parser4;

import com.obvolio.radar.tv.service.anchor.response.CheckUpdateData;

import org.json.JSONObject;

public class UpdateInfoParser {

    public static CheckUpdateData parseUpdateInfo(String originData){
        CheckUpdateData retData = null;
        try {
            JSONObject originObject =   new JSONObject(originData);
            retData = new CheckUpdateData();
            int code = originObject.optInt("code");
            boolean state = originObject.optBoolean("state");
            String message = originObject.optString("message");

            retData.setCode(code);
            retData.setState(state);
            retData.setMessage(message);

            // A missing data object is not an error. The result then carries only the envelope,
            // with version, url and force left unset.
            JSONObject dataObject = originObject.optJSONObject("data");
            if(dataObject != null){
                String version = dataObject.optString("version");
                String url =  dataObject.optString("url");
                boolean force = dataObject.optBoolean("force");

                retData.setVersion(version);
                retData.setUrl(url);
                retData.setForce(force);

            }


        }catch (Exception e)
        {
            e.printStackTrace();
            retData = null;
        }

        return retData;
    }


}
