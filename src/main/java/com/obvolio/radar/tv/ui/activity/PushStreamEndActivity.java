/*
 * Shows a summary after the user's own stream ends. The avatar and name come from App.sAppHelper,
 * and the counts and push time come from a LiveStats passed in the "pull_stream_end" serializable
 * extra. A tap on the close button finishes the activity.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.model.LiveStats;
import com.obvolio.radar.tv.ui.image.CircleCropTransform;

public class PushStreamEndActivity extends BaseActivity implements OnClickListener {
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView viewersView;
    private TextView pearlView;
    private TextView lightView;
    private TextView pushTimeView;
    private TextView closeButton;
    private LiveStats streamSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_stream_end);

        bindViews();

        // With no extra, streamSummary is null and showSummary fills in only the avatar.
        Intent intent = getIntent();
        streamSummary = (LiveStats) intent
                .getSerializableExtra("pull_stream_end");
        showSummary(streamSummary);
    }

    /**
     * 显示推流结果
     */
    public void showSummary(LiveStats summary) {
        // Nothing is shown when App.sAppHelper is null. The avatar loads through Glide with a
        // default placeholder, caches on disk and is circle-cropped. The name and the stats need a
        // non-null summary.
        if (App.sAppHelper != null) {
            String avatarUrl = App.sAppHelper != null ? App.sAppHelper.getAvatarUrl() : null;
            Glide.with(this)
                    .load(avatarUrl)
                    .placeholder(R.drawable.icon_user_round_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new BitmapTransformation[]{new CircleCropTransform(this)})
                    .into(avatarView);
            if (summary != null) {
                nickNameView.setText(App.sAppHelper.getName());
                viewersView.setText(summary.getViewers());
                pearlView.setText(summary.getPearls());
                lightView.setText(summary.getLights());
                pushTimeView.setText(summary.getPushTime());
            }
        }
    }

    /**
     * bindListeners runs last, after closeButton has been found.
     */
    private void bindViews() {
        avatarView = (ImageView) findViewById(R.id.fragment_push_stream_end_anchor_avatar);
        nickNameView = (TextView) findViewById(R.id.fragment_push_stream_end_nick_name);
        viewersView = (TextView) findViewById(R.id.fragment_push_stream_end_viewers);
        pearlView = (TextView) findViewById(R.id.fragment_push_stream_end_number_of_pearl);
        lightView = (TextView) findViewById(R.id.fragment_push_stream_end_number_of_light);
        pushTimeView = (TextView) findViewById(R.id.fragment_push_stream_end_push_time);
        closeButton = (TextView) findViewById(R.id.fragment_push_stream_end);
        bindListeners();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
    }

    /**
     * closeButton is the only view registered, so no id check is needed.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
