/*
 * Copies a recommended streamer's profile from JSON and builds its thumbnail image URL from the
 * network base URL, the uid and a digest key. Parse errors are logged and reported to Crashlytics,
 * and the streamer object is still returned.
 */
package com.obvolio.radar.tv.service.parser;

import com.crashlytics.android.Crashlytics;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.support.DigestUtil;
import com.obvolio.radar.tv.service.featured.RecommendStreamer;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendStreamerParser {

    public static RecommendStreamer parse(JSONObject jsonObject) {
        // jsonObject must be non-null, because this log call dereferences it outside the try
        // block.
        LogUtil.logDebug("RecommendStreamerParser", "parse: " + jsonObject.toString());
        RecommendStreamer streamer = new RecommendStreamer();
        try {
            // The first missing or mistyped key ends the copy. The image URL is then never built,
            // because it comes after these reads.
            streamer.setUid(jsonObject.getString("uid"));
            streamer.setName(jsonObject.getString("name"));
            streamer.setSex(jsonObject.getString("sex"));
            streamer.setSignature(jsonObject.getString("signature"));
            streamer.setForceFollow(jsonObject.getInt("force"));
            streamer.setLevel(jsonObject.getInt("level"));

            // The key is the digest of the uid followed by the literal "image": for uid 42 the
            // digested text is "42image". The URL then ends in
            // "?isthumb=true&ct=image&uid=42&key=" plus that digest.
            String key = DigestUtil.digest(streamer.getUid() + "image");
            StringBuilder urlBuilder = new StringBuilder(NetWorkManager.baseUrl);
            urlBuilder.append("?isthumb=true&ct=image").append("&uid=").append(streamer.getUid()).append("&key=").append(key);
            streamer.setImage(urlBuilder.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return streamer;
    }
}
