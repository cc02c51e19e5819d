/*
 * Header block for a live room that shows the anchor's circular avatar, the live title and a
 * locale-formatted online count, plus a follow icon whose image and visibility callers set. After
 * construction a caller fills it through bindAnchor, which loads the avatar with Glide and sets
 * both texts in one call. getAnchorAvatar exposes the avatar view to callers that need it
 * directly. When a session is valid at construction, the root gets a rounded background.
 */
package com.obvolio.radar.tv.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.image.AvatarCircleTransform;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.obvolio.radar.tv.util.UserStateUtil;

import java.text.NumberFormat;

public class AnchorAvatarAndOnlineUsersView extends LinearLayout {

    private ImageView avatar, followIcon;
    private TextView liveTitle, onlineCount;

    public AnchorAvatarAndOnlineUsersView(Context context) {
        this(context, null);
    }

    public AnchorAvatarAndOnlineUsersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorAvatarAndOnlineUsersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnchorViews();
    }

    /**
     * Uses getContext() because the constructor's context is not stored; the session check runs
     * only once, so later login state changes are not reflected here.
     */
    private void initAnchorViews(){
        inflate(getContext(), R.layout.anchor_avatar_and_online_users_layout, this);
        if (UserStateUtil.isSessionValid()){
            // 登陆后title背景
            findViewById(R.id.anchor_root).setBackgroundResource(R.drawable.h_round_background);
        }
        avatar = (ImageView)findViewById(R.id.anchor_avatar);
        liveTitle = (TextView)findViewById(R.id.live_title);
        onlineCount = (TextView)findViewById(R.id.live_onLine_count);
        followIcon = (ImageView)findViewById(R.id.follow);
    }

    public ImageView getAnchorAvatar(){
        return avatar;
    }

    public void bindAnchor(String liveTitle , String AnchorAvatarUrl ,int onlineCount){
        // The stored timestamp is appended to the avatar URL to build the StringSignature, so a
        // new timestamp gives a different string for the same URL.
        long  timestamp = SharedPrefsUtil.getLong(getContext(), "modify_userimg_timestamps");
        // DiskCacheStrategy.ALL keeps both the downloaded source and the circle-transformed result
        // on disk, and the placeholder shows until the load finishes.
        Glide.with(getContext())
                .load(AnchorAvatarUrl)
                .placeholder(R.drawable.user_defualt)
                .transform(new BitmapTransformation[]{new AvatarCircleTransform(getContext())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(new StringSignature(AnchorAvatarUrl + timestamp))
                .into(avatar);
        this.liveTitle.setText(liveTitle);
        // Formats with the default locale, so 12345 becomes "12,345" under a US locale.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        this.onlineCount.setText(numberFormat.format(onlineCount));
    }

    public void setFollowIvVisibility(int value){
        followIcon.setVisibility(value);
    }

    public void setFollowImage(int res){
        followIcon.setImageResource(res);
    }
}
