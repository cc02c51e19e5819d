/*
 * Result handler for entering a chat room: success is only logged, while a failure or an exception
 * writes a timing record to the log controller with start time, end time, elapsed milliseconds,
 * error and tag.
 */
package com.obvolio.radar.tv.chatroom.callback;

import android.util.Log;

import com.obvolio.radar.tv.chatroom.constant.ImConstants;
import com.obvolio.radar.tv.service.log.controller.LogController;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public class EnterChatRoomCallback implements RequestCallback<EnterChatRoomResultData>{

    private long enterTime;
    private String tag;
    public EnterChatRoomCallback(long enterTime,String tag){
        this.enterTime = enterTime;
        this.tag = tag;
    }

    @Override
    public void onSuccess(EnterChatRoomResultData param) {
        // Delegates to the public handleEnterSuccess, so a subclass can replace success handling
        // without overriding the interface method.
        handleEnterSuccess(param);
    }

    public void handleEnterSuccess(EnterChatRoomResultData param){
        LogUtil.logInfo("EnterChatroomCallback", ImConstants.IM_LOG_PREFIX + "enterRoom,onSuccess");
    }

    @Override
    public void onFailed(int code) {
        Log.e("EnterChatroomCallback", ImConstants.IM_LOG_PREFIX + "enterRoom,onFailed" + code);
        long currentTime = System.currentTimeMillis();
        // Elapsed time is the current time minus the stored enter time; entering at 1000 and
        // failing at 1450 logs "450" together with the error code.
        LogController.getInstance().log("2.9.0", "enterChatRoom", ""+enterTime, ""+currentTime, ""+(currentTime - enterTime), ""+code, "onFailed"+tag, "YX", "");
    }

    @Override
    public void onException(Throwable exception) {
        Log.e("EnterChatroomCallback", ImConstants.IM_LOG_PREFIX + "enterRoom,onException" + exception.getMessage());
        long currentTime = System.currentTimeMillis();
        // The exception message is appended to the tag; a null message becomes the text null
        // through string concatenation.
        LogController.getInstance().log("2.9.0", "enterChatRoom", ""+enterTime, ""+currentTime, ""+(currentTime - enterTime), "", "onException"+tag+exception.getMessage(), "YX", "");
    }
}
