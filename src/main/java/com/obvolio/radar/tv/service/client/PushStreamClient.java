/*
 * Connects the shared push-stream manager to an Android Handler. Start and close requests go to
 * the manager, and each outcome comes back as a Message on the handler from the base service. A
 * success carries the parsed result object as the message's obj. A failure carries only the text
 * message and drops the exception. The manager is looked up once, when the client is constructed.
 * If it is null, both requests return false and do nothing.
 */
package com.obvolio.radar.tv.service.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.service.base.BaseService;
import com.obvolio.radar.tv.service.callback.EndPushStreamCallback;
import com.obvolio.radar.tv.service.callback.StartPushStreamCallback;
import com.obvolio.radar.tv.service.manager.PushStreamManager;
import com.obvolio.radar.tv.service.manager.PushStreamManagerProvider;
import com.obvolio.radar.tv.service.result.PushStreamEndResult;
import com.obvolio.radar.tv.service.result.PushStreamStartResult;

public class PushStreamClient extends BaseService {
    private PushStreamManager manager;

    public PushStreamClient(Context context, Handler handler) {
        super(context, handler);
        // The provider returns null for a null context, so manager may stay null, and every method
        // below checks for that. The cast assumes the provider's single instance is a
        // PushStreamManager.
        manager = (PushStreamManager) PushStreamManagerProvider.getInstance(context);
    }

    public boolean startStream(String rid, String pushUrl, String scoreValue, String streamTime) {
        // True only means the manager accepted the request. The stream outcome arrives later as a
        // handler message from startCallback.
        return manager != null && manager.startPushStream(startCallback, rid, pushUrl, scoreValue, streamTime);
    }

    public boolean closeStream() {
        return manager != null && manager.endPushStream(endCallback);
    }

    public void release() {
        // The provider hands the same manager to every client, so this releases it for all of
        // them, not just this one.
        if (manager != null) {
            manager.release();
        }
    }

    // Handler message codes: 6 / -6 for start success / failure
    private StartPushStreamCallback startCallback = new StartPushStreamCallback() {

        @Override
        public void onSuccess(PushStreamStartResult result) {
            Message msg = getHandler().obtainMessage(6, result);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception exception, String msg) {
            // Only the text goes on the message. The exception itself is not forwarded.
            Message message = getHandler().obtainMessage(-6, msg);
            getHandler().sendMessage(message);
        }
    };

    // Handler message codes: 5 / -5 for end success / failure
    public EndPushStreamCallback endCallback = new EndPushStreamCallback() {

        @Override
        public void onSuccess(PushStreamEndResult result) {
            Message msg = getHandler().obtainMessage(5, result);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception exception, String msg) {
            Message message = getHandler().obtainMessage(-5, msg);
            getHandler().sendMessage(message);
        }
    };
}
