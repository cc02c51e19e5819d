/*
 * Displays a compact profile card for one user inside PullStreamActivity, with a report panel that
 * can slide up. Views are looked up in onActivityCreated, so bindUserInfo, setFollowState,
 * onFollowed and onUnfollowed can run only after it. bindUserInfo fills the card from a
 * UserProfile and chooses which of the report, follow, counter and mention controls show. It does
 * this by comparing the profile id with the given id and with the logged-in user's id. Each click
 * goes first to an optional ActionListener and then through onClick, which opens follower or
 * favorites screens, animates the panels away, broadcasts a mention request, or hands follow
 * changes to the host activity, which must be a PullStreamActivity. Follow changes update the
 * shown follower count and the button style, then report the new state to that activity.
 */
package com.obvolio.radar.tv.ui.fragment.pullstream;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.ui.activity.me.FavoritesActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.ui.image.AvatarCircleTransform;
import com.obvolio.radar.tv.ui.image.LevelIcons;
import com.obvolio.radar.tv.ui.view.MiniCardFollowAndFavoritesView;
import com.obvolio.radar.tv.util.NumberFormatUtil;
import com.obvolio.radar.tv.util.TextFormatUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.UserStateUtil;

public class MiniCardFragment extends Fragment implements View.OnClickListener {
    private ImageView avatar;
    private ImageView reportButton;
    private TextView nickName;
    private TextView idText;
    private TextView location;
    private MiniCardFollowAndFavoritesView likesView;
    private MiniCardFollowAndFavoritesView followsView;
    private MiniCardFollowAndFavoritesView favoritesView;
    private LinearLayout locationLayout;
    private ImageView levelIcon;
    private View infoView;
    private View atUserView;
    private TextView atUserText;
    private View followView;
    private ImageView followButton;
    private TextView followText;

    private LinearLayout reportPanel;
    private TextView blockButton;
    private TextView reportOption;
    private TextView cancelButton;
    private FrameLayout rootLayout;
    private TextView signature;
    private ViewGroup followInfoLayout;

    /**
     * Profile id used for the follow request and for the report option's tag. It is set by
     * bindUserInfo.
     */
    private String userId;
    /**
     * True when the profile's isFollow is 1. onFollowed and onUnfollowed flip it, and it is sent
     * to the host with a follow click.
     */
    private boolean following;

    /**
     * Last bound profile, read by the follower and favorites openers, the mention broadcast and
     * the fallback count in onFollowed. It is null until bindUserInfo receives a non-null profile.
     */
    private UserProfile userInfo;
    /**
     * Optional listener that sees each click before the fragment acts on it.
     */
    private ActionListener actionListener;

