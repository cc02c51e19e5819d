/*
 * Result handler for sending a chat room message. Failures and exceptions are logged with timing
 * to the log controller. On success, failure or exception alike, a message of type 3 makes the
 * client leave the room it was sent to. Start time, room id and message type come from the
 * constructor and are read by every outcome.
 */
package com.obvolio.radar.tv.chatroom.callback;

import com.obvolio.radar.tv.chatroom.constant.ImConstants;
import com.obvolio.radar.tv.service.log.controller.LogController;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

public class SendMessageCallback implements RequestCallback<Void>{

    private long startTime;
    private String roomId;
    private int messageType;
    public SendMessageCallback(long startTime,String roomId,int messageType){
        this.startTime = startTime;
        this.roomId = roomId;
        this.messageType = messageType;
    }
    @Override
    public void onSuccess(Void param) {
        handleSendSuccess(param);
    }

    public void handleSendSuccess(Void param){
        long endTime = System.currentTimeMillis();
        LogUtil.logInfo("SendMessageCallback", ImConstants.IM_LOG_PREFIX + "message onSuccess");
        exitRoomIfNeeded();

    }

    @Override
    public void onFailed(int code) {
        // Code 13004 gets its own log text for a muted user; any other code is logged with its
        // number.
        if (code == 13004) {
            LogUtil.logInfo("SendMessageCallback", ImConstants.IM_LOG_PREFIX + "用户被禁言");
        } else {
            LogUtil.logInfo("SendMessageCallback", ImConstants.IM_LOG_PREFIX + "消息发送失败：code:" + code);
        }

        long currentTime = System.currentTimeMillis();
        LogController.getInstance().log("2.9.0", "sendMessage"+messageType, ""+startTime, ""+currentTime, ""+(currentTime - startTime), ""+code, "onFailed"+roomId, "YX", "");

        exitRoomIfNeeded();

    }

    @Override
    public void onException(Throwable exception) {

        // The room is left before the failure is logged, so for type 3 the exit request goes out
        // even if the logging after it throws.
        exitRoomIfNeeded();

        long currentTime = System.currentTimeMillis();
        LogUtil.logInfo("SendMessageCallback", ImConstants.IM_LOG_PREFIX + "onException 消息发送失败！" + exception.getMessage());

        // The exception message is joined with the room id in the error slot; a null message
        // yields the text null.
        LogController.getInstance().log("2.9.0", "sendMessage"+messageType, ""+startTime, ""+currentTime, ""+(currentTime - startTime), exception.getMessage()+roomId, "onException"+roomId, "YX", "");
    }

    private void exitRoomIfNeeded(){
        // 类型为3的消息处理结束后退出聊天室
        if (messageType == 3) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        }
    }

}
