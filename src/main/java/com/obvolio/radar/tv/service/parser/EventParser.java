/*
 * Maps one banner JSON object onto a Banner, returning null only for a null input.
 */
package com.obvolio.radar.tv.service.parser;

import com.obvolio.radar.tv.service.featured.Banner;

import org.json.JSONException;
import org.json.JSONObject;

public class EventParser {

    public static Banner parse(JSONObject jsonObject) {
        Banner banner = null;
        if(jsonObject!=null){
            banner = new Banner();
            try {
                banner.setId(jsonObject.optInt("id"));
                banner.setEvenId(jsonObject.optInt("evenid"));
                // "title" is the only required key. When it is missing, the exception stops the
                // copy: id and event id are set, but type, uid, size, share and both URLs stay at
                // their defaults. Missing numeric keys elsewhere become 0 and missing URLs become
                // empty strings.
                banner.setTitle(jsonObject.getString("title"));
                banner.setType(jsonObject.optInt("type"));
                banner.setUid(jsonObject.optInt("uid"));
                banner.setWidth(jsonObject.optInt("width"));
                banner.setHeight(jsonObject.optInt("height"));
                banner.setShare(jsonObject.optInt("share"));
                banner.setImageUrl(jsonObject.optString("image_url"));
                banner.setJumpUrl(jsonObject.optString("redirect_url"));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return banner;
    }
}
