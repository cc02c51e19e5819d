/*
 * Compound LinearLayout that shows a gift notice made of a sender avatar, the sender's nickname
 * and a title line, all inflated from a layout resource. Every constructor runs initViews, which
 * finds the child views that bind and setText later write to. bind loads the avatar with Glide,
 * showing a placeholder, caching on disk and cropping the image to a circle.
 */
package com.obvolio.radar.tv.ui.view.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMemberInfo;
import com.obvolio.radar.tv.ui.image.AvatarCircleTransform;
import com.obvolio.radar.tv.util.UserStateUtil;

public class GiftNoticeView extends LinearLayout {
    private ImageView headImage;
    private TextView titleView;
    private TextView senderNameView;

    public GiftNoticeView(Context context) {
        super(context);
        this.initViews();
    }

    public GiftNoticeView(Context context, AttributeSet attr) {
        // Passes a default style of 0 rather than delegating to the three-argument constructor.
        super(context, attr, 0);
        this.initViews();
    }

    public GiftNoticeView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.initViews();
    }

    private void initViews() {
        this.setGravity(Gravity.CENTER);
        // Inflating with this view as the root attaches the children here, which is why the
        // findViewById calls below can find them.
        inflate(this.getContext(), R.layout.gift_notice_label, this);
        this.headImage = (ImageView) findViewById(R.id.head_portrait);
        this.titleView = (TextView) findViewById(R.id.title);
        this.senderNameView = (TextView) findViewById(R.id.sender_name);
        // Session state is checked once, at construction; a later login or logout does not change
        // this title background.
        if (UserStateUtil.isSessionValid()) {
            this.titleView.setBackgroundResource(R.drawable.h_gift_notice_background);
        }
    }

    /**
     * senderInfo is dereferenced directly, so it must not be null; each call replaces the avatar,
     * nickname and title.
     */
    public void bind(ChatRoomMemberInfo senderInfo, String title) {
        // 设置用户头像
        Glide.with(this.getContext()).load(senderInfo.getAvatar()).placeholder(R.drawable.icon_avator).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new BitmapTransformation[]{new AvatarCircleTransform(this.getContext())}).into(this.headImage);
        // 设置用户昵称
        this.senderNameView.setText(senderInfo.getNickname());
        // 设置提示内容
        this.titleView.setText(title);
    }

    /**
     * Changes only the title, leaving the avatar and nickname from the last bind.
     */
    public void setText(CharSequence content) {
        this.titleView.setText(content);
    }
}
