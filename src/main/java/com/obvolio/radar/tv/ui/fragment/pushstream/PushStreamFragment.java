/*
 * Runs the overlay drawn over a live push stream: the chat list, the strip of online users, the
 * like counter, gift animations, danmaku and one-time guide tips. The hosting PushStreamActivity
 * feeds it data through setRoomInfo, setGiftItems, joinRoom, updateOnlineUsers and
 * addBroadcastHistory, and it hears about taps through OnActionListener. Chat room messages from
 * the NIM service are parsed into ChatRoomMemberInfo and routed by status to one of these: the
 * shared messages list, onlineUserSet, the two gift queues or the like counter. List refreshes and
 * tip hiding go through uiHandler codes 1000 to 1003 on the main thread. Two GiftDispatcher tasks
 * on a single-thread scheduler post back to that thread to drain the gift queues into two
 * animators. Views are only looked up in onActivityCreated, so any setter that touches a view must
 * run after it.
 */
package com.obvolio.radar.tv.ui.fragment.pushstream;

import a.a.a.a.c;
import a.a.a.a.d;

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
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.danmaku.DanmakuManager;
import com.obvolio.radar.tv.danmaku.model.TimedRecord;
import com.obvolio.radar.tv.gift.animation.ContinuousGiftAnimator;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.chatroom.callback.EnterChatRoomCallback;
import com.obvolio.radar.tv.chatroom.callback.SendMessageCallback;
import com.obvolio.radar.tv.chatroom.constant.ImConstants;
import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMemberInfo;
import com.obvolio.radar.tv.chatroom.attachment.CountProvider;
import com.obvolio.radar.tv.chatroom.attachment.ExtraInfoAttachment;
import com.obvolio.radar.tv.chatroom.attachment.MemberListInfo;
import com.obvolio.radar.tv.parser.ChatMessageParser;
import com.obvolio.radar.tv.parser.GiftListParser;
import com.obvolio.radar.tv.parser.NoticeParser;
import com.obvolio.radar.tv.payload.StatsMapBuilder;
import com.obvolio.radar.tv.payload.UserMapBuilder;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.featured.AnchorInfoHolder;
import com.obvolio.radar.tv.service.featured.LoginResponse;
import com.obvolio.radar.tv.service.featured.MessageResponse;
import com.obvolio.radar.tv.service.model.LiveStats;
import com.obvolio.radar.tv.service.model.StreamInfo;
import com.obvolio.radar.tv.service.parser.MessageParser;
import com.obvolio.radar.tv.service.parser.RoomOnlineMemberParser;
import com.obvolio.radar.tv.service.parser.StringDataParser;
import com.obvolio.radar.tv.ui.activity.PushStreamActivity;
import com.obvolio.radar.tv.ui.adapter.ChatAdapter;
import com.obvolio.radar.tv.ui.adapter.OnlineUserAdapter;
import com.obvolio.radar.tv.ui.image.AvatarCircleTransform;
import com.obvolio.radar.tv.ui.view.AnchorAvatarAndOnlineUsersView;
import com.obvolio.radar.tv.ui.view.AnchorPearNumberView;
import com.obvolio.radar.tv.ui.view.ContinuousGiftsView;
import com.obvolio.radar.tv.ui.view.MessageEditView;
import com.obvolio.radar.tv.ui.view.PushAndplayerActionItem;
import com.obvolio.radar.tv.ui.view.light.PeriscopeLayout;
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
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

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
 * Implements OnClickListener so the chat bar, the action buttons, the anchor avatar and the pear
 * view all go through the one onClick, which first forwards the view to actionListener.
 */