    /**
     * Set by bindUserInfo to whether the given id matches the profile's id.
     */
    private boolean isSelf = true;
    private TextView starBucksValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; views are looked up in onActivityCreated, once getView() returns
        // this layout.
        return inflater.inflate(R.layout.fragment_mini_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        avatar = (ImageView) getView().findViewById(R.id.mini_user_head_portrait);
        reportButton = (ImageView) getView().findViewById(R.id.mini_info_report);
        nickName = (TextView) getView().findViewById(R.id.mini_info_nick_name);
        idText = (TextView) getView().findViewById(R.id.mini_card_id);
        locationLayout = (LinearLayout) getView().findViewById(R.id.mini_info_location_layout);
        location = (TextView) getView().findViewById(R.id.mini_info_location);
        followInfoLayout = (ViewGroup) getView().findViewById(R.id.follow_info_layout);
        likesView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_likes);
        followsView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_follows);
        favoritesView = (MiniCardFollowAndFavoritesView) getView().findViewById(R.id.mini_card_info_favorites);
        atUserView = getView().findViewById(R.id.at_user);
        atUserText = (TextView) getView().findViewById(R.id.at_user_text);
        followView = getView().findViewById(R.id.mini_card_fragment_follow);
        followButton = (ImageView) getView().findViewById(R.id.mini_info_follow_button);
        followText = (TextView) getView().findViewById(R.id.mini_card_info_follow_text);
        // With a valid session, the mention button gets this background; otherwise it keeps the
        // one from the layout.
        if (UserStateUtil.isSessionValid()) {
            atUserView.setBackgroundResource(R.drawable.h_mini_card_unfollow_bg);
        }

        reportPanel = (LinearLayout) getView().findViewById(R.id.fragment_mini_info_card_report_layout);
        blockButton = (TextView) getView().findViewById(R.id.fragment_mini_info_card_report_layout_block);
        // The block option stays hidden, although it still gets a click listener.
        blockButton.setVisibility(View.GONE);
        reportOption = (TextView) getView().findViewById(R.id.fragment_mini_info_card_report_layout_report);
        cancelButton = (TextView) getView().findViewById(R.id.fragment_mini_info_card_report_layout_cancel);
        infoView = getView().findViewById(R.id.mini_card_info_view);

        levelIcon = (ImageView) getView().findViewById(R.id.level_icon);

        rootLayout = (FrameLayout) getView().findViewById(R.id.fragment_mini_card_root);
        signature = (TextView) getView().findViewById(R.id.mini_card_signature);
        starBucksValue = (TextView) getView().findViewById(R.id.mini_card_star_bucks_value);
        // Labels under the three counters; the numbers themselves are set in bindUserInfo.
        likesView.setDownText(R.string.me_likes);
        followsView.setDownText(R.string.me_followers);
        favoritesView.setDownText(R.string.me_favorites);
        // The card starts with the report panel hidden.
        hideReportPanel();

        bindClickListeners();
    }

    /**
     * A null profile returns at once and leaves the card as it was. id must not be null, since
     * id.equals is called on it, and it is compared with the profile's id to choose which controls
     * appear.
     */
    public void bindUserInfo(UserProfile userInfo,String id) {

        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        //头像
        Glide.with(this).load(userInfo.getAvatarUrl())
                .placeholder(R.drawable.icon_user_round_default)
                .transform(new BitmapTransformation[]{new AvatarCircleTransform(getContext())})
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(avatar);
        // This field picks the level icon as a 1-based index, capped at the last icon. With 10
        // icons, a value of 3 uses icons[2] and 15 uses icons[9]. A value of 0 or below uses the
        // first icon.
        int fansCount = userInfo.getLevel();
        //等级
        Glide.with(this)
                .load(LevelIcons.icons[(fansCount > LevelIcons.icons.length) ? LevelIcons.icons.length - 1 : Math.max(fansCount - 1, 0)])
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(levelIcon);

        //获赞数
        likesView.setUpText(TextFormatUtil.formatLargeNumber(userInfo.getLikes()));
        //关注数
        followsView.setUpText(TextFormatUtil.formatLargeNumber(userInfo.getFollowerCount()));
        //收藏数
        favoritesView.setUpText(TextFormatUtil.formatLargeNumber(userInfo.getFollowingCount()));

        nickName.setText(userInfo.getName());
        // Shows the localized id label, one space, then the user id.
        idText.setText(getString(R.string.text_id) + " " + userInfo.getUserId());
        // The location row shows only for a non-null, non-empty location; otherwise the whole row
        // is removed from the layout.
        if (userInfo.getLocation() != null && !userInfo.getLocation().isEmpty()) {
            locationLayout.setVisibility(View.VISIBLE);
            location.setText(userInfo.getLocation());
        } else {
            locationLayout.setVisibility(View.GONE);
        }

        // Each new bind closes the report panel, and the report option is tagged with the user id.
        reportPanel.setVisibility(View.GONE);
        userId = userInfo.getUserId();
        reportOption.setTag(userId);

        if(id.equals(userInfo.getUserId())){
            isSelf = true;
        }else{
            isSelf = false;
        }
        signature.setText(userInfo.getSignature());
        starBucksValue.setText(NumberFormatUtil.formatNumber(userInfo.getBucks()));
        // Only a value of exactly 1 counts as following; 0 or any other value gives the unfollowed
        // style.
        following = userInfo.getIsFollow() == 1;
        updateFollowState(following);


        // For user id "3", the report button, counters and follow button are hidden, and the
        // mention button keeps whatever visibility it had.
        if("3".equals(userInfo.getUserId())){
            reportButton.setVisibility(View.GONE);
            followInfoLayout.setVisibility(View.GONE);
            followView.setVisibility(View.GONE);
        }else{
            // Without an app helper or a logged-in user id, the method stops here, and the report,
            // counter, follow and mention controls keep their previous visibility.
            if(App.sAppHelper == null){
                return;
            }else{
                if(App.sAppHelper.getUserId() == null){
                    return;
                }else{
                    // The mention button is shown for any other user, then hidden again below when
                    // the card is the logged-in user's own.
                    atUserView.setVisibility(View.VISIBLE);
                    // On one's own card only the counters stay; report, follow and mention are
                    // hidden.
                    if(App.sAppHelper.getUserId().equals(userInfo.getUserId())){
                        reportButton.setVisibility(View.GONE);
                        followInfoLayout.setVisibility(View.VISIBLE);
                        followView.setVisibility(View.GONE);
                        atUserView.setVisibility(View.GONE);
                    }else{
                        // For another user's card, the report button shows only when the given id
                        // equals this profile's id, and the counters and follow button show in
                        // both cases.
                        if(id.equals(userInfo.getUserId())){
                            reportButton.setVisibility(View.VISIBLE);
                            followInfoLayout.setVisibility(View.VISIBLE);
                            followView.setVisibility(View.VISIBLE);
                        }else{
                            reportButton.setVisibility(View.GONE);
                            followInfoLayout.setVisibility(View.VISIBLE);
                            followView.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }
        }

    }

    /**
     * Only restyles the button; unlike setFollowState, it does not notify the host activity.
     */
    private void updateFollowState(boolean isFollowing) {
        if (isFollowing) {
            setFollowedStyle();
        } else {
            setUnfollowedStyle();
        }

    }

    /**
     * This fragment is the single click listener for all these views, and onClick tells them apart
     * by id.
     */
    private void bindClickListeners() {

        blockButton.setOnClickListener(this);
        reportOption.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        atUserView.setOnClickListener(this);
        followView.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        infoView.setOnClickListener(this);
        followsView.setOnClickListener(this);
        favoritesView.setOnClickListener(this);
        atUserView.setOnClickListener(this);
    }

    /**
     * Each of these animators moves translationY by the view's height at the moment of the call,
     * so the view must already be laid out; a view of height 0 does not move. slideOutUp ends one
     * height above the resting place, and slideInDown starts there.
     */
    public ObjectAnimator slideOutUp(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
    }

    public ObjectAnimator slideInDown(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0);
    }

    /**
     * slideOutDown ends one height below the resting place, and slideInUp starts there.
     */
    public ObjectAnimator slideOutDown(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
    }

    public ObjectAnimator slideInUp(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
    }

    /**
     * Opened by the report button through onClick.
     */
    public void showReportPanel() {
        reportPanel.setVisibility(View.VISIBLE);
        ObjectAnimator slideInUp = slideInUp(reportPanel);
        slideInUp.setDuration(300);
        slideInUp.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

    }

    public void hideReportPanel() {
        // The visibility change hides the panel at once.
        reportPanel.setVisibility(View.GONE);
        ObjectAnimator slideInUp = slideInUp(reportPanel);
        slideInUp.setDuration(300);
        slideInUp.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
    }

    /**
     * Moves both panels back to rest together over 300 ms: the info view from one height above and
     * the report panel from one height below.
     */
    public void restoreInfoPanel() {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator slideInDown = slideInDown(infoView);
        ObjectAnimator slideInUp = slideInUp(reportPanel);
        animSet.playTogether(slideInDown, slideInUp);
        animSet.setDuration(300);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.start();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
    }

    /**
     * Slides the info view up and the report panel down off their places together over 300 ms,
     * then asks the host to hide the card. A tap on the root, the cancel option or the mention
     * button triggers it.
     */
    public void dismissPanels() {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator slideOutUp = slideOutUp(infoView);
        ObjectAnimator slideOutDown = slideOutDown(reportPanel);
        animSet.playTogether(slideOutUp, slideOutDown);
        animSet.setDuration(300);
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.start();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fragment may be detached by the time the animation ends, and the host is
                // then not called.
                if (getActivity() == null) {
                    return;
                }
                ((PullStreamActivity) getActivity()).hideMiniCard(true);
            }
        });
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
        // The listener runs before the fragment's own handling, and for every clicked view,
        // including ids with no case below.
        if (actionListener != null) {
            actionListener.onAction(v);
        }
        switch (v.getId()) {
            case R.id.mini_card_info_follows: {
                openFollowers();
                break;
            }
            case R.id.mini_card_info_favorites: {
                openFavorites();
                break;
            }
            case R.id.fragment_mini_card_root: {
                dismissPanels();
                break;
            }
            case R.id.fragment_mini_info_card_report_layout_block: {
                // The block option only shows a toast.
                ToastUtil.showToast(getContext(), "block");
                break;
            }
            case R.id.fragment_mini_info_card_report_layout_cancel: {
                dismissPanels();
                break;
            }
            case R.id.mini_info_report: {
                showReportPanel();
                break;
            }
            case R.id.at_user: {
                dismissPanels();
                // The card closes first. Then a local broadcast, which stays within this app's
                // process, carries the profile as the user_info extra.
                Intent intent = new Intent("com.obvolio.radar.tv.action_mention_user");
                intent.putExtra("user_info", userInfo);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                break;
            }
            /*follow*/
            case R.id.mini_card_fragment_follow: {
                ((PullStreamActivity) getActivity()).cancelFollow(following, userId);
                break;
            }
        }
    }

    /**
     * Needs both a bound profile and a host activity. Unlike openFollowers, it does not check that
     * the user id is non-empty.
     */
    private void openFavorites() {
        if (userInfo != null && getActivity() != null) {
            FavoritesActivity.start(getActivity(), userInfo.getUserId(), false);
        }
    }

    /**
     * Does nothing until a profile with a non-empty user id is bound and the fragment is attached.
     */
    private void openFollowers() {
        if (userInfo != null && getActivity() != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            FollowersActivity.start(getActivity(), userInfo.getUserId(), false);
        }

    }

    /**
     * Restyles the follow button and reports the state to the host. Unlike onFollowed and
     * onUnfollowed, it leaves the following field and the shown follower count as they are.
     */
    public void setFollowState(boolean followState) {
        if (followState) {
            setFollowedStyle();
        } else {
            setUnfollowedStyle();
        }
        notifyActivityFollowState(followState);
    }

    /**
     * The cast needs an attached PullStreamActivity host, so getActivity() must not be null here.
     */
    private void notifyActivityFollowState(boolean followState) {
        ((PullStreamActivity) getActivity()).updateFollowState(followState);
    }

    /**
     * Callback that receives each clicked view before onClick handles it; setActionListener keeps
     * one listener at a time.
     */
    public interface ActionListener {
        public void onAction(View view);
    }

    /**
     * Replaces any earlier listener, and null turns the notification off.
     */
    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * Marks the user as followed, adds one to the shown follower count, tags the follow button
     * true, switches to the followed style and tells the host.
     */
    public void onFollowed() {
        following = true;
        try {
            // The count is parsed from the shown text. A value shortened by formatLargeNumber
            // fails to parse and is recomputed from the profile's count instead.
            long follows = Long.valueOf(followsView.getUpText()) + 1;
            // For example, a shown "41" becomes "42".
            followsView.setUpText(String.valueOf(follows));
        } catch (Exception e) {
            // Without a bound profile, the shown text is left unchanged.
            if (userInfo != null) {
                // The fallback starts from the count stored at bind time rather than the shown
                // text, so a bound count of 1200 is formatted as 1201.
                followsView.setUpText(TextFormatUtil.formatLargeNumber((float) userInfo.getFollowerCount() + 1));
            }
            e.printStackTrace();
        }
        followButton.setTag(true);
        setFollowedStyle();
        notifyActivityFollowState(true);
    }

    public void onUnfollowed() {
        following = false;
        try {
            long follows = Long.valueOf(followsView.getUpText()) - 1;
            // A shown "0" gives -1 here, and that is clamped to 0.
            if (follows >= 0) {
                followsView.setUpText(String.valueOf(follows));
            } else {
                followsView.setUpText(String.valueOf(0));
            }
        } catch (Exception e) {
            // Unlike onFollowed, text that does not parse resets the count to 0 instead of using
            // the profile's count.
            followsView.setUpText(String.valueOf(0));
            e.printStackTrace();
        }
        followButton.setTag(false);
        setUnfollowedStyle();
        notifyActivityFollowState(false);
    }

    private void setUnfollowedStyle() {
        // The unfollowed background depends on whether a session is valid, while the followed
        // style uses one background in both cases.
        if (UserStateUtil.isSessionValid()) {
            followView.setBackgroundResource(R.drawable.h_mini_card_unfollow_bg);
        } else {
            followView.setBackgroundResource(R.drawable.minicard_follow_bg_unfollow);
        }
        followButton.setImageResource(R.drawable.icon_follow_btn_not_focus);
        followText.setText(getString(R.string.follow));
    }

    private void setFollowedStyle() {
        followView.setBackgroundResource(R.drawable.minicard_follow_bg_follow);
        followButton.setImageResource(R.drawable.icon_live_follow_btn_focus);
        followText.setText(getString(R.string.following));
    }

}
