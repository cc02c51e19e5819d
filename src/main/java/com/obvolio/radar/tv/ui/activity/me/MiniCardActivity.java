/*
 * Shows a profile card for one user whose id arrives in the launching intent. The card is filled
 * first from preview extras (image, name, level, signature) and then from a profile loaded through
 * FollowController. onCreate reads the extras, finds the views, wires the clicks and starts the
 * load. Every later server reply comes back as a Message to messageHandler, which feeds
 * setUserInfo and the follower count. The loaded UserProfile in anchorInfo drives the follower,
 * favorites, image preview and follow actions, so those do nothing until a load succeeds.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.anchor.response.ResultData;
import com.obvolio.radar.tv.service.featured.FeaturedItem;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.ui.activity.ImagePreActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.image.ImageLoader;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.NumberFormatUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.obvolio.radar.tv.util.TextFormatUtil;

import java.io.Serializable;

/**
 * Acts as the click listener for the views wired in bindClickListeners; the enlarged image overlay
 * uses its own anonymous listener instead.
 */
public class MiniCardActivity extends AppCompatActivity implements View.OnClickListener {
    private NavigationView navigationView;
    private View cardLayout;


    private ImageView headPortrait;
    private ImageView gradeIcon;
    private TextView nickNameText;
    private TextView idText;
    private TextView signatureText;
    /**
     * Holds the avatar, name, id and signature; hidden until preview extras or a loaded profile
     * fill it.
     */
    private ViewGroup infoCard;

    /**
     * likesView shows likes, favoritesView shows the following count and followsView shows the
     * follower count, which the handler also adjusts locally after follow replies.
     */
    private MiniCardFollowAndFavoritesView likesView;
    private MiniCardFollowAndFavoritesView favoritesView;
    private MiniCardFollowAndFavoritesView followsView;
    private ImageView followButton;
    private ViewGroup followInfoLayout;

    /**
     * Overlay for an enlarged user image; a tap on it, on bigImageClose or a back press hides it.
     */
    private View bigImageLayout;
    private ImageView bigUserImage;
    private TextView bigImageClose;

    private TextView liveStateText;
    ///////////////////////////////////////////////////////////////////////////
    // Field
    ///////////////////////////////////////////////////////////////////////////

    private String anchorId;
    /**
     * Profile from the last profile reply; null until then. toggleFollow flips its isFollow flag
     * locally before the server answers.
     */
    private UserProfile anchorInfo;

    private FollowController anchorController;
    /**
     * Optional, from the "featured_item" extra; its live status decides whether a head tap opens
     * the stream and whether the live label shows.
     */
    private FeaturedItem featuredItem;
    private String userImg;
    private String userName;
    /**
     * Defaults to 1 when the extra is absent; setUserInfo reloads the level icon only when the
     * profile level differs from this value.
     */
    private int userLevel;
    private String signature;
    private ProgressBar progressBar;

    ///////////////////////////////////////////////////////////////////////////
    // Intent Factory
    ///////////////////////////////////////////////////////////////////////////

    public static Intent createIntent(Intent intent, String userImg, String userName, String signature, int level) {
        // Adds only the preview extras to the caller's intent. The uid under UserKeys.uidKey and
        // any featured_item must be put in by the caller, since onCreate does nothing without the
        // uid.
        intent.putExtra("userImg", userImg);
        intent.putExtra("userName", userName);
        intent.putExtra("userLevel", level);
        intent.putExtra("signature", signature);
        return intent;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Life Cycle
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_card);

