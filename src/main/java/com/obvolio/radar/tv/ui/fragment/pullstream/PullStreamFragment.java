/*
 * Runs the layer a viewer sees over a pulled stream. It joins a NIM chat room and turns incoming
 * room messages into chat rows, online-member updates, likes, gift animations and anchor pause or
 * exit events. It also sends the viewer's own chat, like, gift and leave messages. Sent and
 * received messages both land in chatMessages and roomOnlineMembersSet, and each list change
 * reaches the screen through uiHandler messages. Two single-thread schedulers run beside this: one
 * drains the gift queues into the animation views, the other reports batched likes to
 * RadarService. onActivityCreated must run before enterRoom can join the room, setGiftItemList
 * must come before gifts can be classified, and the host must be a PullStreamActivity because
 * several paths cast getActivity() to it.
 */
package com.obvolio.radar.tv.ui.fragment.pullstream;

import guide.tip.popup.core.GuideTip;
import guide.tip.popup.core.GuideTipOptions;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMemberInfo;
import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMessageWrapper;
import com.obvolio.radar.tv.chatroom.attachment.CountProvider;
import com.obvolio.radar.tv.chatroom.attachment.ExtraInfoAttachment;
import com.obvolio.radar.tv.chatroom.attachment.MemberListInfo;
import com.obvolio.radar.tv.chatroom.callback.EnterChatRoomCallback;
import com.obvolio.radar.tv.chatroom.callback.SendMessageCallback;
import com.obvolio.radar.tv.chatroom.constant.ImConstants;
import com.obvolio.radar.tv.parser.ChatMessageParser;
import com.obvolio.radar.tv.parser.EndLiveParser;
import com.obvolio.radar.tv.parser.GiftListParser;
import com.obvolio.radar.tv.payload.UserMapBuilder;
import com.obvolio.radar.tv.danmaku.DanmakuManager;
import com.obvolio.radar.tv.danmaku.model.TimedRecord;
import com.obvolio.radar.tv.gift.animation.ContinuousGiftAnimator;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.GiftRecord;
import com.obvolio.radar.tv.gift.data.UserInfo;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.featured.AnchorInfoHolder;
import com.obvolio.radar.tv.service.featured.LoginResponse;
import com.obvolio.radar.tv.service.featured.PayOrderBean;
import com.obvolio.radar.tv.service.parser.RoomOnlineMemberParser;
import com.obvolio.radar.tv.service.parser.StringDataParser;
import com.obvolio.radar.tv.service.model.StreamStats;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.ui.adapter.ChatAdapter;
import com.obvolio.radar.tv.ui.adapter.OnlineUserAdapter;
import com.obvolio.radar.tv.ui.dialog.BlockedDialog;
import com.obvolio.radar.tv.ui.image.AvatarCircleTransform;
import com.obvolio.radar.tv.ui.view.AnchorAvatarAndOnlineUsersView;
import com.obvolio.radar.tv.ui.view.AnchorPearNumberView;
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;
import com.obvolio.radar.tv.ui.view.MessageEditView;
import com.obvolio.radar.tv.ui.view.PushAndplayerActionItem;
import com.obvolio.radar.tv.ui.view.light.PeriscopeLayout;
import com.obvolio.radar.tv.util.DateUtils;
import com.obvolio.radar.tv.util.DensityUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.obvolio.radar.tv.util.TextFormatUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.obvolio.radar.tv.util.UserStateUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.a.f;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every click bound in bindListeners goes to the host's OnActionListener before any local
 * handling, so the host decides what follow, gift, share and stop actually do.
 */
