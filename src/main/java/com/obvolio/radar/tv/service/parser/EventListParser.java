/*
 * Parses a banner list response. The string overload builds a JSONObject and hands it to the
 * object overload, which copies "state", "code" and "message" and turns each element of the "data"
 * array into a Banner through EventParser. Blank or malformed text yields null, while a non-null
 * object always yields a result.
 */
package com.obvolio.radar.tv.service.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.featured.Banner;
import com.obvolio.radar.tv.service.featured.DictBannerResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventListParser {
    public static DictBannerResult parse(String json) {
        DictBannerResult dictBannerResult = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                dictBannerResult = parse(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dictBannerResult;
    }

    public static DictBannerResult parse(JSONObject jsonObject) {
        DictBannerResult dictBannerResult = null;
        if (jsonObject != null) {
            dictBannerResult = new DictBannerResult();
            try {
                dictBannerResult.setSucceeded(jsonObject.optBoolean("state"));
                dictBannerResult.setCode(jsonObject.optInt("code"));
                dictBannerResult.setMessage(jsonObject.optString("message"));
                // optJSONArray returns null when "data" is absent or not an array, so the result
                // then carries an empty list rather than null.
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                ArrayList<Banner> list = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element throws here, and the catch then skips setBanners.
                        // The banners stay unset even for elements already parsed, while state,
                        // code and message are kept.
                        JSONObject data = jsonArray.getJSONObject(i);
                        if (data != null) {
                            // EventParser returns a Banner for any non-null object, so each
                            // element read here adds exactly one entry, possibly only partly
                            // filled.
                            Banner banner = EventParser.parse(data);
                            list.add(banner);
                        }
                    }
                }
                dictBannerResult.setBanners(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dictBannerResult;
    }
}
