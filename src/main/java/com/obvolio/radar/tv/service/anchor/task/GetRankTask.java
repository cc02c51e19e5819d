/*
 * Loads MyFansInfoData for an anchor and date through NetWorkManager.myFans and reports it to a
 * HistoryCallback. A successful status hands the Response to MyFansParser. Code 200 goes to
 * onSuccess and any other code to onErrorCode, while a null parse result, a non-2xx status or an
 * IOException goes to onComplete. GetDetailTask follows the same flow against
 * NetWorkManager.myFollow.
 */
package com.obvolio.radar.tv.service.anchor.task;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.service.callback2.HistoryCallback;
import com.obvolio.radar.tv.service.parser4.MyFansParser;
import com.obvolio.radar.tv.service.anchor.response.MyFansInfoData;
import com.obvolio.radar.tv.service.base.StoppableThread;

import java.io.IOException;

import okhttp3.Response;

public class GetRankTask extends StoppableThread {
    private Context context;
    private HistoryCallback callback;
    private String anchorId;
    private String date;

    public GetRankTask(Context context, String anchorId, String date, HistoryCallback callback) {
        this.context = context.getApplicationContext();
        this.anchorId = anchorId;
        this.date = date;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        if (!isRunning()) return;
        try {
            Response response = NetWorkManager.myFans(context, anchorId, date);
            // A missing response or a stopped task returns silently here; a non-success
            // response reaches the later onComplete.
            if (response == null || !isRunning()) return;


            if (response.isSuccessful()) {
                // The parser takes the Response itself, so the body is not read in this method.
                MyFansInfoData myFansInfoData = MyFansParser.parseMyFans(response);
                if (myFansInfoData == null) {
                    callback.onComplete();
                } else if (myFansInfoData.getCode() == 200) {
                    callback.onSuccess(myFansInfoData);
                } else {
                    callback.onErrorCode(myFansInfoData.getCode());
                }
            } else {
                callback.onComplete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onComplete();
        }
    }
}
