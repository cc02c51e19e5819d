/*
 * Builds a profile card. onActivityCreated looks up its views, sets the count labels, hides the
 * report panel and routes clicks to onClick, and showMiniCard then fills them from a UserProfile
 * and picks which controls appear. Every click goes first to the optional MiniCardActionListener
 * and is then handled locally: opening follower or favorites lists, dismissing through the host,
 * broadcasting a mention locally, or asking the host to send a follow report. markFollowed and
 * markUnfollowed update the followed flag, the follower count and the button look after a follow
 * change. getActivity() is cast to PushStreamActivity for dismiss and follow, so the fragment must
 * be hosted by that activity.
 */
package com.obvolio.radar.tv.ui.fragment.pushstream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.ui.activity.PushStreamActivity;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.image.AvatarCircleTransform;
import com.obvolio.radar.tv.ui.image.LevelIcons;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.radar.tv.util.NumberFormatUtil;
import com.obvolio.radar.tv.util.TextFormatUtil;
import com.obvolio.radar.tv.util.UserStateUtil;

/**
 * Profile card shown over the push-stream screen: avatar, level, counts, follow button, mention
 * and report/block panel, filled from the user's UserProfile.
 */
public class MiniCardFragment extends Fragment implements View.OnClickListener {
    private ImageView avatar;
    private ImageView reportIcon;
    private TextView nickName;
    private TextView idText;
    private TextView locationText;
    private ViewGroup followInfoLayout;
    private MiniCardFollowAndFavoritesView followsView;
    private MiniCardFollowAndFavoritesView favoritesView;
    private View atUserView;
    private View followView;
    private ImageView followButton;
    private TextView followText;

    private LinearLayout reportLayout;
    private TextView blockButton, reportAction, cancelButton;
    private View infoView;
    private FrameLayout rootLayout;


    private MiniCardActionListener actionListener;
    private String userId;
    private boolean followed;
    private UserProfile userInfo;

    private LinearLayout locationLayout;
    private ImageView levelIcon;
    private TextView signatureText;
    private TextView starBucksText;
    private MiniCardFollowAndFavoritesView likesView;

    public MiniCardFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_mini_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        avatar = (ImageView) getView().findViewById(R.id.mini_user_head_portrait);
        reportIcon = (ImageView) getView().findViewById(R.id.mini_info_report);
        nickName = (TextView) getView().findViewById(R.id.mini_info_nick_name);


        idText = (TextView) getView().findViewById(R.id.mini_card_id);
        locationLayout = (LinearLayout) getView().findViewById(R.id.mini_info_location_layout);
        locationText = (TextView) getView().findViewById(R.id.mini_info_location);
        followInfoLayout = (ViewGroup) getView().findViewById(R.id.follow_info_layout);

