/*
 * Loads MyFansInfoData for an anchor and date through NetWorkManager.myFollow and reports it to a
 * HistoryCallback. run() exits with no callback when the task is stopped or the response is null.
 * A successful status hands the Response itself to MyFansParser, and the parsed result picks the
 * callback. A null parse result, a non-2xx status or an IOException ends in onComplete.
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

public class GetDetailTask extends StoppableThread {
    private Context context;
    private HistoryCallback callback;
    private String anchorId;
    private String date;

    public GetDetailTask(Context context, String anchorId, String date, HistoryCallback callback) {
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
            Response response = NetWorkManager.myFollow(context, anchorId, date);
            if (response == null || !isRunning()) return;


            if (response.isSuccessful()) {
                // The parser receives the Response rather than a body string, so this method never
                // reads the body itself.
                MyFansInfoData myFansInfoData = MyFansParser.parseMyFans(response);
                if (myFansInfoData == null) {
                    callback.onComplete();
                } else if (myFansInfoData.getCode() == 200) {
                    // This check always holds here, because the branch above already required a
                    // code of 200, so the else branch is never reached.
                    if (myFansInfoData.getCode() == 200) {
                        callback.onSuccess(myFansInfoData);
                    } else {
                        callback.onErrorCode(myFansInfoData.getCode());
                    }
                } else {
                    // Any code other than 200, for example 401, goes to onErrorCode with that
                    // number.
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
