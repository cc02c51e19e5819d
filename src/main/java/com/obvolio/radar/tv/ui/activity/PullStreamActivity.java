/*
 * Runs the viewer side of one live room: it plays the room's stream and ties together chat, gifts,
 * follow, report, share, coin balance and watch-status reporting around it. onCreate reads a
 * FeaturedItem from the launching Intent and, only when one is present, starts the player, finds
 * the fragments, registers broadcast receivers and sends the first service requests. Results come
 * back on two paths. Manager objects post Messages that uiHandler dispatches by code, and
 * RadarService replies through broadcasts that PullStreamDataReceiver dispatches by action. Two
 * scheduled executors run in the background, one flushing queued gifts and one repeating the
 * "playing" status report. The isDestroyed flag stops the handler and timers once onDestroy has
 * run.
 */
package com.obvolio.radar.tv.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMemberInfo;
import com.obvolio.radar.tv.constants.IntConfig;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.UserInfo;
import com.obvolio.radar.tv.gift.json.GiftJsonBuilder;
import com.obvolio.radar.tv.gift.parser.GiftListParser;
import com.obvolio.radar.tv.gift.parser.UserInfoParser;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.support.NetworkUtil;
import com.obvolio.radar.tv.presenter.share.SharePresenter;
import com.obvolio.radar.tv.presenter.share.ShareView;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.anchor.response.ChangeFollowStateData;
import com.obvolio.radar.tv.service.anchor.response.RelationStateData;
import com.obvolio.radar.tv.service.anchor.response.ResultData;
import com.obvolio.radar.tv.service.featured.AnchorInfoHolder;
import com.obvolio.radar.tv.service.featured.FeaturedItem;
import com.obvolio.radar.tv.service.featured.ImRoomIdData;
import com.obvolio.radar.tv.service.featured.LikeData;
import com.obvolio.radar.tv.service.featured.LoginResponse;
import com.obvolio.radar.tv.service.featured.PayOrderBean;
import com.obvolio.radar.tv.service.featured.PayResultBean;
import com.obvolio.radar.tv.service.featured.StarCoinPealBean;
import com.obvolio.radar.tv.service.featured.StatsInfo;
import com.obvolio.radar.tv.service.featured.UserCoinData;
import com.obvolio.radar.tv.service.gift.handler.GiftDictionaryHandler;
import com.obvolio.radar.tv.service.helper.RadarServiceStarter;
import com.obvolio.radar.tv.service.mute.request.RelationshipClient;
import com.obvolio.radar.tv.service.mute.response.RelationStatus;
import com.obvolio.radar.tv.service.parser.CoinParser;
import com.obvolio.radar.tv.service.parser.RoomStatusResultParser;
import com.obvolio.radar.tv.service.parser.StatsParser;
import com.obvolio.radar.tv.service.parser.StringDataParser;
import com.obvolio.radar.tv.service.share.ShareCallback;
import com.obvolio.radar.tv.service.share.ShareDialog;
import com.obvolio.radar.tv.service.share.ShareItemListener;
import com.obvolio.radar.tv.service.model.StreamStats;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.animation.AnimationTypeMatcher;
import com.obvolio.radar.tv.ui.animation.factory.AnimationFactory;
import com.obvolio.radar.tv.ui.animation.launcher.Vehicle;
import com.obvolio.radar.tv.ui.animation.plane.Aeroplane;
import com.obvolio.radar.tv.ui.animation.plane.listener.PlaneListener;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.dialog.BlockedDialog;
import com.obvolio.radar.tv.ui.dialog.FreeGiftDialog;
import com.obvolio.radar.tv.ui.dialog.NoTitleLRButtonDialog;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.fragment.pullstream.MiniCardFragment;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamFragment;
import com.obvolio.radar.tv.ui.fragment.pullstream.PullStreamGiftFragment;
import com.obvolio.radar.tv.ui.view.PullStreamLoadingLayout;
import com.obvolio.radar.tv.ui.view.gift.GiftNoticeView;
import com.obvolio.radar.tv.util.DensityUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SessionCleaner;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.dravilix.player.widget.YfCloudPlayer;
import com.dravilix.player.widget.YfPlayerKit;
import com.dravilix.player.widget.CdnDnsResolver;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements the fragment and player listener interfaces so the mini card, stream, gift fragments
 * and the video widget all call back into this one activity, which holds the shared room state.
 */
