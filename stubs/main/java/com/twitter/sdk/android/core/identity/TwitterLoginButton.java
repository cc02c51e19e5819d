// Stand-in for the Twitter kit's TwitterLoginButton (com.twitter.sdk.android.core.identity). The
// Twitter sign-in service is not here: a click signs in one plain stand-in account (no real
// Twitter account), makes it TwitterCore's active session and hands it to the callback, without
// starting an activity.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    static final long STAND_IN_USER_ID = 1L;
    static final String STAND_IN_USER_NAME = "standin_user";

    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    private void login() {
        if (callback == null) {
            return;
        }
        if (TwitterCore.getInstance().getAuthConfig() == null) {
            callback.failure(new TwitterException("Must start Twitter Kit with Fabric.with() first"));
            return;
        }
        TwitterSession session = new TwitterSession(STAND_IN_USER_ID, STAND_IN_USER_NAME);
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        callback.success(new Result<TwitterSession>(session));
    }

    /**
     * The stand-in signs in without starting an activity, so no login result comes back here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
