/*
 * Shows one sender's consecutive gift: avatar, nickname, gift picture, description and an
 * "X<count>" counter. After inflation the view caches its child views. A caller supplies the gift
 * catalog with setGiftItemInfoList. bindGiftMessage then fills the avatar and nickname from the
 * member info and looks the gift up in that catalog, and playCountAnimation rewrites and pops the
 * counter on each repeat. The setters and getters reach the same cached children, and getSet
 * exposes the animator made by the latest count update.
 */
package com.obvolio.radar.tv.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMemberInfo;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.ui.image.AvatarCircleTransform;
import com.obvolio.radar.tv.util.TextFormatUtil;
import com.obvolio.radar.tv.util.UserStateUtil;

import java.util.List;

/**
 * 连送礼物
 */
public class ContinuousGiftsView extends LinearLayout {

    /**
     * 头像
      */
    private ImageView headPortrait;
    /**
     * 礼物图片
      */
    private ImageView giftImage;
    /**
     * 昵称
      */
    private TextView nicknameTv;
    /**
     * 礼物描述
      */
    private TextView giftDescriptionTv;
    /**
     * 礼物数量
      */
    private TextView giftCountTv;


    /**
     * Replaced by a new set on every playCountAnimation call, and null until the first call, so
     * getSet returns null before then.
     */
    private AnimatorSet animatorSet;
    /**
     * Gift catalog searched by id in bindGiftMessage; when it is null or empty, every binding
     * falls back to the heart image.
     */
    private List<GiftItemInfo> giftItemInfoList;

    public ContinuousGiftsView(Context context) {
        this(context, null);
    }

    public ContinuousGiftsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinuousGiftsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as parent, so the findViewById calls below find the layout's
        // children on this view.
        View root = inflate(getContext(), R.layout.little_gift_accumulation_layout, this);
        // The rounded background is applied only when the session is valid; otherwise the layout's
        // own background stays.
        if (UserStateUtil.isSessionValid()) {
            root.findViewById(R.id.ll).setBackgroundResource(R.drawable.h_round_background);
        }
        headPortrait = (ImageView) findViewById(R.id.head_portrait);
        giftImage = (ImageView) findViewById(R.id.gift_iv);
        nicknameTv = (TextView) findViewById(R.id.nickname);
        giftDescriptionTv = (TextView) findViewById(R.id.gift_description);
        giftCountTv = (TextView) findViewById(R.id.gift_count);

    }

    /**
     * 数量变化动画，礼物数量连送数字添加
     */
    public void playCountAnimation(int count) {
        // For count 5 the text is "X5", and the blur span covers the whole string, from 0 to its
        // length.
        String txt = "X"+count;
        SpannableString xEffect = TextFormatUtil.applyBlurSpan(txt,0,txt.length());
        giftCountTv.setText(xEffect);
        // Both axes start at twice the normal size and settle back to it, so the number pops on
        // each update.
        final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(giftCountTv, "scaleX", 2.f, 1.f);
        final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(giftCountTv, "scaleY", 2.f, 1.f);

        // A new set on each call; an animation still running from an earlier call is not cancelled
        // here.
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new OvershootInterpolator(.8f));
        animatorSet.playTogether(scaleXAnim, scaleYAnim);
        // The listener only calls through to the adapter and adds no behaviour.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        // Set after the 200 ms above, so the set runs for 1000 ms; the overshoot interpolator lets
        // the scale pass slightly below 1 before it settles.
        animatorSet.setDuration(1000);
        animatorSet.start();

    }

    public void bindGiftMessage(ChatRoomMemberInfo info) {

        // A null info leaves every child as it was, with nothing loaded or cleared.
        if (info != null && getContext() != null) {
            // The avatar is cached on disk, shows a placeholder icon while loading and is passed
            // through AvatarCircleTransform.
            Glide.with(getContext())
                    .load(info.getAvatar())
                    .placeholder(R.drawable.icon_avator)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new AvatarCircleTransform(getContext()))
                    .into(headPortrait);
            nicknameTv.setText(info.getNickname());

            if (giftItemInfoList != null && giftItemInfoList.size() !=0) {
                try {
                    // The room tag carries the gift id as text: "12" selects the catalog entry
                    // with id 12. A non-numeric tag throws NumberFormatException, which is caught
                    // below and leaves the gift image and description unchanged.
                    int giftid = Integer.parseInt(info.getRoomTag());
                    // The first match wins, so duplicate ids later in the list are never reached.
                    for (GiftItemInfo giftItemInfo : giftItemInfoList) {
                        if (giftid == giftItemInfo.getId()) {
                            giftDescriptionTv.setText(giftItemInfo.getMessage());

                            Glide.with(getContext())
                                    .load(giftItemInfo.getIcon())
                                    .placeholder(R.drawable.gift_heart)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(giftImage);
                            // Returning here skips the default-image load that follows the loop.
                            return;
                        }
                    }
                    // 未找到对应礼物时显示默认图片
                    Glide.with(getContext())
                            .load(R.drawable.gift_heart)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(giftImage);
                } catch (Exception e) {
                    // Any exception from parsing or lookup only prints the stack trace, and the
                    // view keeps its previous gift picture and text.
                    e.printStackTrace();
                }
            } else {
                // Without a catalog the gift picture is always the heart, and the description text
                // is left as it was.
                Glide.with(getContext())
                        .load(R.drawable.gift_heart)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(giftImage);
            }
        }
    }

    //===========head portait================
    public void setHeadPortrait(Bitmap bitmap) {
        headPortrait.setImageBitmap(bitmap);
    }

    public void setHeadPortrait(int resourceId) {
        headPortrait.setImageResource(resourceId);
    }

    public void setHeadPortrait(Drawable drawable) {
        headPortrait.setImageDrawable(drawable);
    }

    //============gift image===================
    public void setGiftImage(Bitmap bitmap) {
        giftImage.setImageBitmap(bitmap);
    }

    public void setGiftImage(int resourceId) {
        giftImage.setImageResource(resourceId);
    }

    public void setGiftImage(Drawable drawable) {
        giftImage.setImageDrawable(drawable);
    }

    //============nickname tv===================
    public void setnNcknameTv(String charSequence) {
        // Sets the nickname directly, independent of bindGiftMessage.
        nicknameTv.setText(charSequence);
    }

    public void setnNcknameTv(int resourceId) {
        nicknameTv.setText(resourceId);
    }

    //==========gift description tv=============
    public void setGiftDescriptionTv(String charSequence) {
        giftDescriptionTv.setText(charSequence);
    }

    public void setGiftDescriptionTv(int resourceId) {
        giftDescriptionTv.setText(resourceId);
    }

    //===============gift count tv ================
    public void setGiftCountTv(String charSequence) {
        // Plain text, without the blur span or the scale animation that playCountAnimation
        // applies.
        giftCountTv.setText(charSequence);
    }

    public void setGiftCountTv(int resourceId) {
        giftCountTv.setText(resourceId);
    }

    public ImageView getHeadPortrait() {
        return headPortrait;
    }

    public ImageView getGiftImage() {
        return giftImage;
    }

    public AnimatorSet getSet() {
        return animatorSet;
    }

    public void setGiftItemInfoList(List<GiftItemInfo> mGiftItemInfoList) {
        // Keeps the caller's list object itself, so later changes to that list show up in the next
        // bindGiftMessage.
        giftItemInfoList = mGiftItemInfoList;
    }
}
