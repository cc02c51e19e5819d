package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalnera.instagramapi.engine.InstagramEngine;
import com.dalnera.instagramapi.interfaces.InstagramLoginCallbackListener;

/**
 * Instagram sign-in button with the app's icon and text; a tap logs in with the scopes set here
 * and the session goes to the login callback.
 */
public class InstagramLoginButton extends RecommendIconTextView implements View.OnClickListener {

    /**
     * By default no scopes are asked for.
     */
    private String[] scopes = new String[0];
    private InstagramLoginCallbackListener loginCallback;

    public InstagramLoginButton(Context context) {
        this(context, null);
    }

    public InstagramLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setScopes(String[] scopes) {
        // The array is stored as given and used on the next tap.
        this.scopes = scopes;
    }

    public void setInstagramLoginCallback(InstagramLoginCallbackListener loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onClick(View v) {
        // Without a callback a tap does nothing, because the session would have nowhere to go.
        if (loginCallback != null) {
            InstagramEngine.getInstance(getContext()).login(scopes, loginCallback);
        }
    }
}
