package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Twitter sign-in button with the app's icon and text; a tap runs the Twitter kit's login button,
 * which hands the session to the callback set here.
 */
public class TwitterLoginButton extends RecommendIconTextView implements View.OnClickListener {

    private com.twitter.sdk.android.core.identity.TwitterLoginButton loginButton;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The kit button is never added to a layout; it only runs the login when clicked.
        loginButton = new com.twitter.sdk.android.core.identity.TwitterLoginButton(context);
        setOnClickListener(this);
    }

    public void setCallback(Callback<TwitterSession> callback) {
        // The callback is set on the kit button, which delivers the session.
        loginButton.setCallback(callback);
    }

    @Override
    public void onClick(View v) {
        // Clicking the kit button starts its login flow.
        loginButton.performClick();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity must pass its results here, or the callback never gets the session.
        loginButton.onActivityResult(requestCode, resultCode, data);
    }
}
