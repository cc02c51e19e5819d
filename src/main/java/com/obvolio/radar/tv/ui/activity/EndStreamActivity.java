/*
 * Shows the summary screen after a live stream ends. start packs a StreamStats and two flags into
 * intent extras, and onCreate reads them back, fills the views and binds clicks in that order.
 * onStart may set a preference that asks for a rating dialog. A follow tap changes the button at
 * once and sends the request through FollowController, which is given this activity's handler.
 * That handler reverts the button on message -348 and hides the tip on 100000.
 */
package com.obvolio.radar.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.model.StreamStats;
import com.obvolio.radar.tv.ui.image.LevelIcons;
import com.obvolio.radar.tv.util.NumberFormatUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.obvolio.radar.tv.util.TextFormatUtil;

public class EndStreamActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are copied from the intent by initExtras; the four counts stay as the strings the
     * intent carried and are formatted only when displayed.
     */
    private String anchorImg;
    private String anchorUid;
    private boolean isAnchor;
    private int anchorLevel;
    private String anchorName;
    private boolean isFollowing;
    private String likesCount;
    private String onlineCount;
    private String bucks;
    private String duration;

    private ImageView portrait;

    private TextView anchorIdView;
    private TextView anchorNameView;

    private ImageView levelIcon;

    private RelativeLayout followLayout;

    private ImageView followImg;

    private TextView followTxt;

    private TextView likeCountView;

    private TextView onlineCountView;

    private TextView bucksView;

    private TextView durationView;

    private View submitView;

    private FollowController presenter;



    public static void start(
            Context context,
            StreamStats stats,
            boolean FromPullStream,
            boolean isFollowing) {
        // Each StreamStats getter fills one extra that initExtras reads back by the same key, so
        // keys on both sides must change together; the uid travels as end_pull_anchor_uid and
        // FromPullStream is stored as isAnchor.
        Intent starter = new Intent(context, EndStreamActivity.class);
        starter.putExtra("anchorImg", stats.getRemark());
        starter.putExtra("end_pull_anchor_uid",stats.getInfo());
        starter.putExtra("isAnchor", FromPullStream);
        starter.putExtra("anchorLevel", stats.getRank());
        starter.putExtra("anchorName", stats.getDetail());
        starter.putExtra("isFollowing", isFollowing);
        starter.putExtra("likesCount", stats.getLike());
        starter.putExtra("onlineCount", stats.getViews());
        starter.putExtra("bucks", stats.getCoins());
        starter.putExtra("duration", stats.getStreamTime());
        Log.d("EndStreamActivity", "start: "+starter.getExtras().toString());
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_end);
        // The presenter gets the handler, so its results come back through handleMessage.
        // initViews must run before updateUi and bindListeners, which use the looked-up views.
        presenter = new FollowController(this,handler);
        initExtras();
        initViews();
        updateUi();
        bindListeners();

    }

    private void initExtras(){
        Intent intent = getIntent();
        // Missing string extras come back null. Only duration is replaced, by an empty string, so
        // onStart's isEmpty check sees "" rather than null. A missing boolean gives false and a
        // missing level gives 0.
        anchorImg = intent.getStringExtra("anchorImg");
        anchorUid = intent.getStringExtra("end_pull_anchor_uid");
        isAnchor = intent.getBooleanExtra("isAnchor",false);
        anchorLevel = intent.getIntExtra("anchorLevel", 0);
        anchorName = intent.getStringExtra("anchorName");
        isFollowing = intent.getBooleanExtra("isFollowing", false);
        likesCount = intent.getStringExtra("likesCount");
        onlineCount = intent.getStringExtra("onlineCount");
        bucks = intent.getStringExtra("bucks");
        duration = intent.getStringExtra("duration");
        if(duration == null){
            duration = "";
        }
        Log.d("EndStreamActivity", "initExtras: "+intent.toString());
        Log.d("EndStreamActivity", "initExtras: "+anchorImg);

    }

    private void initViews(){


        portrait = findViewById(R.id.portrait);

        anchorIdView = findViewById(R.id.anchor_id);

        anchorNameView = findViewById(R.id.anchor_name);

        levelIcon = findViewById(R.id.level_icon);

        followLayout = findViewById(R.id.follow_layout);

        followImg = findViewById(R.id.follow_img);

        followTxt = findViewById(R.id.follow_txt);

        likeCountView = findViewById(R.id.like_count);

        onlineCountView = findViewById(R.id.online_count);

        bucksView = findViewById(R.id.bucks);

        durationView = findViewById(R.id.stream_duration);

        submitView = findViewById(R.id.submit);


    }

    private void updateUi(){
        // A URL is loaded with the default avatar as a placeholder while it downloads; without a
        // URL the default avatar itself is loaded.
        if(anchorImg != null) {

            Glide.with(this)
                    .load(anchorImg)
                    .placeholder(R.drawable.icon_user_round_default)
                    .into(portrait);

        }else {

            Glide.with(this)
                    .load(R.drawable.icon_user_round_default)
                    .into(portrait);
        }
        // Levels start at 1 while the icon array starts at 0, so the level is shifted down and
        // clamped into the array. Level 0 or a missing level gives index 0, level 5 gives index 4,
        // and level 40 with, say, 30 icons gives the last index, 29.
        int adjustLevel = anchorLevel - 1;
        if(adjustLevel < 0){
            adjustLevel = 0;
        }else if(adjustLevel >= LevelIcons.icons.length){
            adjustLevel = LevelIcons.icons.length - 1;
        }
        levelIcon.setImageResource(LevelIcons.icons[adjustLevel]);

        anchorNameView.setText(anchorName);

        anchorIdView.setText(anchorUid);

        if(isAnchor){
            // INVISIBLE hides the follow button but keeps the space it takes in the layout.
            followLayout.setVisibility(View.INVISIBLE);
        }else{

            // Viewers watching their own stream get no follow button. The four stat fields below
            // are filled in either case.
            if(App.sAppHelper != null && App.sAppHelper.getUserId().equals(anchorUid)) {
                followLayout.setVisibility(View.INVISIBLE);
            } else {
                followLayout.setVisibility(View.VISIBLE);
                updateFollowState();
            }
        }

        onlineCountView.setText(TextFormatUtil.formatCountString(onlineCount));
        likeCountView.setText(TextFormatUtil.formatCountString(likesCount));
        bucksView.setText(TextFormatUtil.formatCountString(bucks));
        durationView.setText(TextFormatUtil.formatDurationString(duration));

    }

    private void updateFollowState() {

        // Each branch sets the background, icon and text together, so all three always match the
        // flag.
        if (isFollowing()) {

            followLayout.setBackgroundResource(R.drawable.minicard_follow_bg_follow);

            followImg.setImageResource(R.drawable.icon_live_follow_btn_focus);

            followTxt.setText(R.string.following);

        } else {

            followLayout.setBackgroundResource(R.drawable.minicard_follow_bg_unfollow);

            followImg.setImageResource(R.drawable.icon_follow_btn_not_focus);

            followTxt.setText(R.string.follow);

        }
    }

    private void bindListeners(){
        submitView.setOnClickListener(this);
        followLayout.setOnClickListener(this);
    }

    /**
     * 是否关注了 当前主播
     */
    private boolean isFollowing() {
        return isFollowing;
    }

    /**
     * 主播关注处理
     */
    private void requestFollow(boolean needFollow) {
        // The button shows following before the network call returns; if the request fails, the
        // handler's -348 branch sets the flag back and redraws it. A tap while already following
        // passes false and changes nothing.
        if (needFollow) {
            isFollowing = true;
            updateFollowState();
            presenter.follow(anchorUid);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == submitView.getId()){
            finish();
        }else if(view.getId() == followLayout.getId()){
            requestFollow(!isFollowing());
        }
    }



    /**
     * Created on the main thread during field setup, so it handles both the follow result and the
     * tip timeout on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case -348: {
                    // showTip is given this same handler, so its 100000 message later arrives at
                    // the case below and hides the tip.
                    showTip(getString(R.string.follow_failed),this);
                    isFollowing = false;
                    updateFollowState();
                    break;
                }
                case 100000:
                    hideTip();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so none reaches the handler once the activity is gone.
        handler.removeMessages(100000);
        handler.removeMessages(348);
        handler.removeMessages(-348);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Integer.valueOf runs only after the non-empty and numeric checks, since it throws on
        // other text. The rating flag is set when the stream lasted over 600 seconds (601 sets it,
        // 600 does not), or, for a non-anchor, when had_send_gift is true. onStart runs on every
        // return to the screen, so the same true value may be written again.
        if(!TextUtils.isEmpty(duration) && NumberFormatUtil.isNumeric(duration)){
            int seconds = Integer.valueOf(duration);
            if(isAnchor){
                if(seconds > 60 * 10){
                    SharedPrefsUtil.putBoolean(this,"trigger_pop_rating_dialog",true);
                }
            }else{
                if(seconds > 60 * 10 || SharedPrefsUtil.getBoolean(this,"had_send_gift")){
                    SharedPrefsUtil.putBoolean(this,"trigger_pop_rating_dialog",true);
                }
            }
        }
    }
}