public class PushStreamFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private String anchorId = "";
    /**
     * Holds a touch listener handed to setRootTouchListener before onCreateView has found
     * rootView. bindListeners applies it once the views exist.
     */
    private View.OnTouchListener pendingTouchListener;
    private AnchorAvatarAndOnlineUsersView anchorAvatarView;
    private RecyclerView onlineUsersList;
    private OnActionListener actionListener;
    private BroadcastReceiver localReceiver;

    private OnlineUserAdapter onlineUsersAdapter;
    private LinearLayoutManager layoutManager;


    private String firstArg;
    private String secondArg;
    private FollowController streamController;
    private FrameLayout likeCountLayout;
    private ImageView likeCountLabel;
    private TextView likeCountText;
    private LiveStats endLiveInfo;
    private View actionLayout;
    private LinearLayout chatLayout;
    private PushAndplayerActionItem chatButton;
    private PushAndplayerActionItem switchCameraButton;
    private PushAndplayerActionItem filterButton;
    private PushAndplayerActionItem shareButton;
    private PushAndplayerActionItem audioButton;
    private PushAndplayerActionItem stopButton;
    private AnchorPearNumberView pearNumberView;
    private ListView chatListView;
    private ChatAdapter messageAdapter;
    private MessageEditView messageEditView;
    private PeriscopeLayout periscopeLayout;
    private TextView watermarkLidText;
    private TextView watermarkDateText;
    private ContinuousGiftsView continuousGiftsView1;
    private ContinuousGiftsView continuousGiftsView2;
    private ContinuousGiftAnimator giftAnimator1;
    private ContinuousGiftAnimator giftAnimator2;
    /**
     * Gifts whose GiftItemInfo type is 1 or 99 wait here for the two on-screen animators. Every
     * other matched gift goes to specialGiftQueue and is handed to the activity one at a time.
     * dispatchGifts fills both queues, and only the main-thread part of GiftDispatcher drains
     * them.
     */
    private Queue<ChatRoomMemberInfo> normalGiftQueue = new LinkedBlockingQueue<>();
    private Queue<ChatRoomMemberInfo> specialGiftQueue = new LinkedBlockingQueue<>();
    private ScheduledExecutorService scheduler;
    private int giftPlayCount = 0;
    /**
     * Text typed while danmaku mode is on waits here and is not sent at once. The host sends it
     * with sendNextDanmu, one entry per call, or drops it with clearDanmuQueue.
     */
    private Queue<String> danmuQueue = new LinkedBlockingQueue<>();
    /**
     * Flipped by the DanmuToggleListener in bindListeners. It decides whether a typed message is
     * queued as danmaku or sent as plain chat, and it goes with the 40- or 75-character input
     * limit.
     */
    private boolean danmakuMode = false;
    private DanmakuManager danmakuController;
    private f danmakuView;
    /**
     * onlineUsers is the list the OnlineUserAdapter displays. It is never edited on its own: after
     * each change it is cleared and refilled from onlineUserSet. So its order, and whether two
     * holders count as the same user, come from the TreeSet, which relies on AnchorInfoHolder's
     * compareTo.
     */
    private ArrayList<AnchorInfoHolder> onlineUsers = new ArrayList<>();
    private TreeSet<AnchorInfoHolder> onlineUserSet = new TreeSet<>();
    /**
     * Backing list of the ChatAdapter, and item clicks index into it directly. Chat, gifts and
     * danmaku are appended at the end, while broadcast notices from applyRoomInfo and
     * addBroadcastHistory are inserted at the front.
     */
    private ArrayList<CountProvider> messages = new ArrayList<>();
    /**
     * Holds the most recent enter attempt. enterChatRoom replaces it on every retry.
     */
    private AbortableFuture<EnterChatRoomResultData> enterRoomFuture;
    /**
     * Created once by observeChatRoom and registered with the chat room service. onLeaveRoom
     * unregisters the same instance, so it has to stay the same object for that to work.
     */
    Observer<List<ChatRoomMessage>> messageObserver;
    private String roomId;
    /**
     * The like counter shows baseLikeCount + pendingLikeCount, and pendingLikeCount grows by one
     * for each like message received.
     */
    private int pendingLikeCount;
    /**
     * Timestamp of the latest enter call. It is passed to EnterChatRoomCallback together with the
     * room id.
     */
    private long enterTime;
    private int baseLikeCount;
    private d firstUserGuide;
    private d starBucksGuide;
    /**
     * Loaded from shared preferences in onActivityCreated and set true once the guide is shown.
     * Gift messages only ask for the star-bucks guide while it is false.
     */
    private boolean starBucksGuideShown;
    private List<GiftItemInfo> giftItems;
    private StreamInfo roomInfo;
    private long coinCount;
    /**
     * Main-thread handler for UI work. 1000 refreshes the chat and scrolls to the end, 1001
     * refreshes the online-user strip, 1002 hides the first-user tip and 1003 hides the star-bucks
     * tip. It also runs GiftDispatcher bodies and the delayed chat room re-entry.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each refresh is wrapped in try/catch, so an adapter exception is printed and
                // does not take down the handler.
                case 1000: // chat list changed
                    try {
                        messageAdapter.notifyDataSetChanged();
                        scrollToBottom();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 1001: // online users changed
                    try {
                        if (onlineUsersAdapter != null) {
                            onlineUsersAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002: // hide first-user guide
                    hideFirstUserTip();
                    break;
                case 1003: // hide star bucks guide
                    hideStarBucksTip();
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
         }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_push_stream, container, false);
        rootView = view.findViewById(R.id.push_stream_fragment_root_view);
        return view;
    }

    /**
     * Safe to call at any point in the lifecycle. Before onCreateView the listener is parked in
     * pendingTouchListener and bindListeners applies it later; after onCreateView it is set on
     * rootView at once.
     */
    public void setRootTouchListener(View.OnTouchListener listener) {
        if (rootView == null) {
            LogUtil.logInfo("touch", "rootView == null : " + (rootView == null));
            pendingTouchListener = listener;
        } else {
            rootView.setOnTouchListener(listener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        anchorAvatarView = (AnchorAvatarAndOnlineUsersView) getView().findViewById(R.id.anchoravatarandonlineusers);
        anchorAvatarView.setFollowIvVisibility(View.GONE);
        onlineUsersList = (RecyclerView) getView().findViewById(R.id.recyclerView_online);
        actionLayout = getView().findViewById(R.id.push_Stream_action_layout);
        chatLayout = (LinearLayout) getView().findViewById(R.id.chat_layout);
        chatButton = (PushAndplayerActionItem) getView().findViewById(R.id.chat);
        switchCameraButton = (PushAndplayerActionItem) getView().findViewById(R.id.switch_camera);
        filterButton = (PushAndplayerActionItem) getView().findViewById(R.id.filter);
        shareButton = (PushAndplayerActionItem) getView().findViewById(R.id.share);
        audioButton = (PushAndplayerActionItem) getView().findViewById(R.id.enable_audio);
        stopButton = (PushAndplayerActionItem) getView().findViewById(R.id.stop);
        pearNumberView = (AnchorPearNumberView) getView().findViewById(R.id.push_stream_frgment_anchorpearnumberview);
        periscopeLayout = (PeriscopeLayout) getView().findViewById(R.id.light);
        likeCountText = (TextView) getView().findViewById(R.id.like_count_text);
        likeCountLayout = (FrameLayout) getView().findViewById(R.id.like_count_layout);
        likeCountLabel=(ImageView)getView().findViewById(R.id.like_count_label);
        // With a valid session the like label uses the _h drawable. The action buttons below also
        // switch to the h_ icon set.
        if(UserStateUtil.isSessionValid()){
            likeCountLabel.setImageResource(R.drawable.icon_action_like_h);
        }

        // Only posts a Runnable here. The margins are worked out after the first layout pass, once
        // widths are known.
        setupLikeCountView();

        chatListView = (ListView) getView().findViewById(R.id.chatlist);
        messageEditView = (MessageEditView) getView().findViewById(R.id.push_stream_messageeditview);
        // Normal chat input is limited to 75 characters. The danmaku toggle changes this to 40 and
        // back.
        messageEditView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});
        messageAdapter = new ChatAdapter(getContext(), messages);
        chatListView.setAdapter(messageAdapter);


        // Each action item gets an open, a close and a current icon. Only filter and audio have
        // different open and close icons, so toggleRes in onClick visibly switches just those two.
        if (UserStateUtil.isSessionValid()) {

            setActionItemIcons(chatButton, R.drawable.icon_chat, R.drawable.icon_chat, R.drawable.icon_chat);
            setActionItemIcons(switchCameraButton, R.drawable.h_icon_camera, R.drawable.h_icon_camera, R.drawable.h_icon_camera);
            setActionItemIcons(filterButton, R.drawable.icon_filter_open, R.drawable.icon_filter_close, R.drawable.icon_filter_open);
            setActionItemIcons(shareButton, R.drawable.h_icon_share, R.drawable.h_icon_share, R.drawable.h_icon_share);
            setActionItemIcons(audioButton, R.drawable.h_icon_mic_on, R.drawable.h_icon_mic_off, R.drawable.h_icon_mic_on);
            setActionItemIcons(stopButton, R.drawable.h_icon_close, R.drawable.h_icon_close, R.drawable.h_icon_close);
            pearNumberView.setBackgroundResource(R.drawable.h_round_background);
        } else {
            setActionItemIcons(chatButton, R.drawable.icon_chat, R.drawable.icon_chat, R.drawable.icon_chat);
            setActionItemIcons(switchCameraButton, R.drawable.icon_camera, R.drawable.icon_camera, R.drawable.icon_camera);
            setActionItemIcons(filterButton, R.drawable.icon_filter_open, R.drawable.icon_filter_close, R.drawable.icon_filter_open);
            setActionItemIcons(shareButton, R.drawable.icon_share, R.drawable.icon_share, R.drawable.icon_share);
            setActionItemIcons(audioButton, R.drawable.icon_mic_on, R.drawable.icon_mic_off, R.drawable.icon_mic_on);
            setActionItemIcons(stopButton, R.drawable.icon_close, R.drawable.icon_close, R.drawable.icon_close);
        }

        // initOnlineUsers applies the StreamInfo stored by setRoomInfo. Room info set after this
        // point is not shown unless applyRoomInfo is called again.
        initOnlineUsers();
        initDanmaku();
        bindListeners();
        // Starts the gift scheduler. From here on GiftDispatcher runs every 200 ms until onDetach
        // shuts it down.
        initGiftViews();
        watermarkLidText = (TextView) getView().findViewById(R.id.watermark_lid);
        watermarkDateText = (TextView) getView().findViewById(R.id.watermark_date);
        updateWatermark();
        if(getActivity() != null){
            // The preference key is the fixed prefix followed by the user id, or by nothing when
            // App.sAppHelper is null. For example, user id 42 gives
            // "user_guide_first_star_bucks42", so each user sees the guide once.
            starBucksGuideShown = SharedPrefsUtil.getBoolean(getActivity(),"user_guide_first_star_bucks" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""));

        }
    }

    /**
     * Lines the like counter up with the PeriscopeLayout. If either view still has zero width, it
     * falls back to a 20 dp right margin on the text. Otherwise offset = periscope width / 2 −
     * (like layout width / 2 + 10 dp). Example at 3x density, where 10 dp is 30 px: a 300 px
     * periscope and a 100 px layout give 150 − (50 + 30) = 70, and a text min width of 100 + 60 =
     * 160 px.
     */
    private void setupLikeCountView() {
        likeCountLayout.post(new Runnable() {
            @Override
            public void run() {
                // The Runnable runs on a later frame, so a fragment detached in the meantime must
                // not touch its views.
                if (isDetached()) {
                    return;
                }
                if (periscopeLayout.getWidth() == 0 || likeCountLayout.getWidth() == 0) {
                    RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) likeCountText.getLayoutParams();
                    lparams.rightMargin = DensityUtil.dpToPx(likeCountText.getContext(), 20);
                } else {
                    int rightMargin = DensityUtil.dpToPx(getContext(), 10);
                    int offset = periscopeLayout.getWidth() / 2 - (likeCountLayout.getWidth() / 2 + rightMargin);
                    periscopeLayout.setHorizontalOffset(offset);
                    Log.d("PushStreamFragment", "setupLikeCountView: rightMargin " + rightMargin);
                    Log.d("PushStreamFragment", "setupLikeCountView: offset " + offset);
                    likeCountText.setMinWidth(likeCountLayout.getWidth() + rightMargin * 2);
                }
            }
        });
    }

    /**
     * Shows the count through TextFormatUtil.formatCount rather than as the raw integer.
     */
    public void showLikeCount(int count) {
        likeCountText.setText(TextFormatUtil.formatCount(count));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("com.obvolio.radar.tv.action_mention_user");

        localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("com.obvolio.radar.tv.action_mention_user")) {
                    UserProfile userInfo = (UserProfile) intent.getSerializableExtra("user_info");
                    // Intents that carry no "user_info" extra are ignored. Otherwise the editor
                    // opens, prefilled with "@" plus the user's name and a trailing space.
                    if (userInfo != null) {
                        showMessageEdit();
                        messageEditView.setText(String.format("@%s ", userInfo.getName()));
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, localFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
    }

    /**
     * Stamps the watermark with "RID:" plus the user id and today's date as yyyy.MM.dd. It runs
     * once per view creation, so the date does not change during a long stream. If App.sAppHelper
     * is null, the first setText throws and the catch leaves both texts as they were.
     */
    private void updateWatermark() {
        try {
            watermarkLidText.setText("RID:" + App.sAppHelper.getUserId());

            long currentTimeMillis = System.currentTimeMillis();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            String dateText = simpleDateFormat.format(currentTimeMillis);
            watermarkDateText.setText(dateText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The danmaku view found by id is attached to a new DanmakuManager, and highlight type 1 is
     * set before any danmaku is added.
     */
    private void initDanmaku() {
        danmakuView = (f) getView().findViewById(R.id.danmakuView);
        danmakuController = new DanmakuManager(getContext());
        danmakuController.attachView(danmakuView);
        danmakuController.setHighlightType(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (danmakuController != null) {
            danmakuController.resume();
        }
        showFirstUserGuide();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (danmakuController != null) {
            danmakuController.pause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
        if (danmakuController != null) {
            danmakuController.release();
        }
        if (streamController != null) {
            streamController.release();
        }
    }

    /**
     * Each ContinuousGiftsView gets its own animator. GiftDispatcher tells them apart by their
     * view's alpha and tag.
     */
    private void initGiftViews() {
        continuousGiftsView1 = (ContinuousGiftsView) getView().findViewById(R.id.continuousgiftsview_1);
        continuousGiftsView2 = (ContinuousGiftsView) getView().findViewById(R.id.continuousgiftsview_2);
        giftAnimator1 = new ContinuousGiftAnimator(getContext(), continuousGiftsView1);
        giftAnimator2 = new ContinuousGiftAnimator(getContext(), continuousGiftsView2);
        startScheduledTasks(200);
    }

    /**
     * Gift messages are matched against this list by id in dispatchGifts, and the chat adapter
     * uses it for display. It touches views, so it must run after onActivityCreated.
     */
    public void setGiftItems(List<GiftItemInfo> gifts) {
        this.giftItems = gifts;
        continuousGiftsView1.setGiftItemInfoList(gifts);
        continuousGiftsView2.setGiftItemInfoList(gifts);
        updateGiftAdapter(gifts);
    }

    public void updateGiftAdapter(List<GiftItemInfo> gifts) {
        if (messageAdapter != null) {
            messageAdapter.setGiftItems(gifts);
        }
    }

    /**
     * Both dispatchers share one thread and the same interval. The second starts one interval
     * later, so with 200 ms the first runs at 0, 200, 400 ms and the second at 200, 400 ms. After
     * the first tick the queues are checked twice per interval, and each run posts its work to the
     * main thread.
     */
    private void startScheduledTasks(int taskInterval) {
        GiftDispatcher giftDispatcher1 = new GiftDispatcher();
        GiftDispatcher giftDispatcher2 = new GiftDispatcher();

        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(giftDispatcher1, 0, taskInterval, TimeUnit.MILLISECONDS);
        scheduler.scheduleAtFixedRate(giftDispatcher2, 200, taskInterval, TimeUnit.MILLISECONDS);
    }

    private void setActionItemIcons(PushAndplayerActionItem actionItem,
                                    int resOpenId, int resCloseId, int currentResId) {
        actionItem.setResOpen(resOpenId);
        actionItem.setResClose(resCloseId);
        actionItem.setCurrentres(currentResId);
    }

    /**
     * Wires every clickable view to this fragment's onClick and applies any touch listener parked
     * by setRootTouchListener. It also installs the send, danmaku-toggle, tap-to-hide and
     * chat-item handlers.
     */
    private void bindListeners() {
        chatLayout.setOnClickListener(this);
        if (pendingTouchListener != null) {
            rootView.setOnTouchListener(pendingTouchListener);
        }

        switchCameraButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        anchorAvatarView.setOnClickListener(this);
        pearNumberView.setOnClickListener(this);
        messageEditView.setOnSendMessageListener(new MessageEditView.OnSendMessageListener() {
            @Override
            public void onSendMessage(String message) {
                // In danmaku mode the text is only queued, and the host is told through onAction
                // with messageEditView as the view, so the host decides when to call
                // sendNextDanmu. Otherwise the text goes straight out as message type 1.
                if (danmakuMode) {
                    danmuQueue.offer(message);
                    if (actionListener != null) {
                        actionListener.onAction(messageEditView);
                    }
                } else {
                    sendChatMessage(message, roomId, null, 1);
                }

            }
        });
        // Switching danmaku mode also resets the input length filter: 40 characters while on, 75
        // while off.
        messageEditView.setDanmuCallBack(new MessageEditView.DanmuToggleListener() {
            @Override
            public void onShow() {
                ToastUtil.showToast(getContext(), "打开弹幕");
                danmakuMode = true;
                messageEditView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
            }

            @Override
            public void onHide() {
                ToastUtil.showToast(getContext(), "关闭弹幕");
                danmakuMode = false;
                messageEditView.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(75)});
            }
        });

        // A tap on any empty part of the fragment's layout closes the message editor and brings
        // back the chat and action bars.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMessageEdit();
            }
        });

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While the editor is open, a tap on the chat only closes it. Otherwise only
                // ChatRoomMemberInfo rows, not broadcast notices, ask the activity to report that
                // user. position is valid in messages because the adapter was built over the same
                // list.
                if (messageEditView.getVisibility() == View.VISIBLE) {
                    hideMessageEdit();
                } else {
                    CountProvider item = messages.get(position);
                    if (item instanceof ChatRoomMemberInfo) {
                        ChatRoomMemberInfo chatRoomMemberInfo = (ChatRoomMemberInfo) item;
                        ((PushStreamActivity) getActivity()).reportRoomOnline(chatRoomMemberInfo.getUserId());
                    }
                }
            }

        });
    }

    public boolean isMessageEditShown() {
        return messageEditView != null && messageEditView.getVisibility() == View.VISIBLE;
    }

    /**
     * Always brings the chat bar and action layout back. Returns true only when the editor was
     * visible and has just been hidden; handleStopRequest relies on this so that the first stop
     * press closes the editor.
     */
    public boolean hideMessageEdit() {
        boolean result = false;

        if (chatLayout != null) {
            chatLayout.setVisibility(View.VISIBLE);
        }
        if (chatLayout != null) {
            actionLayout.setVisibility(View.VISIBLE);
        }
        if (messageEditView != null && messageEditView.getVisibility() == View.VISIBLE) {
            messageEditView.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    /**
     * Shows any stored room info, loads the default avatar as a circle with Glide, and sets up the
     * strip as a horizontal list over onlineUsers.
     */
    public void initOnlineUsers() {
        applyRoomInfo(roomInfo);

        Glide.with(this).load(R.drawable.user_defualt).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new AvatarCircleTransform(getActivity())).into(anchorAvatarView.getAnchorAvatar());

        onlineUsersList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        onlineUsersList.setLayoutManager(layoutManager);

        onlineUsersAdapter = new OnlineUserAdapter(getActivity(), onlineUsers, new OnlineUserAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Same rule as chat items: an open editor is closed first. Otherwise the tapped
                // user's uid is passed to the activity's reportRoomOnline.
                if (messageEditView.getVisibility() == View.VISIBLE) {
                    hideMessageEdit();
                } else {
                    ((PushStreamActivity) getActivity()).reportRoomOnline(onlineUsers.get(position).getUid());

                }
            }
        });
        onlineUsersList.setAdapter(onlineUsersAdapter);
    }

    public void setPearNumber(long number) {
        pearNumberView.setPearNumber(number);
    }

    public void setCoinCount(long coinCount) {
        this.coinCount = coinCount;
    }

    /**
     * Passes the anchor's name, avatar URL and fan count to the avatar view.
     */
    public void setAnchorInfo(String nickName, String avatarUrl, int fansCount) {
        anchorAvatarView.bindAnchor(nickName, avatarUrl, fansCount);
    }

    public void setActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Nothing happens without an actionListener, not even the local icon toggles. With one, the
     * host hears about the view first; then filter and audio flip their icons and the chat bar
     * opens the editor.
     */
    @Override
    public void onClick(View v) {
        if (actionListener != null) {
            actionListener.onAction(v);
            switch (v.getId()) {

                case R.id.filter:
                    filterButton.toggleRes();
                    break;
                case R.id.chat_layout:
                    showMessageEdit();
                    break;
                case R.id.enable_audio:
                    audioButton.toggleRes();
                    break;
            }
        }
    }

    /**
     * Opening the editor hides the chat bar and action layout, which hideMessageEdit brings back.
     */
    private void showMessageEdit() {
        if (messageEditView.getVisibility() == View.GONE) {
            messageEditView.setVisibility(View.VISIBLE);
        }
        if (chatLayout != null) {
            chatLayout.setVisibility(View.GONE);
        }
        if (actionLayout != null) {
            actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A stop request first closes an open editor. The stop action reaches the host only when the
     * editor was already hidden.
     */
    public void handleStopRequest() {
        if (!hideMessageEdit()) {
            actionListener.onAction(stopButton);
        }
    }

    /**
     * Only stores the info. initOnlineUsers applies it in onActivityCreated, so this must be
     * called before that to have an effect.
     */
    public void setRoomInfo(StreamInfo roomInfo) {
        this.roomInfo = roomInfo;
    }


    /**
     * Null is ignored. Otherwise buck goes to the pear view, and any broadcast notices are
     * inserted ahead of existing chat, in their given order.
     */
    public void applyRoomInfo(StreamInfo roomInfo) {
        if (roomInfo != null) {
            long buck = roomInfo.getBuck();
            setPearNumber(buck);

            ArrayList<ExtraInfoAttachment> broadcast = roomInfo.getBroadcast();
            if (broadcast != null && broadcast.size() > 0) {
                messages.addAll(0, broadcast);
                refreshMessageList();
            }
        }
    }

    /**
     * Expects response data shaped like {"buck": number, "broadcast": [notice, ...]}. Steps run in
     * order inside one try, so a missing "buck" applies nothing. A missing or malformed
     * "broadcast" still leaves the pear number set. Parsed notices go to the front of the chat.
     */
    public void addBroadcastHistory(String resultJsonString) {
        MessageResponse response = MessageParser.parse(resultJsonString);
        if (response != null && response.isSucceeded()) {
            String data = response.getData();
            if (data != null) {
                try {
                    JSONObject object = new JSONObject(data);

                    long buck = object.getLong("buck");
                    setPearNumber(buck);
                    JSONArray broadcast = object.getJSONArray("broadcast");
                    if (broadcast != null || broadcast.length() > 0) {
                        ArrayList<ExtraInfoAttachment> noticeList = new ArrayList<>();
                        for (int index = 0; index < broadcast.length(); index++) {
                            noticeList.add(NoticeParser.parseNotice(broadcast.getJSONObject(index)));
                        }
                        if (noticeList != null && noticeList.size() > 0) {
                            messages.addAll(0, noticeList);
                            refreshMessageList();

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the "list" array and adds each parsed member to onlineUserSet, which drops any member
     * that compares equal to one already there. Then it rebuilds onlineUsers and posts 1001.
     * Members missing from the list are not removed, and an empty list changes nothing.
     */
    public void updateOnlineUsers(String resultJsonString) {
        LoginResponse response = StringDataParser.parse(resultJsonString);
        if (response != null && response.isState()) {
            String data = response.getData();
            if (data != null) {
                try {
                    JSONArray data1 = new JSONObject(data).getJSONArray("list");
                    if (data1 != null && data1.length() > 0) {
                        for (int index = 0; index < data1.length(); index++) {
                            AnchorInfoHolder holder = RoomOnlineMemberParser.parse(data1.getJSONObject(index));
                            onlineUserSet.add(holder);
                        }
                        onlineUsers.clear();
                        onlineUsers.addAll(onlineUserSet);
                        uiHandler.sendEmptyMessage(1001);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both ids are stored before entering, because the message observer compares each message's
     * session id with roomId. observeChatRoom registers only once, even if joinRoom is called
     * again.
     */
    public void joinRoom(String roomId, String anchorId) {
        this.anchorId = anchorId;
        this.roomId = roomId;
        enterChatRoom(this.roomId);
        observeChatRoom();

    }


    /**
     * Entering is retried three seconds after any exception, and after any failure code except
     * 1000, for as long as the fragment is added.
     */
    private void enterChatRoom(final String roomId) {
        try {
            EnterChatRoomData data = new EnterChatRoomData(roomId);
            enterRoomFuture = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
            // The time is taken right after the enter call is issued and handed to the callback
            // with the room id.
            enterTime = System.currentTimeMillis();
            enterRoomFuture.setCallback(new EnterChatRoomCallback(enterTime, roomId) {
                @Override
                public void onSuccess(final EnterChatRoomResultData o) {
                    this.handleEnterSuccess((EnterChatRoomResultData) o);

                }

                @Override
                public void handleEnterSuccess(final EnterChatRoomResultData data) {
                    super.handleEnterSuccess(data);
                }

                @Override
                public void onFailed(final int code) {
                    // A failure that arrives after detach is ignored entirely, so no retry is
                    // scheduled.
                    if (isDetached()) {
                        return;
                    }
                    super.onFailed(code);
                    Log.e("PushStreamFragment", "enterRoom,onFailed" + code);
                    if (code != 1000) {
                        retryEnterChatRoom(roomId);
                    }
                }

                @Override
                public void onException(final Throwable throwable) {
                    super.onException(throwable);
                    // Exceptions always schedule a retry; the isAdded check in retryEnterChatRoom
                    // is what ends the loop.
                    retryEnterChatRoom(roomId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 3000 ms on uiHandler and re-enters only if the fragment is still added. Once it is
     * removed the retry chain stops.
     */
    private void retryEnterChatRoom(final String roomId) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    enterChatRoom(roomId);
                }
            }
        }, 3000L);
    }

    /**
     * Sends the fixed text "anchor paused" with whatever message type the caller gives.
     */
    public void sendPausedNotice(int messageType) {
        sendChatMessage("anchor paused", roomId, App.sAppHelper, messageType);
    }

    /**
     * Builds a text message whose remote extension holds imMessageType and the sender's tag info.
     * For type 3 it also holds streamerId and, when onLeaveRoom has set it, endLiveInfo. The
     * message is then sent, and its local echo is parsed and handled the same way incoming
     * messages are.
     */
    public void sendChatMessage(String content, String roomId, UserProfile userProfile, int messageType) {

        ChatRoomMessage chatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content);

        // Messages always carry the current user's profile, whatever is passed in.
        userProfile = App.sAppHelper;
        if (userProfile == null) {
            userProfile = new UserProfile();
        }


        Map<String, Object> remoteExtension = new HashMap<>();
        remoteExtension.put("imMessageType", messageType);

        // Only leave messages, type 3, carry streamer and end-of-live data. onLeaveRoom sets
        // endLiveInfo first so it is included.
        if (3 == messageType) {
            remoteExtension.put("streamerId", userProfile.getUserId());
            if (endLiveInfo != null) {
                remoteExtension.put("endLiveInfo", StatsMapBuilder.buildStats(endLiveInfo));
            }
        }

        remoteExtension.put(ImConstants.USER_TAG_INFO_KEY, UserMapBuilder.buildUser(userProfile.getUserId(), userProfile.getName(), userProfile.getLevel()));
        chatRoomTextMessage.setRemoteExtension(remoteExtension);
        // The echo below does not wait for this callback: the message shows up in the local chat
        // whether or not sending succeeds.
        NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomTextMessage, false).setCallback(
                new SendMessageCallback(System.currentTimeMillis(), roomId, messageType));

        ChatRoomMemberInfo chatInfo = ChatMessageParser.parseChatMessage(chatRoomTextMessage);
        // Parsed status 2 updates the online users and is listed. Statuses 5, 3, 11 and 10 are not
        // listed at all. Status 8 is also shown as danmaku. Every other status is just appended to
        // the chat.
        if (chatInfo.getStatus() == 2) {
            handleMemberChange(chatInfo);
        } else if (chatInfo.getStatus() == 5 ||
                chatInfo.getStatus() == 3 ||
                chatInfo.getStatus() == 11 ||
                chatInfo.getStatus() == 10) {
            return;
        } else if (chatInfo.getStatus() == 8) {
            showDanmaku(chatInfo);
        }

        messages.add(chatInfo);
        refreshMessageList();

    }

    /**
     * Creates and registers the observer only while messageObserver is null. A second call does
     * nothing, so messages are never delivered twice.
     */
    private void observeChatRoom() {
        try {
            if (messageObserver == null) {
                messageObserver = new Observer<List<ChatRoomMessage>>() {
                    @Override
                    public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
                        handleMessages(chatRoomMessages);
                    }

                    public void handleMessages(List<ChatRoomMessage> chatRoomMessages) {
                        LogUtil.logInfo("PushStreamFragment", "收到消息了----------->");
                        // Messages arriving after detach are dropped without touching the views or
                        // lists.
                        if(!isDetached()) {
                            for(ChatRoomMessage message : chatRoomMessages) {
                                LogUtil.logInfo("PushStreamFragment", "收到消息了-----------> message.getSessionId().equals(roomId) = " + message.getSessionId().equals(roomId) + ",message.getSessionId() = " + message.getSessionId() + "roomId," + roomId);
                                LogUtil.logInfo("PushStreamFragment", "收到消息了 = " + message.getContent());
                                // A message from another room, or one with no user id, is
                                // skipped. The rest of the batch is still handled and the chat
                                // is refreshed.
                                if(message.getSessionId().equals(roomId)) {
                                    ChatRoomMemberInfo chatInfo = ChatMessageParser.parseChatMessage(message);
                                    if(!TextUtils.isEmpty(chatInfo.getUserId())) {
                                        // Statuses 1, 9 and 12 are only listed. 2 is listed and
                                        // adds an online user, while 3, 6 and 7 only change online
                                        // users. 4 is a gift batch, 5 is a like and 8 is listed
                                        // and shown as danmaku; any other status is ignored.
                                        // refreshMessageList runs once per batch, even if nothing
                                        // was added.
                                        switch(chatInfo.getStatus()) {
                                            case 1:
                                                messages.add(chatInfo);
                                            break;
                                            case 2:
                                                messages.add(chatInfo);
                                                handleMemberChange(chatInfo);
                                                break;
                                            case 3:
                                            case 6:
                                            case 7:
                                                handleMemberChange(chatInfo);
                                                break;
                                            case 4://收到礼物
                                                LogUtil.logInfo("PushStreamFragment", "收到礼物");
                                                // A gift message carries the new pear total and the
                                                // list of gift senders. The first gift also brings
                                                // up the star-bucks guide, unless it has already
                                                // been shown.
                                                MemberListInfo giftlistInfo = GiftListParser.parseGiftList(message);
                                                setPearNumber(giftlistInfo.getTotal());
                                                List<ChatRoomMemberInfo> giftChatRoomMemberInfos = giftlistInfo.getMembers();
                                                dispatchGifts(giftChatRoomMemberInfos);
                                                if(!starBucksGuideShown) {
                                                    showStarBucksGuide();
                                                }
                                                break;
                                            case 5:
                                                onLikeReceived();
                                                break;
                                            case 8:
                                                messages.add(chatInfo);
                                                showDanmaku(chatInfo);
                                                break;
                                            case 9:
                                                messages.add(chatInfo);
                                                break;
                                            case 12:
                                                messages.add(chatInfo);
                                                break;
                                        }
                                    } else {
                                        LogUtil.logInfo("PushStreamFragment", "收到消息了-----------> customMessageInfo.getUid() = " + chatInfo.getUserId() + message);
                                        continue;
                                    }
                                } else {
                                    continue;
                                }
                            }
                            refreshMessageList();
                        }
                    }
                };
                registerRoomObserver(messageObserver, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each sender's room tag is parsed as an int and compared with every GiftItemInfo id. For
     * example, tag "12" matching an item with id 12 and type 99 goes to normalGiftQueue, and a
     * type 3 match goes to specialGiftQueue. A sender with no match is dropped, and one matching
     * two items is queued twice.
     */
    private void dispatchGifts(List<ChatRoomMemberInfo> giftChatRoomMemberInfos) {
        try {
            for(ChatRoomMemberInfo chatRoomMemberInfo : giftChatRoomMemberInfos) {
                // A non-numeric tag throws here. The catch sits outside the loop, so the remaining
                // senders in that batch are not queued.
                int roomTagId = Integer.parseInt(chatRoomMemberInfo.getRoomTag());

                for(GiftItemInfo giftItemInfo : giftItems) {
                    if(roomTagId == giftItemInfo.getId()) {
                        if(giftItemInfo.getType() == 1 || giftItemInfo.getType() == 99) {
                            normalGiftQueue.offer(chatRoomMemberInfo);
                        } else {
                            specialGiftQueue.offer(chatRoomMemberInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops all danmaku still waiting to be sent.
     */
    public void clearDanmuQueue() {
        if (danmuQueue != null && danmuQueue.size() > 0) {
            danmuQueue.clear();
        }
    }

    /**
     * Sends at most one queued danmaku per call, as message type 8. Calling it on an empty queue
     * does nothing.
     */
    public void sendNextDanmu() {
        if (danmuQueue != null && danmuQueue.size() > 0) {
            String message = danmuQueue.poll();
            if (message != null) {
                sendChatMessage(message, roomId, null, 8);
            }
        }
    }

    /**
     * Each danmaku is a TimedRecord with time 0, type 1 and label "Comment". Its image comes from
     * a holder that has only the uid set. Its text is the sender's nickname and session id on two
     * lines.
     */
    private void showDanmaku(ChatRoomMemberInfo chatRoomMemberInfo) {
        if (danmakuController != null) {
            AnchorInfoHolder holder = new AnchorInfoHolder();
            holder.setUid(chatRoomMemberInfo.getUserId());
            TimedRecord record = new TimedRecord(0L, 1, "Comment", holder.getImageUrl(), chatRoomMemberInfo.getNickname() +"\n"+ chatRoomMemberInfo.getSessionId());
            danmakuController.addDanmaku(record);
        }
    }

    /**
     * Posting code 1000 moves the adapter refresh and scroll onto the main thread. This matters
     * for callers such as GiftDispatcher, whose list is changed in posted code.
     */
    private void refreshMessageList() {
        uiHandler.sendEmptyMessage(1000);
    }

    /**
     * The same call registers or unregisters, depending on the flag, so the observer instance must
     * be the one registered earlier.
     */
    private void registerRoomObserver(Observer<List<ChatRoomMessage>> messageObserver, boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, register);
    }

    /**
     * Each like emits two periscope hearts and adds one to the counter. With baseLikeCount 0,
     * three likes show formatCount(3).
     */
    private void onLikeReceived() {
        if (periscopeLayout != null) {
            periscopeLayout.emit();
            periscopeLayout.emit();
            pendingLikeCount++;
            showLikeCount(baseLikeCount + pendingLikeCount);
        }
    }

    /**
     * Builds a holder with uid and role and adds it for status 2 or 6, or removes it for 3 or 7.
     * The removal works only if compareTo treats it as equal to the stored holder. The list is
     * rebuilt and refreshed for any status.
     */
    private void handleMemberChange(ChatRoomMemberInfo chatInfo) {
        if (chatInfo != null) {
            AnchorInfoHolder holder = new AnchorInfoHolder();
            holder.setUid(chatInfo.getUserId());
            holder.setRank(chatInfo.getRole());

            switch (chatInfo.getStatus()) {
                case 2:
                case 6:
                    onlineUserSet.add(holder);
                    break;
                case 3:
                case 7:
                    onlineUserSet.remove(holder);
                    break;
            }
            onlineUsers.clear();
            onlineUsers.addAll(onlineUserSet);
            uiHandler.sendEmptyMessage(1001);
        }
    }

    /**
     * Order matters: endLiveInfo has to be set before the leave message (type 3) is built so the
     * stats go with it. The observer is unregistered last, so no more room messages reach this
     * fragment.
     */
    public void onLeaveRoom(LiveStats liveStats) {
        this.endLiveInfo = liveStats;
        sendChatMessage(getString(R.string.leave_room), roomId, null, 3);
        registerRoomObserver(messageObserver, false);

    }

    /**
     * The 200 ms delay lets the ListView lay out the rows just added before it selects the last
     * one.
     */
    private void scrollToBottom() {
        chatListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (messageAdapter.getCount() > 0) {
                    chatListView.setSelection(messageAdapter.getCount() - 1);
                }
            }
        }, 200);
    }

    /**
     * Waits for a layout pass in which the online strip has a height, then shows the tip over its
     * first child. It hides the tip 3 s later with code 1002, saves a per-user flag and removes
     * the listener. When the flag is already saved, the listener stays registered but does nothing
     * on each layout.
     */
    private void showFirstUserGuide() {
        if (getActivity() != null) {
            onlineUsersList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width = onlineUsersList.getWidth();
                    int heigth = onlineUsersList.getHeight();
                    LogUtil.logDebug("debug_log", "PushStreamFragment-->ViewTreeObserver  width=" + width + " onCreate()  heigth=" + heigth);
                    if (getActivity() == null || !isAdded())
                        return;
                    if (!SharedPrefsUtil.getBoolean(getActivity(), "user_guide_first_user" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""))) {
                        if (heigth > 0) {
                            View view = onlineUsersList.getChildAt(0);
                            showFirstUserTip(getString(R.string.push_user_guide_first_user), view);
                            uiHandler.sendEmptyMessageDelayed(1002, 3000);
                            SharedPrefsUtil.putBoolean(getActivity(), "user_guide_first_user" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), true);

                            onlineUsersList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                    }


                }
            });

        }
    }

    /**
     * Points the tip at the pear view on its next layout, unless this user's flag is already
     * saved. Showing it sets starBucksGuideShown, saves the flag, hides it after 3 s via code 1003
     * and removes the listener.
     */
    private void showStarBucksGuide() {
        pearNumberView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (!SharedPrefsUtil.getBoolean(getActivity(), "user_guide_first_star_bucks" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""))) {
                    showStarBucksTip(getString(R.string.push_user_guide_first_star_bucks), pearNumberView);
                    uiHandler.sendEmptyMessageDelayed(1003, 3000);
                    starBucksGuideShown = true;
                    SharedPrefsUtil.putBoolean(getActivity(), "user_guide_first_star_bucks" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), true);
                    pearNumberView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Inflates the shared guide layout, hides its title and shows the description. The result is
     * kept in firstUserGuide so that code 1002 can call b() on it later.
     */
    private void showFirstUserTip(String desc, View view) {
        View guideView1 = getActivity().getLayoutInflater().inflate(R.layout.guide_mainactivity_1, null);
        TextView tvDes = (TextView) guideView1.findViewById(R.id.description);
        guideView1.findViewById(R.id.title).setVisibility(View.GONE);
        tvDes.setText(desc);
        tvDes.setVisibility(View.VISIBLE);
        firstUserGuide = d.a(getActivity());
        firstUserGuide.a(R.id.pull_show_tips);
        firstUserGuide.a(new c()
                .a(Gravity.BOTTOM | Gravity.LEFT).a(2)
                .a(guideView1)
                .a(false)
        );
        firstUserGuide.a(view);
    }

    /**
     * Same steps as showFirstUserTip, but kept in starBucksGuide, which code 1003 uses.
     */
    private void showStarBucksTip(String desc, View view) {
        View guideView1 = getActivity().getLayoutInflater().inflate(R.layout.guide_mainactivity_1, null);
        TextView tvDes = (TextView) guideView1.findViewById(R.id.description);
        guideView1.findViewById(R.id.title).setVisibility(View.GONE);
        tvDes.setText(desc);
        tvDes.setVisibility(View.VISIBLE);
        starBucksGuide = d.a(getActivity());
        starBucksGuide.a(R.id.pull_show_tips);
        starBucksGuide.a(new c()
                .a(Gravity.BOTTOM | Gravity.LEFT).a(2)
                .a(guideView1)
                .a(false)
        );
        starBucksGuide.a(view);
    }

    private void hideFirstUserTip() {
        if (firstUserGuide != null) {
            firstUserGuide.b();
        }
    }

    private void hideStarBucksTip() {
        if (starBucksGuide != null) {
            starBucksGuide.b();
        }
    }

    /**
     * Runs on the scheduler thread, but all its work is posted to uiHandler, so the queues,
     * animators and messages are only touched on the main thread. At most one special and one
     * normal gift is handled per run; anything else waits for the next run.
     */
    class GiftDispatcher implements Runnable {
        @Override
        public void run() {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // At most one special gift per run, and only while the activity reports
                    // isAeroplaneAvailable. That gift is added to the chat and handed to
                    // showAeroplane.
                    if (specialGiftQueue.size() > 0) {
                        if (((PushStreamActivity) getActivity()).isAeroplaneAvailable()) {
                            ChatRoomMemberInfo specialGift = specialGiftQueue.poll();
                            messages.add(specialGift);
                            refreshMessageList();
                            ((PushStreamActivity) getActivity()).showAeroplane(specialGift);
                        }

                    }

                    if (normalGiftQueue.size() > 0) {
                        // element() only peeks. A normal gift leaves the queue only when an
                        // animator actually takes it, so a gift no view can show waits for a later
                        // run.
                        ChatRoomMemberInfo gift = normalGiftQueue.element();
                        boolean animator1IsVisible = false;
                        boolean animator2IsVisible = false;
                        // Alpha 1 counts as a view in use and alpha 0 as an idle view. When a view
                        // is mid-fade at some other alpha, neither rule applies, so both views
                        // fading leaves the gift queued.
                        if (giftAnimator1.getView().getAlpha() == 1) {
                            animator1IsVisible = true;
                        }
                        if (giftAnimator2.getView().getAlpha() == 1) {
                            animator2IsVisible = true;
                        }
                        // With view 1 in use, the gift goes to view 1 if it equals view 1's tag,
                        // or to view 2 if it equals view 2's tag while that view is in use, or to
                        // view 2 if that view is idle. Example: view 1 shows gift A, view 2 is
                        // idle and B is next, so view 2 shows B and B is added to the chat.
                        if (animator1IsVisible) {
                            ChatRoomMemberInfo lastGift = null;
                            if (gift.equals(giftAnimator1.getView().getTag())) {
                                giftAnimator1.showGift(gift);
                                lastGift = normalGiftQueue.poll();
                            } else if (giftAnimator2.getView().getAlpha() == 1) {
                                if (gift.equals(giftAnimator2.getView().getTag())) {
                                    giftAnimator2.showGift(gift);
                                    lastGift = normalGiftQueue.poll();
                                }
                            } else if (giftAnimator2.getView().getAlpha() == 0) {
                                giftAnimator2.showGift(gift);
                                lastGift = normalGiftQueue.poll();
                            }
                            if (lastGift != null) {
                                messages.add(lastGift);
                                refreshMessageList();
                            }
                            giftPlayCount++;
                        } else if (animator2IsVisible) {
                            ChatRoomMemberInfo lastGift = null;
                            if (gift.equals(giftAnimator2.getView().getTag())) {
                                giftAnimator2.showGift(gift);
                                lastGift = normalGiftQueue.poll();
                            } else if (animator1IsVisible) {
                                if (gift.equals(giftAnimator1.getView().getTag())) {
                                    giftAnimator1.showGift(gift);
                                    lastGift = normalGiftQueue.poll();
                                }
                            } else if (giftAnimator1.getView().getAlpha() == 0) {
                                giftAnimator1.showGift(gift);
                                lastGift = normalGiftQueue.poll();
                            }
                            if (lastGift != null) {
                                messages.add(lastGift);
                                refreshMessageList();
                            }
                            giftPlayCount++;
                        } else if (!animator1IsVisible) {
                            ChatRoomMemberInfo lastGift = null;
                            if (animator2IsVisible) {
                                if (gift.equals(giftAnimator2.getView().getTag())) {
                                    giftAnimator2.showGift(gift);
                                    lastGift = normalGiftQueue.poll();
                                } else {
                                    giftAnimator1.showGift(gift);
                                    lastGift = normalGiftQueue.poll();
                                }
                            } else if (giftAnimator1.getView().getAlpha() == 0) {
                                giftAnimator1.showGift(gift);
                                lastGift = normalGiftQueue.poll();
                            }
                            if (lastGift != null) {
                                messages.add(lastGift);
                                refreshMessageList();
                            }
                        } else if (!animator2IsVisible) {
                            ChatRoomMemberInfo lastGift = null;
                            if (animator1IsVisible) {
                                if (gift.equals(giftAnimator1.getView().getTag())) {
                                    giftAnimator1.showGift(gift);
                                    lastGift = normalGiftQueue.poll();
                                } else if (giftAnimator2.getView().getAlpha() == 0) {
                                    giftAnimator2.showGift(gift);
                                    lastGift = normalGiftQueue.poll();
                                }
                            } else if (giftAnimator1.getView().getAlpha() == 0) {
                                giftAnimator1.showGift(gift);
                                lastGift = normalGiftQueue.poll();
                            }
                            if (lastGift != null) {
                                messages.add(lastGift);
                                refreshMessageList();
                            }
                        }

                    }

                }
            });

        }
    }

    /**
     * Callback to the host. It receives the clicked action button, chat bar, avatar or pear view;
     * messageEditView when danmaku text is queued; and stopButton from handleStopRequest.
     */
    public interface OnActionListener {
        void onAction(View view);
    }

}
