/*
 * Shows an end screen for one anchor, whose uid comes from the "end_pull_anchor_uid" extra.
 * onCreate binds the views and asks a FollowController whether that anchor is followed. The
 * controller's replies come back as handler messages, and each one sets the following flag and the
 * follow icon together. A tap on follow sends a request only while not following, and the return
 * button finishes the activity.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.anchor.response.ChangeFollowStateData;
import com.obvolio.radar.tv.service.anchor.response.RelationStateData;
import com.obvolio.radar.tv.ui.view.RecommendIconTextView;
import com.obvolio.radar.tv.util.TextFormatUtil;

public class PullStreamNormalEndActivity extends BaseActivity implements OnClickListener {
    private TextView titleView;
    private TextView viewersView;
    private TextView likeView;
    private RecommendIconTextView followButton;
    private TextView returnButton;
    private String anchorUid;
    private boolean following;
    private FollowController streamController;
    /**
     * All three message codes carry a follow boolean that goes to setFollowState. A message whose
     * obj is missing or of another type is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // relation state result
                case 347:
                    if (msg.obj != null
                            && msg.obj instanceof RelationStateData) {
                        RelationStateData data = (RelationStateData) msg.obj;
                        setFollowState(data.isFlag());
                    }
                    break;
                // follow state change results
                case 348:
                    if (msg.obj != null
                            && msg.obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData data = (ChangeFollowStateData) msg.obj;
                        setFollowState(data.isState());
                    }
                    break;
                case 349:
                    if (msg.obj != null
                            && msg.obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData data = (ChangeFollowStateData) msg.obj;
                        setFollowState(data.isState());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The one place that keeps the following flag and the follow icon in step.
     */
    private void setFollowState(boolean state) {
        following = state;
        if (state) {
            showFollowIcon();
        } else {
            showUnfollowIcon();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        anchorUid = intent.getStringExtra("end_pull_anchor_uid");
        setContentView(R.layout.activity_pull_stream_normal_end);
        titleView = (TextView) findViewById(R.id.fragment_pull_stream_normal_end_title);
        viewersView = (TextView) findViewById(R.id.fragment_pull_stream_normal_end_viewers);
        likeView = (TextView) findViewById(R.id.fragment_pull_stream_normal_end_like);
        followButton = (RecommendIconTextView) findViewById(R.id.fragment_pull_stream_normal_end_follow);
        returnButton = (TextView) findViewById(R.id.fragment_pull_stream_normal_end_return);
        bindListeners();

        // The controller is built with the application context and this handler, so
        // checkIsFollowed answers through handleMessage.
        streamController = new FollowController(getApplication(), handler);
        streamController.checkIsFollowed(anchorUid);

        bindStats();
    }

    /**
     * Each line is built by TextFormatUtil.buildTwoColorText from a number string and a label,
     * with the two colors passed in order.
     */
    private void bindStats() {
        viewersView.setText(TextFormatUtil.buildTwoColorText("9,454,154", "viewed",
                getResources().getColor(R.color.live_star_red),
                getResources().getColor(R.color.live_starwhite)));
        likeView.setText(TextFormatUtil.buildTwoColorText("9,454,154", "liked",
                getResources().getColor(R.color.live_star_red),
                getResources().getColor(R.color.live_starwhite)));
    }

    private void bindListeners() {
        followButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
    }

    private void showFollowIcon() {
        followButton.setIcon(R.drawable.icon_live_follow_btn_focus);
    }

    private void showUnfollowIcon() {
        followButton.setIcon(R.drawable.unfollow);
    }

    /**
     * The icon does not change on the tap itself, only when the controller's reply arrives. While
     * following, a tap on follow does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_pull_stream_normal_end_follow:
                if (!following) {
                    streamController.follow(anchorUid);
                }
                break;
            case R.id.fragment_pull_stream_normal_end_return:
                finish();
                break;
            default:
                break;
        }
    }
}
