/*
 * Posts two network requests, a recommended-streamer list and a batch follow, and turns each
 * outcome into a Message for the BaseService handler, using what-codes the caller supplies. Both
 * callbacks share the cancelled flag, so any callback that starts after cancel() has run posts
 * nothing. A reply counts as success only when its JSON has a true "state" field. A transport
 * failure, a false state, or any exception while reading or parsing the body each reports
 * errorWhat.
 */
package com.obvolio.radar.tv.service.anchor.request;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.request.BatFollowRequest;
import com.obvolio.radar.tv.net.request.RecommendStreamerRequest;
import com.obvolio.radar.tv.service.base.BaseService;
import com.obvolio.radar.tv.service.featured.RecommendStreamer;
import com.obvolio.radar.tv.service.parser.RecommendStreamerParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowApi extends BaseService {
    // Once set, pending responses no longer post messages to the handler.
    private boolean cancelled;

    public FollowApi(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * Cancellation is one-way because nothing resets the flag, so a cancelled instance stays
     * silent for later requests too. The flag is checked only when a callback starts, so a
     * callback already past that check still posts.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * On success the message obj is a List of RecommendStreamer in the order of the "data" array.
     * An empty array gives an empty list and a success message, not an error.
     */
    public void loadRecommendedStreamers(Context context, final int errorWhat, final int successWhat) {
        NetWorkManager.postRequest(new RecommendStreamerRequest(context), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!cancelled)
                    getHandler().obtainMessage(errorWhat).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!cancelled) {
                    String data = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getBoolean("state")) {
                            final List<RecommendStreamer> infoBeans = new ArrayList<>();
                            // getJSONArray throws when "data" is missing or is not an array, so
                            // that case ends in the catch and reports errorWhat rather than an
                            // empty list.
                            JSONArray dataJson = jsonObject.getJSONArray("data");
                            if (dataJson != null) {
                                for (int i = 0; i < dataJson.length(); i++) {
                                    JSONObject infoJson = dataJson.getJSONObject(i);
                                    // An exception while parsing any one entry aborts the whole
                                    // list, so no partial list is ever sent.
                                    RecommendStreamer bean = RecommendStreamerParser.parse(infoJson);
                                    infoBeans.add(bean);
                                }
                            }
                            getHandler().obtainMessage(successWhat, infoBeans).sendToTarget();
                        } else {
                            getHandler().obtainMessage(errorWhat).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getHandler().obtainMessage(errorWhat).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Success carries no payload: the caller only learns that the server answered with state true
     * for the follow request built from userId.
     */
    public void followMany(Context context, String userId, final int errorWhat, final int successWhat) {
        BatFollowRequest request = new BatFollowRequest(context);
        request.batFollow(userId);
        NetWorkManager.postRequest(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!cancelled)
                    getHandler().obtainMessage(errorWhat).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!cancelled) {
                    String data = response.body().string();
                    Log.d("followMany", "onResponse: " + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.getBoolean("state")) {
                            getHandler().obtainMessage(successWhat).sendToTarget();
                        } else {
                            getHandler().obtainMessage(errorWhat).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getHandler().obtainMessage(errorWhat).sendToTarget();
                    }
                }
            }
        });
    }
}