        anchorId = getIntent().getStringExtra(UserKeys.uidKey);
        // With no uid the activity stays a bare layout: no views are looked up and no controller
        // is made, which is why onBackPressed and onDestroy check for null.
        if (!TextUtils.isEmpty(anchorId)) {
            Serializable item = getIntent().getSerializableExtra("featured_item");
            // Only a FeaturedItem is kept; any other serializable stored under this key is
            // ignored.
            if(item!=null && item instanceof FeaturedItem) {
                featuredItem = (FeaturedItem) item;
            }
            // Extras must be read before initViews, which uses them to fill the card right away.
            readIntentExtras();

            initViews();
            bindClickListeners();
            // The controller posts its results to messageHandler, so it is created only after the
            // views the handler touches exist.
            anchorController = new FollowController(this, messageHandler);
            requestAnchorInfo(anchorId);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        userImg = intent.getStringExtra("userImg");
        userName = intent.getStringExtra("userName");
        userLevel = intent.getIntExtra("userLevel", 1);
        signature = intent.getStringExtra("signature");
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.mini_card_title_profile));

        cardLayout = findViewById(R.id.minicard_layout);
        infoCard = (ViewGroup) findViewById(R.id.mini_info_card);
        headPortrait = (ImageView) findViewById(R.id.mini_user_head_portrait);
        gradeIcon = (ImageView) findViewById(R.id.mini_card_grade);
        nickNameText = (TextView) findViewById(R.id.mini_info_nick_name);
        idText = (TextView) findViewById(R.id.mini_card_id);
        signatureText = (TextView) findViewById(R.id.mini_card_signature);


        followInfoLayout = (ViewGroup) findViewById(R.id.follow_info_layout);

        likesView = (MiniCardFollowAndFavoritesView) findViewById(R.id.mini_card_info_likes);
        favoritesView = (MiniCardFollowAndFavoritesView) findViewById(R.id.mini_card_info_favorites);
        followsView = (MiniCardFollowAndFavoritesView) findViewById(R.id.mini_card_info_follows);

        // Upper text is the number and lower text is the label set further down.
        likesView.setUpTextColor(Color.parseColor("#474747"));
        likesView.setDownTextColor(Color.parseColor("#666666"));
        favoritesView.setUpTextColor(Color.parseColor("#474747"));
        favoritesView.setDownTextColor(Color.parseColor("#666666"));
        followsView.setUpTextColor(Color.parseColor("#474747"));
        followsView.setDownTextColor(Color.parseColor("#666666"));

        followButton = (ImageView) findViewById(R.id.mini_info_follow_button);
        liveStateText = (TextView) findViewById(R.id.live_state);

        likesView.setDownText(getString(R.string.me_likes));
        favoritesView.setDownText(getString(R.string.me_favorites));
        followsView.setDownText(getString(R.string.me_followers));

        bigImageLayout = findViewById(R.id.mini_card_big_image);
        bigUserImage = (ImageView) findViewById(R.id.mini_card_big_userimage);
        bigImageClose = (TextView) findViewById(R.id.mini_card_big_image_close);

        // A tap anywhere on the overlay closes it, just as its close text does through onClick.
        bigImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBigImageVisible(View.GONE);
            }
        });

        // The preview card appears only when both image and name extras exist; otherwise it stays
        // hidden until setUserInfo makes it visible.
        if (userImg != null && userName != null) {
            infoCard.setVisibility(View.VISIBLE);

            if (userImg != null) {
                headPortrait.setVisibility(View.VISIBLE);
                Glide.with(this).load(userImg).placeholder(R.drawable.icon_user_round_default).into(headPortrait);
            }

            if (userName != null) {
                nickNameText.setText(userName);
            }

            // The id line is formatted from the uid, not from any preview extra.
            idText.setText(getString(R.string.text_lid_display, anchorId));
            if (signature != null) {
                signatureText.setText(signature);
            }

        } else {
            infoCard.setVisibility(View.GONE);
        }

        // Runs in both card branches, so the icon shows the extra level, or level 1 by default.
        ImageLoader.loadLevelIcon(this, userLevel, gradeIcon);
        progressBar = (ProgressBar) findViewById(R.id.mini_card_progress);
    }

    private void bindClickListeners() {
        followsView.setOnClickListener(this);
        favoritesView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        headPortrait.setOnClickListener(this);
        bigImageClose.setOnClickListener(this);
    }

    private void requestAnchorInfo(String accountId) {
        // The progress bar is hidden again by messageHandler when any reply arrives.
        anchorController.loadUserInfo(accountId);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Applies a loaded profile on top of the preview and does nothing for null. The counters
     * always update, but the avatar, name, signature and level icon change only when they differ
     * from the preview extras.
     */
    public void setUserInfo(UserProfile userProfile) {
        if (userProfile != null) {

            anchorInfo = userProfile;

            likesView.setUpText(TextFormatUtil.formatLargeNumber(userProfile.getLikes()));
            favoritesView.setUpText(TextFormatUtil.formatLargeNumber(userProfile.getFollowingCount()));
            followsView.setUpText(TextFormatUtil.formatLargeNumber(userProfile.getFollowerCount()));

            infoCard.setVisibility(View.VISIBLE);
            headPortrait.setVisibility(View.VISIBLE);

            LogUtil.logDebug("MiniCardActivity", "setUserInfo: img " + userProfile.getAvatarUrl() + ", \n" + userImg);

            // Example: when the extra and the profile give the same URL, the Glide request started
            // in initViews stays and no second load begins.
            if (userProfile.getAvatarUrl() != null && !userProfile.getAvatarUrl().equals(userImg)) {
                Glide.with(this).load(userProfile.getAvatarUrl()).placeholder(R.drawable.icon_user_round_default).into(headPortrait);
            }

            if (userProfile.getLevel() != userLevel) {
                ImageLoader.loadLevelIcon(this, userProfile.getLevel(), gradeIcon);
            }
            if (userProfile.getName() != null && !userProfile.getName().equals(userName)) {
                nickNameText.setText(userProfile.getName());
            }

            idText.setText(getString(R.string.text_lid_display, anchorId));
            if (userProfile.getSignature() != null && !userProfile.getSignature().equals(signature)) {
                signatureText.setText(userProfile.getSignature());
            }

            // 1 shows the follow icon, 0 shows the unfollow icon, and any other value leaves the
            // icon unchanged.
            setFollowIcon(userProfile.getIsFollow());

            cardLayout.setVisibility(View.VISIBLE);

            // Uid "3" hides both the counters and the follow button. The signed-in user's own uid
            // (the "uid" preference) keeps the counters but hides the button. Any other uid shows
            // both.
            if("3".equals(anchorId))
            {
                followInfoLayout.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
            }else
            if(anchorId.equals(SharedPrefsUtil.getString(this, "uid"))){
                followInfoLayout.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
            } else {
                followInfoLayout.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.VISIBLE);
            }

            // Live status 1 shows the live label and 2 hides it; any other value, or no featured
            // item, leaves the layout's default visibility.
            if(featuredItem!=null&&featuredItem.getLiveStatus()==1){
                liveStateText.setVisibility(View.VISIBLE);
            }else if(featuredItem!=null &&featuredItem.getLiveStatus()==2){
                liveStateText.setVisibility(View.GONE);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // OnClickListener
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // Matching is by view identity; likesView gets no listener, so it never reaches here.
        if (v == followsView) {
            openFollowers();
        } else if (v == favoritesView) {
            openFavorites();
        } else if (v == headPortrait) {
            onHeadClick(v);
        } else if (v == bigImageClose) {
            setBigImageVisible(View.GONE);
        } else if (v == followButton) {
            toggleFollow();
        }
    }

    private void onHeadClick(View v) {
        // A live featured item (status 1) sends the head tap to the stream player; otherwise the
        // avatar preview opens.
        if(featuredItem!=null&&featuredItem.getLiveStatus()==1){
            openPullStream();
        }else {
            openImageDetail(v);
        }
    }

    private void openPullStream() {
        Intent intent = new Intent(this, PullStreamActivity.class);
        // The FeaturedItem is passed on under the same key this activity reads.
        intent.putExtra("featured_item", featuredItem);
        startActivity(intent);
    }

    private void openImageDetail(View v) {
        // Needs the loaded profile's avatar URL, so taps before the load finishes are ignored.
        if (null != anchorInfo) {
            startActivity(ImagePreActivity.createIntentFromView(this, v, anchorInfo.getAvatarUrl()));
            // Zero resources switch off the default window animation for this start.
            overridePendingTransition(0, 0);
        }
    }

    private void openFavorites() {
        // The list screen gets the profile's own user id rather than the intent uid, so it opens
        // only after a successful load.
        if (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.getUserId())) {
            Intent intent = new Intent(this, FavoritesActivity.class);
            intent.putExtra("ahchor_id_to_favorites", anchorInfo.getUserId());
            startActivity(intent);
        }
    }

    private void openFollowers() {
        if (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.getUserId())) {
            Intent intent = new Intent(this, FollowersActivity.class);
            // Same rule as openFavorites, but the id goes under the followers key.
            intent.putExtra("anchor_id_to_followers", anchorInfo.getUserId());
            startActivity(intent);
        }
    }

    private void toggleFollow() {

        // The button stays disabled and the bar visible until messageHandler gets its next
        // message, which blocks repeat taps while a request is pending.
        progressBar.setVisibility(View.VISIBLE);
        followButton.setClickable(false);

        if (anchorInfo != null) {
            // Already followed (1) means an unfollow is sent. Anything else sends a follow.
            if (anchorInfo.getIsFollow() == 1) {
                // The flag and the icon flip before the reply arrives, so the next toggle reads
                // the new state.
                anchorInfo.setIsFollow(0);
                anchorController.unfollow(anchorInfo.getUserId());
                setFollowIcon(0);
            } else {
                anchorInfo.setIsFollow(1);
                anchorController.follow(anchorInfo.getUserId());
                setFollowIcon(1);
            }

        }
    }

    /**
     * Values other than 0 and 1 keep the current image.
     */
    private void setFollowIcon(int follow) {
        if (follow == 1) {
            followButton.setImageResource(R.drawable.follow);
        } else if (follow == 0) {
            followButton.setImageResource(R.drawable.unfollow);
        }
    }

    private void setBigImageVisible(int visibility) {
        bigImageLayout.setVisibility(visibility);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Handler
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onBackPressed() {

        // The overlay is null when no uid was given, since initViews never ran; when it is
        // visible, it takes the back press instead of closing the activity.
        if (bigImageLayout != null && bigImageLayout.getVisibility() == View.VISIBLE) {
            bigImageLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every message first hides the progress bar and re-enables the follow button, whatever its
     * code.
     */
    private Handler messageHandler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressBar.setVisibility(View.GONE);
            followButton.setClickable(true);
            switch (msg.what) {
                // Profile reply: the ResultData payload is stored in anchorInfo even when its
                // state is false, but the card is filled only when the state is true and data is
                // present.
                case 342:
                    if (msg.obj instanceof ResultData && msg.obj != null) {
                        ResultData resultData = (ResultData) msg.obj;
                        anchorInfo = resultData.getData();
                        if (resultData.isState() && anchorInfo != null) {
                            setUserInfo(anchorInfo);
                        }
                    }
                    break;
                // Follow success: the follower text goes up by one when NumberFormatUtil accepts
                // it as numeric, so "12" becomes "13"; otherwise it stays as shown.
                case 348: {
                    LogUtil.logDebug("debug_log", "MiniCardActivity-->MSG_FOLLOW_SUCCESS");
                    String s = followsView.getUpText();
                    if (NumberFormatUtil.isNumeric(s)) {
                        int followNumber = Integer.valueOf(s);
                        followNumber++;
                        followsView.setUpText(followNumber + "");
                    }
                    break;
                }
                // Unfollow success mirrors the follow case and lowers a numeric count by one, so
                // "12" becomes "11".
                case 349: {
                    LogUtil.logDebug("debug_log", "MiniCardActivity-->MSG_UNFOLLOW_SUCCESS");
                    String s = followsView.getUpText();
                    if (NumberFormatUtil.isNumeric(s)) {
                        int followNumber = Integer.valueOf(s);
                        followNumber--;
                        followsView.setUpText(followNumber + "");
                    }
                    break;
                }
            }
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // OnDestroy
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onDestroy() {
        // Releases the controller, which is absent when no uid was given, and removes pending
        // messages so none is handled after destroy.
        super.onDestroy();
        if (anchorController != null) {
            anchorController.release();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }
}
