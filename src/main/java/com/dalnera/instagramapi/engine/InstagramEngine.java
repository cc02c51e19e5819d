package com.dalnera.instagramapi.engine;

import android.content.Context;

import com.dalnera.instagramapi.exceptions.InstagramException;
import com.dalnera.instagramapi.interfaces.InstagramAPIResponseCallback;
import com.dalnera.instagramapi.interfaces.InstagramLoginCallbackListener;
import com.dalnera.instagramapi.objects.IGSession;
import com.dalnera.instagramapi.objects.IGUser;

import stub.instagram.InstagramSignInService;

/**
 * Logs in to Instagram with the requested scopes, keeps the session, and fetches the logged-in
 * user's details with the session's access token.
 */
public class InstagramEngine {

    /**
     * The single engine is shared by every caller, so there is one session for the whole app.
     */
    private static InstagramEngine instance;

    private IGSession session;

    /**
     * The context is not used or kept; every call returns the same engine.
     */
    public static synchronized InstagramEngine getInstance(Context context) {
        if (instance == null) {
            instance = new InstagramEngine();
        }
        return instance;
    }

    /**
     * Keeps the new session and hands it to the listener.
     */
    public void login(String[] scopes, InstagramLoginCallbackListener listener) {
        // Replaces any earlier session. Only onSuccess is called here, never onCancel or onError.
        session = new IGSession(InstagramSignInService.authorize(scopes));
        listener.onSuccess(session);
    }

    /**
     * Answers with the logged-in user as an IGUser, or fails when no one is logged in or the
     * token is not valid.
     */
    public void getUserDetails(InstagramAPIResponseCallback callback) {
        // Before any login the session is null, so the call fails instead of sending a null token.
        if (session == null) {
            callback.onFailure(new InstagramException("No Instagram user is logged in"));
            return;
        }
        InstagramSignInService.Account account = InstagramSignInService.self(session.getAccessToken());
        if (account == null) {
            callback.onFailure(new InstagramException("The access_token provided is invalid."));
            return;
        }
        // A single user has no pagination, so pagInfo is null.
        callback.onResponse(new IGUser(account.id, account.username, account.profilePicture), null);
    }
}
