// Stand-in for the Facebook SDK's LoginManager (com.facebook.login). The Facebook sign-in service is
// not here: a login signs in one plain stand-in account (no real Facebook account), makes it the
// current token and profile, and hands a LoginResult to the registered callback at once, without
// starting an activity.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    static final String STAND_IN_USER_ID = "1";
    static final String STAND_IN_USER_NAME = "Stand-in User";

    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The stand-in answers without an activity result, so the callback is kept here rather than
     * in the callback manager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Activity and permissions are ignored; the SDK opens a login activity for them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken accessToken = new AccessToken(STAND_IN_USER_ID);
        Profile.setCurrentProfile(new Profile(STAND_IN_USER_NAME));
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
    }
}
