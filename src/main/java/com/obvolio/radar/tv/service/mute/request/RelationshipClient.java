/*
 * Lets a screen issue relationship requests without handling callbacks itself. Each public method
 * passes a matching callback field to the shared service, and each callback wraps its result in a
 * Message for the handler from getHandler(). The success codes are 350 for reports, 352 for
 * blacklist, 353 for mute, 513 for user list or profile, 514 for unmute or blacklist removal, and
 * 515 for room entry. Codes 513 and 514 each cover two results, so a handler must check the type
 * of msg.obj to tell them apart.
 */
package com.obvolio.radar.tv.service.mute.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.service.base.BaseService;
import com.obvolio.radar.tv.service.featured.BlockedUser;
import com.obvolio.radar.tv.service.featured.PayResultBean;
import com.obvolio.radar.tv.service.mute.callback.DataCallback;
import com.obvolio.radar.tv.service.mute.callback.ListCallback;
import com.obvolio.radar.tv.service.mute.callback.ObjectCallback;
import com.obvolio.radar.tv.service.mute.callback.UserCallback;
import com.obvolio.radar.tv.service.mute.manager.RelationshipService;
import com.obvolio.radar.tv.service.mute.manager.RelationshipServiceProvider;
import com.obvolio.radar.tv.service.mute.response.OperationResult;
import com.obvolio.radar.tv.service.mute.response.RelationStatus;
import com.obvolio.radar.tv.service.mute.response.UserProfile;

import java.util.List;

// Results are posted to the handler; a negated message code signals an error.
public class RelationshipClient extends BaseService {

    /**
     * This is null when the provider got a null context, and every request method then skips the
     * call.
     */
    private RelationshipService service;

    public ObjectCallback reportCallback = new ObjectCallback() {
        @Override
        public void onResult(RelationStatus status) {
            Message message = getHandler().obtainMessage(350,
                    status);
            getHandler().sendMessage(message);
        }

        // Only the exception travels in msg.obj, and the message text given to onError is not
        // forwarded. The same holds for every error path below.
        @Override
        public void onError(Exception e, String message) {
            Message msg = getHandler().obtainMessage(-350, e);
            getHandler().sendMessage(msg);
        }
    };

    public UserCallback muteCallback = new UserCallback() {
        @Override
        public void onResult(OperationResult result) {
            Message message = getHandler().obtainMessage(353,
                    result);
            getHandler().sendMessage(message);
        }

        @Override
        public void onError(Exception e, String message) {
            Message msg = getHandler().obtainMessage(-353, e);
            getHandler().sendMessage(msg);
        }
    };

    public UserCallback blacklistCallback = new UserCallback() {
        @Override
        public void onResult(OperationResult result) {
            Message message = getHandler().obtainMessage(352,
                    result);
            getHandler().sendMessage(message);
        }

        @Override
        public void onError(Exception e, String message) {
            Message msg = getHandler().obtainMessage(-352, e);
            getHandler().sendMessage(msg);
        }
    };

    /**
     * Both results share code 513, so the handler tells a List of BlockedUser from a UserProfile
     * by the type of msg.obj. This callback has no error path.
     */
    private ListCallback listCallback = new ListCallback() {

        @Override
        public void onList(List<BlockedUser> blockedUsers) {
            Message message = getHandler().obtainMessage(513,
                    blockedUsers);
            getHandler().sendMessage(message);
        }

        @Override
        public void onProfile(UserProfile profile) {
            Message message = getHandler().obtainMessage(513,
                    profile);
            getHandler().sendMessage(message);
        }
    };

    /**
     * This shares codes 514 and -514 with unMuteCallback, and both carry an OperationResult, so a
     * blacklist removal and an unmute cannot be told apart from the message alone.
     */
    private UserCallback removeBlackListCallback = new UserCallback() {

        @Override
        public void onResult(OperationResult result) {
            Message message = getHandler().obtainMessage(514,
                    result);
            getHandler().sendMessage(message);
        }

        @Override
        public void onError(Exception e, String message) {
            Message msg = getHandler().obtainMessage(-514, e);
            getHandler().sendMessage(msg);
        }
    };

    private UserCallback unMuteCallback = new UserCallback() {

        @Override
        public void onResult(OperationResult result) {
            Message message = getHandler().obtainMessage(514,
                    result);
            getHandler().sendMessage(message);
        }

        @Override
        public void onError(Exception e, String message) {
            Message msg = getHandler().obtainMessage(-514, e);
            getHandler().sendMessage(msg);
        }
    };

    private DataCallback watchCallback = new DataCallback() {
        @Override
        public void onResult(PayResultBean dataResp) {
            Message message = getHandler().obtainMessage(515, dataResp);
            getHandler().sendMessage(message);
        }

        @Override
        public void onError(Exception e, String message) {
            Message msg = getHandler().obtainMessage(-515, e);
            getHandler().sendMessage(msg);
        }
    };



    /**
     * The cast holds because the provider only ever builds RelationshipServiceImpl.
     */
    public RelationshipClient(Context context, Handler handler) {
        super(context, handler);
        service = (RelationshipService) RelationshipServiceProvider
                .getService(context);
    }

    /**
     * Returns false without a service. Otherwise it returns the service's answer, which is false
     * only if the public reportCallback field has been set to null.
     */
    public boolean reportUser(String anchorId) {
        boolean ret = false;

        if (service != null) {
            ret = service.reportUser(reportCallback, anchorId);
        }

        return ret;
    }

    /**
     * Releases the shared service, so tasks started through any other client of the same service
     * are marked not running as well. New requests still work afterwards.
     */
    public void release() {
        if (service != null) {
            service.release();
        }
    }

    public boolean mute(String roomId, String anchorId) {
        boolean ret = false;

        if (service != null) {
            ret = service.mute(muteCallback, roomId, anchorId);
        }

        return ret;
    }

    /**
     * Always returns true, even without a service, so the result says nothing about whether a
     * request started. The int becomes the service's second argument.
     */
    public boolean getUserList(String roomId, int clientId) {
        if (service != null) {
            service.getUserList(roomId, clientId, listCallback);
        }
        return true;
    }

    /**
     * Also always true. The argument is forwarded to the service as the room id.
     */
    public boolean enterRoom(String anchorId) {
        if (service != null) {
            service.enterRoom(watchCallback, anchorId);
        }

        return true;
    }

    public boolean setBlackList(String roomId, String anchorId) {
        boolean ret = false;

        if (service != null) {
            ret = service.setBlackList(blacklistCallback, roomId, anchorId);
        }

        return ret;
    }

    public boolean removeFromBlackList(String roomId, String anchorId) {
        if (service != null) {
            service.removeBlackList(removeBlackListCallback, roomId, anchorId);
        }

        return true;
    }

    public boolean unMuteUser(String roomId, String anchorId) {
        if (service != null) {
            service.unMuteUser(unMuteCallback, roomId, anchorId);
        }

        return true;
    }



}