public class PullStreamActivity extends BaseActivity implements ShareView,
        MiniCardFragment.ActionListener,
        PullStreamFragment.OnActionListener,
        PullStreamGiftFragment.GiftActionListener,
        YfCloudPlayer.OnBufferingUpdateListener,
        YfCloudPlayer.OnCompletionListener,
        YfCloudPlayer.OnErrorListener,
        YfCloudPlayer.OnInfoListener,
        YfCloudPlayer.OnPreparedListener {

    private static final String TAG = "PullStreamActivity";
    /**
     * Request code for the storage permission asked before sharing; onRequestPermissionsResult
     * compares against it to decide whether to open the share dialog.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1203;

    /**
     * Default pull URL, replaced in loadFeaturedItem only when the item's pull URL is non-empty.
     * Every restart (surface recreation, network recovery, player errors, resolver failure) and
     * every DNS resolve uses this field.
     */
    private String streamUrl = "rtmp://play.video.example/mytv/test";

    /**
     * Full gift dictionary from handler code 101, null until it arrives. isHalloweenGift,
     * getGiftMessage and showFreeGiftDialog look gifts up in it by id or type and fall back to
     * defaults while it is null.
     */
    private List<GiftItemInfo> giftList;

    /**
     * Re-resolves the stream host after IO or timeout errors. On success the resolved URL goes
     * through playStream, which registers the listeners again. streamUrl itself is not
     * overwritten, so later restarts still use the unresolved URL. On failure or exception the
     * original URL is replayed, but only while a network connection exists.
     */
    private CdnDnsResolver dnsUrlFetcher = new CdnDnsResolver(new CdnDnsResolver.ResolveCallback() {
        @Override
        public void onSuccess(String url) {
            LogUtil.logDebug(TAG, "get yfdns url success:" + url);
            playStream(url);
        }

        @Override
        public void onFailure(int code) {
            if (NetworkUtil.isConnected(getApplication()))
                startPlayback(streamUrl);
            LogUtil.logDebug(TAG, "get yfdns url failed:" + code);
        }

        @Override
        public void onException(Exception e) {
            if (NetworkUtil.isConnected(getApplication()))
                startPlayback(streamUrl);
            LogUtil.logDebug(TAG, "get yfdns url error:" + e);
        }
    });
    /**
     * Null before onCreate finds it and after releaseAndFinish or onDestroy releases it;
     * playStream, startPlayback and isPlaying all check for null before use.
     */
    private YfPlayerKit player;

    private ImageView anchorAvatarView;
    private GiftNoticeView giftNoticeView;
    private PullStreamFragment streamFragment;
    private PullStreamGiftFragment giftFragment;
    private MiniCardFragment miniCardFragment;
    private Vehicle aeroplaneView;
    private Aeroplane aeroplane;
    private FrameLayout anchorPausedLayout;
    private FrameLayout giftContainer;
    /**
     * Taken once from the orientation at creation time and used only to choose the video layout
     * params in onCreate.
     */
    private boolean isFullScreen;
    private NetworkChangeReceiver networkReceiver;
    private PullStreamLoadingLayout loadingLayout;
    private ShareDialog shareDialogHelper;

    /**
     * Set in onDestroy. The handler drops every message once it is set, the room-online task shuts
     * its own executor down, and joinImRoom returns without doing anything.
     */
    private boolean isDestroyed;
    /**
     * Repeats the "playing" report at the interval the server returns; started from
     * onWatchResponse and shut down on relogin, on a 309 reply and in onDestroy.
     */
    private ScheduledExecutorService roomOnlineExecutor;
    /**
     * Flushes giftQueue every second; created in onCreate and shut down in onDestroy.
     */
    private ScheduledExecutorService giftReportExecutor;

    /**
     * Despite the field name, this FollowController handles follow checks, follow requests, user
     * profile loads and coin balance loads, and posts its results to uiHandler.
     */
    private FollowController roomOnlineManager;
    /**
     * Used to enter the room and to report users; results come back to uiHandler, where code 350
     * carries the report outcome.
     */
    private RelationshipClient reportManager;
    /**
     * Loads the gift dictionary. Handler codes 100, -100 and -101 restart its load or fetch, and
     * code 101 delivers the list.
     */
    private GiftDictionaryHandler giftTimerManager;
    private FeaturedItem featuredItem;

    private TwoButtonDialog networkDialog;

    private boolean isCreated = false;

    private long playStartTime;
    /**
     * True until the first video frame renders. At that point the first-use guide is shown once
     * and the share tips are scheduled, and then the flag is cleared.
     */
    private boolean needBlockCheck;

    private PullStreamDataReceiver dataReceiver;
    private TwoButtonDialog reloginDialog;
    private boolean isFirstPlay;     //是否首次播放,上报用
    /**
     * True until startRoomOnlineTimer first runs, so only the first successful set-room-online
     * reply starts the repeating report.
     */
    private boolean isFirstRoomOnline = true;
    /**
     * Last status passed to setRoomOnline. It is locked at -2 once onDestroy runs, and the
     * receiver retries a failed report only while this holds 1.
     */
    private int roomOnlineType = -1;
    /**
     * Stays true until the first successful set-room-online reply. While true, a failed reply
     * makes the receiver resend the "playing" status.
     */
    private boolean roomOnlineSet = true;
    private SharePresenter sharePresenter;

    private final int requestCode;
    /**
     * Main-thread handler created in the constructor, so it already exists when onCreate and the
     * manager objects receive it.
     */
    private Handler uiHandler;
    /**
     * Local copy of the user's coin balance, always pushed to the gift fragment wherever it is
     * updated.
     */
    private long coinBalance;
    /**
     * False from the moment a gift event starts until its animation's onEnd; a failed vehicle
     * creation resets it to true.
     */
    private boolean isAnimationIdle = true;
    /**
     * Tips waiting to be shown. showTip puts new tips at the head, and handler code 100000 takes
     * the next one once the current tip is done.
     */
    private LinkedBlockingDeque<String> pendingMessages = new LinkedBlockingDeque<>();

    /**
     * Only a successful share reaches checkShareReward, always with channel 1; a cancelled or
     * failed share is just logged.
     */
    private ShareCallback facebookShareCallback = new ShareCallback() {
        @Override
        public void onShareSuccess() {
            LogUtil.logDebug("debug_log", "PullStreamActivity-->Facebook 分享成功回调");
            checkShareReward(1);
        }

        @Override
        public void onShareFailed() {
            LogUtil.logDebug("debug_log", "PullStreamActivity-->Facebook 分享回调  取消分享");
        }
    };

    /**
     * Builds the handler here rather than in onCreate so it is available to every manager
     * constructed later. Its cases cover both the result codes the managers post and the delayed
     * messages this class posts to itself.
     */
    public PullStreamActivity() {
        requestCode = 1222;
        isFirstPlay = true;
        needBlockCheck = true;
        this.uiHandler = new BaseHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // After onDestroy, late replies from managers or delayed self-posts must not touch
                // released views or fragments, so every message is dropped.
                if (isDestroyed) return;
                switch (msg.what) {
                    // Posted 3100 ms after the "blocked by streamer" tip, so the tip is visible
                    // before the room closes.
                    case -1000:   // 被主播拉黑后退出房间
                        exitRoom(true);
                        finish();
                        break;
                    case -515:
                        // Enters the room again through the report client, but only once a room id
                        // is known.
                        if (reportManager != null && !TextUtils.isEmpty(roomId)) {
                            reportManager.enterRoom(roomId);
                        }
                        break;
                    case -512:
                        // The share was not rewarded: a shared-the-live chat message is still
                        // sent, with a final argument of 1 where the rewarded case 512 uses 2.
                        streamFragment.sendChatMessageWithType("shared the live", imRoomId, null, 12, 1);
                        break;
                    case -500:
                        // Posted 1000 ms after onCreate, so the IM room join starts after the
                        // activity has finished setting up.
                        joinImRoom();
                        break;
                    case -350:
                        ToastUtil.showToast(getApplication(), "举报失败");
                        break;
                    case -343:
                        if (roomOnlineManager != null) {
                            roomOnlineManager.loadCoinBalance();
                        }
                        break;
                    case -101:
                    case -100:
                        // Both negative dictionary codes fall back to fetching the gift dictionary
                        // again.
                        if (giftTimerManager != null) {
                            giftTimerManager.startFetch();
                        }
                        break;
                    case 100:
                        if (giftTimerManager != null) {
                            giftTimerManager.startLoad();
                        }
                        break;
                    case 101:   // 礼物字典加载结果
                        // The gift panel gets only gifts of type 1 or 2, while the stream fragment
                        // gets the whole list. For example, types [1, 99, 2] give the panel two
                        // gifts and the stream fragment all three.
                        giftList = (List<GiftItemInfo>) msg.obj;
                        if (giftList != null && giftList.size() > 0) {
                            List<GiftItemInfo> sendableGifts = new ArrayList<>();
                            for (GiftItemInfo item : giftList) {
                                if (item.getType() != 1 && item.getType() != 2) {
                                    continue;
                                }
                                sendableGifts.add(item);
                            }
                            // When none of the gifts is sendable, the stored "gift_version" is
                            // cleared before the dictionary is fetched again, and the panel keeps
                            // whatever it had.
                            if (sendableGifts.size() <= 0) {
                                SharedPrefsUtil.putString(getApplication(), "gift_version", "");
                                if (giftTimerManager != null) {
                                    giftTimerManager.startFetch();
                                }
                            } else if (giftFragment != null) {
                                giftFragment.setGifts(sendableGifts);
                            }
                            if (streamFragment != null) {
                                streamFragment.setGiftItemList(giftList);
                                streamFragment.setChatGiftList(giftList);
                            }
                            break;
                        }
                        // A null or empty dictionary clears both stored version keys and then
                        // refetches.
                        SharedPrefsUtil.putString(getApplication(), "gift_version", "");
                        SharedPrefsUtil.putString(getApplication(), "share_gift_version", "");
                        if (giftTimerManager != null) {
                            giftTimerManager.startFetch();
                        }
                        break;
                    case 342:
                        if (msg.obj != null && (msg.obj instanceof ResultData)) {
                            ResultData resultData = (ResultData) msg.obj;
                            UserProfile userProfiles = resultData.getData();
                            // Profile reply from loadUserInfo. The card is bound with anchorUid as
                            // the second argument, whichever user was requested.
                            showMiniCard(userProfiles, anchorUid);
                        }
                        break;
                    case 343:
                        if (msg.obj != null && (msg.obj instanceof StarCoinPealBean)) {
                            StarCoinPealBean starCoinPealBean = (StarCoinPealBean) msg.obj;
                            // Coin reply from loadCoinBalance; it updates the local balance and
                            // the gift panel's balance.
                            coinBalance = starCoinPealBean.getStarCoin();
                            giftFragment.setStarCoinBalance(coinBalance);
                        }
                        break;
                    case 347:
                        if (msg.obj != null && (msg.obj instanceof RelationStateData)) {
                            RelationStateData relationStateData = (RelationStateData) msg.obj;
                            miniCardFragment.setFollowState(relationStateData.isFlag());
                        }
                        break;
                    case 348:
                        if (msg.obj != null && (msg.obj instanceof ChangeFollowStateData)) {
                            ChangeFollowStateData followStateData = (ChangeFollowStateData) msg.obj;
                            miniCardFragment.onFollowed();
                            // isFollowing is true only when the follow target was the anchor, so
                            // following another user from the mini card sends no follow notice to
                            // the room.
                            if (isFollowing) {   //主播界面才需要发出关注通知
                                streamFragment.sendFollowNotice();
                            }
                            showTip(getString(R.string.following_anchor), uiHandler);
                        }
                        break;
                    case 349:
                        if (msg.obj != null && (msg.obj instanceof ChangeFollowStateData)) {
                            ChangeFollowStateData changeFollowStateData = (ChangeFollowStateData) msg.obj;
                            miniCardFragment.onUnfollowed();
                        }
                        break;
                    case 350:
                        if (msg.obj != null && msg.obj instanceof RelationStatus) {
                            RelationStatus relationStatus = (RelationStatus) msg.obj;
                            // A report counts as successful only when the returned relation is
                            // blocked. Any other outcome, including a missing or wrong-typed
                            // payload, shows the failure toast.
                            boolean blocked = relationStatus.isBlocked();
                            if (blocked) {
                                showTip(getString(R.string.report_successful), uiHandler);
                                miniCardFragment.hideReportPanel();
                            } else {
                                ToastUtil.showToast(getApplication(), "举报失败");
                            }
                        } else {
                            ToastUtil.showToast(getApplication(), "举报失败");
                        }
                        break;
                    case 512:
                        // Share rewarded: the free-gift dialog opens and the shared-the-live
                        // message is sent with a final argument of 2.
                        showFreeGiftDialog();
                        streamFragment.sendChatMessageWithType("shared the live", imRoomId, null, 12, 2);
                        break;
                    case 515:
                        if (msg.obj != null && (msg.obj instanceof PayResultBean)) {
                            PayResultBean payResultBean = (PayResultBean) msg.obj;
                            if (payResultBean != null) {
                                // Only code 200 is handled. The order total sets the base like
                                // count, and order status then decides the outcome: 1 appends to
                                // history, 0 leaves the room at once and opens BlockedDialog. A
                                // quantity of 2 also shows the paused overlay.
                                switch (payResultBean.getCode()) {
                                    case 200:
                                        PayOrderBean payOrderBean = payResultBean.getOrder();
                                        streamFragment.setBaseLikeCount(payOrderBean.getTotalAmount());
                                        if (payOrderBean.getOrderStatus() == 1) {
                                            streamFragment.appendHistory(payOrderBean);
                                        } else if (payOrderBean.getOrderStatus() == 0) {
                                            exitRoom(true);
                                            finish();
                                            Intent intent = new Intent(PullStreamActivity.this, BlockedDialog.class);
                                            startActivity(intent);
                                        }
                                        if (payOrderBean.getQuantity() == 2) {
                                            showAnchorPaused();
                                        }
                                        break;
                                    default:
                                }
                            }
                        }
                        break;
                    case 1234:
                        // Posted 180000 ms (three minutes) after the first rendered frame.
                        streamFragment.showShareTips();
                        break;
                    case 100000:   // 提示队列的下一条
                        // With nothing queued the pending flag is cleared, so the next showTip
                        // displays at once instead of waiting in the queue.
                        if (!hasPendingMessage()) {
                            isMessagePending = false;
                            break;
                        }
                        pollPendingMessage();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 从Intent里获取FeaturedItem
     *
     * @return 未获取到时返回 true
     */
    private boolean loadFeaturedItem() {
        // Fields stay null and streamUrl keeps its default whenever the extra is missing or is not
        // a FeaturedItem.
        boolean result = true;
        Intent intent = getIntent();
        Serializable data = intent.getSerializableExtra("featured_item");
        if (data instanceof FeaturedItem) {
            featuredItem = (FeaturedItem) data;
            imRoomId = featuredItem.getImRoomId();
            roomId = featuredItem.getId();
            anchorUid = featuredItem.getUid();
            anchorName = featuredItem.getName();
            anchorAvatarUrl = featuredItem.getAvatar();
            anchorLevel = featuredItem.getLevel();

            String url = featuredItem.getPullUrl();
            if (!TextUtils.isEmpty(url)) {
                streamUrl = url;
            }

            result = false;
        }

        return result;
    }

    /**
     * Gifts the user sent that have not yet been reported. The UI thread adds to it and the report
     * timer thread drains it, both inside synchronized blocks on the list.
     */
    ArrayList<GiftItemInfo> giftQueue = new ArrayList<>();

    /**
     * True when the current follow target is the anchor. subscribeRoomOnline sets it, onAction
     * sets it for the follow button, and updateFollowState and code 348 check it.
     */
    private boolean isFollowing = true;    //关注上报

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no FeaturedItem is present, no layout, receiver, player or timer is set up, so
        // later callbacks find their fields null.
        if (!loadFeaturedItem()) {
            // With no logged-in user helper in memory, the user info load is started before
            // anything else.
            if (App.sAppHelper == null) {
                RadarServiceStarter.startGetUserInfo(getApplication());
            }
            setContentView(R.layout.activity_pull_stream);

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            registerReceiver(networkReceiver, filter);

            // Registers the room-data actions that PullStreamDataReceiver handles; the
            // connectivity receiver above is registered separately.
            registerReceivers();

            player = (YfPlayerKit) findViewById(R.id.surface_view);
            anchorPausedLayout = (FrameLayout) findViewById(R.id.anchor_paused_layout);
            anchorAvatarView = (ImageView) findViewById(R.id.anchor_avatar_icon);

            giftContainer = (FrameLayout) findViewById(R.id.dynamic_gift_container);

            initTipView();
            loadingLayout = (PullStreamLoadingLayout) findViewById(R.id.pull_stream_loading);
            // Builds layout params for the current orientation and passes them to
            // applyLayoutParams.
            isFullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            FrameLayout.LayoutParams params = buildLayoutParams(isFullScreen);
            applyLayoutParams(params);

            // Software decoding, smoothing on, a 15 * 1024 * 1024 = 15,728,640 byte buffer, and
            // the surface callback that restarts playback when the surface is recreated.
            player.setHardwareDecoder(false);
            player.enableVideoSmoothing(true);
            player.setBufferSize(15 * 1024 * 1024);
            player.setSurfaceCallBack(surfaceCallback);
            player.setVideoLayout(1);
            LogUtil.logDebug(TAG, "OnCreateis，FullScreen:" + isFullScreen);

            // Playback starts before the fragments are looked up, so player callbacks can arrive
            // while the fragments are still being wired.
            if (streamUrl != null) {
                playStream(streamUrl);
            }
            // Debug status line that onInfo, onError, onPrepared and onNetworkRestored write into;
            // it is kept hidden.
            statusText = (TextView) findViewById(R.id.test_tv);
            statusText.setVisibility(View.GONE);

            miniCardFragment = (MiniCardFragment) getSupportFragmentManager().findFragmentById(R.id.pull_stream_mini_info_frgment);
            miniCardFragment.setActionListener(this);
            miniCardLayout = (FrameLayout) findViewById(R.id.pull_stream_mini_info_frgment_layout);

            streamFragment = (PullStreamFragment) getSupportFragmentManager().findFragmentById(R.id.pull_stream_frgment);
            // Joining the IM room is delayed one second through code -500 instead of being called
            // directly here.
            uiHandler.sendEmptyMessageDelayed(-500, 1000);    //延迟进入IM房间
            streamFragment.setAnchorInfo(anchorName, anchorAvatarUrl, anchorLevel);

            giftFragment = (PullStreamGiftFragment) getSupportFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment);
            giftFragment.setActionListener(this);

            streamFragment.setActionListener(this);
            streamFragment.setRoomId(anchorUid);

            // Flushes queued gifts every 1000 ms.
            startGiftReportTimer(1000);
            // The initial room requests: the online member list, entering the room, a "playing"
            // status (1) with time 0, the coin balance with an empty uid, and the gift dictionary.
            requestRoomOnline(roomId);
            reportManager = new RelationshipClient(getApplication(), uiHandler);
            reportManager.enterRoom(roomId);
            setRoomOnline(roomId, 1, 0L);
            requestUserCoin("");
            giftTimerManager = new GiftDictionaryHandler(getApplication(), uiHandler);
            giftTimerManager.startLoad();

            roomOnlineManager = new FollowController(getApplication(), uiHandler);
            // Checks whether the anchor is already followed; the reply arrives as handler code
            // 347.
            roomOnlineManager.checkIsFollowed(anchorUid);
            Answers.getInstance().logCustom(new CustomEvent("Radar Watch Steam")
                    .putCustomAttribute("uid", App.sAppHelper != null ? App.sAppHelper.getUserId() : ""));
            // Start of watch time, moved to the first rendered frame in onInfo; getWatchDuration
            // measures from it.
            watchStartTime = System.currentTimeMillis();
            // Restored from preferences so the rating trigger in exitRoom also counts gifts sent
            // in earlier sessions.
            hasSentGift = SharedPrefsUtil.getBoolean(this, "had_send_gift");
            sharePresenter = new SharePresenter(this, this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private Vehicle createAeroplane(String type, int count) {
        // The factory chooses the vehicle by gift type and count and may return null, in which
        // case no listener is attached and null is returned.
        Vehicle aeroplaneView = AnimationFactory.getInstance().createAnimation(this, type, count);
        if (aeroplaneView != null) {
            aeroplaneView.registerListener(new PlaneListener() {
                @Override
                public void onEnd() {
                    isAnimationIdle = true;
                    if (giftFragment != null) {
                        giftFragment.setSendEnabled(true);
                    }
                    hideGiftNotice();
                }

                @Override
                public void onStart() {
                    isAnimationIdle = false;
                    replayGiftNotice();
                }
            });
        }
        return aeroplaneView;
    }

    private void startAeroplane(Vehicle view) {
        // The view is attached only when it has no parent. Attaching clears the container first,
        // which also detaches the gift notice view, so showGiftNotice adds that view back when it
        // finds it has no parent.
        if (view != null) {
            View realView = (View) view;
            if (realView.getParent() == null) {
                giftContainer.removeAllViews();
                giftContainer.addView(realView);
            }
            realView.setVisibility(View.INVISIBLE);
            view.start();
        }
    }

    public void showGiftEvent(ChatRoomMemberInfo info) {
        // Sets the busy flag before choosing a vehicle. An existing vehicle whose type matches the
        // event's room tag is reused; otherwise a new one is built with count 2 for the gift
        // isHalloweenGift matches, or 1 for any other.
        isAnimationIdle = false;
        this.currentGiftEvent = info;
        int eventCount = isHalloweenGift(info) ? 2 : 1;
        String type = info.getRoomTag();
        if (aeroplaneView != null && AnimationTypeMatcher.matchesType(aeroplaneView, type)) {
            if (aeroplaneView == null) {
                isAnimationIdle = true;
            }
            startAeroplane(aeroplaneView);
        } else {
            aeroplaneView = createAeroplane(type, eventCount);
            // If the factory cannot build a vehicle, the idle flag is restored so later gift
            // events are not blocked.
            if (aeroplaneView == null) {
                isAnimationIdle = true;
            }
            startAeroplane(aeroplaneView);
        }
    }

    /**
     * Finds the dictionary gift whose id, as a string, equals the event's room tag, and returns
     * true only when that gift's image name equals the fixed name in the code. It returns false
     * before the dictionary loads or when no id matches.
     */
    private boolean isHalloweenGift(ChatRoomMemberInfo info) {
        boolean result = false;
        String tag = info.getRoomTag();
        if (giftList != null) {
            for (GiftItemInfo item : giftList) {
                if (tag.equals(String.valueOf(item.getId()))) {
                    String imageUrl = item.getImage();
                    result = "helloween_15".equals(imageUrl);
                    LogUtil.logDebug("debug_log", "isHalloweenAeroplane: gift Image " + imageUrl);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Notice position in container coordinates, computed on the first notice and reused for the
     * activity's lifetime.
     */
    private Point noticePoint;
    private ChatRoomMemberInfo currentGiftEvent;

    /**
     * aeroplane 是否空闲
     *
     * @return
     */
    public boolean isAnimationIdle() {
        return isAnimationIdle;
    }

    /**
     * 显示礼物通知
     *
     * @param info
     */
    private void showGiftNotice(ChatRoomMemberInfo info) {
        // A null event, for example when onStart fires before any gift event was stored, shows
        // nothing.
        if (info != null) {
            //获取控件左上角的点坐标,只获取一次
            if (noticePoint == null) {
                try {
                    // The notice goes just below the anchor's number view. For example, with that
                    // view at window y 300, the container at y 100 and a view height of 40, y =
                    // 300 - 100 + 40 = 240. Only y is applied, as the top margin.
                    View anchoroNumberView = findViewById(R.id.pull_stream_frgment_anchorpearnumberview);
                    int[] location = new int[2];
                    anchoroNumberView.getLocationInWindow(location);

                    int[] location2 = new int[2];
                    giftContainer.getLocationInWindow(location2);

                    int x = location[0];
                    int y = location[1] - location2[1];  //控件上边界距离容器上边界的距离

                    y += anchoroNumberView.getHeight();
                    noticePoint = new Point(x, y);
                    Log.d(TAG, "sendLocalGiftNotice: 0");
                } catch (Exception e) {
                    Log.d(TAG, "sendLocalGiftNotice: ");
                    e.printStackTrace();
                    // Any failure, such as the view not being found, falls back to a top offset of
                    // 150 dp; the x value of 12 is stored but not used for layout.
                    noticePoint = new Point();
                    noticePoint.y = DensityUtil.dpToPx(this, 150.0F);
                    noticePoint.x = 12;
                }
            }


            //新建控件并添加
            if (giftNoticeView == null) {
                Log.d(TAG, "sendLocalGiftNotice: 3");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = noticePoint.y;
                giftNoticeView = new GiftNoticeView(this);
                giftContainer.addView(giftNoticeView, params);
            } else if (giftNoticeView.getParent() == null) {
                Log.d(TAG, "sendLocalGiftNotice: 4");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = noticePoint.y;
                giftContainer.addView(giftNoticeView, params);
            } else {
                Log.d(TAG, "sendLocalGiftNotice: 5");
            }

            //启动动画
            giftNoticeView.setVisibility(View.VISIBLE);
            // The view is re-bound to the new event every time, but the shared animator set is
            // built only once and restarted on each notice.
            giftNoticeView.bind(info, getGiftMessage(info));
            initAnimators(giftNoticeView);
            noticeAnimator.start();

        }
    }

    private Animator noticeAnimator;
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;


    private void hideGiftNotice() {
        giftNoticeView.setVisibility(View.GONE);
    }

    private void replayGiftNotice() {
        showGiftNotice(currentGiftEvent);
    }

    /**
     * Uses the message of the gift whose id matches the room tag, or the default text when the
     * dictionary is not loaded or has no match.
     */
    private String getGiftMessage(ChatRoomMemberInfo info) {
        String message = "sent a gift!";
        if (giftList != null) {
            for (GiftItemInfo item : giftList) {
                if (info.getRoomTag().equals(String.valueOf(item.getId()))) {
                    message = item.getMessage();
                    break;
                }
            }
        }
        return message;
    }

    private void initAnimators(View targetView) {
        // Built once and bound to the view passed on that first call. Fade-in takes alpha from 0.5
        // to 1 over 0 to 300 ms. Fade-out waits for both fade-in and the 8300 ms delay, so it runs
        // from 8300 to 8600 ms and ends at alpha 0.
        if (noticeAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0.5F, 1.0F);
            fadeInAnimator.setDuration(300L);
            fadeOutAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1.0F, 0.0F);
            fadeOutAnimator.setDuration(300L);
            AnimatorSet set = new AnimatorSet();
            set.play(fadeOutAnimator).after(8300L).after(fadeInAnimator);
            noticeAnimator = set;
        }
    }

    /**
     * Each action registered here has a matching branch in PullStreamDataReceiver.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_USER_ENTER_ROOM");
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE");
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE");
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_DICTGIFT_SUCCESS");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS");
        dataReceiver = new PullStreamDataReceiver();
        registerInternalReceiver(dataReceiver, filter);
    }

    /**
     * Service action strings; the handler in RadarService is selected by these values.
     */
    private static final String ACTION_GET_ROOM_ONLINE = "com.obvolio.radar.tv"
            + ".action_get_room_online";

    private static final String ACTION_SET_ROOM_ONLINE = "com.obvolio.radar.tv"
            + ".action_set_room_online";

    private static final String ACTION_GET_IMROOM_ID = "com.obvolio.radar.tv"
            + ".action_get_imroomid";
    private static final String ACTION_CONSUME_DANMU = "com.obvolio.radar.tv.action_consume_danmu";
    private static final String ACTION_GET_USER_COIN = "com.obvolio.radar.tv.action_get_user_coin";


    /**
     * Starts RadarService with the consume action for the anchor uid under the "suid" extra.
     */
    private void sendConsumeDanmu(String uid) {
        Intent intent = new Intent(this, RadarService.class);
        intent.setAction(ACTION_CONSUME_DANMU);
        intent.putExtra("suid", uid);
        startService(intent);
    }
    /**
     * Asks RadarService for the room's online members; the GET_ROOM_ONLINE branch of the receiver
     * passes the reply to the stream fragment.
     */
    private void requestRoomOnline(String id) {
        Intent intent = new Intent(PullStreamActivity.this, RadarService.class);
        intent.setAction(ACTION_GET_ROOM_ONLINE);
        intent.putExtra("rid", id);
        startService(intent);
    }

    /**
     * Asks RadarService for the IM room id; the GET_IMROOMIDE branch stores the id and calls
     * joinImRoom again.
     */
    private void requestImRoomId(String id) {
        Intent intent = new Intent(PullStreamActivity.this, RadarService.class);
        intent.setAction(ACTION_GET_IMROOM_ID);
        intent.putExtra("rid", id);
        startService(intent);
    }

    /**
     * 数据上报
     *
     * @param rid
     * @param playstatus
     * @param time
     */
    private void setRoomOnline(String rid, int playstatus, long time) {
        // Once onDestroy sets -2, the stored status stays -2, though the request itself is still
        // sent. Status 1 is sent at start, on retries and from the timer; status 2 is sent on
        // relogin and in onDestroy.
        if (roomOnlineType != -2) {
            roomOnlineType = playstatus;   //播放停止后就不能再设置播放中的状态
        }
        Intent intent = new Intent(PullStreamActivity.this, RadarService.class);
        intent.setAction(ACTION_SET_ROOM_ONLINE);
        intent.putExtra("rid", rid);
        intent.putExtra("type", playstatus);
        intent.putExtra("time", time);
        startService(intent);
    }

    /**
     * 获取用户长钻币
     *
     * @param uid
     */
    private void requestUserCoin(String uid) {
        // Passes the uid under UserKeys.uidKey; onCreate passes an empty string. The GET_USER_COIN
        // branch of the receiver hands the reply to updateCoin.
        Intent intent = new Intent(PullStreamActivity.this, RadarService.class);
        intent.setAction(ACTION_GET_USER_COIN);
        intent.putExtra(UserKeys.uidKey, uid);
        startService(intent);
    }

    private FrameLayout miniCardLayout;
    private String imRoomId;
    private String roomId;
    private String anchorUid;
    private boolean followState;
    private String anchorName;
    private String anchorAvatarUrl;
    private int anchorLevel;
    /**
     * True while a tip is on screen or waiting to be shown; it decides whether showTip shows a tip
     * at once.
     */
    private boolean isMessagePending;
    private TextView statusText;


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 定时上报
     *
     * @param updateTime 间隔秒数
     */
    private void startRoomOnlineTimer(final int updateTime) {
        // Runs on the executor's thread. Once the activity is destroyed, the task shuts down its
        // own executor instead of reporting again.
        final Runnable command = new Runnable() {
            @Override
            public void run() {
                if (isDestroyed) {
                    if (roomOnlineExecutor != null) {
                        roomOnlineExecutor.shutdownNow();
                        roomOnlineExecutor = null;
                    }
                } else {
                    setRoomOnline(roomId, 1, 0L);
                }
            }
        };

        // Any running timer is replaced, so two reporting loops never run at once.
        if (roomOnlineExecutor != null) {
            roomOnlineExecutor.shutdownNow();
            roomOnlineExecutor = null;
        }
        roomOnlineExecutor = Executors.newSingleThreadScheduledExecutor();
        // The first run has no delay, so the first report goes out immediately. The server-given
        // period must be positive, because scheduleAtFixedRate throws IllegalArgumentException for
        // zero or a negative period.
        roomOnlineExecutor.scheduleAtFixedRate(command, 0, updateTime, TimeUnit.SECONDS);

        // Cleared here so later successful replies update the anchor level without restarting the
        // timer.
        isFirstRoomOnline = false;
    }

    /**
     * 上报礼物
     *
     * @param updateTime 间隔毫秒数
     */
    private void startGiftReportTimer(final int updateTime) {
        final Runnable command = new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(TAG, "regularlysendGiftReport");
                // The batch is copied and the list cleared under the lock, so gifts tapped during
                // the network call go into the next batch. For example, three gifts sent within
                // one second go out as one request carrying all three.
                if (giftQueue != null && giftQueue.size() > 0) {
                    ArrayList<GiftItemInfo> queue = new ArrayList<>();
                    synchronized (giftQueue) {
                        queue.addAll(giftQueue);
                        giftQueue.clear();
                    }
                    String gifts = GiftJsonBuilder.toJson(queue);
                    sendGiftReport(gifts, "");
                }
            }
        };

        giftReportExecutor = Executors.newSingleThreadScheduledExecutor();
        giftReportExecutor.scheduleAtFixedRate(command, 0, updateTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Paid gifts pass an empty channel, and the free gift passes the share channel as a string.
     * The OkHttp callback runs off the main thread, so the result goes out as the
     * SEND_GIFT_SUCCESS broadcast, which PullStreamDataReceiver turns into a new coin balance.
     */
    private void sendGiftReport(String gifts, String channel) {
        NetWorkManager.sendGift(getApplicationContext(), anchorUid, gifts, channel, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logInfo(TAG, "sent gift fail :" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the body once; it is not read again afterwards.
                String body = response.body().string();
                LogUtil.logInfo(TAG, "sent gift success :" + body);

                if (!TextUtils.isEmpty(body)) {  //update user info
                    LoginResponse loginResponse = StringDataParser.parse(body);
                    if (loginResponse != null && loginResponse.isState()) {
                        String result = loginResponse.getData();
                        if (!TextUtils.isEmpty(result)) {
                            UserInfo userInfo = UserInfoParser.parseUserInfo(result);
                            Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS");
                            intent.putExtra("send_gift_success", userInfo);
                            sendBroadcast(intent);
                        }
                    }
                }
            }
        });
    }

    public void playStream(String url) {
        try {
            // A null player or empty URL does nothing. Exceptions from the listener setup or from
            // starting playback are caught and printed.
            if (player == null || TextUtils.isEmpty(url))
                return;
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnInfoListener(this);
            startPlayback(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayback(String url) {
        // Resets the data source and starts playback; it is also used on its own for retries,
        // because the listeners are already registered.
        if (player != null) {
            player.setVideoPath(url);
            player.start();
        }
    }

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.logDebug(TAG, "surfaceCreated!!" + holder);
            // When the surface is created again, for example on returning to the activity,
            // playback is restarted from streamUrl unless the player reports that it is still
            // playing.
            if (!isPlaying()) {
                startPlayback(streamUrl);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.logDebug(TAG, "surfaceChanged!!" + holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.logDebug(TAG, "surfaceDestroyed!!" + holder);
        }
    };

    @Override
    public void onBackPressed() {
        // Back presses close one layer at a time: the message input first, then a visible mini
        // card, then an open gift panel (which also restores the bottom bar), and only then the
        // room itself.
        if (streamFragment == null || !streamFragment.hideMessageInput()) {
            if (miniCardLayout != null
                    && miniCardLayout.getVisibility() == View.VISIBLE) {
                miniCardFragment.dismissPanels();
            } else if (giftFragment != null && giftFragment.dismissIfShowing()) {
                streamFragment.showBottomBar();
            } else {
                LogUtil.logDebug(TAG, "onBackPressed");
                setResult(RESULT_OK);
                exitRoom(true);
            }
        }
    }

    private void releaseAndFinish() {
        // The player is set to null after release so the release in onDestroy is skipped.
        if (player != null) {
            player.release(true);
            player = null;
        }
        LogUtil.logDebug(TAG, "这个activity已经onDestroy");
        finish();
    }

    public void applyLayoutParams(FrameLayout.LayoutParams params) {
    }

    protected FrameLayout.LayoutParams buildLayoutParams(boolean fullScreen) {
        // Fullscreen uses match-parent and centres the video. Windowed mode uses the screen width
        // with a 16:9 height. For example, with a width of 1080, 1080 * 9 / 16 = 607 in integer
        // arithmetic, and adding 0.5f then casting also gives 607.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (fullScreen) {
            params.gravity = Gravity.CENTER;
            LogUtil.logDebug(TAG, "设置全屏" + params.width + "___" + params.height);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            params.gravity = Gravity.NO_GRAVITY;
            params.width = dm.widthPixels;
            params.height = (int) (params.width * 9 / 16 + 0.5f);
            LogUtil.logDebug(TAG, "设置窗口模式宽高" + params.width + "___" + params.height);
        }

        return params;
    }
    @Override
    public void onBufferingUpdate(YfCloudPlayer player, int k) {
    }

    @Override
    public void onCompletion(YfCloudPlayer player) {
    }

    /**
     * Starts at -1 so the initial load (the first 701) brings it to 0 and shows the spinner; each
     * later stall counts from 1 and shows the stall view instead.
     */
    private long bufferCount = -1L;
    private long bufferStartTime;
    /**
     * Base for the watch time reported on relogin and in onDestroy. It is reset when the first
     * stall after the initial load ends, and onDestroy divides the elapsed value to seconds.
     */
    private long startTimeMillis = System.currentTimeMillis();

    @Override
    public boolean onInfo(YfCloudPlayer player, int what, int arg2) {
        // Only formats a status line and reacts to a few codes; it always returns false.
        LogUtil.logDebug(TAG, "onInfo from VideoViewDemo:" + what + "__" + arg2);
        StringBuilder sb = new StringBuilder();
        switch (what) {
            case -10086:
                sb.append("鉴权失败，无法播放:" + arg2 + ":" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
            case -1004:
                // IO异常
                dnsUrlFetcher.resolve(streamUrl);
                sb.append("onError_IO异常:" + arg2 + ":" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
            case 1:
                // 未知消息
                sb.append("onInfo_UNKNOWN：" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
            case 2:
                sb.append("onInfo_：start as next" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
            case 3:
                // 视频渲染开始通知
                if (loadingLayout != null) {
                    loadingLayout.setBackgroundDrawable(null);
                    loadingLayout.setProgressBarVisibility(View.GONE);
                }
                hideAnchorPaused();
                sb.append("onInfo_视频开始渲染:" + (SystemClock.elapsedRealtime() - playStartTime));
                // Runs once per activity: the share tips are scheduled for three minutes later and
                // the first-use guide is shown.
                if (needBlockCheck) {
                    uiHandler.sendEmptyMessageDelayed(1234, 180 * 1000);
                    streamFragment.showFirstGuide();
                    needBlockCheck = !needBlockCheck;
                }

                // The watch timer restarts at the first rendered frame, so time spent before video
                // appears is not counted.
                if (isFirstPlay) {
                    watchStartTime = System.currentTimeMillis();
                    isFirstPlay = isFirstPlay ? false : true;
                }
                break;
            case 700:
                sb.append("onInfo_视频卡顿：" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
            case 701:
                // 缓冲开始...
                bufferStartTime = SystemClock.elapsedRealtime();
                bufferCount++;
                loadingLayout.setVisibility(View.VISIBLE);
                if (bufferCount > 0) {
                    loadingLayout.setProgressBarVisibility(View.GONE);
                    loadingLayout.setPullStreamLoadingViewVisibility(View.VISIBLE);
                    loadingLayout.setBackgroundDrawable(null);
                } else {
                    loadingLayout.setPullStreamLoadingViewVisibility(View.GONE);
                    loadingLayout.setProgressBarVisibility(View.VISIBLE);
                }
                sb.append("onInfo_开始" + (bufferCount != 0 ? "第" + bufferCount + "次" : "") + "缓冲...");
                break;
            case 702:
                // 缓冲结束
                if (bufferCount == 1) {
                    startTimeMillis = System.currentTimeMillis();
                }
                loadingLayout.setVisibility(View.GONE);
                loadingLayout.setPullStreamLoadingViewVisibility(View.GONE);
                // bufferStartTime is reused to hold the duration. For example, a start at 5000 ms
                // and an end at 5800 ms give 800.
                bufferStartTime = SystemClock.elapsedRealtime() - bufferStartTime;
                sb.append("onInfo_缓冲结束，所花时间为：" + bufferStartTime);
                break;
            case 703:
                // 网络带宽通知
                sb.append("onInfo_网络带宽：" + what + "_" + arg2 + "_" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
            case 800:
                // 交错异常
                sb.append("onInfo_交错异常" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
            case 801:
                // 无法seek
                sb.append("onInfo_无法seek：" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
            case 802:
                // mediadata更新
                sb.append("onInfo_mediadata更新：" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
            case 911:
                // 真实IP地址回调
                sb.append("onInfo_真实IP地址回调：" + formatIp(arg2));
                break;
            case 10001:
                // 视频旋转方向
                sb.append("onInfo_video rotation changed：" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
            case 10002:
                // 音频开始渲染
                sb.append("onInfo_音频开始渲染：" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
            default:
                sb.append("onError_不懂。。。:" + what + "_" + arg2 + "_" + (SystemClock.elapsedRealtime() - playStartTime));
                break;
        }
        statusText.setText(sb);
        LogUtil.logInfo(TAG, sb.toString());
        return false;
    }

    /**
     * ip int转string
     *
     * @param ipInt
     * @return
     */
    public static String formatIp(int ipInt) {
        // Takes the highest byte first and masks each byte with 0xFF, so a negative int still
        // gives four parts in the range 0 to 255.
        return ((ipInt >> 24) & 0xFF) + "." + ((ipInt >> 16) & 0xFF) + "."
                + ((ipInt >> 8) & 0xFF) + "." + (ipInt & 0xFF);
    }

    @Override
    public boolean onError(YfCloudPlayer player, int what, int arg2) {
        LogUtil.logDebug(TAG, "onError from VideoViewDemo:" + what + "__" + arg2);
        StringBuilder sb = new StringBuilder();
        long errorTime = SystemClock.elapsedRealtime() - playStartTime;
        switch (what) {
            case -1010:
                sb.append("onError_支持有误:" + arg2 + ":" + errorTime);
                break;
            case -1007:
                sb.append("onError_格式异常:" + arg2 + ":" + errorTime);
                break;
            case -1004:
                // IO errors and timeouts only start a new resolution and return; the resolver
                // callback restarts playback, so these two cases skip the direct restart below.
                if (dnsUrlFetcher != null && !TextUtils.isEmpty(streamUrl)) {
                    dnsUrlFetcher.resolve(streamUrl);
                }
                sb.append("onError_IO异常:" + arg2 + ":" + errorTime);
                statusText.setText(sb);
                LogUtil.logInfo(TAG, sb.toString());
                return false;
            case -110:
                sb.append("onError_超时:" + arg2 + ":" + errorTime);
                statusText.setText(sb);
                LogUtil.logInfo(TAG, sb.toString());
                if (dnsUrlFetcher != null && !TextUtils.isEmpty(streamUrl)) {
                    dnsUrlFetcher.resolve(streamUrl);
                }
                return false;
            case 1:
                sb.append("onError_unknown:" + arg2 + ":" + errorTime);
                break;
            case 100:
                // 服务器已挂
                sb.append("onError_服务器已挂:" + arg2 + ":" + errorTime);
                break;
            case 200:
                sb.append("onError_播放异常" + arg2 + ":" + errorTime);
                break;
            default:
                sb.append("onError_不懂。。。:" + what + "_" + arg2 + "_" + errorTime);
                break;
        }
        // Every other error restarts the original URL at once, but only while a network connection
        // exists.
        if (NetworkUtil.isConnected(getApplication()))
            startPlayback(streamUrl);
        statusText.setText(sb);
        LogUtil.logInfo(TAG, sb.toString());
        return false;
    }


    private boolean hasPendingMessage() {
        return !pendingMessages.isEmpty();
    }

    /**
     * Called with both flags false, so the polled tip is shown without being put back into the
     * queue.
     */
    private void pollPendingMessage() {
        String msg = pendingMessages.poll();
        if (msg != null) {
            queueTip(msg, uiHandler, false, false);
        }
    }

    private void queueTip(String message, Handler uiHandler, boolean insert, boolean queueMessage) {
        // Marks a tip as showing before the base class displays it. insert puts the tip back at
        // the head of the queue and queueMessage appends it at the tail.
        isMessagePending = true;
        if (insert) {
            pendingMessages.offerFirst(message);
        } else if (queueMessage) {
            pendingMessages.offer(message);
        }
        super.showTip(message, uiHandler);
    }

    @Override
    public void showTip(String message, Handler uiHandler) {
        // Each new tip goes to the head of the queue. It is shown at once only when no tip is
        // pending; otherwise it waits for code 100000. For example, with two quick tips, the first
        // shows immediately and the second waits in the queue.
        pendingMessages.offerFirst(message);
        if (!isMessagePending) {
            pollPendingMessage();
        }
    }

    private void joinImRoom() {
        if (!isDestroyed) {
            String account = SharedPrefsUtil.getString(getApplicationContext(), "im_account");
            String token = SharedPrefsUtil.getString(getApplicationContext(), "im_token");

            // Needs App.sAdjustReady and both stored IM credentials. Without them, only a token
            // update is requested; the IM_LOGIN_SUCCESS broadcast later calls this method again.
            if (!App.sAdjustReady || TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
                RadarServiceStarter.startUpdateImToken(getApplication());
                return;
            }

            // An empty id or "0" asks the service for the IM room id; the GET_IMROOMIDE branch of
            // the receiver stores it and calls back here.
            if (TextUtils.isEmpty(imRoomId) || "0".equals(imRoomId)) {
                requestImRoomId(roomId);
            } else {
                if (streamFragment != null) {
                    streamFragment.enterRoom(imRoomId, anchorUid);
                }
            }
        }
    }

    public void onNetworkRestored() {
        LogUtil.logInfo(TAG, "wifi连接成功");
        // Restarts the original stream URL.
        statusText.setText("网络恢复重新拉流");
        startPlayback(streamUrl);
    }

    @Override
    public void onPrepared(YfCloudPlayer player) {
        statusText.setText("播放器准备完毕");
    }

    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    @Override
    public void onAction(View view) {
        // All clicks from the fragments arrive here and are dispatched by view id; some buttons
        // pass data in the view's tag.
        int id = view.getId();
        switch (id) {
            case R.id.stop:
                exitRoom(true);
                break;
            case R.id.gift:
                giftFragment.showPanel();
                streamFragment.hideBottomBar();
                // Opening the gift panel also reloads the balance, which arrives as code 343.
                roomOnlineManager.loadCoinBalance();
                break;
            case R.id.follow:
                // The follow button's tag holds its current followed state as a Boolean; a missing
                // tag would fail to unbox.
                boolean alreadyFollow = (Boolean) view.getTag();
                isFollowing = true;  //通过关注按钮关注
                cancelFollow(alreadyFollow, anchorUid);
                break;
            case R.id.anchoravatarandonlineusers:
                // The holder only carries anchorUid back out, so this always opens the anchor's
                // profile and follow state.
                AnchorInfoHolder anchorInfoHolder = new AnchorInfoHolder();
                anchorInfoHolder.setUid(anchorUid);
                subscribeRoomOnline(anchorInfoHolder.getUid());
                break;
            case R.id.pull_stream_frgment_anchorpearnumberview:
                Intent intent = new Intent(this, RecordsActivity.class);
                intent.putExtra("records_get_anchorid", anchorUid);
                startActivity(intent);
                break;
            case R.id.btn_gift_send:
                handleGiftItem(view.getTag());
                break;
            case R.id.pull_stream_messageeditview:
                sendConsumeDanmu(anchorUid);
                break;
            case R.id.fragment_gift_zhanwei:
                streamFragment.showBottomBar();
                break;
            case R.id.share:
                checkSharePermission();
                break;
            case R.id.fragment_mini_info_card_report_layout_report:
                if (reportManager == null) {
                    reportManager = new RelationshipClient(getApplication(), uiHandler);
                }
                // The report target's uid comes from the tag of the report view.
                String reportUid = (String) view.getTag();
                reportManager.reportUser(reportUid);
                miniCardFragment.hideReportPanel();
                break;
            default:
                break;
        }
    }

    private void handleGiftItem(Object object) {
        if (object != null && object instanceof GiftItemInfo) {
            GiftItemInfo item = (GiftItemInfo) object;
            // Compares the price with the balance the gift panel holds. For example, a price of 50
            // against a balance of 30 opens the recharge dialog for gifts and sends nothing.
            if (item.getPrice() > giftFragment.getStarCoinBalance()) {
                showRechargeDialog(0);
            } else {
                // The gift is shown in the room at once and queued for the next one-second batch
                // report.
                streamFragment.sendGift(item);
                synchronized (giftQueue) {
                    giftQueue.add(item);
                }
                // The preference is written only once, the first time a gift is sent.
                if (!hasSentGift) {
                    hasSentGift = true;
                    SharedPrefsUtil.putBoolean(this, "had_send_gift", true);
                }
            }
        }
    }

    public void showAnchorPaused() {
        anchorPausedLayout.setVisibility(View.VISIBLE);
        // Reads the avatar from featuredItem, which is set whenever onCreate has wired the room.
        Glide.with(getApplication()).load(featuredItem.getAvatar())
                .placeholder(R.drawable.icon_user_round_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(anchorAvatarView);
    }

    public void hideAnchorPaused() {
        if (anchorPausedLayout != null) {
            anchorPausedLayout.setVisibility(View.GONE);
        }
    }

    public void exitRoom(boolean isUserWanted) {
        // Leaves the IM room before the player is released and the activity finishes.
        if (streamFragment != null) {
            streamFragment.leaveRoom();
        }
        releaseAndFinish();
        // When the exit was not asked for by the user, the normal end page opens.
        if (!isUserWanted) {
            openNormalEnd();
        }
        // The rating prompt flag is set only for user exits after more than 600 seconds of
        // watching or once any gift has been sent. For example, 660 seconds of watching sets it.
        // getWatchDuration also records the end time.
        if (isUserWanted && (getWatchDuration() > 600 || hasSentGift)) {
            SharedPrefsUtil.putBoolean(this, "trigger_pop_rating_dialog", true);
        }
    }

    /**
     * Same teardown as exitRoom, but a non-user exit opens the end page with the given stats, and
     * the rating flag is not touched.
     */
    public void exitRoomWithInfo(boolean isUserWanted, StreamStats stats) {
        if (streamFragment != null) {
            streamFragment.leaveRoom();
        }
        releaseAndFinish();
        if (!isUserWanted) {
            openEndStream(stats);
        }
    }

    private void showRechargeDialog(int type) {
        getResources().getString(R.string.recharge);
        String message = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
        // Type 0 is a shortage for a gift and type 1 a shortage for a bullet message; any other
        // type keeps the gift text.
        if (type == 0) {
            message = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
        } else if (type == 1) {
            message = getResources().getString(R.string.star_coin_balance_is_insufficient_danmu);
        }
        String btn1 = getResources().getString(R.string.cancel);
        String btn2 = getResources().getString(R.string.recharge);

        // The dialog is created once; later calls only replace its message and button texts before
        // showing it again.
        if (rechargeDialog == null) {
            rechargeDialog = new NoTitleLRButtonDialog(this, message, btn1, btn2,
                    new NoTitleLRButtonDialog.ButtonClickListener() {

                        @Override
                        public void onFirstClick(View v) {
                            if (rechargeDialog != null && rechargeDialog.isShowing()) {
                                rechargeDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSecondClick(View v) {
                            Intent intent = new Intent(PullStreamActivity.this, RechargeStarCoinActivity.class);
                            startActivity(intent);
                            rechargeDialog.dismiss();
                        }
                    });
        } else {
            rechargeDialog.setMessage(message);
            rechargeDialog.setButton1Text(btn1);
            rechargeDialog.setButton2Text(btn2);
        }

        rechargeDialog.show();
    }

    private NoTitleLRButtonDialog rechargeDialog;

    public void updateFollowState(boolean isFollowed) {
        // Applies only while the follow target is the anchor, so a follow state looked up for
        // another user does not change the stream fragment's follow button.
        if (isFollowing) {  //只限设置关注状态
            followState = isFollowed;
            if (streamFragment != null) {
                streamFragment.setFollowed(isFollowed);
            }
        }
    }

    public void cancelFollow(boolean alreadyFollow, String uid) {
        // Only sends a follow request, and only when the user is not already following; the reply
        // arrives as code 348.
        if (!alreadyFollow) {   //关注操作
            roomOnlineManager.follow(uid);
        }
    }


    public void subscribeRoomOnline(String uid) {
        // Creates the controller if needed, then loads the profile (reply code 342) and the follow
        // state (reply code 347) for the uid.
        if (roomOnlineManager == null) {
            roomOnlineManager = new FollowController(getApplication(), uiHandler);
        }
        // Records whether the target is the anchor; code 348 and updateFollowState depend on this.
        if (anchorUid.equals(uid)) {
            isFollowing = true;
        } else {
            isFollowing = false;
        }
        roomOnlineManager.loadUserInfo(uid);
        roomOnlineManager.checkIsFollowed(uid);
    }

    public void showMiniCard(UserProfile userInfo, String anchorId) {
        miniCardFragment.bindUserInfo(userInfo, anchorId);
        miniCardLayout.setVisibility(View.VISIBLE);
        miniCardFragment.restoreInfoPanel();
    }

    /**
     * Hides only the card's container; the argument is not used.
     */
    public void hideMiniCard(boolean withCardFragment) {
        miniCardLayout.setVisibility(View.GONE);
    }

    private void openNormalEnd() {
        Intent intent = new Intent(this, PullStreamNormalEndActivity.class);
        intent.putExtra("end_pull_anchor_uid", anchorUid);
        startActivity(intent);
    }

    /**
     * 打开结束页
     *
     * @param parcelable
     */
    private void openEndStream(StreamStats parcelable) {
        // Fills the stats with the anchor's uid, name and avatar URL before opening the end page;
        // a new stats object is used when none was given.
        if (parcelable != null) {
            parcelable.setInfo(anchorUid);
            parcelable.setDetail(anchorName);
            parcelable.setRemark(anchorAvatarUrl);
            EndStreamActivity.start(this, parcelable, false, followState);
        } else {
            StreamStats stats = new StreamStats();
            stats.setInfo(anchorUid);
            stats.setDetail(anchorName);
            stats.setRemark(anchorAvatarUrl);
            EndStreamActivity.start(this, stats, false, followState);
        }
    }

    @Override
    public void onShareError(Throwable arg0) {
        ToastUtil.showToast(this, "share error");
    }

    @Override
    public void onShareResult(int result) {
        // The presenter's result is passed to checkShareReward as the share channel.
        checkShareReward(result);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Losing the network shows a blocking dialog. When the connection returns, the dialog
            // is dismissed and the stream restarted, unless the player still reports that it is
            // playing.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (!NetworkUtil.isConnected(getApplication())) {
                    ToastUtil.showToast(getApplication(), "网络不可用了");
                    showNetworkDialog(PullStreamActivity.this);
                } else {
                    ToastUtil.showToast(getApplication(), "网络可用了");
                    dismissNetworkDialog();

                    if (!isPlaying()) {
                        onNetworkRestored();
                    }
                }
            }
        }
    }

    private void dismissNetworkDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }

    }

    private void showNetworkDialog(Context mActivity) {

        // Built once and not cancelable; both buttons only dismiss it, and playback resumes
        // through the connectivity receiver.
        if (networkDialog == null) {
            String title = getString(R.string.network_interrupt);
            String message = getString(R.string.check_network);
            String btn1 = getString(R.string.cancel);
            String btn2 = getResources().getString(R.string.sure);
            networkDialog = new TwoButtonDialog(mActivity, title, message, btn1, btn2);
            networkDialog.setCancelable(false);
            networkDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.customdialog_2_button_1:
                            networkDialog.dismiss();
                            break;
                        case R.id.customdialog_2_button_2:
                            networkDialog.dismiss();

                            break;
                        default:
                            break;
                    }
                }
            });
        }
        if (!networkDialog.isShowing()) {
            networkDialog.show();
        }
    }

    /**
     * relogin
     */
    private void showReloginDialog(Context mActivity) {
        // Before the dialog appears, the online timer stops, status 2 is reported with the elapsed
        // milliseconds since startTimeMillis, the session is cleared and the player is released.
        if (roomOnlineExecutor != null) {
            roomOnlineExecutor.shutdownNow();
        }
        long currentTime = System.currentTimeMillis();
        long watchTime = currentTime - startTimeMillis;
        setRoomOnline(roomId, 2, watchTime);

        SessionCleaner.clearSession(this);
        if (player != null) {
            player.release(true);
        }
        if (reloginDialog == null) {
            String message = getString(R.string.relogin);
            String btn1 = getString(R.string.exit);
            String btn2 = getResources().getString(R.string.sure);
            reloginDialog = new TwoButtonDialog(mActivity, "", message, btn1, btn2);
            reloginDialog.setCancelable(false);
            reloginDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // Exit opens the main screen, broadcasts "action.exit" and finishes.
                        case R.id.customdialog_2_button_1:   //exit
                            reloginDialog.dismiss();
                            Intent intent1 = new Intent(PullStreamActivity.this, MainActivity.class);
                            startActivity(intent1);
                            Intent intent = new Intent("action.exit");
                            sendBroadcast(intent);
                            finish();
                            break;
                        case R.id.customdialog_2_button_2:   //relogin
                            // Relogin clears the session again, opens the main screen, broadcasts
                            // "action.exit" and then opens login, which is started last and so
                            // sits on top.
                            SessionCleaner.clearSession(PullStreamActivity.this);
                            reloginDialog.dismiss();

                            Intent intent2 = new Intent(PullStreamActivity.this, MainActivity.class);
                            startActivity(intent2);
                            Intent intent3 = new Intent("action.exit");
                            sendBroadcast(intent3);
                            LogUtil.logDebug("debug_log", "PullStreamActivity--> 跳转到登录界面");
                            Intent intent4 = new Intent(PullStreamActivity.this, LoginActivity.class);
                            startActivity(intent4);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        reloginDialog.setTitleVisibility(View.GONE);
        if (!reloginDialog.isShowing()) {
            reloginDialog.show();
        }
    }

    private void updateCoin(String responseString) {
        // Only a successful response with non-empty data that parses to coin data changes the
        // balance; anything else leaves it unchanged.
        LoginResponse response = StringDataParser.parse(responseString);
        if (response != null && response.isState()) {
            String result = response.getData();
            if (!TextUtils.isEmpty(result)) {
                UserCoinData userCoinData = CoinParser.parse(result);
                if (userCoinData != null) {
                    coinBalance = userCoinData.getCoins();
                    giftFragment.setStarCoinBalance(coinBalance);
                }
            }
        }
    }

    private long watchStartTime;
    private long watchEndTime;
    private int shareChannel;

    /**
     * 用于上报
     *
     * @return 观看秒数
     */
    private int getWatchDuration() {
        // For example, 125400 ms since watchStartTime gives 125; the fraction of a second is
        // dropped.
        watchEndTime = System.currentTimeMillis();
        return (int) ((watchEndTime - watchStartTime) / 1000);
    }

    /**
     * 处理设置房间在线的返回结果
     *
     * @param action
     * @param responseString
     */
    private void onWatchResponse(String action, String responseString) {
        // A null parse or any code other than 200 or 309 does nothing.
        LoginResponse response2 = StringDataParser.parse(responseString);
        if (response2 != null) {
            switch (response2.getCode()) {
                case 200:
                    String result = response2.getData();
                    // Code 200: the first reply starts the repeating report at the server's
                    // refresh interval, and every 200 reply updates the anchor level shown in the
                    // stream fragment.
                    StatsInfo statsInfo = StatsParser.parse(result);
                    // 首次返回时启动定时上报
                    if (isFirstRoomOnline) {
                        LogUtil.logInfo("debug_log", "PullStreamDataReceiver:onReceive: action = " + action + " updateTime = " + statsInfo.getRefreshInterval());
                        startRoomOnlineTimer(statsInfo.getRefreshInterval());
                    }
                    if (streamFragment != null) {
                        streamFragment.setAnchorInfo(anchorName, anchorAvatarUrl, statsInfo.getAnchorLevel());
                    }
                    break;
                case 309:
                    // Code 309: the relogin dialog opens and the online timer is stopped and
                    // cleared.
                    showReloginDialog(PullStreamActivity.this);
                    if (roomOnlineExecutor != null) {
                        roomOnlineExecutor.shutdownNow();
                        roomOnlineExecutor = null;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Locks the stored status at -2 and sets the destroyed flag first, so a timer tick or
        // handler message racing with teardown does nothing.
        roomOnlineType = -2;
        isDestroyed = true;
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (dataReceiver != null) {
            unregisterReceiver(dataReceiver);
        }

        // Both executors are shut down with shutdownNow and cleared, then each manager is
        // released.
        if (roomOnlineExecutor != null) {
            roomOnlineExecutor.shutdownNow();
            roomOnlineExecutor = null;
        }

        if (giftReportExecutor != null) {
            giftReportExecutor.shutdownNow();
            giftReportExecutor = null;
        }
        if (giftTimerManager != null) {
            giftTimerManager.release();
        }

        if (roomOnlineManager != null) {
            roomOnlineManager.release();
        }
        if (reportManager != null) {
            reportManager.release();
        }

        if (aeroplane != null) {
            aeroplane.release();
        }
        if (player != null) {
            player.release(true);
            player = null;
        }
        long currentTime = System.currentTimeMillis();
        // The final report sends status 2 with seconds since startTimeMillis. For example, 300000
        // ms gives 300.
        long watchTime = (currentTime - startTimeMillis) / 1000;   //秒

        setRoomOnline(roomId, 2, watchTime);
        // Removes pending delayed messages such as the IM join, the share tips and the blocked
        // exit, so none of them run after teardown.
        uiHandler.removeCallbacksAndMessages(null);
        if (sharePresenter != null) {
            sharePresenter.destroy();
        }
    }

    private void showShareDialog() {
        // Built once from the anchor's uid, name and avatar URL. Each item click shares with the
        // item's description as the title, or null when there is no featured item.
        if (shareDialogHelper == null) {
            final UserProfile profile = new UserProfile();
            profile.setUserId(anchorUid);
            profile.setName(anchorName);
            profile.setAvatarUrl(anchorAvatarUrl);
            shareDialogHelper = new ShareDialog(this, 124, new ShareItemListener() {

                @Override
                public void onShareItemClick(int product) {
                    String title = featuredItem == null ? null : featuredItem.getDescription();
                    sharePresenter.share(PullStreamActivity.this, profile, title, product);
                }
            });
        }
        shareDialogHelper.show();
    }

    private void checkSharePermission() {
        // Sharing asks for storage write permission first; the dialog opens here only if it is
        // already granted, otherwise from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_STORAGE_PERMISSION);
        } else {
            showShareDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog opens only when the first result is a grant for this request code; a denial
        // does nothing.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults != null
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showShareDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the share presenter can finish share flows that returned from
        // another activity.
        sharePresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 验证分享
     *
     * @param channel 分享平台
     */
    private void checkShareReward(final int channel) {
        // The channel is stored so the free gift report can pass it on later. The check runs only
        // while a user helper exists. Network failures are ignored.
        this.shareChannel = channel;
        if (App.sAppHelper != null) {
            NetWorkManager.checkFreeGift(this, this.anchorUid, channel, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    LogUtil.logDebug("debug_log", "PullStreamActivity-->判断免费礼物  返回结果=" + body);
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        boolean flag = jsonObject.optBoolean("state");
                        // The OkHttp callback runs off the main thread, so the outcome goes to
                        // uiHandler: 512 when the state is true and -512 otherwise.
                        if (flag) {
                            LogUtil.logDebug("debug_log", "PullStreamActivitysent gift-->发送免费礼物");
                            uiHandler.obtainMessage(512).sendToTarget();
                        } else {
                            uiHandler.obtainMessage(-512).sendToTarget();
                        }
                        // Logs an analytics event with the user id and the share channel after
                        // either outcome.
                        Answers.getInstance().logCustom(new CustomEvent("Radar Share Free Gift ")
                                .putCustomAttribute("uid", App.sAppHelper != null ? App.sAppHelper.getUserId() : "")
                                .putCustomAttribute("sharePlateForm", Integer.valueOf(channel)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private boolean hasSentGift;

    /**
     * 显示发礼物弹框
     */
    private FreeGiftDialog freeGiftDialog;

    private void showFreeGiftDialog() {
        if (freeGiftDialog == null) {
            // Uses the first gift of type 99 in the dictionary, or an empty GiftItemInfo when none
            // is loaded or found.
            GiftItemInfo freeGift = new GiftItemInfo();
            if (giftList != null && giftList.size() > 0) {
                // 类型 99 为免费礼物
                for (GiftItemInfo item : giftList) {
                    if (item.getType() == 99) {
                        freeGift = item;
                        break;
                    }
                }
            }
            final GiftItemInfo selectedGift = freeGift;

            // The dialog and its gift are fixed when it is first built, so a dictionary loaded
            // later does not change the gift offered.
            freeGiftDialog = new FreeGiftDialog(this, selectedGift);
            freeGiftDialog.setSendListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    freeGiftDialog.dismiss();
                    ArrayList<GiftItemInfo> gifts = new ArrayList<>();
                    gifts.add(selectedGift);
                    streamFragment.sendGift(selectedGift);
                    String messageType = GiftJsonBuilder.toJson(gifts);
                    // Reports the free gift at once with the share channel as a string, for
                    // example "1", instead of queuing it for the batch timer.
                    sendGiftReport(messageType, "" + shareChannel);
                    LogUtil.logDebug("debug_log", "PullStreamActivitysent gift-->showFreeGiftDialog发送免费礼物  gifts = " + messageType);
                }
            });
        }
        // Must be sent or dismissed through its button; touching outside or pressing back does not
        // close it.
        freeGiftDialog.setCanceledOnTouchOutside(false);
        freeGiftDialog.setCancelable(false);
        freeGiftDialog.show();
    }

    /**
     * Handles RadarService and internal broadcasts on the main thread by action string and updates
     * the fragments. Several branches use fragments without null checks, so they rely on onCreate
     * having wired the room.
     */
    class PullStreamDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                LogUtil.logInfo("debug_log", "PullStreamActivityPullStreamDataReceiver:onReceive: action = " + action);
                if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_USER_ENTER_ROOM".equals(action)) {
                    String watchResponseString = intent.getStringExtra("watch_response_data");
                    PayResultBean resultBean = RoomStatusResultParser.parse(watchResponseString);

                    if (resultBean != null) {
                        // Same handling as handler code 515, except that a status of 0 first shows
                        // a tip and leaves the room 3100 ms later through code -1000.
                        switch (resultBean.getCode()) {
                            case 200:
                                PayOrderBean payOrderBean = resultBean.getOrder();
                                streamFragment.setBaseLikeCount(payOrderBean.getTotalAmount());

                                if (payOrderBean.getOrderStatus() == 1) {
                                    streamFragment.appendHistory(payOrderBean);
                                } else if (payOrderBean.getOrderStatus() == 0) {
                                    showTip(getString(R.string.you_were_blocked_by_streamer), uiHandler);
                                    uiHandler.sendEmptyMessageDelayed(-1000, 3100L);
                                }
                                if (payOrderBean.getQuantity() == 2) {
                                    showAnchorPaused();
                                }
                                break;
                            default:
                        }
                    }
                } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE".equals(action)) {
                    String getRoomOnlieResponseString = intent.getStringExtra("getRoomOnlie_response_data");
                    // The raw online-members response is passed to the stream fragment without
                    // being parsed here.
                    streamFragment.updateOnlineMembers(getRoomOnlieResponseString);
                } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE".equals(action)) {
                    String setRoomOnlieResponseString = intent.getStringExtra("setRoomOnlie_response_data");
                    boolean result = intent.getBooleanExtra("setRoomOnlie_response_result", false);
                    // After the first successful reply clears roomOnlineSet, failures are ignored.
                    // Before that, a failed "playing" report is resent; for example, a first
                    // report that fails is sent again with status 1 and time 0.
                    if (result && setRoomOnlieResponseString != null) {
                        roomOnlineSet = false;
                        onWatchResponse(action, setRoomOnlieResponseString);
                    } else {
                        // 首次上报失败时重试
                        if (roomOnlineSet && roomOnlineType == 1) {
                            setRoomOnline(roomId, 1, 0L);
                        }
                    }
                } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN".equals(action)) {
                    String userCoinResponseString = intent.getStringExtra("get_user_coin_response_data");
                    if (userCoinResponseString != null) {
                        updateCoin(userCoinResponseString);
                    }
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SETLIKE".equals(action)) {
                    LikeData likeData = (LikeData) intent.getSerializableExtra("like");
                    LogUtil.logInfo("debug_log", "PullStreamActivityPullStreamDataReceiver:onReceive: setLike = ");
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE".equals(action)) {
                    ImRoomIdData imRoomIdData = (ImRoomIdData) intent.getSerializableExtra
                            ("get_imroomid");
                    if (imRoomIdData != null) {
                        // A missing payload keeps the old id, and joinImRoom runs either way.
                        imRoomId = imRoomIdData.getImRoomId();
                    }

                    joinImRoom();
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SEND_GIFT_SUCCESS".equals(action)) {
                    UserInfo userInfo = (UserInfo) intent.getSerializableExtra("send_gift_success");
                    // Only a non-zero success count updates the room display and the coin balance.
                    if (userInfo != null && userInfo.getSuccessCnt() != 0) {
                        streamFragment.onGiftSent(userInfo);
                        coinBalance = userInfo.getMyCoin();
                        giftFragment.setStarCoinBalance(userInfo.getMyCoin());
                    }
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_DICTGIFT_SUCCESS".equals(action)) {
                    String dictgiftSuccessResponseString = intent.getStringExtra("get_dictgift_success");
                    if (!TextUtils.isEmpty(dictgiftSuccessResponseString)) {
                        List<GiftItemInfo> dictionaryItemInfo = GiftListParser.parseGiftList
                                (dictgiftSuccessResponseString).getItems();
                        if (dictionaryItemInfo != null && dictionaryItemInfo.size() > 0) {
                            // Unlike handler code 101, this gives the whole parsed list to the
                            // gift panel without filtering by type.
                            giftFragment.setGifts(dictionaryItemInfo);
                        }
                    }
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS".equals(action)) {
                    String cosumeSuccessResponseString = intent.getStringExtra("cosume");
                    LoginResponse response = StringDataParser.parse(cosumeSuccessResponseString);
                    if (response != null && response.getCode() == 200) {
                        String data = response.getData();
                        try {
                            JSONObject jsonObject1 = new JSONObject(data);
                            long balanceCoin = jsonObject1.optLong("coin");
                            coinBalance = balanceCoin;
                            // A remaining balance below IntConfig.minCoinBalance discards pending
                            // bullet messages and opens the recharge dialog for bullet messages.
                            // Otherwise the pending messages are sent and the gift panel's balance
                            // is updated. The local balance is stored in both cases.
                            if (balanceCoin < IntConfig.minCoinBalance) {
                                streamFragment.clearPendingDanmaku();
                                showRechargeDialog(1);   //余额不足
                            } else {
                                streamFragment.sendPendingDanmaku();
                                giftFragment.setStarCoinBalance(balanceCoin);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS".equals(action)) {
                    // Runs the join again now that IM login has finished.
                    joinImRoom();
                }
            }
        }
    }

}
