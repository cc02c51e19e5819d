package com.obvolio.radar.tv.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Facebook sign-in button with the app's icon and text; a tap logs in with the read permissions
 * set here and the result goes to the callback registered with registerCallback.
 */
public class FacebookLoginButton extends RecommendIconTextView implements View.OnClickListener {

    /**
     * By default no read permissions are asked for.
     */
    private List<String> readPermissions = Collections.emptyList();

    public FacebookLoginButton(Context context) {
        this(context, null);
    }

    public FacebookLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setReadPermissions(String... permissions) {
        // This wraps the given array as a fixed-size list.
        readPermissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager,
                                 FacebookCallback<LoginResult> callback) {
        // The callback is registered on the shared LoginManager. It fires only if the activity
        // passes its results to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    @Override
    public void onClick(View v) {
        // The context must be an Activity; any other context throws ClassCastException here.
        LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), readPermissions);
    }
}