public class PullStreamFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "PullStreamFragment";

    // Message codes handled by uiHandler
    private static final class NotifyMessage {
        /**
         * Values 11 to 16 drive the timed guide-tip chain. 1000 and 1001 only ask for a list
         * refresh, so each list redraw runs on the handler's thread.
         */
        static final int SHOW_CHAT_TIPS = 11;
        static final int SHOW_FOLLOW_TIPS = 12;
        static final int SHOW_SEND_GIFT_TIPS = 13;
        static final int SHOW_SHARE_TIPS = 14;
        static final int DISMISS_FOLLOW_TIPS = 15;
        static final int DISMISS_SHARE_TIPS = 16;
        static final int CHAT_CHANGED = 1000;
        static final int ONLINE_MEMBERS_CHANGED = 1001;
    }

    /**
     * The catalog classifyGift uses to look up each incoming gift id. While it is null,
     * classifyGift's loop throws and the exception is caught, so gifts that arrive before
     * setGiftItemList are dropped.
     */
    private List<GiftItemInfo> giftItemList;
    /**
     * When true, the matching first-time tip is not scheduled again. The handler sets these after
     * showing a tip and stores the same fact in SharedPrefsUtil under a per-user key.
     */
    private boolean firstWatchGuideShown;
    private boolean followGuideShown;
    private PeriscopeLayout periscopeLayout;
    private TextView likeCountText;
    private ImageView likeCountLabel;
    private ContinuousGiftAnimator leftGiftController;
    private ContinuousGiftAnimator rightGiftController;
    private ContinuousGiftsView leftContinuousGifts;
    private ContinuousGiftsView rightContinuousGifts;
    private ScheduledExecutorService dispatchExecutor;
    private MessageEditView messageEditView;
    private LinearLayout chatLayout;
    private PushAndplayerActionItem followAction;
    private PushAndplayerActionItem giftAction;
    private PushAndplayerActionItem shareAction;
    private PushAndplayerActionItem stopAction;
    private PushAndplayerActionItem chatAction;
    private LinearLayoutManager onlineLayoutManager;
    private LinearLayout actionLayout;
    private AnchorPearNumberView pearNumberView;
    private ChatAdapter chatAdapter;
    private ListView chatListView;
    private AnchorAvatarAndOnlineUsersView anchorInfoView;
    private f danmakuView;
    private DanmakuManager danmakuManager;
    private RecyclerView onlineUsersRecycler;
    /**
     * Taps not yet reported to RadarService. The like sync task sends this count every three
     * seconds and then resets it to zero.
     */
    private int pendingLikeCount;
    private ScheduledExecutorService likeSyncExecutor;
    /**
     * The last chat message actually sent, with its send time, used by the three-second duplicate
     * check in the send methods. A suppressed duplicate does not update it.
     */
    private ChatRoomMessageWrapper lastSentRecord;
    private AbortableFuture<EnterChatRoomResultData> enterRoomFuture;
    /**
     * Entry start time, handed to EnterChatRoomCallback together with the room id.
     */
    private long enterRoomTime;
    Observer<List<ChatRoomMessage>> chatRoomObserver;
    private FollowController streamPlayer;
    private View rootView;
    /**
     * End-of-stream data parsed when the anchor's own leave message arrives. handleMemberChange
     * later passes it to exitRoomWithInfo.
     */
    private StreamStats linkMicInfo;
    private GuideTip shareTipsPopup;
    private GuideTip followTipsPopup;
    private GuideTip actionTipsPopup;
    /**
     * The displayed like total is baseLikeCount plus localLikeCount. The host supplies the base,
     * and each local tap or received like message adds one to the local part.
     */
    private int baseLikeCount;
    private int localLikeCount;
    private String anchorRid;
    private BroadcastReceiver mentionReceiver;
    private boolean viewReady = false;
    private boolean hasRoomId = false;
    private OnActionListener actionListener;
    /**
     * "0" means no room yet. enterChatRoom does nothing while the field holds this value, and
     * enterRoom replaces it.
     */
    private String chatRoomId = "0";
    /**
     * Gifts waiting to play in the two continuous gift views. The dispatch task peeks at the head
     * and removes it only once a view accepts it, so arrival order is kept.
     */
    private Queue<ChatRoomMemberInfo> pendingGiftQueue = new LinkedBlockingQueue<>();
    /**
     * Gifts of every other type. They are released one per dispatch pass, and only while the
     * activity reports its animation idle.
     */
    private Queue<ChatRoomMemberInfo> pendingStaticGiftQueue = new LinkedBlockingQueue<>();
    /**
     * Tracks whether actionLayout is slid into view. The guide tips point at buttons inside it, so
     * each tip waits and retries while the bar is hidden.
     */
    private boolean bottomBarShown = true;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. onDetach clears every message and runnable queued here.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Delayed tips and refreshes can arrive after the fragment has left its activity. They
            // are dropped then, since getString and the views need an attached fragment.
            if (isDetached() || !isAdded()) {
                return;
            }
            switch (msg.what) {
                case NotifyMessage.SHOW_CHAT_TIPS:
                    LogUtil.logDebug("debug_log", TAG + "--> 聊天 引导条");
                    // Shows the chat tip, then queues the gift tip eight seconds later. If the
                    // bottom bar is hidden, the same tip is retried every two seconds until it can
                    // be shown.
                    if (bottomBarShown) {
                        showGuidePopupLayout(R.layout.guide_mainactivity_2, getString(R.string.pull_user_guide_chat), chatAction,
                                new GuideTipOptions().setGravity(Gravity.TOP | Gravity.LEFT).setStyle(2).setCancelable(false));
                        uiHandler.sendEmptyMessageDelayed(NotifyMessage.SHOW_SEND_GIFT_TIPS, 8000L);
                        firstWatchGuideShown = true;
                        // The preference key ends in the user id, or in nothing when no user is
                        // loaded, so the first-watch guide is remembered separately for each
                        // account.
                        SharedPrefsUtil.putBoolean(getActivity(),
                                "user_guide_first_watch_stream" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), true);
                    } else {
                        uiHandler.sendEmptyMessageDelayed(NotifyMessage.SHOW_CHAT_TIPS, 2000L);
                    }
                    break;
                case NotifyMessage.SHOW_SHARE_TIPS:
                    LogUtil.logDebug("debug_log", TAG + "--> 分享 引导条");
                    // The share tip is the last link of the chain. While the bar is hidden it
                    // retries every second.
                    if (bottomBarShown) {
                        showGuidePopupLayout(R.layout.guide_mainactivity_2, getString(R.string.pull_user_guide_to_share), shareAction,
                                new GuideTipOptions().setGravity(Gravity.TOP | Gravity.LEFT).setStyle(2).setCancelable(false));
                        firstWatchGuideShown = true;
                        SharedPrefsUtil.putBoolean(getActivity(),
                                "user_guide_first_watch_stream" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), true);
                    } else {
                        uiHandler.sendEmptyMessageDelayed(NotifyMessage.SHOW_SHARE_TIPS, 1000L);
                    }
                    break;
                case NotifyMessage.DISMISS_FOLLOW_TIPS:
                    LogUtil.logDebug("debug_log", TAG + "--> 隐藏 引导条");
                    dismissActionTips();
                    break;
                case NotifyMessage.SHOW_FOLLOW_TIPS:
                    // 关注主播引导
                    LogUtil.logDebug("debug_log", TAG + "--> 关注 引导条");
                    // Shown only while the follow button is visible. After setFollowed(true) hides
                    // the button, this message does nothing and the chain does not continue from
                    // here.
                    if (followAction.getVisibility() == View.VISIBLE) {
                        showGuidePopup(getString(R.string.pull_user_guide_follow), followAction);
                        // Moves on to the chat tip after eight seconds, unless the first-watch
                        // guide was already shown.
                        if (!firstWatchGuideShown) {
                            uiHandler.sendEmptyMessageDelayed(NotifyMessage.SHOW_CHAT_TIPS, 8000L);
                        }
                        followGuideShown = true;
                        SharedPrefsUtil.putBoolean(getActivity(),
                                "user_guide_show_follow" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), true);
                    }
                    break;
                case NotifyMessage.DISMISS_SHARE_TIPS:
                    LogUtil.logDebug("debug_log", TAG + "--> 隐藏  分享 引导条");
                    dismissShareTips();
                    break;
                case NotifyMessage.SHOW_SEND_GIFT_TIPS:
                    // 粉丝送礼引导
                    LogUtil.logDebug("debug_log", TAG + "--> 送礼 引导条");
                    // Gift tip centered above giftAction, followed eight seconds later by the
                    // share tip. With the bar visible and no follow, showFirstGuide gives follow
                    // at 3 s, chat at 11 s, gift at 19 s and share at 27 s.
                    if (bottomBarShown) {
                        showGuidePopupLayout(R.layout.guide_mainactivity_2, getString(R.string.pull_user_guide_send_gift), giftAction,
                                new GuideTipOptions().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL).setCancelable(false));
                        uiHandler.sendEmptyMessageDelayed(NotifyMessage.SHOW_SHARE_TIPS, 8000L);
                    } else {
                        uiHandler.sendEmptyMessageDelayed(NotifyMessage.SHOW_SEND_GIFT_TIPS, 2000L);
                    }
                    break;
                case NotifyMessage.CHAT_CHANGED:
                    try {
                        // Runs on the handler thread, so the adapter sees changes made by sends,
                        // the observer and the dispatch task. An exception is printed and does not
                        // stop later messages.
                        chatAdapter.notifyDataSetChanged();
                        scrollChatToBottom();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case NotifyMessage.ONLINE_MEMBERS_CHANGED:
                    try {
                        // The adapter exists only after initOnlineUsers, so member updates that
                        // arrive earlier only change the backing list.
                        if (onlineMembersAdapter != null) {
                            onlineMembersAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }

        }
    };
    private OnlineUserAdapter onlineMembersAdapter;
    /**
     * Only the first accepted tap made once anchorRid is known starts the like sync and notifies
     * the host. Later taps only add to pendingLikeCount.
     */
    private boolean firstLike = true;
    private int dispatchedCount = 0;
    /**
     * Texts typed while danmakuMode is on wait here. The host decides when sendPendingDanmaku
     * sends the oldest one or clearPendingDanmaku drops them all.
     */
    private Queue<String> pendingDanmakuQueue = new LinkedBlockingQueue<>();
    private boolean danmakuMode = false;
    /**
     * The adapter's copy of roomOnlineMembersSet. It is cleared and refilled after each change so
     * the RecyclerView can read a List.
     */
    private ArrayList<AnchorInfoHolder> onlineMembers = new ArrayList<>();
    /**
     * The master set of members. As a TreeSet, it uses AnchorInfoHolder's ordering both to sort
     * entries and to decide what counts as a duplicate or a match for removal.
     */
    private TreeSet<AnchorInfoHolder> roomOnlineMembersSet = new TreeSet<>();
    /**
     * Backing list of ChatAdapter. Sends, received messages and gift dispatch append rows to it,
     * and appendHistory inserts rows at index 0.
     */
    private ArrayList<CountProvider> chatMessages = new ArrayList<>();
    private TextView watermarkLid;
    private TextView watermarkDate;
    /**
     * A kick-out shows a toast naming the room. When both the host listener and the stop button
     * exist, it also passes a stop click to the host and starts BlockedDialog.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent message) {
            handleKickOut(message);
        }

        public void handleKickOut(ChatRoomKickOutEvent kickOutEvent) {
            kickOutEvent.getReason();
            ToastUtil.showToast(App.getAppContext(), "你被提出" + kickOutEvent.getRoomId() + "聊天室");
            if (actionListener != null && stopAction != null) {
                actionListener.onAction(stopAction);
                try {
                    Intent intent = new Intent(getActivity(), BlockedDialog.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private boolean followed;

    /**
     * Hands the gift catalog to the chat adapter. Before onActivityCreated the adapter is null and
     * the call is ignored.
     */
    public void setChatGiftList(List<GiftItemInfo> list) {
        if (chatAdapter != null) {
            chatAdapter.setGiftItems(list);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With both flags starting true, showFirstGuide schedules neither the follow tip nor the
        // chat tip while they stay true.
        firstWatchGuideShown = true;
        followGuideShown = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pull_stream, container, false);
        rootView = view.findViewById(R.id.pull_stream_fragment_root_view);
        // A tap on the empty overlay closes the message input. It also counts one like if at least
        // 200 ms have passed since the last accepted tap. lastClickTime starts when the listener
        // is created, so a tap in the first 200 ms is ignored.
        rootView.setOnClickListener(new View.OnClickListener() {
            long lastClickTime = System.currentTimeMillis();
            @Override
            public void onClick(View v) {
                hideMessageInput();
                if ((System.currentTimeMillis() - lastClickTime) > 200L) {
                    // One tap feeds three places: pendingLikeCount for the server sync,
                    // localLikeCount for the on-screen total, and a type 5 room message. For
                    // example, base 120 with 3 earlier taps shows 124 after this one.
                    pendingLikeCount++;
                    triggerLikeAnimation();
                    localLikeCount++;
                    setLikeCount(baseLikeCount + localLikeCount);
                    sendChatMessage("like", chatRoomId, null, 5);
                    lastClickTime = System.currentTimeMillis();
                    // The sync needs anchorRid, so taps before enterRoom neither start it nor
                    // clear firstLike. The first tap after enterRoom starts the three-second sync
                    // and is also passed to the host listener.
                    if (firstLike && !TextUtils.isEmpty(anchorRid)) {
                        startLikeSync();
                        firstLike = false;
                        actionListener.onAction(v);
                    }
                }
            }
        });
        return view;
    }

    private void triggerLikeAnimation() {
        periscopeLayout.emit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        anchorInfoView = (AnchorAvatarAndOnlineUsersView) getView().findViewById(R.id.anchoravatarandonlineusers);
        onlineUsersRecycler = (RecyclerView) getView().findViewById(R.id.recyclerView_online);
        chatLayout = (LinearLayout) getView().findViewById(R.id.chat_layout);
        chatAction = (PushAndplayerActionItem) getView().findViewById(R.id.chat);
        followAction = (PushAndplayerActionItem) getView().findViewById(R.id.follow);
        // The tag on followAction holds the follow state as a Boolean, and setFollowed keeps it in
        // step.
        followAction.setTag(false);
        actionLayout = (LinearLayout) getView().findViewById(R.id.push_stream_frgment_action_layout);
        giftAction = (PushAndplayerActionItem) getView().findViewById(R.id.gift);
        shareAction = (PushAndplayerActionItem) getView().findViewById(R.id.share);
        stopAction = (PushAndplayerActionItem) getView().findViewById(R.id.stop);
        chatListView = (ListView) getView().findViewById(R.id.chatlist);
        // The adapter wraps the same chatMessages list the rest of the class appends to, so
        // notifyDataSetChanged is all a change needs.
        chatAdapter = new ChatAdapter(getContext().getApplicationContext(), chatMessages);
        chatListView.setAdapter(chatAdapter);
        messageEditView = (MessageEditView) getView().findViewById(R.id.pull_stream_messageeditview);
        // 75 characters while chatting; the danmaku toggle switches this to 40 and back.
        messageEditView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});
        pearNumberView = (AnchorPearNumberView) getView().findViewById(R.id.pull_stream_frgment_anchorpearnumberview);
        initGiftViews();
        periscopeLayout = (PeriscopeLayout) getView().findViewById(R.id.light);//点赞光影交替特效
        likeCountText = (TextView) getView().findViewById(R.id.like_count_text);
        likeCountLabel = (ImageView) getView().findViewById(R.id.like_count_label);// 点赞小图标

        if (UserStateUtil.isSessionValid()) {
            likeCountLabel.setImageResource(R.drawable.icon_action_like_h);
        }
        alignLikeCountView();

        // With a valid session the buttons get the h_ icon set and follow gets no icons here.
        // Otherwise follow gets its followed and unfollowed icons too.
        if (UserStateUtil.isSessionValid()) {
            setActionIcons(chatAction, R.drawable.icon_chat, R.drawable.icon_chat, R.drawable.icon_chat);
            setActionIcons(giftAction, R.drawable.h_icon_present, R.drawable.h_icon_present, R.drawable.h_icon_present);
            setActionIcons(shareAction, R.drawable.h_icon_share, R.drawable.h_icon_share, R.drawable.h_icon_share);
            setActionIcons(stopAction, R.drawable.h_icon_close, R.drawable.h_icon_close, R.drawable.h_icon_close);
            pearNumberView.setBackgroundResource(R.drawable.h_round_background);
        } else {
            setActionIcons(chatAction, R.drawable.icon_chat, R.drawable.icon_chat, R.drawable.icon_chat);
            setActionIcons(followAction, R.drawable.icon_followed_circle, R.drawable.icon_follow, R.drawable.icon_follow);
            setActionIcons(giftAction, R.drawable.icon_present, R.drawable.icon_present, R.drawable.icon_present);
            setActionIcons(shareAction, R.drawable.icon_share, R.drawable.icon_share, R.drawable.icon_share);
            setActionIcons(stopAction, R.drawable.icon_close, R.drawable.icon_close, R.drawable.icon_close);
        }
        // initDanmaku and initOnlineUsers need the views found above, and bindListeners needs
        // every button, so these calls must come after the lookups.
        initDanmaku();
        initOnlineUsers();
        bindListeners();
        viewReady = true;
        watermarkLid = (TextView) getView().findViewById(R.id.watermark_lid);
        watermarkDate = (TextView) getView().findViewById(R.id.watermark_date);

        // Reads roomId, so setRoomId has to run before this point or the watermark reads
        // "RID:null".
        updateWatermark();
    }




    /**
     * Posted so it runs after layout, when widths are measured. It centers the label under
     * stopAction: stop 120 px and label 40 px give rightMargin (120 - 40) / 2 = 40. An effect
     * layer 200 px wide then gives heartOffset 100 - (20 + 40) = 40, which lines the heart
     * emission up with the label.
     */
    private void alignLikeCountView() {
        likeCountLabel.post(new Runnable() {
            @Override
            public void run() {
                if (isDetached()) {
                    return;
                }
                int rightMargin = (stopAction.getWidth() - likeCountLabel.getWidth()) / 2;
                // A zero margin or an unmeasured effect layer falls back to a fixed 18 dp margin
                // on the count text. The heart offset is then left unchanged.
                if (rightMargin == 0 || periscopeLayout.getWidth() == 0) {
                    ((RelativeLayout.LayoutParams) likeCountText.getLayoutParams()).rightMargin = DensityUtil.dpToPx(likeCountText.getContext(), 18.0F);
                    Log.d(TAG, "setupLikeCountView: rightMargin is 0, so set likeCountText's right margin" + rightMargin);
                } else {
                    ((RelativeLayout.LayoutParams) likeCountLabel.getLayoutParams()).rightMargin = rightMargin;
                    int heartOffset = (periscopeLayout.getWidth() / 2) - (likeCountLabel.getWidth() / 2 + rightMargin);
                    periscopeLayout.setHorizontalOffset(heartOffset);
                    likeCountText.setMinWidth(stopAction.getWidth());
                    Log.d(TAG, "setupLikeCountView: rightMargin " + rightMargin);
                    Log.d(TAG, "setupLikeCountView: offset " + heartOffset);
                }
            }
        });
    }

    /**
     * Formats the number through TextFormatUtil; callers pass the base plus the local likes.
     */
    public void setLikeCount(int count) {
        likeCountText.setText(TextFormatUtil.formatCount(count));
    }

    /**
     * Keeps the locally counted likes on top of the new base. For example, a new base of 500 with
     * 7 local likes shows 507.
     */
    public void setBaseLikeCount(int baseLikeCount) {
        this.baseLikeCount = baseLikeCount;
        setLikeCount(this.baseLikeCount + localLikeCount);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvolio.radar.tv.action_mention_user");
        // A local broadcast carrying a UserProfile under user_info opens the input, prefilled with
        // "@name ". The receiver is registered here and removed in onDestroyView.
        mentionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.obvolio.radar.tv.action_mention_user")) {
                    UserProfile user = (UserProfile) intent.getSerializableExtra("user_info");
                    if (user != null) {
                        showMessageInput();
                        messageEditView.setText(String.format("@%s ", user.getName()));
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mentionReceiver, filter);
    }

    private String roomId;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Shows "RID:" plus roomId and the current date as yyyy.MM.dd. Both are read once when the
     * view is built, so the date does not change while the screen stays open.
     */
    private void updateWatermark() {
        String lid = "RID:" + roomId;
        watermarkLid.setText(lid);
        long now = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        String date = dateFormat.format(now);
        watermarkDate.setText(date);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps danmakuManager's paused or running state tied to the fragment's own.
        if (danmakuManager != null) {
            danmakuManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (danmakuManager != null) {
            danmakuManager.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mentionReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mentionReceiver);
            mentionReceiver = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Shuts down both schedulers, releases danmakuManager and streamPlayer, and clears
        // uiHandler. No delayed tip, entry retry or refresh runs after detach.
        if (dispatchExecutor != null) {
            dispatchExecutor.shutdownNow();
        }
        if (danmakuManager != null) {
            danmakuManager.release();
        }
        if (likeSyncExecutor != null) {
            likeSyncExecutor.shutdownNow();
            likeSyncExecutor = null;
        }
        uiHandler.removeCallbacksAndMessages(null);
        if (streamPlayer != null) {
            streamPlayer.release();
        }
    }

    private void initDanmaku() {
        // Attaches the layout's danmakuView to a new DanmakuManager. From here on, onResume,
        // onPause and onDetach drive the manager.
        danmakuView = (f) getView().findViewById(R.id.danmakuView);
        danmakuManager = new DanmakuManager(getContext());
        danmakuManager.attachView(danmakuView);
        danmakuManager.setHighlightType(1);
    }

    /**
     * Gives each ContinuousGiftsView its own animator. The dispatch timers start here with a 200
     * ms period, before any gift catalog arrives, and find empty queues until then.
     */
    private void initGiftViews() {
        leftContinuousGifts = (ContinuousGiftsView) getView().findViewById(R.id.continuousgiftsview_1);
        rightContinuousGifts = (ContinuousGiftsView) getView().findViewById(R.id.continuousgiftsview_2);
        leftGiftController = new ContinuousGiftAnimator(getContext(), leftContinuousGifts);
        rightGiftController = new ContinuousGiftAnimator(getContext(), rightContinuousGifts);
        startDispatchTimers(200);
    }

    /**
     * Both views need the catalog, and classifyGift reads the same list to route incoming gifts.
     */
    public void setGiftItemList(List<GiftItemInfo> itemInfoList) {
        this.giftItemList = itemInfoList;
        leftContinuousGifts.setGiftItemInfoList(itemInfoList);
        rightContinuousGifts.setGiftItemInfoList(itemInfoList);
    }


    /**
     * The first run is immediate, then one every 3000 ms. For example, four taps between two runs
     * go out as one start of RadarService with like_num 4, after which the count resets to 0.
     */
    private void startLikeSync() {
        likeSyncExecutor = Executors.newSingleThreadScheduledExecutor();
        Runnable syncTask = new Runnable() {
            @Override
            public void run() {
                // Once the fragment is detached, the task shuts down its own executor.
                if (isDetached()) {
                    if (likeSyncExecutor != null) {
                        likeSyncExecutor.shutdownNow();
                        likeSyncExecutor = null;
                    }
                    return;
                }

                // Nothing is sent for an empty batch or before anchorRid is known.
                if (pendingLikeCount == 0 || TextUtils.isEmpty(anchorRid)) {
                    return;
                }
                if (pendingLikeCount > 0) {
                    Intent intent = new Intent(getContext(), RadarService.class);
                    intent.setAction("com.obvolio.radar.tv.action_setlike");
                    intent.putExtra("rid", anchorRid);
                    intent.putExtra("like_num", pendingLikeCount);
                    getContext().startService(intent);
                    pendingLikeCount = 0;
                }
            }
        };
        likeSyncExecutor.scheduleAtFixedRate(syncTask, 0L, 3000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Both tasks share one thread: the first starts at time 0 and the second at 200 ms, each
     * repeating every interval. Each run only posts a pass to uiHandler, so all queue and view
     * work happens on the handler's thread.
     */
    private void startDispatchTimers(int interval) {
        MessageDispatchTask dispatchTask = new MessageDispatchTask();
        MessageDispatchTask task2 = new MessageDispatchTask();

        dispatchExecutor = Executors.newSingleThreadScheduledExecutor();

        dispatchExecutor.scheduleAtFixedRate(dispatchTask, 0L, interval, TimeUnit.MILLISECONDS);
        dispatchExecutor.scheduleAtFixedRate(task2, 200L, interval, TimeUnit.MILLISECONDS);
    }

    /**
     * Each pass moves at most one static gift and at most one continuous gift from their queues to
     * the screen and into chatMessages.
     */
    class MessageDispatchTask implements Runnable {
        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Static gifts wait while the activity reports a running animation, and only
                    // one leaves per pass.
                    if (pendingStaticGiftQueue.size() > 0 && ((PullStreamActivity) getActivity()).isAnimationIdle()) {
                        ChatRoomMemberInfo giftInfo = pendingStaticGiftQueue.poll();

                        chatMessages.add(giftInfo);
                        notifyChatChanged();
                        ((PullStreamActivity) getActivity()).showGiftEvent(giftInfo);
                    }
                    if (pendingGiftQueue.size() > 0) {
                        // element peeks without removing. The head is polled only when a view
                        // takes it, so a blocked gift keeps its place and later gifts wait behind
                        // it.
                        ChatRoomMemberInfo giftInfo = pendingGiftQueue.element();
                        // Alpha 1 means a view is showing an animation and alpha 0 means it is
                        // free. Any value in between counts as neither, so a fading view is not
                        // reused yet.
                        boolean leftAnimating = leftGiftController.getView().getAlpha() == 1.0f;
                        boolean rightAnimating = rightGiftController.getView().getAlpha() == 1.0f;
                        ChatRoomMemberInfo dispatched = null;
                        // Left view busy: a gift equal to the left tag joins it. Otherwise it goes
                        // to the right view if that view is busy with an equal tag or fully free.
                        // Example: left tag A and right at alpha 0 send head B right; left A with
                        // right busy on C keeps B queued.
                        if (leftAnimating) {
                            if (giftInfo.equals(leftGiftController.getView().getTag())) {
                                //同一个人在相同的动画里面
                                leftGiftController.showGift(giftInfo);
                                dispatched = pendingGiftQueue.poll();
                            } else if (rightGiftController.getView().getAlpha() == 1.0f) {
                                if (giftInfo.equals(rightGiftController.getView().getTag())) {
                                    //同一个人在相同的动画里面
                                    rightGiftController.showGift(giftInfo);
                                    dispatched = pendingGiftQueue.poll();
                                }
                            } else if (rightGiftController.getView().getAlpha() == 0.0f) {
                                //替换空位
                                rightGiftController.showGift(giftInfo);
                                dispatched = pendingGiftQueue.poll();
                            }
                            // A gift joins the chat only when a view actually took it.
                            if (dispatched != null) {
                                chatMessages.add(dispatched);
                                notifyChatChanged();
                            }
                            ++dispatchedCount;
                        } else if (rightAnimating) {
                            if (giftInfo.equals(rightGiftController.getView().getTag())) {
                                //同一个人在相同的动画里面
                                rightGiftController.showGift(giftInfo);
                                dispatched = pendingGiftQueue.poll();
                            } else if (leftAnimating) {
                                if (giftInfo.equals(leftGiftController.getView().getTag())) {
                                    //同一个人在相同的动画里面
                                    leftGiftController.showGift(giftInfo);
                                    dispatched = pendingGiftQueue.poll();
                                }
                            } else if (leftGiftController.getView().getAlpha() == 0.0f) {
                                //替换空位
                                leftGiftController.showGift(giftInfo);
                                dispatched = pendingGiftQueue.poll();
                            }
                            if (dispatched != null) {
                                chatMessages.add(dispatched);
                                notifyChatChanged();
                            }
                            ++dispatchedCount;
                        } else if (!leftAnimating) {
                            if (rightAnimating) {
                                if (giftInfo.equals(rightGiftController.getView().getTag())) {
                                    rightGiftController.showGift(giftInfo);
                                    dispatched = pendingGiftQueue.poll();
                                } else {
                                    leftGiftController.showGift(giftInfo);
                                    dispatched = pendingGiftQueue.poll();
                                }
                            } else if (leftGiftController.getView().getAlpha() == 0.0f) {
                                //替换空位
                                leftGiftController.showGift(giftInfo);
                                dispatched = pendingGiftQueue.poll();
                            }
                            if (dispatched != null) {
                                chatMessages.add(dispatched);
                                notifyChatChanged();
                            }
                        } else if (!rightAnimating) {
                            if (leftAnimating) {
                                if (giftInfo.equals(leftGiftController.getView().getTag())) {
                                    leftGiftController.showGift(giftInfo);
                                    dispatched = pendingGiftQueue.poll();
                                } else if (rightGiftController.getView().getAlpha() == 0.0f) {
                                    rightGiftController.showGift(giftInfo);
                                    dispatched = pendingGiftQueue.poll();
                                }
                            } else if (leftGiftController.getView().getAlpha() == 0.0f) {
                                leftGiftController.showGift(giftInfo);
                                dispatched = pendingGiftQueue.poll();
                            }
                            if (dispatched != null) {
                                chatMessages.add(dispatched);
                                notifyChatChanged();
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Passes the three resources in open, close, current order. Every caller here uses one
     * drawable for all three, except for follow.
     */
    private void setActionIcons(PushAndplayerActionItem actionItem, int activeIconResId, int inactiveIconResId, int selectedIconResId) {
        actionItem.setResOpen(activeIconResId);
        actionItem.setResClose(inactiveIconResId);
        actionItem.setCurrentres(selectedIconResId);
    }


    private void bindListeners() {
        chatLayout.setOnClickListener(this);
        followAction.setOnClickListener(this);
        giftAction.setOnClickListener(this);
        shareAction.setOnClickListener(this);
        stopAction.setOnClickListener(this);
        anchorInfoView.setOnClickListener(this);
        pearNumberView.setOnClickListener(this);
        messageEditView.setOnSendMessageListener(new MessageEditView.OnSendMessageListener() {
            @Override
            public void onSendMessage(String message) {
                // In danmaku mode the text is not sent here. It is queued, and the host is told
                // through the edit view so it can send or drop it. Otherwise the text goes out as
                // a type 1 chat message.
                if (danmakuMode) {
                    pendingDanmakuQueue.offer(message);
                    if (actionListener != null) {
                        actionListener.onAction(messageEditView);
                    }
                } else {
                    sendChatMessage(message, chatRoomId, null, 1);
                }
            }
        });
        messageEditView.setDanmuCallBack(new MessageEditView.DanmuToggleListener() {
            @Override
            public void onShow() {
                // Switching modes swaps the length filter: 40 characters for danmaku, 75 for chat.
                danmakuMode = true;
                messageEditView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
            }

            @Override
            public void onHide() {
                danmakuMode = false;
                messageEditView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});
            }
        });
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a chat row first closes an open input. Only when the input is already
                // closed does it open the sender's profile through the activity, and only for
                // member-info rows.
                if (messageEditView.getVisibility() == View.VISIBLE) {
                    hideMessageInput();
                } else {
                    CountProvider countProvider = chatMessages.get(position);
                    if (countProvider instanceof ChatRoomMemberInfo) {
                        ChatRoomMemberInfo memberInfo = (ChatRoomMemberInfo) countProvider;

                        ((PullStreamActivity) getActivity()).subscribeRoomOnline(memberInfo.getUserId());
                    }
                }
            }
        });
    }

    /**
     * Returns true when it closed the input, so a caller can treat the event as consumed. The
     * bottom bar slides back 300 ms later, once the input is gone.
     */
    public boolean hideMessageInput() {
        if (messageEditView.getVisibility() == View.VISIBLE) {
            messageEditView.setVisibility(View.GONE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBottomBar();
                }
            }, 300L);
            return true;
        }
        return false;
    }

    /**
     * Ignored until the anchor view has been found in onActivityCreated.
     */
    public void setAnchorInfo(String anchorFollowerCount, String anchorUrl, int anchorLv) {
        if (anchorInfoView != null) {
            anchorInfoView.bindAnchor(anchorFollowerCount, anchorUrl, anchorLv);
        }
    }

    public void setPearNumber(long pearNumber) {
        pearNumberView.setPearNumber(pearNumber);
    }

    /**
     * Following hides the follow button and sets its tag to true. Unfollowing sets the tag to
     * false and picks the icon by session state, but leaves visibility as it is.
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
        if (followed) {
            followAction.setTag(true);
            followAction.setVisibility(View.GONE);
        } else {
            followAction.setTag(false);
            if (UserStateUtil.isSessionValid()) {
                followAction.setImageResource(R.drawable.h_icon_follow);
            } else {
                followAction.setImageResource(R.drawable.icon_follow);
            }
        }
    }
    /**
     * Sends a type 9 room message with fixed text, echoed into the chat like any other send.
     */
    public void sendFollowNotice () {
        sendChatMessage("following Streamer", chatRoomId, App.sAppHelper,9);
    }

    public void initOnlineUsers() {

        // Puts the default avatar, cropped to a circle, into the anchor slot. The online list
        // below is horizontal (orientation 0) and reads onlineMembers directly.
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.user_defualt))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new AvatarCircleTransform(getActivity())})
                .into(anchorInfoView.getAnchorAvatar());

        onlineUsersRecycler.setHasFixedSize(true);
        onlineLayoutManager = new LinearLayoutManager(getActivity());
        onlineLayoutManager.setOrientation(0);
        onlineUsersRecycler.setLayoutManager(onlineLayoutManager);
        onlineMembersAdapter = new OnlineUserAdapter(getActivity(), onlineMembers, new OnlineUserAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // An item tap closes an open input first. Otherwise it opens the tapped member's
                // profile by uid.
                if (messageEditView.getVisibility() == View.VISIBLE) {
                    hideMessageInput();
                } else {
                    ((PullStreamActivity) getActivity()).subscribeRoomOnline(onlineMembers.get(position).getUid());
                }
            }
        });
        onlineUsersRecycler.setAdapter(onlineMembersAdapter);
    }

    /**
     * bottomBarShown changes at once while the 500 ms slide is still running, so guide tips check
     * the bar's target state, not the animation.
     */
    public void showBottomBar(){
        bottomBarShown = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionLayout, "translationY", actionLayout.getHeight(), 0);
        animator.setDuration(500);
        animator.start();
    }
    public void hideBottomBar(){
        bottomBarShown = false;
        // Slides the bar down by its own height. Before the bar is laid out that height is 0, so
        // nothing moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionLayout, "translationY", 0, actionLayout.getHeight());
        animator.setDuration(500);
        animator.start();
    }

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Implemented by the host, which handles the buttons, first likes and queued danmaku that this
     * fragment does not act on itself.
     */
    public interface OnActionListener {
        public void onAction(View view);
    }

    @Override
    public void onClick(View v) {
        // The host always hears the click first, then the local case runs.
        if (actionListener != null) {
            actionListener.onAction(v);
        }
        switch (v.getId()) {
            case R.id.chat_layout:
                showMessageInput();
                dismissActionTips();
                break;
            case R.id.follow:
                // Follow, gift and share only close any open guide tip here; their actions are
                // left to the host.
                dismissActionTips();
                break;
            case R.id.gift:
                dismissActionTips();
                break;
            case R.id.share:
                dismissActionTips();
                break;
            case R.id.chatlist:
                hideMessageInput();
                break;
            default:
                break;
        }
    }

    private void showMessageInput() {
        // Opening the input slides the bottom bar away. Nothing happens if the input is already
        // open.
        if (messageEditView.getVisibility() == View.GONE) {
            messageEditView.setVisibility(View.VISIBLE);
            hideBottomBar();
        }
    }

    /**
     * Expects a response whose data is JSON holding a list array. Each parsed holder is added to
     * the member set, so an entry already present appears once and nothing is removed. An empty
     * list, a false state or bad JSON leaves the members unchanged.
     */
    public void updateOnlineMembers(String content) {
        LoginResponse response = StringDataParser.parse(content);
        if (response != null && response.isState()) {
            String data = response.getData();
            if (data != null) {
                try {
                    JSONObject juser = new JSONObject(data);
                    JSONArray jlist = juser.getJSONArray("list");
                    if (jlist != null && jlist.length() > 0) {
                        for (int i = 0; i < jlist.length(); ++i) {
                            AnchorInfoHolder holder = RoomOnlineMemberParser.parse(jlist.getJSONObject(i));
                            if (holder != null) {
                                roomOnlineMembersSet.add(holder);
                            }
                        }
                        // The list is rebuilt from the set, and the refresh goes through uiHandler
                        // so the adapter updates on the handler's thread.
                        onlineMembers.clear();
                        onlineMembers.addAll(roomOnlineMembersSet);
                        uiHandler.sendEmptyMessage(NotifyMessage.ONLINE_MEMBERS_CHANGED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Inserts older room messages at index 0, ahead of live rows, and shows the content's
     * getCreateTime value as the pear number.
     */
    public void appendHistory(PayOrderBean content) {
        if (content != null) {
            setPearNumber(content.getCreateTime());
            ArrayList<ExtraInfoAttachment> list = content.getItems();
            if (list != null && list.size() > 0) {
                chatMessages.addAll(0, list);
                notifyChatChanged();
            }
        }
    }


    /**
     * Stores the ids even when the view is not ready. The room is joined and both observers
     * registered only after onActivityCreated; if called earlier, nothing here enters the room
     * later.
     */
    public void enterRoom(String roomId, String anchorRid) {
        this.anchorRid = anchorRid;
        chatRoomId = roomId;
        hasRoomId = true;
        if (viewReady) {

            enterChatRoom();
            observeChatMessages();
            observeKickOut(true);
        }
    }

    /**
     * The same flag registers or unregisters; leaveRoom passes false.
     */
    private void observeKickOut(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }

    /**
     * Starts an asynchronous entry and keeps its future. On success the viewer announces itself
     * with a type 2 Welcome message; a failure or exception schedules another try.
     */
    public void enterChatRoom() {
        if ("0".equals(chatRoomId)) {
            return;
        }
        try {
            EnterChatRoomData data = new EnterChatRoomData(chatRoomId);

            enterRoomFuture = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
            enterRoomTime = System.currentTimeMillis();
            enterRoomFuture.setCallback(new EnterChatRoomCallback(enterRoomTime, chatRoomId) {
                @Override
                public void onSuccess(EnterChatRoomResultData o) {
                    handleEnterSuccess((EnterChatRoomResultData) o);
                }

                @Override
                public void handleEnterSuccess(EnterChatRoomResultData data) {
                    if (isDetached()) {
                        return;
                    }
                    super.handleEnterSuccess(data);
                    sendChatMessage("Welcome", chatRoomId, null, 2);
                }

                @Override
                public void onFailed(int i) {
                    if (isDetached()) {
                        return;
                    }
                    super.onFailed(i);
                    // Failure code 1000 is not retried; any other code schedules a new try three
                    // seconds later.
                    if (i != 1000) {
                        retryEnterChatRoom();
                    }
                }

                @Override
                public void onException(Throwable throwable) {
                    // Unlike success and failure, this path has no detached check, but
                    // retryEnterChatRoom still checks isAdded before trying again.
                    super.onException(throwable);
                    retryEnterChatRoom();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed entry is tried again after three seconds, and only while the fragment is still
     * added; onDetach drops a pending try.
     */
    private void retryEnterChatRoom() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    enterChatRoom();
                }
            }
        }, 3000L);
    }

    /**
     * Announces a completed gift purchase to the room, then updates the pear number from the
     * result's streamer buck.
     */
    public void onGiftSent(UserInfo userInfo) {
        sendGiftComboMessage("gift", chatRoomId, null, 4, userInfo);
        setPearNumber(userInfo.getStreamerBuck());
    }

    /**
     * Builds a text message whose remote extension carries the type, the sender map, streamer_buck
     * and one giftMessages entry per success record, then sends it. Unlike sendChatMessage, it
     * adds nothing to the local chat list, and an empty record list sends an empty array.
     */
    private void sendGiftComboMessage(String message, String roomId, UserProfile user, int messageType, UserInfo userInfo) {
        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, message);
        UserProfile userProfile = App.sAppHelper;
        // With no user loaded, a blank profile fills the sender fields and the message is still
        // sent.
        if (userProfile == null) {
            userProfile = new UserProfile();
        }

        Map<String, Object> content = new HashMap<>();

        content.put("imMessageType", messageType);
        content.put(ImConstants.USER_TAG_INFO_KEY, UserMapBuilder.buildUser(userProfile.getUserId(), userProfile.getName(), userProfile.getLevel()));
        content.put("streamer_buck", userInfo.getStreamerBuck());
        List<GiftRecord> items = userInfo.getSuccessRecords();
        ArrayList<Object> giftMessages = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            GiftRecord item = items.get(i);
            HashMap<String, Object> giftRecord = new HashMap<>();
            // Time is in whole seconds, kept as a string; for example 12345678 ms becomes "12345".
            giftRecord.put("time", "" + (System.currentTimeMillis() / 1000L));
            giftRecord.put("lvl", userProfile.getLevel());
            giftRecord.put("user_id", userProfile.getUserId());
            giftRecord.put("user_name", userProfile.getName());
            giftRecord.put("user_image", userProfile.getAvatarUrl());
            giftRecord.put("gift_id", "" + item.getGiftId());
            giftRecord.put("gift_name", item.getGiftName());
            giftRecord.put("combo", item.getCombo());
            giftRecord.put("combo_num", item.getComboNum());
            giftRecord.put("quantity", "" + item.getQuantity());
            giftRecord.put("buck", userInfo.getStreamerBuck());
            giftRecord.put("giftText", userProfile.getName() + " sent a " + item.getGiftName());
            giftMessages.add(giftRecord);
        }
        content.put("giftMessages", giftMessages);

        msg.setRemoteExtension(content);
        NIMClient.getService(ChatRoomService.class).sendMessage(msg, false).setCallback(new SendMessageCallback(System.currentTimeMillis(), roomId, messageType));
    }

    /**
     * Plays a chosen gift locally. It builds the same extension shape as a sent gift, parses it
     * with GiftListParser and queues the result through classifyGift, without sending anything to
     * the room.
     */
    public void sendGift(GiftItemInfo giftItemInfo) {
        sendGiftMessage(giftItemInfo.getName(), chatRoomId, null, 4, giftItemInfo);
    }

    private void sendGiftMessage(String message, String roomId, UserProfile user, int messageType, GiftItemInfo giftItemInfo) {
        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, message);
        UserProfile userProfile = App.sAppHelper;
        if (userProfile == null) {
            userProfile = new UserProfile();
        }

        Map<String, Object> content = new HashMap<>();

        content.put("imMessageType", messageType);
        content.put(ImConstants.USER_TAG_INFO_KEY, UserMapBuilder.buildUser(userProfile.getUserId(), userProfile.getName(), userProfile.getLevel()));
        content.put("streamer_buck", 1000);
        HashMap<String, Object> giftRecord = new HashMap<>();
        giftRecord.put("time", "" + (System.currentTimeMillis() / 1000L));
        giftRecord.put("lvl", userProfile.getLevel());
        giftRecord.put("user_id", userProfile.getUserId());
        giftRecord.put("user_name", userProfile.getName());
        giftRecord.put("user_image", userProfile.getAvatarUrl());
        giftRecord.put("gift_id", "" + giftItemInfo.getId());
        giftRecord.put("gift_name", giftItemInfo.getName());
        // combo is the gift name followed by its id; a gift named Rose with id 17 gives "Rose17".
        giftRecord.put("combo", giftItemInfo.getName() + giftItemInfo.getId());
        giftRecord.put("quantity", "1");
        giftRecord.put("buck", 900);
        giftRecord.put("giftText", userProfile.getName() + " sent a " + giftItemInfo.getName());
        ArrayList<Object> giftMessages = new ArrayList<>();
        giftMessages.add(giftRecord);
        content.put("giftMessages", giftMessages);
        msg.setRemoteExtension(content);
        MemberListInfo memberListInfo = GiftListParser.parseGiftList(msg);
        classifyGift(memberListInfo.getMembers());

    }

    /**
     * Every plain message type goes through here. It builds the remote extension, sends the
     * message unless it is a suppressed duplicate, then parses its own message and echoes it into
     * the chat list, so the sender sees it at once.
     */
    private void sendChatMessage(String message, String roomId, UserProfile user, int messageType) {
        // With no user loaded, nothing is sent or shown.
        if (App.sAppHelper == null) {
            LogUtil.logInfo(TAG, ("App.userInfo == null" + ":" + (App.sAppHelper == null)));
            return;
        }
        // type 2: entering the room, append own name
        if (messageType == 2) {
            message = message + " " + App.sAppHelper.getName();
        }

        boolean isDuplicate = false;
        // type 1: chat text, same text within 3 seconds becomes a hint (type 13)
        if (messageType == 1) {
            // Example: "hi" sent at 0 ms and again at 2000 ms falls inside 3000 ms, so the second
            // is not sent. The text goes back into the input, and the hint text is parsed and
            // echoed instead. lastSentRecord keeps time 0, so "hi" at 3500 ms goes out.
            if (lastSentRecord != null
                    && lastSentRecord.getMessage().getContent().equals(message)
                    && ((System.currentTimeMillis() - lastSentRecord.getTimestamp()) < 3000L)) {
                isDuplicate = true;
                messageType = 13;
                messageEditView.setText(message);
                message = getString(R.string.same_message_limit_hint);
            }
        }

        Map<String, Object> content = new HashMap<>();
        content.put("imMessageType", messageType);
        // Leave messages (type 3) also carry an empty streamerId key.
        if (3 == messageType) {
            content.put("streamerId", "");
        }
        content.put(ImConstants.USER_TAG_INFO_KEY, UserMapBuilder.buildUser(App.sAppHelper.getUserId(), App.sAppHelper.getName(), App.sAppHelper.getLevel()));
        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, message);

        msg.setRemoteExtension(content);

        if (!isDuplicate) {
            if (lastSentRecord == null) {
                lastSentRecord = new ChatRoomMessageWrapper();
            }
            lastSentRecord.setMessage(msg);
            lastSentRecord.setTimestamp(System.currentTimeMillis());


            // The callback receives the send time, the room and the final type.
            NIMClient.getService(ChatRoomService.class).sendMessage(msg, false).setCallback(new SendMessageCallback(System.currentTimeMillis(), roomId, messageType));

        }


        // The echo is dropped for parsed status 3, 5, 10 or 11. Status 2 also updates the members
        // and status 8 also adds a danmaku before the row is appended.
        ChatRoomMemberInfo customMessageInfo = ChatMessageParser.parseChatMessage(msg);
        if (customMessageInfo.getStatus() == 2) {
            handleMemberChange(customMessageInfo);
        } else if (customMessageInfo.getStatus() == 5
                || customMessageInfo.getStatus() == 3
                || customMessageInfo.getStatus() == 11
                || customMessageInfo.getStatus() == 10) {
            return;
        } else if (customMessageInfo.getStatus() == 8) {
            addDanmaku(customMessageInfo);
        }

        chatMessages.add(customMessageInfo);
        notifyChatChanged();

    }

    /**
     * Same flow as sendChatMessage, with two more extension keys: the last argument under
     * messageTextType and gift_id fixed at 17.
     */
    public void sendChatMessageWithType(String message, String roomId, UserProfile user, int messageType, int giftAvatarUrl) {
        if (App.sAppHelper == null) {
            LogUtil.logInfo(TAG, ("App.userInfo == null" + ":" + (App.sAppHelper == null)));
            return;
        }
        if (messageType == 2) {
            message = message + " " + App.sAppHelper.getName();
        }

        boolean isDuplicate = false;
        if (messageType == 1) {
            if (lastSentRecord != null
                    && lastSentRecord.getMessage().getContent().equals(message)
                    && ((System.currentTimeMillis() - lastSentRecord.getTimestamp()) < 3000L)) {
                isDuplicate = true;
                messageType = 13;
                messageEditView.setText(message);
                message = getString(R.string.same_message_limit_hint);
            }
        }

        Map<String, Object> content = new HashMap<>();
        content.put("imMessageType", messageType);
        if (3 == messageType) {
            content.put("streamerId", "");
        }
        content.put("messageTextType", giftAvatarUrl);
        content.put("gift_id", 17);
        content.put(ImConstants.USER_TAG_INFO_KEY, UserMapBuilder.buildUser(App.sAppHelper.getUserId(), App.sAppHelper.getName(), App.sAppHelper.getLevel()));
        ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, message);

        msg.setRemoteExtension(content);

        if (!isDuplicate) {
            if (lastSentRecord == null) {
                lastSentRecord = new ChatRoomMessageWrapper();
            }
            lastSentRecord.setMessage(msg);
            lastSentRecord.setTimestamp(System.currentTimeMillis());


            NIMClient.getService(ChatRoomService.class).sendMessage(msg, false).setCallback(new SendMessageCallback(System.currentTimeMillis(), roomId, messageType));

        }


        ChatRoomMemberInfo customMessageInfo = ChatMessageParser.parseChatMessage(msg);
        if (customMessageInfo.getStatus() == 2) {
            handleMemberChange(customMessageInfo);
        } else if (customMessageInfo.getStatus() == 5
                || customMessageInfo.getStatus() == 3
                || customMessageInfo.getStatus() == 11
                || customMessageInfo.getStatus() == 10) {
            return;
        } else if (customMessageInfo.getStatus() == 8) {
            addDanmaku(customMessageInfo);
        }

        chatMessages.add(customMessageInfo);
        notifyChatChanged();

    }


    /**
     * Drops every queued danmaku text without sending any.
     */
    public void clearPendingDanmaku () {
        if (pendingDanmakuQueue != null && pendingDanmakuQueue.size() > 0) {
            pendingDanmakuQueue.clear();
        }
    }

    /**
     * Sends only the oldest queued text, as type 8; each call sends one more.
     */
    public void sendPendingDanmaku() {
        if (pendingDanmakuQueue != null && pendingDanmakuQueue.size() > 0) {
            String message = pendingDanmakuQueue.poll();
            if (message != null) {
                sendChatMessage(message, chatRoomId, null, 8);
            }

        }
    }

    /**
     * Shows the nickname and session id on two lines. The image URL comes from a holder that has
     * only its uid set.
     */
    private void addDanmaku(ChatRoomMemberInfo memberInfo) {
        if (danmakuManager != null) {
            AnchorInfoHolder user = new AnchorInfoHolder();
            user.setUid(memberInfo.getUserId());
            TimedRecord danmu = new TimedRecord(0L, 1, "Comment", user.getImageUrl(), memberInfo.getNickname() + "\n" + memberInfo.getSessionId());
            danmakuManager.addDanmaku(danmu);
        }


    }

    /**
     * Creates and registers the receive observer once. Later calls find it already set and do
     * nothing, so no message is handled twice.
     */
    private void observeChatMessages() {
        try {
            if (isDetached()) {
                return;
            }
            if (chatRoomObserver == null) {
                chatRoomObserver = new Observer<List<ChatRoomMessage>>() {
                    @Override
                    public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
                        handleMessages(chatRoomMessages);
                    }

                    public void handleMessages(List<ChatRoomMessage> messages) {
                        if (isDetached()) {
                            return;
                        }
                        for (ChatRoomMessage msg : messages) {
                            LogUtil.logInfo(TAG, "收到消息了-----------> ChatRoomMessage.getgetSessionIdUid() = " + msg.getSessionId()
                                    + "  roomId = " + chatRoomId + ",message = " + msg.getContent());
                            LogUtil.logInfo(TAG, "收到的 message = " + msg.getContent());
                            String sessionId = msg.getSessionId();
                            // Only messages for the current room are handled. Messages with no
                            // sender id are logged and skipped.
                            if (sessionId.equals(chatRoomId)) {
                                ChatRoomMemberInfo customMessageInfo = ChatMessageParser.parseChatMessage(msg);
                                if (TextUtils.isEmpty(customMessageInfo.getUserId())) {
                                    LogUtil.logInfo(TAG, "收到消息了-----------> customMessageInfo.getUid() = " + customMessageInfo.getUserId()
                                            + "customMessageInfo = " + customMessageInfo.getTotal() + ",getRemoteExtension = " + msg.getRemoteExtension()
                                            + ",getChatRoomMessageExtension = " + msg.getChatRoomMessageExtension().getSenderExtension());
                                    continue;
                                }

                                // The parsed status chooses the handling. Most cases change
                                // chatMessages, and a single notifyChatChanged after the loop
                                // refreshes the list for the whole batch.
                                switch (customMessageInfo.getStatus()) {
                                    case 1:
                                        chatMessages.add(customMessageInfo);
                                        break;
                                    case 2:
                                        chatMessages.add(customMessageInfo);
                                        handleMemberChange(customMessageInfo);
                                        break;
                                    case 3:
                                    case 6:
                                    case 7:
                                        // End-of-stream data is taken only from the anchor's own
                                        // message and tagged with the sender's role before
                                        // handleMemberChange may use it to exit.
                                        if (customMessageInfo.isSameUser()) {
                                            //主播正常下线
                                            linkMicInfo = EndLiveParser.parseEndLive(msg);
                                            if (linkMicInfo != null){
                                                linkMicInfo.setRank(customMessageInfo.getRole());
                                            }
                                        }
                                        handleMemberChange(customMessageInfo);
                                        break;
                                    case 4:
                                        LogUtil.logInfo(TAG, "收到礼物");
                                        // A gift message updates the pear total and queues each
                                        // gift for animation. The rows join the chat only when the
                                        // dispatch task shows them.
                                        MemberListInfo memberListInfo = GiftListParser.parseGiftList(msg);
                                        setPearNumber(memberListInfo.getTotal());
                                        List<ChatRoomMemberInfo> members = memberListInfo.getMembers();


                                        classifyGift(members);

                                        break;
                                    case 5:
                                        // A like from the room animates and counts, but adds no
                                        // chat row.
                                        increaseLike();
                                        break;
                                    case 8:
                                        chatMessages.add(customMessageInfo);
                                        addDanmaku(customMessageInfo);

                                        break;
                                    case 9:
                                        chatMessages.add(customMessageInfo);
                                        break;
                                    case 10:
                                        //主播暂离
                                        try {
                                            // Without an activity, this return leaves the whole
                                            // batch, so later messages in it and the final refresh
                                            // are skipped.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            ((PullStreamActivity) getActivity()).showAnchorPaused();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 11:
                                        //主播返回
                                        try {
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            ((PullStreamActivity) getActivity()).hideAnchorPaused();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    case 12:
                                        chatMessages.add(customMessageInfo);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                continue;
                            }

                        }
                        notifyChatChanged();
                    }
                };
                observeReceive(chatRoomObserver, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each member's room tag is read as a gift id and matched against giftItemList. For example,
     * tag "17" matching a catalog item with id 17 and type 1 goes to the continuous queue; a type
     * 2 item goes to the static queue. A non-numeric tag or a missing catalog throws, and the
     * catch ends the rest of the batch.
     */
    private void classifyGift(List<ChatRoomMemberInfo> members) {
        try {
            for (ChatRoomMemberInfo info : members) {
                int status = Integer.parseInt(info.getRoomTag());
                for (GiftItemInfo giftItemInfo : giftItemList) {
                    if (status == giftItemInfo.getId()) {
                        // types 1 and 99 play in the continuous gift views, others as static gifts
                        if (giftItemInfo.getType() == 1 || giftItemInfo.getType() == 99) {
                            pendingGiftQueue.offer(info);
                            LogUtil.logInfo(TAG, "classifyGift sent gift staticGiftInfosQueue.size = " + pendingGiftQueue.size());
                            continue;
                        } else {
                            pendingStaticGiftQueue.offer(info);
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The refresh is posted rather than run inline, so any caller can use it; several changes in a
     * row each queue one refresh.
     */
    private void notifyChatChanged() {
        uiHandler.sendEmptyMessage(NotifyMessage.CHAT_CHANGED);
    }

    private void observeReceive(Observer<List<ChatRoomMessage>> observer, boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, register);
    }

    /**
     * Skipped until the views exist. Otherwise it counts like a local tap, but without the server
     * report.
     */
    private void increaseLike() {
        if (periscopeLayout != null) {
            triggerLikeAnimation();
            localLikeCount++;
            setLikeCount(baseLikeCount + localLikeCount);
        }
    }


    /**
     * The anchor's own leave (status 3 from the same user) ends viewing through the activity,
     * passing linkMicInfo. Any other status goes to the member set: 2 and 6 add, 3 and 7 remove.
     * Every status still rebuilds and refreshes the list.
     */
    private void handleMemberChange(ChatRoomMemberInfo customMessageInfo) {
        if (customMessageInfo == null) {
            return;
        }

        if (3 == customMessageInfo.getStatus()
                && customMessageInfo.isSameUser()
                ) {
            PullStreamActivity pullStreamActivity = (PullStreamActivity) getActivity();
            if (pullStreamActivity != null) {
                pullStreamActivity.exitRoomWithInfo(false,linkMicInfo);
                LogUtil.logInfo(TAG, "主播已经下线了");
            }
        } else {
            AnchorInfoHolder holder = new AnchorInfoHolder();
            holder.setUid(customMessageInfo.getUserId());
            holder.setRank(customMessageInfo.getRole());
            switch (customMessageInfo.getStatus()) {
                case 2:
                case 6:
                    roomOnlineMembersSet.add(holder);
                    break;
                case 3:
                case 7:
                    // Removal matches by the set's ordering of AnchorInfoHolder, since this holder
                    // is new and has only its uid and rank.
                    boolean removed = roomOnlineMembersSet.remove(holder);
                    LogUtil.logInfo(TAG, "removed = " + removed + "roomOnlineMembersSet.size() = " + roomOnlineMembersSet.size());
                    break;
                default:
                    break;

            }
            onlineMembers.clear();
            onlineMembers.addAll(roomOnlineMembersSet);
            uiHandler.sendEmptyMessage(NotifyMessage.ONLINE_MEMBERS_CHANGED);
        }
    }


    /**
     * Announces the leave with a type 3 message, stops listening for messages and kick-outs, then
     * finishes the activity. An exception at any step is printed, and the steps after it are
     * skipped.
     */
    public void leaveRoom() {
        try {
            sendChatMessage("Leave the room", chatRoomId, null, 3);
            observeReceive(chatRoomObserver, false);
            observeKickOut(false);
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 200 ms delay lets the list lay out new rows before jumping to the last one. An empty
     * list is left alone.
     */
    private void scrollChatToBottom() {
        chatListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter.getCount() > 0) {
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                }
            }
        }, 200L);
    }

    /**
     * Shows the share tip at most twice per user in total, and never twice on the same day
     * according to DateUtils.isSameDay. For example, count 1 with a last show yesterday becomes
     * count 2: the current time is saved, the tip shows and hides after 5 s, and later calls do
     * nothing.
     */
    public void showShareTips() {
        if (getActivity() != null) {
            int count = SharedPrefsUtil.getInt(getActivity(), "show_share_tips_all" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""));
            if (count < 2) {
                long lastTime = SharedPrefsUtil.getLong(getActivity(), "share_share_tips_today" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""));
                Timestamp oldTime = new Timestamp(lastTime);
                Timestamp now = new Timestamp(System.currentTimeMillis());
                boolean isSameDay = DateUtils.isSameDay(oldTime, now);
                if (!isSameDay) {
                    count++;
                    SharedPrefsUtil.putInt(getActivity(), "show_share_tips_all" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), count);
                    SharedPrefsUtil.putLong(getActivity(), "share_share_tips_today" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), System.currentTimeMillis());
                    showShareTipsPopup();
                    uiHandler.sendEmptyMessageDelayed(NotifyMessage.DISMISS_SHARE_TIPS, 5000L);
                }
            }

        }
    }

    /**
     * Uses the same tip id, R.id.pull_show_tips, as the other guide popups.
     */
    private void showShareTipsPopup() {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.guide_mainactivity_2, null);
        final TextView descriptionText = (TextView) contentView.findViewById(R.id.description);
        contentView.findViewById(R.id.title).setVisibility(View.GONE);
        descriptionText.setText(getString(R.string.share_show_tips));
        descriptionText.setVisibility(View.VISIBLE);
        shareTipsPopup = GuideTip.with(getActivity());
        shareTipsPopup.setTipId(R.id.pull_show_tips);
        GuideTipOptions builder = new GuideTipOptions()
                .setGravity(Gravity.TOP | Gravity.LEFT).setStyle(2).setContentView(contentView).setCancelable(false);
        shareTipsPopup.setOptions(builder);
        shareTipsPopup.show(shareAction);
        uiHandler.sendEmptyMessageDelayed(NotifyMessage.DISMISS_SHARE_TIPS, 5000L);
    }

    /**
     * Starts the guide chain three seconds later. A viewer who already follows starts at the chat
     * tip, others at the follow tip; a flag already set skips it.
     */
    public void showFirstGuide() {
        LogUtil.logDebug("debug_log", TAG + "--> 显示 首次 观看 引导条");
        if (followed) {
            if (!firstWatchGuideShown) {
                uiHandler.sendEmptyMessageDelayed(NotifyMessage.SHOW_CHAT_TIPS, 3000L);
            }
        } else {
            if (!followGuideShown) {
                uiHandler.sendEmptyMessageDelayed(NotifyMessage.SHOW_FOLLOW_TIPS, 3000L);
            }
        }
    }
    /**
     * Builds the follow tip from guide_mainactivity_1 with only the description visible, keeps it
     * in followTipsPopup and schedules its dismissal after 6 s.
     */
    private void showGuidePopup(final String text, View view) {
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.guide_mainactivity_1, null);
        final TextView descriptionText = (TextView) contentView.findViewById(R.id.description);
        contentView.findViewById(R.id.title).setVisibility(View.GONE);
        descriptionText.setText(text);
        descriptionText.setVisibility(View.VISIBLE);
        followTipsPopup = GuideTip.with(getActivity());
        followTipsPopup.setTipId(R.id.pull_show_tips);
        GuideTipOptions builder = new GuideTipOptions()
                .setGravity(Gravity.BOTTOM | Gravity.LEFT).setGravity(2).setContentView(contentView).setCancelable(false);
        followTipsPopup.setOptions(builder);
        followTipsPopup.show(view);
        uiHandler.sendEmptyMessageDelayed(NotifyMessage.DISMISS_FOLLOW_TIPS, 6000L);
    }
    /**
     * General-purpose tip built from the given layout and options. The content view is attached to
     * the options, and DISMISS_FOLLOW_TIPS closes the tip after 6 s.
     */
    private void showGuidePopupLayout(int res, final String text, View view, GuideTipOptions builder) {
        View contentView = getActivity().getLayoutInflater().inflate(res, null);
        final TextView descriptionText = (TextView) contentView.findViewById(R.id.description);
        contentView.findViewById(R.id.title).setVisibility(View.GONE);
        descriptionText.setText(text);
        descriptionText.setVisibility(View.VISIBLE);
        actionTipsPopup = GuideTip.with(getActivity());
        actionTipsPopup.setTipId(R.id.pull_show_tips);
        actionTipsPopup.setOptions(builder.setContentView(contentView));
        actionTipsPopup.show(view);
        uiHandler.sendEmptyMessageDelayed(NotifyMessage.DISMISS_FOLLOW_TIPS, 6000L);
    }


    /**
     * Closes the action and follow tips. The share tip is closed separately, by dismissShareTips.
     */
    private void dismissActionTips() {
        if (actionTipsPopup != null) {
            actionTipsPopup.dismiss();
        }
        if (followTipsPopup != null) {
            followTipsPopup.dismiss();
        }
    }

    private void dismissShareTips() {
        if (shareTipsPopup != null) {
            shareTipsPopup.dismiss();
        }
    }


}
