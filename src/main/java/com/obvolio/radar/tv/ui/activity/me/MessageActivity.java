/*
 * Displays the message screen with a navigation bar titled from the message string resource. The
 * left navigation button closes the activity, and the right one does nothing. initViews must run
 * before initListeners, because the listener is attached to the navigation view that initViews
 * looks up.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.os.Bundle;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity {

    private NavigationView navigationView;
    private static final String TAG = MessageActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
        initListeners();
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.message));
    }

    private void initListeners() {
        navigationView.setClickCallback(new NavigationView.NavigationClickCallback() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }


}