        likesView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_likes);
        followsView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_follows);
        favoritesView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_favorites);

        atUserView = getView().findViewById(R.id.at_user);
        followView = getView().findViewById(R.id.mini_card_fragment_follow);
        followButton = (ImageView) getView().findViewById(R.id.mini_info_follow_button);
        followText = (TextView) getView().findViewById(R.id.mini_card_info_follow_text);
        // The mention view's background is chosen once, at setup, and only changes when the
        // session is valid.
        if (UserStateUtil.isSessionValid()) {
            atUserView.setBackgroundResource(R.drawable.h_mini_card_unfollow_bg);
        }
        reportLayout = (LinearLayout) getView().findViewById(
                R.id.fragment_mini_info_card_report_layout);
        blockButton = (TextView) getView().findViewById(
                R.id.fragment_mini_info_card_report_layout_block);
        reportAction = (TextView) getView().findViewById(
                R.id.fragment_mini_info_card_report_layout_report);
        // The report action's label is replaced with the mute string.
        reportAction.setText(getString(R.string.mute));
        cancelButton = (TextView) getView().findViewById(
                R.id.fragment_mini_info_card_report_layout_cancel);
        infoView = getView().findViewById(R.id.mini_card_info_view);
        levelIcon = (ImageView) getView().findViewById(R.id.level_icon);
        rootLayout = (FrameLayout) getView().findViewById(R.id.fragment_mini_card_root);

        signatureText = (TextView) getView().findViewById(R.id.mini_card_signature);
        starBucksText = (TextView) getView().findViewById(R.id.mini_card_star_bucks_value);
        likesView.setDownText(R.string.me_likes);
        followsView.setDownText(R.string.me_followers);
        favoritesView.setDownText(R.string.me_favorites);
        // The report panel starts GONE before any profile is shown.
        hideReportPanel();
        initListeners();
    }

    public void showMiniCard(UserProfile info, String value) {
        // With no profile or no App.sAppHelper, nothing changes, and the card keeps whatever it
        // showed before.
        if (info == null || App.sAppHelper == null) {
            return;
        }
        userInfo = info;

        // Glide is tied to this fragment's lifecycle, with a default placeholder and a circular
        // crop for the avatar.
        Glide.with(MiniCardFragment.this)
                .load(info.getAvatarUrl())
                .placeholder(R.drawable.icon_user_round_default)
                .transform(new AvatarCircleTransform(getContext()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(avatar);


        // For example, with 10 icons, level 1 uses index 0, level 10 uses index 9, and level 12
        // also uses index 9.
        int ledvelIndex = info.getLevel();
        // The level picks the level icon. Values above the array length use the last icon, and
        // a value equal to the length maps to index length-1 too. 0 or less uses the first icon.
        Glide.with(this).load(LevelIcons.icons[ledvelIndex > LevelIcons.icons.length ? LevelIcons.icons.length - 1 : Math.max(ledvelIndex - 1, 0)]).diskCacheStrategy(DiskCacheStrategy.ALL).into(levelIcon);


        // The counts are shown in large-number format; markFollowed later tries to parse the
        // follows text back into a number.
        likesView.setUpText(TextFormatUtil.formatLargeNumber((float) info.getLikes()));
        followsView.setUpText(TextFormatUtil.formatLargeNumber((float) info.getFollowerCount()));
        // The favorites view shows the following count, not a favorites total.
        favoritesView.setUpText(TextFormatUtil.formatLargeNumber((float) info.getFollowingCount()));
        nickName.setText(info.getName());
        idText.setText(getString(R.string.text_id) + " " + info.getUserId());
        // The location row is shown only for a non-null, non-empty location.
        if (info.getLocation() != null && !info.getLocation().isEmpty()) {
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setText(info.getLocation());
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        // Closes any report panel left open from the previous card.
        reportLayout.setVisibility(View.GONE);

        userId = info.getUserId();
        // Both report buttons carry the user id as their tag, so the action listener can read it
        // from the clicked view.
        reportAction.setTag(userId);
        blockButton.setTag(userId);
        signatureText.setText(info.getSignature());
        starBucksText.setText(NumberFormatUtil.formatNumber(info.getBucks()));

        // Follow state comes from getIsFollow(); 1 means followed.
        followed = info.getIsFollow() == 1;
        updateFollowState(followed);

        // For the user id "3", the report icon, counts and follow button are hidden and the
        // mention view is left as it was. Otherwise, when a signed-in id is known, the user's own
        // card hides report, follow and mention, and any other card shows them all. With no
        // signed-in id, visibility stays as before.
        if ("3".equals(info.getUserId())) {
            reportIcon.setVisibility(View.GONE);
            followInfoLayout.setVisibility(View.GONE);
            followView.setVisibility(View.GONE);
        } else if (App.sAppHelper != null && App.sAppHelper.getUserId() != null) {

            if (App.sAppHelper.getUserId().equals(info.getUserId())) {
                reportIcon.setVisibility(View.GONE);
                followInfoLayout.setVisibility(View.VISIBLE);
                followView.setVisibility(View.GONE);
                atUserView.setVisibility(View.GONE);
            } else {
                reportIcon.setVisibility(View.VISIBLE);
                followInfoLayout.setVisibility(View.VISIBLE);
                followView.setVisibility(View.VISIBLE);
                atUserView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * infoView and both report buttons have no case in onClick, so their taps only reach the
     * action listener.
     */
    private void initListeners() {
        blockButton.setOnClickListener(this);
        reportAction.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        atUserView.setOnClickListener(this);
        followView.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        infoView.setOnClickListener(this);
        followsView.setOnClickListener(this);
        favoritesView.setOnClickListener(this);
        atUserView.setOnClickListener(this);
    }

    /**
     * Slides from the target's current height to 0; before layout the height is 0 and the slide
     * does not move.
     */
    public ObjectAnimator createSlideAnimator(View target) {
        return ObjectAnimator.ofFloat(target, "translationY",
                target.getHeight(), 0f);
    }

    public void showReportPanel() {
        reportLayout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = createSlideAnimator(reportLayout);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }

    public void hideReportPanel() {
        reportLayout.setVisibility(View.GONE);
        ObjectAnimator animator = createSlideAnimator(reportLayout);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
    }

    public void showInfoView() {
        infoView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the info and report views, then asks the host activity to hide the card.
     */
    public void dismissCard() {
        infoView.setVisibility(View.GONE);
        reportLayout.setVisibility(View.GONE);
        ((PushStreamActivity) getActivity()).hideMiniCard(true);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The listener sees every click before the local handling, including the dismissing ones.
        if (actionListener != null) {
            actionListener.onAction(v);
        }
        switch (v.getId()) {
            case R.id.mini_card_info_follows:
                openFollowers();
                break;
            case R.id.mini_card_info_favorites:
                openFavorites();
                break;
            case R.id.fragment_mini_card_root:
                dismissCard();
                break;
            case R.id.fragment_mini_info_card_report_layout_cancel:
                dismissCard();
                break;
            case R.id.mini_info_report:
                showReportPanel();
                break;
            case R.id.at_user:
                dismissCard();
                // dismissCard runs first, then the shown profile is sent by local broadcast under
                // "user_info".
                Intent intent = new Intent("com.obvolio.radar.tv.action_mention_user");
                intent.putExtra("user_info", userInfo);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                break;
            case R.id.mini_card_fragment_follow:
                ((PushStreamActivity) getActivity()).sendOnlineReport(followed, userId);
                break;
        }
    }

    private void openFavorites() {
        if (userInfo != null && getActivity() != null) {
            // Unlike openFollowers, this does not check for an empty user id.
            FavoritesActivity.start(getActivity(), userInfo.getUserId(), false);
        }
    }

    private void openFollowers() {
        if (userInfo != null && getActivity() != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            FollowersActivity.start(getActivity(), userInfo.getUserId(), false);
        }
    }


    /**
     * Changes only the button look, not the followed flag or the count.
     */
    public void setFollowState(boolean followed) {

        if (followed) {
            showFollowedState();
        } else {
            showUnfollowedState();
        }
    }

    public void setActionListener(MiniCardActionListener l) {
        actionListener = l;
    }

    /**
     * A plain count like "12" becomes "13".
     */
    public void markFollowed() {
        followed = true;

        try {
            // Counts formatted by formatLargeNumber, e.g. with a suffix, fail to parse and are
            // recomputed from the profile's count instead.
            long newValue = Long.valueOf(followsView.getUpText()) + 1;
            followsView.setUpText(String.valueOf(newValue));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if (userInfo != null) {
                followsView.setUpText(TextFormatUtil.formatLargeNumber((float) userInfo.getFollowerCount() + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The button's tag records the new state as a Boolean.
        followButton.setTag(true);
        showFollowedState();
    }

    /**
     * A plain count like "13" becomes "12". It is clamped so "0" stays "0", and text that cannot
     * be parsed is reset to "0".
     */
    public void markUnfollowed() {
        followed = false;

        try {
            long newValue = Long.valueOf(followsView.getUpText()) - 1;
            if (newValue >= 0) {
                followsView.setUpText(String.valueOf(newValue));
            } else {
                followsView.setUpText(String.valueOf(0));
            }
        } catch (NumberFormatException e) {
            followsView.setUpText(String.valueOf(0));
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        followButton.setTag(false);
        showUnfollowedState();
    }

    private void showUnfollowedState() {
        // The unfollowed background depends on whether the session is valid, while the followed
        // state always uses one background.
        if (UserStateUtil.isSessionValid()) {
            followView.setBackgroundResource(R.drawable.h_mini_card_unfollow_bg);
        } else {

            followView.setBackgroundResource(R.drawable.minicard_follow_bg_unfollow);
        }
        followButton.setImageResource(R.drawable.icon_follow_btn_not_focus);
        followText.setText(getString(R.string.follow));
    }

    private void showFollowedState() {
        followView.setBackgroundResource(R.drawable.minicard_follow_bg_follow);
        followButton.setImageResource(R.drawable.icon_live_follow_btn_focus);
        followText.setText(getString(R.string.following));
    }

    /**
     * Gives the same look change as setFollowState; showMiniCard uses it to apply the profile's
     * follow state.
     */
    private void updateFollowState(boolean f) {
        if (f) {
            showFollowedState();
        } else {
            showUnfollowedState();
        }
    }


    public interface MiniCardActionListener {
        void onAction(View v);
    }
}
