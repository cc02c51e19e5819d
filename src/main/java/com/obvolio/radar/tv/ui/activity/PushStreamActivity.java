/*
 * Runs the anchor's live-broadcast screen. It asks for camera, microphone and optionally location
 * permissions, builds the preview and the encoder kit, and on the start button sends a
 * start-stream request. That result, like the other asynchronous answers from the location,
 * stream, follow, gift and block/mute clients, arrives as a message on the shared handler. A
 * successful start swaps in the stream fragment, loads the gift dictionary, reports the room
 * online, logs in to the chat room and starts pushing once the encoder has reported it is
 * prepared. Service results come back as broadcasts to PullStreamDataReceiver, which drives the
 * periodic room-online reports, the IM room join and the coin check for bullet comments. Lifecycle
 * callbacks pause the encoder and reporting on stop, resume them or close the stream after 60
 * seconds away, and release the helpers and encoder on destroy, while the destroyed flag and a
 * roomOnlineState of -2 keep late callbacks from acting.
 */
package com.obvolio.radar.tv.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.chatroom.attachment.ChatRoomMemberInfo;
import com.obvolio.radar.tv.constants.IntConfig;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.net.support.NetworkUtil;
import com.obvolio.radar.tv.presenter.share.SharePresenter;
import com.obvolio.radar.tv.presenter.share.ShareView;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.anchor.response.ChangeFollowStateData;
import com.obvolio.radar.tv.service.anchor.response.RelationStateData;
import com.obvolio.radar.tv.service.anchor.response.ResultData;
import com.obvolio.radar.tv.service.gift.handler.GiftDictionaryHandler;
import com.obvolio.radar.tv.service.helper.ImageUrls;
import com.obvolio.radar.tv.service.helper.RadarServiceStarter;
import com.obvolio.radar.tv.service.location.callback.StopCallback;
import com.obvolio.radar.tv.service.location.googlelocate.client.GoogleLocationClient;
import com.obvolio.radar.tv.service.location.googlelocate.model.LocationInfo;
import com.obvolio.radar.tv.service.featured.AnchorInfoHolder;
import com.obvolio.radar.tv.service.featured.ImRoomIdData;
import com.obvolio.radar.tv.service.featured.LoginResponse;
import com.obvolio.radar.tv.service.featured.StatsInfo;
import com.obvolio.radar.tv.service.featured.UserCoinData;
import com.obvolio.radar.tv.service.mute.request.RelationshipClient;
import com.obvolio.radar.tv.service.mute.response.OperationResult;
import com.obvolio.radar.tv.service.parser.CoinParser;
import com.obvolio.radar.tv.service.parser.StatsParser;
import com.obvolio.radar.tv.service.parser.StringDataParser;
import com.obvolio.radar.tv.service.share.ShareDialog;
import com.obvolio.radar.tv.service.share.ShareItemListener;
import com.obvolio.radar.tv.service.share.ShareManager;
import com.obvolio.radar.tv.service.client.PushStreamClient;
import com.obvolio.radar.tv.service.model.LiveStats;
import com.obvolio.radar.tv.service.model.StreamInfo;
import com.obvolio.radar.tv.service.model.StreamStats;
import com.obvolio.radar.tv.service.result.PushStreamEndResult;
import com.obvolio.radar.tv.service.result.PushStreamStartResult;
import com.obvolio.radar.tv.ui.activity.login.LoginActivity;
import com.obvolio.radar.tv.ui.activity.me.RechargeStarCoinActivity;
import com.obvolio.radar.tv.ui.activity.me.RecordsActivity;
import com.obvolio.radar.tv.ui.animation.AnimationTypeMatcher;
import com.obvolio.radar.tv.ui.animation.factory.AnimationFactory;
import com.obvolio.radar.tv.ui.animation.launcher.Vehicle;
import com.obvolio.radar.tv.ui.animation.plane.Aeroplane;
import com.obvolio.radar.tv.ui.animation.plane.listener.PlaneListener;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.dialog.NoTitleLRButtonDialog;
import com.obvolio.radar.tv.ui.dialog.OneButtonDialog;
import com.obvolio.radar.tv.ui.dialog.TwoButtonDialog;
import com.obvolio.radar.tv.ui.fragment.pushstream.ControlFragment;
import com.obvolio.radar.tv.ui.fragment.pushstream.MiniCardFragment;
import com.obvolio.radar.tv.ui.fragment.pushstream.PushStreamFragment;
import com.obvolio.radar.tv.ui.view.FocusView;
import com.obvolio.radar.tv.ui.view.ScaleGLSurfaceView;
import com.obvolio.radar.tv.ui.view.gesture.FocusGestureListener;
import com.obvolio.radar.tv.ui.view.gift.GiftNoticeView;
import com.obvolio.radar.tv.util.ActivityUtil;
import com.obvolio.radar.tv.util.DensityUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.SessionCleaner;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.dravilix.encoder.widget.YfEncoderKit;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 主播开播界面
 */
public class PushStreamActivity extends BaseActivity
        implements ShareView, MiniCardFragment.MiniCardActionListener,
        ControlFragment.HideListener, PushStreamFragment.OnActionListener,
        YfEncoderKit.RecordMonitor {

    /**
     * A successful start response (message 6) overwrites this with the server's push URL before
     * startRecorder hands it to the encoder kit. Because the field is static, the value outlives
     * this activity instance and is shared with any other instance.
     */
    public static String liveUrl = "rtmp://live.stream.example/mytv/test";
    public static String recordDir = Environment.getExternalStorageDirectory() + "/dravilix/record";
    /**
     * Working directory passed to the encoder kit constructor in initEncoder.
     */
    public static String encoderDir = Environment.getExternalStorageDirectory().getPath() + "/yunfanencoder";

    /**
     * Interval for the periodic room-online report. The first successful report response replaces
     * it with the server's update interval, and startRegularReport hands it to scheduleAtFixedRate
     * with TimeUnit.SECONDS.
     */
    private int reportIntervalMs = 3000;

    /**
     * Room id from the start response. Every room-online report, online-user query and IM room
     * lookup uses it, so a report sent on stop or destroy before a successful start carries null.
     */
    private String roomId;

    /**
     * IM账号对应的roomId信息
     */
    private String imRoomId;

    /**
     * Set at the start of onDestroy. The handler, the report task, loginImIfReady and the
     * pause/resume notices check it, so results that arrive after teardown do nothing.
     */
    private boolean destroyed = false;
    /**
     * False from the moment a plane gift is requested until its animation ends. The plane listener
     * sets it back to true on end, a null factory result frees it at once, and
     * isAeroplaneAvailable exposes it publicly.
     */
    private boolean aeroplaneAvailable = true;
    /**
     * Gift currently animated by the plane, kept so replayGiftNotice can show its notice each time
     * the plane animation starts.
     */
    private ChatRoomMemberInfo currentGift;

    /**
     * Set by every startActivityForResult call. The following onStop then skips pausing the
     * encoder, and onResume clears the flag and skips its resume handling, so leaving for a result
     * screen keeps capture and reports running.
     */
    private boolean skipNextResume;
    /**
     * Becomes true when the encoder reports STATE_PREPARED. startRecorder ignores requests until
     * then, so a start response that arrives before the camera is ready does not begin pushing. No
     * state sets it back to false in this class.
     */
    private boolean encoderPrepared;

    /**
     * Tracks whether the beauty filter is applied. initEncoder sets it when filters are enabled,
     * the filter button toggles it, and onEncodeOverLoad clears it when the encoder drops the
     * filter under load.
     */
    protected boolean beautyOn = false;
    protected boolean audioEnabled = true;
    /**
     * 是否为横屏模式
     */
    private boolean landscape = false;
    /**
     * 是否使用滤镜模式
     */
    private boolean filterEnabled = true;

    /**
     * Wall-clock time of the last onStop that paused the encoder. While it is zero, onResume skips
     * the 60-second check, so only a real pause can trigger a close.
     */
    private long pauseTimeMillis;

    /**
     * 硬编/软编模式
     */
    protected boolean hardEncoder = true;
    /**
     * 用户自定义码率
     */
    private int bitrate;
    /**
     * Capture size fixed in onCreate: 1280x720 when filters are usable, 640x480 otherwise.
     */
    protected int videoWidth, videoHeight;

    /**
     * onCreate overwrites this with the bitrate extra (default 800), and startRecorder passes it
     * to changeMode.
     */
    protected int encodeBitrate = 1024;

    protected YfEncoderKit encoderKit;

    /**
     * Stays true until startRegularReport first runs. Only while it is true does a report response
     * adopt the server interval and start the schedule, so later responses do not restart it.
     */
    private boolean firstReport = true;
    /**
     * 是否开始推流？
     */
    private boolean pushing = false;

    /**
     * Counts how many times the report schedule was started. onResume and onServerConnected
     * restart reporting only when this is above zero, that is, when the schedule ran at least once
     * and was later shut down or cleared.
     */
    private int reportStartCount = 0;

    private FrameLayout fragmentLayout;
    private FrameLayout miniInfoLayout;
    private PushStreamFragment streamFragment;
    private ControlFragment controlFragment;
    private MiniCardFragment miniCardFragment;

    private FocusView focusView;
    private ScaleGLSurfaceView previewView;

    private int previewWidth;
    private int previewHeight;

    private GestureDetector gestureDetector;
    /**
     * 分享的内容
     */
    private String shareContent;
    /**
     * Stamped when the start request is sent; message 6 logs the time elapsed until the response.
     */
    private long startTimeMillis;

    private ShareManager permissionHelper;
    /**
     * 用户选择完成的行为码，权限获取后需要执行的行为
     */
    private int pendingAction;
    /**
     * Value of pendingAction meaning "share automatically after the stream starts", set by message
     * 6. The share button sets -1 instead, which opens the platform picker.
     */
    private final int defaultAction = 11;
    /**
     * 分享类型
     */
    private int shareType = -1;

    private PushStreamClient pushStreamManager;
    private SharePresenter sharePresenter;
    private GoogleLocationClient locationClient;
    /**
     * Latest location fix, from handler message 351 or the location broadcast. startStreamRequest
     * reads country, area and city from it, or sends empty strings while it is null.
     */
    private LocationInfo lastLocation;

    /**
     * Called when the location client stops. It is treated like message -351, and the control
     * fragment is told that location failed.
     */
    private StopCallback locationCallback = new StopCallback() {

        @Override
        public void onStopped() {
            if (controlFragment != null) {
                controlFragment.onLocationFailed();
            }
        }
    };

    /**
     * The share picker, network dialog and relogin dialog are each built on first use and reused
     * afterwards.
     */
    private ShareDialog sharePicker;
    private TwoButtonDialog networkDialog;
    private TwoButtonDialog reloginDialog;

    private TextView statusText;

    /**
     * Gift dictionary handler, created only on a successful start (message 6) and released in
     * onDestroy. Its results drive messages 100, 101, -100 and -101.
     */
    private GiftDictionaryHandler messageTimer;
    /**
     * Created lazily by reportRoomOnline with the shared handler. It serves profile loading,
     * follow-state checks and follow requests, whose results arrive as 342, 347 and 348.
     */
    private FollowController roomOnlineManager;
    /**
     * 拉黑和举报管理类
     */
    private RelationshipClient blockReportManager;
    /**
     * 接收服务请求结果的广播接收器
     */
    private PullStreamDataReceiver pullStreamReceiver;
    /**
     * 餘额不足弹窗提示
     */
    private NoTitleLRButtonDialog starCoinDialog;

    /**
     * Holds both the plane animation view and the gift notice view. Attaching a plane clears it,
     * which also detaches the notice.
     */
    private FrameLayout giftContainer;
    private List<GiftItemInfo> giftList;
    private Vehicle aeroplaneView;
    private Aeroplane aeroplane;
    /**
     * Top offset of the gift notice inside giftContainer, computed once on the first notice.
     */
    private Point giftNoticePosition;
    private GiftNoticeView giftNoticeView;

    /**
     * Set of the two fade animators, built once by initNoticeAnimators and bound to the first
     * notice view.
     */
    private Animator noticeAnimator;
    private Animator fadeInAnimator;
    private Animator fadeOutAnimator;

    /**
     * Single-thread scheduler for the periodic type-1 report. onStop, the relogin path and token
     * expiry shut it down; onDestroy, token expiry and startRegularReport also null it.
     */
    private ScheduledExecutorService reportExecutor;

    /**
     * Last newState from onStateChanged. releaseEncoder calls stopRecord first only when this
     * equals 3.
     */
    private int encoderState;

    /**
     * Single receiver for the results posted by the location client, the stream client, the follow
     * controller, the gift dictionary handler and the block/mute client, keyed by msg.what. After
     * destroy every message is dropped before the switch.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            // Begun for every message, but only case 6 commits it, where the stream fragment
            // replaces the control fragment in the same container.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            switch (msg.what) {
                case 351: // 定位成功
                    LogUtil.logDebug("debug_log", "YfRecorder_Live-->定位成功");
                    // The fix is shown in the control fragment and kept in lastLocation for the
                    // start request.
                    if (msg.obj != null && msg.obj instanceof LocationInfo) {
                        final LocationInfo info = (LocationInfo) msg.obj;
                        if (controlFragment != null && info != null) {
                            controlFragment.setLocation(info);
                            lastLocation = info;
                        }
                    }
                    break;
                case -351: // 定位失败
                    LogUtil.logDebug("debug_log", "YfRecorder_Live-->定位失败");
                    String errorMsg = (String) msg.obj;
                    if (controlFragment != null) {
                        controlFragment.onLocationFailed();
                    }
                    break;
                case 342: // 小卡片用户资料
                    // Answer to FollowController.loadUserInfo, requested from the anchor avatar
                    // action; the profile fills the mini card for the current user id.
                    if (msg.obj != null && msg.obj instanceof ResultData) {
                        UserProfile profile = ((ResultData) msg.obj).getData();
                        showMiniCard(profile, App.sAppHelper.getUserId());
                    }
                    break;
                // miniCardFragment comes from the layout in setupViews, so the follow cases rely
                // on setupViews having run. The following tip is shown even when the payload is
                // missing.
                case 348: // 关注结果
                    if (msg.obj != null && msg.obj instanceof ChangeFollowStateData) {
                        final ChangeFollowStateData data = (ChangeFollowStateData) msg.obj;
                        miniCardFragment.markFollowed();
                    }
                    showTip(getString(R.string.following_anchor), handler);
                    break;
                case 347: // 获取关系的结果对象
                    if (msg.obj != null && msg.obj instanceof RelationStateData) {
                        RelationStateData data = (RelationStateData) msg.obj;
                        miniCardFragment.setFollowState(data.isFlag());
                    }
                    break;
                case 349: // 取消关注的结果对象
                    if (msg.obj != null && msg.obj instanceof ChangeFollowStateData) {
                        ChangeFollowStateData data = (ChangeFollowStateData) msg.obj;
                        miniCardFragment.markUnfollowed();
                    }
                    break;
                // A non-empty list feeds the stream fragment's gift panel. An empty or null list
                // clears both stored gift version keys and then starts a new fetch.
                case 101: // 获取礼物列表的返回结果
                    giftList = (List<GiftItemInfo>) msg.obj;
                    List<GiftItemInfo> list = (List<GiftItemInfo>) msg.obj;
                    if (list != null && list.size() > 0) {
                        if (streamFragment != null) {
                            streamFragment.setGiftItems(list);
                        }
                    } else { // 礼物为空，重新获取礼物列表
                        SharedPrefsUtil.putString(getApplication(), "gift_version", "");
                        SharedPrefsUtil.putString(getApplication(), "share_gift_version", "");
                        if (messageTimer != null) {
                            messageTimer.startFetch();
                        }
                    }
                    break;
                case 100: // 获取礼物字典
                    if (messageTimer != null) {
                        messageTimer.startLoad();
                    }
                    break;
                // Both dictionary failure codes share one branch that starts the fetch again.
                case -101:
                case -100: // 礼物字典获取失败，重新获取
                    if (messageTimer != null) {
                        messageTimer.startFetch();
                    }
                    break;
                // The start request failed. The start button disabled in startStreamRequest is
                // re-enabled so the anchor can retry.
                case -6: // 开播接口失败
                    ToastUtil.showToast(getApplicationContext(), "开播失败");
                    controlFragment.setStartEnabled(true);
                    break;
                // These steps run before the result is inspected. pendingAction takes the
                // auto-share value and startShare runs, which shares only if setShareType has
                // chosen a platform. The start button is re-enabled whether or not the start
                // succeeded.
                case 6: // 开播接口返回
                    pendingAction = defaultAction;
                    startShare();
                    long endTimeMillis = System.currentTimeMillis();
                    LogUtil.logInfo("YfRecorder_Live", "开播接口返回时间：" + (endTimeMillis - startTimeMillis));
                    controlFragment.setStartEnabled(true);
                    if (msg.obj != null && msg.obj instanceof PushStreamStartResult) {
                        PushStreamStartResult result = (PushStreamStartResult) msg.obj;
                        if (result.getState()) {
                            // On success the server push URL and room id replace the defaults, and
                            // the stream fragment is created once and shown. The follow-up
                            // requests then start in this order: gift dictionary, online users, an
                            // online report of type 1, chat-room login, then recording.
                            StreamInfo streamInfo = result.getStreamInfo();
                            liveUrl = streamInfo.getPushUrl();
                            roomId = streamInfo.getRid();
                            if (streamFragment == null) {
                                streamFragment = new PushStreamFragment();
                                streamFragment.setActionListener(PushStreamActivity.this);
                            }
                            streamFragment.setRoomInfo(streamInfo);
                            transaction.replace(R.id.fragment_layout, streamFragment);
                            transaction.commitAllowingStateLoss();

                            // Created here rather than in setupViews, so gift messages only flow
                            // after a successful start.
                            messageTimer = new GiftDictionaryHandler(getApplication(), handler);
                            // 获取房间礼物字典
                            messageTimer.startLoad();

                            // 获取房间在线人数和观众信息
                            sendGetRoomOnline(roomId);
                            // 上报房间在线
                            sendSetRoomOnline(roomId, 1, 0);

                            // 登录聊天室
                            loginImIfReady();

                            // 开播
                            startRecorder();

                            // Touches are ignored while the message editor or the mini card is
                            // open. Otherwise they feed the lazily created focus gesture detector
                            // and the preview's pinch zoom, and lifting the finger triggers manual
                            // focus on the encoder.
                            streamFragment.setRootTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View view, MotionEvent event) {
                                    if (streamFragment.isMessageEditShown()
                                            || miniInfoLayout.getVisibility() == View.VISIBLE) {
                                        return false;
                                    }
                                    if (gestureDetector == null) {
                                        FocusGestureListener listener =
                                                new FocusGestureListener(fragmentLayout, focusView);
                                        gestureDetector = new GestureDetector(PushStreamActivity.this, listener);
                                    }
                                    gestureDetector.onTouchEvent(event);
                                    previewView.onTouchEvent(event);
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        // The touch point is scaled to 0..1 of the preview size
                                        // before the focus rectangle is built. For example, a tap
                                        // at (540, 960) on a 1080x1920 preview gives (0.5, 0.5).
                                        Rect focusRect = ScaleGLSurfaceView.calculateFocusRect(
                                                event.getX() / previewView.getWidth(),
                                                event.getY() / previewView.getHeight(), 1.0f);
                                        LogUtil.logInfo("touch", "event.getX() = " + event.getX() + ",event.getY() = "
                                                + event.getY() + ".focusRect = " + focusRect);
                                        encoderKit.manualFocus(focusRect);
                                    }
                                    return true;
                                }
                            });
                        } else {
                            // Failure codes other than these three give no feedback beyond the
                            // button re-enabled above.
                            switch (result.getCode()) {
                                case 309: // Token 校验失败
                                    showReloginDialog(PushStreamActivity.this);
                                    break;
                                case 312: // 开播时，服务器返回内容不合适
                                    showTip(getString(R.string.top_inappropriate_tips), handler);
                                    break;
                                case 313: // 主播被禁播
                                    showBanDialog();
                                    break;
                            }
                        }
                    }
                    // endTimeMillis was taken after the response arrived, so this logs only the
                    // time spent on the handling above.
                    LogUtil.logInfo("YfRecorder_Live", "开播时间" + (System.currentTimeMillis() - endTimeMillis));
                    break;
                // On a successful close with stats, the user id, name, an image URL built from the
                // id and the level, plus duration, income, likes and viewers, go to the end
                // screen. The activity finishes in every case, including a failed or empty
                // response.
                case 5: // 关播接口返回
                    if (msg.obj != null && msg.obj instanceof PushStreamEndResult) {
                        PushStreamEndResult result = (PushStreamEndResult) msg.obj;
                        if (result.getState() && result.getStreamInfo() != null) {
                            StreamStats streamStats = new StreamStats();
                            LiveStats streamInfo = result.getStreamInfo();
                            final UserProfile appHelper = App.sAppHelper;
                            if (appHelper != null) {
                                streamStats.setInfo(appHelper.getUserId());
                                streamStats.setDetail(appHelper.getName());
                                streamStats.setRemark(ImageUrls.buildImageUrl(appHelper.getUserId(), true));
                                streamStats.setRank(appHelper.getLevel());
                                streamStats.setStreamTime(streamInfo.getDuration());
                                streamStats.setCoins(streamInfo.getIncome());
                                streamStats.setLike(streamInfo.getLikeCount());
                                streamStats.setViews(streamInfo.getViewerCount());
                                EndStreamActivity.start(PushStreamActivity.this, streamStats, true, false);
                            }
                            if (streamFragment != null) {
                                streamFragment.onLeaveRoom(streamInfo);
                            }
                        }
                    }
                    finish();
                    break;
                // Block and mute are started from the mini card actions in onAction; only
                // successes produce a toast and a tip.
                case 352: // 拉黑结果
                    if (msg.obj != null && msg.obj instanceof OperationResult) {
                        OperationResult result = (OperationResult) msg.obj;
                        if (result.isSuccess()) {
                            ToastUtil.showToast(getApplicationContext(), "拉黑成功");
                            // Inside the handler, this refers to the handler itself, so showTip
                            // receives the same handler as the other cases.
                            showTip(getString(R.string.you_have_blocked_this_user), this);
                        }
                    }
                    break;
                case 353: // 禁言结果
                    if (msg.obj != null && msg.obj instanceof OperationResult) {
                        OperationResult result = (OperationResult) msg.obj;
                        if (result.isSuccess()) {
                            ToastUtil.showToast(getApplicationContext(), "禁言成功");
                            showTip(getString(R.string.you_have_muted_this_user), this);
                        }
                    }
                    break;
                // The close request goes through the stream client, and its answer arrives as
                // message 5, which finishes the activity.
                case 60000: // 关播
                    pushStreamManager.closeStream();
                    break;
                // onStop posts 60001 after a 200 ms delay and onResume posts 60002. They pass
                // different notice codes to the stream fragment for pause and resume.
                case 60001: // 界面停止
                    if (streamFragment != null && !destroyed) {
                        streamFragment.sendPausedNotice(10);
                    }
                    break;
                case 60002: // 界面恢复
                    if (streamFragment != null && !destroyed) {
                        streamFragment.sendPausedNotice(11);
                    }
                    break;
                // Posted by the start button. onAction removes pending copies first, so taps
                // queued before the handler runs collapse into one start request.
                case 600003: // 发起开播请求
                    startStreamRequest();
                    break;
            }

        }
    };

    /**
     * Shown when the server reports the anchor is banned (code 313). It cannot be cancelled, and
     * its only button closes the activity.
     */
    private void showBanDialog() {
        String title = getString(R.string.warning);
        String content = getString(R.string.ban_message);
        String positive = getString(R.string.ok);

        OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setTexts(title, content, positive);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Chat-room login runs as a chain. Without the app flag, the IM account or the token, it asks
     * the service for a new token. Without an IM room id (empty or "0") it asks for one. With both
     * it joins. The IM_LOGIN_SUCCESS and GET_IMROOMIDE broadcasts call this method again, so each
     * step resumes where the previous one stopped.
     */
    private void loginImIfReady() {
        if (destroyed) {
            return;
        }
        String account = SharedPrefsUtil.getString(getApplicationContext(), "im_account");
        String token = SharedPrefsUtil.getString(getApplicationContext(), "im_token");
        if (!App.sAdjustReady || TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            RadarServiceStarter.startUpdateImToken(getApplication());
        } else if (TextUtils.isEmpty(imRoomId) || "0".equals(imRoomId)) {
            sendGetImRoomId(roomId);
        } else {
            if (streamFragment != null) {
                streamFragment.joinRoom(imRoomId, roomId);
            }
        }
    }

    /**
     * Reads the launch extras and derives the capture size. Below Android 6.0 it builds the views
     * and starts location at once; on 6.0 and above that waits for the runtime permission grant.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.sInitFlag = true;
        landscape = getIntent().getBooleanExtra("orientation", false);
        filterEnabled = getIntent().getBooleanExtra("enablefilter", true);
        hardEncoder = getIntent().getBooleanExtra("enableHardEncoder", true);
        bitrate = getIntent().getIntExtra("bitrate", 800);
        Log.d("YfRecorder_Live", "自定义码率:" + bitrate);
        encodeBitrate = bitrate;
        // The filter flag stays on only when the encoder kit reports filters usable. This choice
        // also fixes the capture size here and the preview aspect in adjustPreviewSize.
        filterEnabled = filterEnabled && YfEncoderKit.canUsingFilter();
        if (filterEnabled) {
            videoWidth = 1280;
            videoHeight = 720;
        } else {
            videoWidth = 640;
            videoHeight = 480;
        }
        boolean ignoreLocPermission = getIntent().getBooleanExtra("ignoreLocationPermission", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStartPermissions(ignoreLocPermission);
        } else {
            setupViews();
            initLocation();
        }
        // Created whether or not permissions are pending, so onDestroy can always call destroy on
        // sharePresenter.
        permissionHelper = new ShareManager(this);
        sharePresenter = new SharePresenter(this, this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStartPermissions(boolean ignoreLocation) {
        int denied = 0;
        denied |= checkSelfPermission(Manifest.permission.CAMERA);
        denied |= checkSelfPermission(Manifest.permission.RECORD_AUDIO);
        if (!ignoreLocation) {
            denied |= checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            denied |= checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (denied != 0) {
            if (ignoreLocation) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        100);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        100);
            }
        } else {
            setupViews();
            initLocation();
        }
    }

    /**
     * The client receives the shared handler, which handles 351 and -351, and locationCallback for
     * when it stops.
     */
    private void initLocation() {
        locationClient = new GoogleLocationClient(this, handler, locationCallback);
        locationClient.connect();

    }

    /**
     * Request 100 assumes camera and audio sit at indices 0 and 1 and, when location was
     * requested, fine and coarse location at 2 and 3. Views are built when the first two are
     * granted, and location starts only if all four came back granted. Request 1203 is the storage
     * permission for sharing; on a grant it resumes the share path chosen by pendingAction.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        if (requestCode == 100) {
            if (permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && permissions[1].equals(Manifest.permission.RECORD_AUDIO)
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                setupViews();
                // 忽略定位权限时只请求了相机和录音权限
                if (permissions.length > 3 && permissions[2].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED && permissions[3].equals(
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                }
            } else {
                // Reached when camera or audio was refused; the activity finishes afterwards
                // whatever the location result was.
                if (permissions.length > 3 && ((permissions[2].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                        && grantResults[2] != PackageManager.PERMISSION_GRANTED)
                        || permissions[3].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                        && grantResults[3] != PackageManager.PERMISSION_GRANTED)) {
                    if (controlFragment != null) {
                        controlFragment.onLocationFailed();
                    }
                }
                finish();
            }
        } else if (requestCode == 1203) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingAction == defaultAction) {
                    shareToPlatform();
                } else {
                    showSharePicker();
                }
            }
        }
    }

    /**
     * Skipped once after a result screen. Otherwise the encoder resumes, and after a real pause
     * the stream closes if more than 60 s passed; if not, reporting restarts when it had run
     * before, and the resume notice is sent. Failures are caught and only printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (skipNextResume) {
                skipNextResume = false;
                return;
            }
            if (null != encoderKit) {
                encoderKit.resume();
                // 60秒以内恢复继续上报；超过60秒则关播
                if (pauseTimeMillis != 0) {
                    long time = System.currentTimeMillis() - pauseTimeMillis;
                    LogUtil.logInfo("YfRecorder_Live", "房间内上报返回结果" + "time =" + time);
                    // Example: stopped 45 s gives 45000 ≤ 60000, so reports restart. Stopped 75 s
                    // gives 75000 > 60000, so the stream closes and message 5 ends the activity.
                    if (time > 60 * 1000) {
                        pushStreamManager.closeStream();
                    } else {
                        if (reportStartCount > 0 && reportExecutor.isShutdown()) {
                            startRegularReport(reportIntervalMs);
                        }
                        handler.sendEmptyMessage(60002);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logInfo("YfRecorder_Live", "onPause()");
    }

    /**
     * Skipped when no encoder exists or a result screen was just launched. Otherwise capture
     * pauses, pauseTimeMillis is stamped for onResume, the pause notice is posted 200 ms later,
     * the report schedule stops and state 3 is reported.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            LogUtil.logInfo("YfRecorder_Live", "onStop()");
            if (encoderKit == null || skipNextResume) {
                return;
            }
            encoderKit.pause();
            pauseTimeMillis = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(60001, 200);
            if (reportExecutor != null) {
                reportExecutor.shutdownNow();
            }
            sendSetRoomOnline(roomId, 3, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * roomOnlineState is set to -2 before the final type-2 report, so sendSetRoomOnline leaves it
     * at -2. The receiver's retry, which requires state 1, therefore cannot resend an online
     * report after teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        roomOnlineState = -2;
        destroyed = true;
        App.sInitFlag = false;
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (pullStreamReceiver != null) {
            unregisterReceiver(pullStreamReceiver);
        }
        if (reportExecutor != null) {
            reportExecutor.shutdownNow();
            reportExecutor = null;
        }
        if (messageTimer != null) {
            messageTimer.release();
        }
        if (roomOnlineManager != null) {
            roomOnlineManager.release();
        }
        if (pushStreamManager != null) {
            pushStreamManager.release();
        }
        if (aeroplane != null) {
            aeroplane.release();
        }
        sendSetRoomOnline(roomId, 2, 0);
        releaseEncoder();
        sharePresenter.destroy();
    }

    /**
     * previewView must be assigned before initEncoder, because adjustPreviewSize reads its layout
     * params. The control fragment is added first, and message 6 later replaces it with the stream
     * fragment in the same container.
     */
    protected void setupViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_push_stream);
        fragmentLayout = (FrameLayout) findViewById(R.id.fragment_layout);
        focusView = (FocusView) findViewById(R.id.iv);
        giftContainer = (FrameLayout) findViewById(R.id.dynamic_gift_container);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        controlFragment = new ControlFragment();
        transaction.add(R.id.fragment_layout, controlFragment);
        transaction.commitAllowingStateLoss();
        initTipView();

        controlFragment.setHideListener(this);
        // The mini card fragment is declared in the layout, so it exists right after
        // setContentView and is shown or hidden by toggling its container.
        miniCardFragment = (MiniCardFragment) getSupportFragmentManager()
                .findFragmentById(R.id.push_stream_mini_info_frgment);
        miniCardFragment.setActionListener(this);
        miniInfoLayout = (FrameLayout) findViewById(R.id.push_stream_mini_info_frgment_layout);
        previewView = (ScaleGLSurfaceView) findViewById(R.id.surface);
        // Pinch zoom on the preview is delegated to the encoder kit, which initEncoder creates
        // below before any touch can arrive.
        previewView.setZoomListener(new ScaleGLSurfaceView.ZoomListener() {
            @Override
            public int getCurrentZoom() {
                return encoderKit.getCurrentZoom();
            }

            @Override
            public int getMaxZoom() {
                return encoderKit.getMaxZoom();
            }

            @Override
            public boolean zoom(int zoom) {
                return encoderKit.manualZoom(zoom);
            }
        });

        statusText = (TextView) findViewById(R.id.test_tv);
        statusText.setVisibility(View.GONE);

        initEncoder(previewView);

        registerPullStreamReceiver();

        // Client for the start and close requests, which answers on the shared handler.
        pushStreamManager = new PushStreamClient(getApplication(), handler);
        // Fetches the user profile when none is cached, since sharing, reporting, the end screen
        // and several actions read App.sAppHelper.
        if (App.sAppHelper == null) {
            RadarServiceStarter.startGetUserInfo(getApplication());
        }
    }

    /**
     * 显示飞机礼物动画
     *
     * @param info
     */
    public void showAeroplane(ChatRoomMemberInfo info) {
        // Marks the plane slot busy and picks plane type 2 when isHalloweenAeroplane matches, else
        // type 1. The existing plane view is reused if AnimationTypeMatcher accepts it for the
        // gift id; otherwise a new one is built, and a null result frees the slot again.
        aeroplaneAvailable = false;
        this.currentGift = info;
        int aeroplaneType = 1;
        if (isHalloweenAeroplane(info)) {
            aeroplaneType = 2;
        }
        String gid = info.getRoomTag();

        if (aeroplaneView != null && AnimationTypeMatcher.matchesType(aeroplaneView, gid)) {
            if (aeroplaneView == null) {
                aeroplaneAvailable = true;
            }
            addAeroplaneView(aeroplaneView);
        } else {
            aeroplaneView = createAeroplaneView(gid, aeroplaneType);
            if (aeroplaneView == null) {
                aeroplaneAvailable = true;
            }
            addAeroplaneView(aeroplaneView);
        }
    }

    /**
     * The listener keeps aeroplaneAvailable in step with the animation and shows the gift notice
     * for currentGift each time a plane starts.
     */
    private Vehicle createAeroplaneView(String gid, int type) {
        Vehicle view = AnimationFactory.getInstance().createAnimation(this, gid, type);
        if (view != null) {
            view.registerListener(new PlaneListener() {
                @Override
                public void onEnd() {
                    aeroplaneAvailable = true;
                }

                @Override
                public void onStart() {
                    aeroplaneAvailable = false;
                    replayGiftNotice();
                }
            });
        }
        return view;
    }

    /**
     * The view is attached only when it has no parent. Attaching clears giftContainer, which also
     * detaches the gift notice, so showGiftNotice re-adds that notice when it finds no parent. The
     * view is hidden before the vehicle starts.
     */
    private void addAeroplaneView(Vehicle aeroplaneView) {
        if (aeroplaneView != null) {
            View view = (View) aeroplaneView;
            if (view.getParent() == null) {
                giftContainer.removeAllViews();
                giftContainer.addView(view);
            }
            view.setVisibility(View.INVISIBLE);
            aeroplaneView.start();
        }
    }

    /**
     * Finds the gift whose id, as a string, equals the message's room tag and reports whether that
     * gift's image name equals one fixed value. It returns false when there is no gift list or no
     * match.
     */
    private boolean isHalloweenAeroplane(ChatRoomMemberInfo info) {
        String gid = info.getRoomTag();
        if (giftList != null) {
            for (GiftItemInfo gift : giftList) {
                String id = String.valueOf(gift.getId());
                if (gid.equals(id)) {
                    LogUtil.logDebug("debug_log", "isHalloweenAeroplane: gift Image " + gift.getImage());
                    return "helloween_15".equals(gift.getImage());
                }

            }
        }
        return false;
    }

    public boolean isAeroplaneAvailable() {
        return aeroplaneAvailable;
    }

    /**
     * The position is computed once from the coin view: its bottom edge relative to giftContainer.
     * Example: view top at 300 px in the window, container top at 100 px and view height 60 give y
     * = 300 - 100 + 60 = 260. If the lookup throws, y falls back to 150 dp and x to 12. Only y is
     * used, as the top margin.
     */
    private void showGiftNotice(ChatRoomMemberInfo info) {
        if (info != null) {
            if (giftNoticePosition == null) {
                try {
                    View view = findViewById(R.id.push_stream_frgment_anchorpearnumberview);
                    int[] loc = new int[2];
                    view.getLocationInWindow(loc);

                    int[] giftLoc = new int[2];
                    giftContainer.getLocationInWindow(giftLoc);

                    int x = loc[0];
                    int y = loc[1] - giftLoc[1];
                    int centerY = y + view.getHeight();
                    giftNoticePosition = new Point(x, centerY);
                    Log.d("YfRecorder_Live", "sendLocalGiftNotice: " + 0);
                } catch (Exception e) {
                    Log.d("YfRecorder_Live", "sendLocalGiftNotice: ");
                    e.printStackTrace();
                    // Use default point.
                    giftNoticePosition = new Point();
                    giftNoticePosition.y = DensityUtil.dpToPx(this, 150.0f);
                    giftNoticePosition.x = 12;
                }
            }
            // A single notice view is kept. It is added at full width when first created, or again
            // after the container was cleared; then it is rebound and animated for each gift.
            if (giftNoticeView == null) {
                Log.d("YfRecorder_Live", "sendLocalGiftNotice: " + 3);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = giftNoticePosition.y;
                giftNoticeView = new GiftNoticeView(this);
                giftContainer.addView(giftNoticeView, lp);
            } else {
                if (giftNoticeView.getParent() == null) {
                    Log.d("YfRecorder_Live", "sendLocalGiftNotice: " + 4);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = giftNoticePosition.y;
                    giftContainer.addView(giftNoticeView, lp);
                } else {
                    Log.d("YfRecorder_Live", "sendLocalGiftNotice: " + 5);
                }
            }
            giftNoticeView.setVisibility(View.VISIBLE);
            giftNoticeView.bind(info, getGiftMessage(info));
            // Start notice animation.
            initNoticeAnimators(giftNoticeView);
            noticeAnimator.start();
        }
    }

    /**
     * Uses a fixed English text when the list is missing or has no gift with the tag's id; the
     * first matching gift's message wins.
     */
    private String getGiftMessage(ChatRoomMemberInfo info) {
        String message = "sent a gift!";
        if (giftList != null) {
            for (GiftItemInfo gift : giftList) {
                String gid = String.valueOf(gift.getId());
                if (info.getRoomTag().equals(gid)) {
                    message = gift.getMessage();
                    break;
                }
            }
        }
        return message;
    }

    private void replayGiftNotice() {
        showGiftNotice(currentGift);
    }

    /**
     * Built once and bound to the first target. The 0.5→1 fade-in of 300 ms and an 8300 ms delay
     * start together, and the 1→0 fade-out waits for both. It therefore begins at about 8.3 s and
     * ends near 8.6 s.
     */
    private void initNoticeAnimators(View animTarget) {
        if (noticeAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(animTarget, "alpha", 0.5f, 1.0f);
            fadeInAnimator.setDuration(300);
            fadeOutAnimator = ObjectAnimator.ofFloat(animTarget, "alpha", 1.0f, 0.0f);
            fadeOutAnimator.setDuration(300);

            AnimatorSet set = new AnimatorSet();
            set.play(fadeOutAnimator).after(8300).after(fadeInAnimator);

            noticeAnimator = set;
        }
    }

    /**
     * Called from the message editor action in onAction with the anchor's own id; the consume
     * broadcast branch of PullStreamDataReceiver then checks the coin balance.
     */
    private void sendConsumeDanmu(String atid) {
        Intent i = new Intent(this, RadarService.class);
        i.setAction("com.obvolio.radar.tv.action_consume_danmu");
        i.putExtra("suid", atid);
        startService(i);
    }

    private void sendGetRoomOnline(String roomid) {
        Intent i = new Intent(this, RadarService.class);
        i.setAction("com.obvolio.radar.tv.action_get_room_online");
        i.putExtra("rid", roomid);
        startService(i);
    }

    private void sendGetImRoomId(String roomid) {
        Intent i = new Intent(this, RadarService.class);
        i.setAction("com.obvolio.radar.tv.action_get_imroomid");
        i.putExtra("rid", roomid);
        startService(i);
    }

    /**
     * Records the report type in roomOnlineState unless the activity was destroyed (-2), then
     * starts the service. Type 1 is sent on start and periodically, 3 on stop, and 2 on destroy
     * and relogin.
     */
    private void sendSetRoomOnline(String roomid, int type, long time) {
        if (roomOnlineState != -2) {
            roomOnlineState = type;
        }
        Intent i = new Intent(this, RadarService.class);
        i.setAction("com.obvolio.radar.tv.action_set_room_online");
        i.putExtra("rid", roomid);
        i.putExtra("type", type);
        i.putExtra("time", time);
        startService(i);
    }

    /**
     * 注册服务请求返回的广播接收器
     */
    private void registerPullStreamReceiver() {
        // Registered through the base class helper with these actions; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_USER_ENTER_ROOM");
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE");
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE");
        filter.addAction("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS");
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS");

        pullStreamReceiver = new PullStreamDataReceiver();
        registerInternalReceiver(pullStreamReceiver, filter);
    }

    /**
     * Cleared by the first successful report response and not set again in this class. A failed
     * type-1 report is therefore re-sent immediately only before that first success.
     */
    private boolean roomOnlineSynced = true;    // 上一条上线消息已成功返回
    private int roomOnlineState = -1;           // 销毁后为 -2，其它为上报的消息类型 1/2/3
    /**
     * Dispatches service broadcasts by action: entrants and online users go to the stream
     * fragment, report and coin responses to their handlers, the IM room id and IM login to
     * loginImIfReady, location to the control fragment, and bullet-comment purchases to the coin
     * check.
     */
    class PullStreamDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            LogUtil.logInfo("debug_log", "PullStreamDataReceiver:onReceive: action = " + action);
            if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_USER_ENTER_ROOM".equals(action)) {
                String rsp = intent.getStringExtra("watch_response_data");
                if (streamFragment != null) {
                    streamFragment.addBroadcastHistory(rsp);
                }
            } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE".equals(action)) {// 房间在线人数、观众
                String rsp = intent.getStringExtra("getRoomOnlie_response_data");
                if (streamFragment != null) {
                    streamFragment.updateOnlineUsers(rsp);
                }
            } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE".equals(action)) {
                String rsp = intent.getStringExtra("setRoomOnlie_response_data");
                if (intent.getBooleanExtra("setRoomOnlie_response_result", false)
                        && rsp != null) {
                    roomOnlineSynced = false;
                    handleRoomOnlineResponse(action, rsp);
                } else if (roomOnlineSynced && roomOnlineState == 1) {
                    sendSetRoomOnline(roomId, 1, 0);
                }
            } else if ("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN".equals(action)) {
                String rsp = intent.getStringExtra("get_user_coin_response_data");
                if (rsp != null) {
                    handleUserCoinResponse(rsp);
                }
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SETLIKE".equals(action)) {
                String like = intent.getStringExtra("like");
                LogUtil.logInfo("debug_log", "PushStreamDataReceiver:onReceive: setLike = " + like);
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE".equals(action)) {
                ImRoomIdData data = (ImRoomIdData) intent.getSerializableExtra("get_imroomid");
                if (data != null) {
                    imRoomId = data.getImRoomId();
                }
                loginImIfReady();
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_LOCALTION_SUCCESS".equals(action)) {
                LocationInfo info = (LocationInfo) intent.getSerializableExtra("localtion");
                if (controlFragment != null && info != null) {
                    LogUtil.logDebug("debug_log", "YfRecorder_Live " + "pushStreamDataReceiver" + " -->定位成功");
                    controlFragment.setLocation(info);
                    lastLocation = info;
                }
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS".equals(action)) {// 使用星币成功
                String rsp = intent.getStringExtra("cosume");
                LoginResponse response = StringDataParser.parse(rsp);
                if (response != null) {
                    if (response.getCode() == 200) {
                        String data = response.getData();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            long coin = jsonObject.getLong("coin");
                            if (coin < IntConfig.minCoinBalance) {
                                streamFragment.clearDanmuQueue();
                                showStarCoinDialog(1);
                            } else {
                                streamFragment.sendNextDanmu();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if ("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS".equals(action)) {
                loginImIfReady();
            }
        }
    }

    /**
     * Sizes the preview first, then creates the encoder at the chosen size with 24 as the last
     * constructor argument. It opens the default camera on the given surface with this activity as
     * the record monitor, and locks the screen orientation to match landscape.
     */
    public void initEncoder(GLSurfaceView surfaceView) {
        adjustPreviewSize(landscape);
        Log.d("YfRecorder_Live", "初始化编码器");
        encoderKit = new YfEncoderKit(this, encoderDir,
                filterEnabled, videoWidth, videoHeight, 24);
        encoderKit.setContinuousFocus().setLandscape(landscape).enableFlipFrontCamera(false).setRecordMonitor(this)
                .setDefaultCamera(true).openCamera(surfaceView);
        if (filterEnabled) {
            encoderKit.setFilter(YfEncoderKit.YfFilterType.BEAUTY);
            beautyOn = true;
        }
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Stops recording first only when the last state was 3. Nulling the field afterwards lets
     * later checks treat the encoder as gone.
     */
    private void releaseEncoder() {
        Log.d("YfRecorder_Live", "销毁编码器");
        if (encoderKit != null) {
            if (encoderState == 3) {
                encoderKit.stopRecord();
            }
            encoderKit.release();
            encoderKit = null;
        }
    }

    /**
     * In portrait the height is screen width × 16/9, and in landscape that value is the width. The
     * other side follows the encode aspect, 9:16 with filters or 3:4 without. Example: on a 1080
     * px wide portrait screen the height is 1920, and the width is 1080 with filters or 1440
     * without.
     */
    private void adjustPreviewSize(boolean landscape) {
        this.landscape = landscape;
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        if (landscape) { // 横屏模式
            previewWidth = screenWidth * 16 / 9;
            previewHeight = filterEnabled ? previewWidth * 9 / 16 : previewWidth * 3 / 4;
        } else { // 竖屏模式
            previewHeight = screenWidth * 16 / 9;
            previewWidth = filterEnabled ? previewHeight * 9 / 16 : previewHeight * 3 / 4;
        }
        layoutParams.width = previewWidth;
        layoutParams.height = previewHeight;
        Log.d("YfRecorder_Live", "计算出来的宽高:" + previewWidth + "___" + previewHeight);
        previewView.setLayoutParams(layoutParams);
    }

    /**
     * Proceeds only when the encoder is not recording and has reported prepared; otherwise the
     * request is dropped and nothing is queued. It applies the bitrate, a one-second buffer and
     * the push URL from the start response.
     */
    protected void startRecorder() {
        LogUtil.logInfo("YfRecorder_Live",
                "startRecorder()-----> " + "isPushStreamStatePrepared = " + encoderPrepared);
        if (encoderKit == null || !encoderKit.isRecording()) {
            if (encoderPrepared) {
                Log.d("YfRecorder_Live", "开始录制");
                encoderKit.changeMode(1, true, encodeBitrate, 640, 360);
                encoderKit.setBufferSizeBySec(1);//  设置sdk缓存1秒
                encoderKit.setLiveUrl(liveUrl);
                encoderKit.startRecordYfDNS();
            } // else ignore this request.
        }
    }

    /**
     * Used by the end-stream action just before finishing; releaseEncoder does the full teardown
     * in onDestroy.
     */
    protected void stopRecorder() {
        if (encoderKit != null) {
            encoderKit.stopRecord();
        }
    }

    /**
     * Created and registered on the first server connection, so network changes are watched only
     * after pushing has begun once; onDestroy unregisters it.
     */
    private NetworkChangeReceiver networkReceiver;

    protected void registerNetworkReceiver() {// 注册广播
        Log.d("YfRecorder_Live", "maybeRegisterReceiver" + networkReceiver);
        if (networkReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * Every error marks pushing false, which also pauses the periodic reports, and adds a
     * description for the known codes. If the network is up and the encoder exists, startRecorder
     * is retried immediately; otherwise a reconnect seen by NetworkChangeReceiver retries, once
     * that receiver is registered.
     */
    @Override
    public void onError(int mode, int cameraId, int errorCode, String msg) {
        Log.d("YfRecorder_Live", "onError + push data disconnected,reconfigure and retry");
        String err = "push data disconnected,reconfigure and retry,err: no=" + errorCode + " msg=" + msg;
        pushing = false;
        switch (errorCode) {
            case YfEncoderKit.ERR_CAMERA:
                err += ",相机错误";
                break;
            case YfEncoderKit.ERR_MUX:
                err += ",mux 错误";
                break;
            case YfEncoderKit.ERR_SYSTEM:
                err += ",系统错误";
                break;
            case YfEncoderKit.ERR_MUX_START:
                err += ",开始 muxer 失败";
                break;
            case YfEncoderKit.ERR_MUX_END:
                err += ",停止 muxer 失败";
                break;
        }
        statusText.setText(err + ",isPushStream:" + pushing);
        ToastUtil.showToast(getApplication(), err);
        // Try to restart while the network is available.
        if (NetworkUtil.isConnected(getApplication()) && encoderKit != null && !pushing) {
            startRecorder();
        }
    }

    @Override
    public void onCapturedResult(String url) {
    }

    /**
     * 推流服务连接成功时回调
     */
    @Override
    public void onServerConnected() {
        // Marks pushing true, which the report task requires before sending, and registers the
        // network receiver on first connection. It restarts reporting when a schedule existed
        // before and was later shut down or cleared.
        if (encoderKit != null) {
            String mode = encoderKit.getEncodeMode() ? "硬编" : "软编";
            ToastUtil.showToast(this, "推流成功，编码方式:" + mode);
        }

        registerNetworkReceiver();
        pushing = true;
        statusText.setText("推流成功,isPushStream:" + pushing);
        LogUtil.logInfo("YfRecorder_Live", "onServerConnected" + "推流成功,isPushStream:" + pushing);
        // 上报已开始过但已停止时重新开始上报
        boolean isShutdown = reportExecutor == null ? true : reportExecutor.isShutdown();
        if (reportStartCount > 0 && isShutdown) {
            startRegularReport(reportIntervalMs);
        }
    }

    /**
     * 开启定时上报
     *
     * @param time 上报间隔（秒）
     */
    private void startRegularReport(final int time) {
        LogUtil.logDebug("YfRecorder_Live", " regularlyReport(int time) " + "被调用了 time = " + System
                .currentTimeMillis());
        // The task runs on the executor's thread. After destroy it shuts down its own executor;
        // otherwise it sends a type-1 report only while pushing, so a dropped push pauses the
        // reports without cancelling the schedule.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                LogUtil.logDebug("YfRecorder_Live", "房间内上报返回结果" + " regularlyReport isPushStream = " + pushing);
                if (destroyed) {
                    if (reportExecutor != null) {
                        reportExecutor.shutdownNow();
                        reportExecutor = null;
                    }
                } else if (pushing) {
                    sendSetRoomOnline(roomId, 1, 0);
                }
            }
        };
        // Any previous schedule is stopped first so that only one report loop runs. The first run
        // is immediate (delay 0), and after that it repeats every time units of TimeUnit.SECONDS.
        if (reportExecutor != null) {
            reportExecutor.shutdownNow();
            reportExecutor = null;
        }
        reportExecutor = Executors.newSingleThreadScheduledExecutor();
        LogUtil.logDebug("YfRecorder_Live", "房间内上报返回结果" + " regularlyReport isPushStream = " + pushing
                + ",service.isShutdown() = " + reportExecutor.isShutdown());
        reportExecutor.scheduleAtFixedRate(task, 0, time, TimeUnit.SECONDS);
        // Stops report responses from restarting the schedule, and records the start so onResume
        // and onServerConnected can restart it after a shutdown.
        firstReport = false;
        reportStartCount++;
    }

    /**
     * 推流各个阶段的状态改变时会被回调
     */
    @Override
    public void onStateChanged(int mode, int cameraId, int oldState, int newState) {
        // Stored for releaseEncoder. Only STATE_PREPARED changes behaviour, by unlocking
        // startRecorder; the other states are only logged and shown in the hidden status text.
        this.encoderState = newState;
        StringBuilder builder = new StringBuilder("onStateChanged");
        switch (this.encoderState) {
            case YfEncoderKit.STATE_IDLE:
                builder.append("闲置状态");
                break;
            case YfEncoderKit.STATE_PREPARED:
                builder.append("启动硬件");
                encoderPrepared = true;
                break;
            case YfEncoderKit.STATE_RECORD_PREPARING:
                builder.append("准备录制");
                break;
            case YfEncoderKit.STATE_RECORDING:
                builder.append("开始录制上传");
                break;
            case YfEncoderKit.STATE_UNKNOWN:
                builder.append("未知状态");
                break;
            case YfEncoderKit.STATE_ERROR:
                builder.append("错误状态");
                break;
            default:
                break;
        }
        LogUtil.logInfo("YfRecorder_Live", "onStateChanged()" + "-----> isPushStreamStatePrepared = "
                + encoderPrepared);
        LogUtil.logInfo("YfRecorder_Live", "onStateChanged()" + "-----> " + builder.toString());
        statusText.setText(builder.append(" " + encoderState + ",isPushStream:" + pushing));
    }

    @Override
    public void onFragment(int type, int index, String path) {
        Log.i("YfRecorder_Live", "####### fragment: " + index + "  " + path);
    }

    @Override
    public void onInfo(int what, int value, int extra, Object obj) {
        LogUtil.logInfo("YfRecorder_Live", "####### onInfo: " + what + "," + value + "," + extra + "," + obj);
        if (what == YfEncoderKit.INFO_IP) { // 实际推流的IP地址
            Log.d("YfRecorder_Live", "实际推流的IP地址:" + intToIp(value));
            LogUtil.logInfo("YfRecorder_Live", "IP:" + intToIp(value));
        }
    }

    /**
     * Reads the int as four bytes, lowest first. For example, 0x0100007F gives 127.0.0.1.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * 更新时间
     */
    @Override
    public void onTimeUpdate(int sec) {
        // Only logs recording and live flags and refreshes the hidden status text.
        if (encoderKit != null) {
            Log.i("YfRecorder_Live",
                    "####### time update: " + sec + "isrecode = " + encoderKit.isRecording()
                            + "isLive = "
                            + encoderKit.isLive());
        }

        statusText.setText("isPushStream = " + pushing);
    }

    /**
     * 带宽调整反馈接口，type为调整的类型，value为调整后的数值
     */
    @Override
    public void onBufferHandleCallback(int value, int extra, int type) {
        LogUtil.logInfo("YfRecorder_Live", "####### onBufferHandleCallback: ");
        if (type == 101) {
            LogUtil.logInfo("YfRecorder_Live", "提高码率至：" + value);
        } else if (type == 102) {
            LogUtil.logInfo("YfRecorder_Live", "降低码率至：" + value);
        } else if (type == 103) {
            LogUtil.logInfo("YfRecorder_Live", "丢帧~");
        }
    }

    /**
     * Called when the encoder removes costly filters under load. Clearing beautyOn for BEAUTY
     * keeps the filter button in step, so its next tap applies the filter again.
     */
    @Override
    public void onEncodeOverLoad(YfEncoderKit.YfFilterType... type) {
        LogUtil.logDebug("YfRecorder_Live", "负载过高，关闭高消耗滤镜:" + ((type == null) ? "无移除滤镜" : type.length));
        for (YfEncoderKit.YfFilterType filterType : type) {
            if (filterType == YfEncoderKit.YfFilterType.BEAUTY && beautyOn) {
                LogUtil.logDebug("YfRecorder_Live", "美颜滤镜被移除~");
                beautyOn = false;
            }
        }
        ToastUtil.showToast(this, "负载过高");
    }

    /**
     * Single click dispatcher for the fragments' buttons; ids not listed here are ignored.
     */
    @Override
    public void onAction(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.stream_begin:
                // Logs a custom analytics event with the user id, or an empty string when no
                // profile is cached, before posting the start request.
                Answers.getInstance().logCustom(
                        new CustomEvent("Radar Begin Stream").putCustomAttribute("uid",
                                App.sAppHelper != null ? App.sAppHelper.getUserId() : ""));
                handler.removeMessages(600003);
                handler.sendEmptyMessage(600003);
                break;
            case R.id.share:
                pendingAction = -1;
                startShare();
                break;
            case R.id.fragment_push_stream_end:
                // Finishes without sending the close request; onDestroy still reports type 2 and
                // releases the encoder.
                stopRecorder();
                finish();
                break;
            case R.id.filter:
                // Filters need Android 4.3 or later; each tap switches between the beauty filter
                // and no filter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (!beautyOn) {
                        encoderKit.setFilter(YfEncoderKit.YfFilterType.BEAUTY);
                    } else {
                        encoderKit.setFilter(YfEncoderKit.YfFilterType.NONE);
                    }
                    beautyOn = beautyOn ? false : true;
                } else {
                    ToastUtil.showToast(this, "滤镜暂时只支持安卓4.3版本以上系统");
                }
                break;
            case R.id.switch_camera:
                encoderKit.switchCamera();
                break;
            // 拉黑
            case R.id.fragment_mini_info_card_report_layout_block:
                if (blockReportManager == null) {
                    blockReportManager = new RelationshipClient(getApplication(), handler);
                }
                // The view tag holds the target user id, and both actions use the IM room id.
                // Block results arrive as 352 and mute results as 353.
                String rid = (String) v.getTag();
                blockReportManager.setBlackList(imRoomId, rid);
                miniCardFragment.hideReportPanel();
                break;
            // 举报
            case R.id.fragment_mini_info_card_report_layout_report:
                if (blockReportManager == null) {
                    blockReportManager = new RelationshipClient(getApplication(), handler);
                }
                String targetUid = (String) v.getTag();
                blockReportManager.mute(imRoomId, targetUid);
                miniCardFragment.hideReportPanel();
                break;
            case R.id.anchoravatarandonlineusers:
                if (App.sAppHelper != null) {
                    // Loads the anchor's own profile and follow state; their results (342 and 347)
                    // fill and show the mini card.
                    AnchorInfoHolder data = new AnchorInfoHolder();
                    data.setUid(App.sAppHelper.getUserId());
                    reportRoomOnline(data.getUid());
                }
                break;
            case R.id.stop:
                showExitDialog();
                break;
            case R.id.push_stream_frgment_anchorpearnumberview:
                Intent i = new Intent(this, RecordsActivity.class);
                // Unlike the guarded cases, this reads App.sAppHelper directly, so a cached
                // profile is required here.
                i.putExtra("records_get_anchorid", App.sAppHelper.getUserId());
                startActivity(i);
                break;
            case R.id.enable_audio:
                // Flips the flag and applies it to the encoder; the toast says whether audio was
                // resumed or paused.
                audioEnabled = audioEnabled ? false : true;
                encoderKit.enalePushAudio(audioEnabled);
                ToastUtil.showToast(this, (audioEnabled ? "恢复" : "暂停") + "推送音频流");
                break;
            case R.id.push_stream_messageeditview:
                if (App.sAppHelper != null) {
                    sendConsumeDanmu(App.sAppHelper.getUserId());
                }
                break;
        }
    }

    private NoTitleLRButtonDialog exitDialog;

    /**
     * The dialog is built once. "Yes" closes the stream through the server when online, and
     * message 5 then finishes the activity; offline it finishes at once. "Cancel" only dismisses.
     */
    private void showExitDialog() {
        String msg = getString(R.string.exit_confirm_message);
        if (exitDialog == null) {
            exitDialog = new NoTitleLRButtonDialog(this, msg, "Yes", "Cancel",
                    new NoTitleLRButtonDialog.ButtonClickListener() {
                @Override
                public void onFirstClick(View view) {
                    exitDialog.dismiss();
                    if (NetworkUtil.isConnected(getApplication())) {
                        pushStreamManager.closeStream();
                    } else {
                        finish();
                    }
                }

                @Override
                public void onSecondClick(View view) {
                    exitDialog.dismiss();
                }
            });
        }
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    /**
     * Location fields stay empty strings without a fix. The title is trimmed and checked against
     * sensitive words; on a hit only a tip is shown. Otherwise the start button stays disabled
     * until message 6 or -6 re-enables it, and the keyboard is hidden.
     */
    private void startStreamRequest() {
        startTimeMillis = System.currentTimeMillis();
        String country = "";
        String province = "";
        String city = "";
        if (lastLocation != null) {
            country = lastLocation.getCountryName();
            province = lastLocation.getArea();
            city = lastLocation.getCity();
        }
        shareContent = controlFragment.getTitleText().trim();
        String error = SensitiveWordFilter.checkDefaultWord(getApplication(), shareContent);
        if (!TextUtils.isEmpty(error)) {
            showTip(getString(R.string.top_inappropriate_tips), handler);
        } else {
            controlFragment.setStartEnabled(false); // 开播
            pushStreamManager.startStream(shareContent, country, province, city);
            ActivityUtil.hideKeyboard(this);
        }
    }

    /**
     * 未关注时关注该主播
     *
     * @param isFans
     * @param anchorId
     */
    public void sendOnlineReport(boolean isFans, String anchorId) {
        // Relies on roomOnlineManager having been created by reportRoomOnline. The follow result
        // arrives as message 348.
        if (!isFans) {
            roomOnlineManager.follow(anchorId);
        }
    }

    /**
     * 获取用户资料和关注关系
     *
     * @param anchorId
     */
    public void reportRoomOnline(String anchorId) {
        // Created lazily with the shared handler; the profile answer arrives as 342 and the follow
        // state as 347.
        if (roomOnlineManager == null) {
            roomOnlineManager = new FollowController(getApplication(), handler);
        }
        roomOnlineManager.loadUserInfo(anchorId);
        roomOnlineManager.checkIsFollowed(anchorId);
    }

    /**
     * 显示小卡片
     *
     * @param profile
     * @param uid
     */
    public void showMiniCard(UserProfile profile, String uid) {
        miniCardFragment.showMiniCard(profile, uid);
        miniInfoLayout.setVisibility(View.VISIBLE);
        miniCardFragment.showInfoView();
    }

    /**
     * 隐藏小卡片
     */
    public void hideMiniCard(boolean anim) {
        miniInfoLayout.setVisibility(View.GONE);
    }

    /**
     * Back closes the mini card first. After a start it lets the stream fragment handle stopping;
     * before a start it leaves normally.
     */
    @Override
    public void onBackPressed() {
        if (miniInfoLayout != null && miniInfoLayout.getVisibility() == View.VISIBLE) {
            miniCardFragment.dismissCard();
        } else if (streamFragment != null) {
            streamFragment.handleStopRequest();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the share presenter. Because startActivityForResult set
        // skipNextResume, the onResume that follows does no encoder or report handling.
        super.onActivityResult(requestCode, resultCode, data);
        sharePresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 开始分享的流程，检查分享权限，根据权限获取状态进行处理
     */
    public void startShare() {
        checkSharePermission();
    }

    /**
     * 设置分享平台
     *
     * @param shareType
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * 检查分享权限，获取权限后直接分享或显示分享面板
     */
    private void checkSharePermission() {
        // Auto share (pendingAction 11) happens only when a platform was set; otherwise the picker
        // opens. Both paths need READ_EXTERNAL_STORAGE, and a request with code 1203 continues in
        // onRequestPermissionsResult.
        if (pendingAction == defaultAction) {
            if (shareType != -1) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            1203);
                } else {
                    shareToPlatform();
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1203);
            } else {
                showSharePicker();
            }
        }
    }

    /**
     * 将分享内容分享到对应的平台去
     */
    private void shareToPlatform() {
        // Nothing happens when no profile is cached.
        if (App.sAppHelper != null) {
            sharePresenter.share(this, App.sAppHelper, shareContent, shareType);
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    private void dismissNetworkDialog() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

    /**
     * Built once with a non-cancellable layout. Both buttons only dismiss it, and it is not shown
     * again while already visible.
     */
    private void showNetworkDialog(Context context) {
        if (networkDialog == null) {
            String title = getString(R.string.network_interrupt);
            String content = getString(R.string.check_network);
            String negative = getString(R.string.cancel);
            String positive = getResources().getString(R.string.sure);
            networkDialog = new TwoButtonDialog(context, title, content, negative, positive);
            networkDialog.setCancelable(false);
            networkDialog.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.customdialog_2_button_1: // 取消
                            networkDialog.dismiss();
                            break;
                        case R.id.customdialog_2_button_2: // 确定
                            networkDialog.dismiss();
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
     * Before asking, it stops reporting, sends type 2, clears the session and stops the encoder.
     * Both choices open the main screen, broadcast action.exit and finish; the second also opens
     * the login screen.
     */
    private void showReloginDialog(Context context) {
        if (reportExecutor != null) {
            reportExecutor.shutdownNow();
        }
        sendSetRoomOnline(roomId, 2, 0);
        SessionCleaner.clearSession(this);
        encoderKit.stopRecord();
        if (reloginDialog == null) {
            String negative = getString(R.string.relogin);
            String positive = getString(R.string.exit);
            String sure = getResources().getString(R.string.sure);
            reloginDialog = new TwoButtonDialog(context, "", negative, positive, sure);
            reloginDialog.setTitleVisibility(View.GONE);
            reloginDialog.setCancelable(false);
            reloginDialog.setClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.customdialog_2_button_1:
                            reloginDialog.dismiss();
                            Intent intent = new Intent(PushStreamActivity.this, MainActivity.class);
                            startActivity(intent);
                            Intent i = new Intent("action.exit");
                            sendBroadcast(i);
                            finish();
                            break;
                        case R.id.customdialog_2_button_2:
                            reloginDialog.dismiss();
                            Intent en = new Intent(PushStreamActivity.this, MainActivity.class);
                            startActivity(en);
                            Intent ex = new Intent("action.exit");
                            sendBroadcast(ex);
                            LogUtil.logDebug("debug_log", "YfRecorder_Live-->" + " 跳转到登录界面");
                            Intent em = new Intent(PushStreamActivity.this, LoginActivity.class);
                            startActivity(em);
                            finish();
                            break;
                    }
                }
            });
        }
        if (!reloginDialog.isShowing()) {
            reloginDialog.show();
        }
    }

    /**
     * Status 0 picks the gift text and 1 the bullet-comment text. The dialog is created once and
     * its texts are updated on later calls. Cancel dismisses it, while recharge opens the recharge
     * screen without dismissing.
     */
    private void showStarCoinDialog(int statusCode) {
        String yes = getResources().getString(R.string.recharge);
        String message = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
        switch (statusCode) {
            case 0: // 用星币送礼物
                message = getResources().getString(R.string.star_coin_balance_is_insufficient_gift);
                break;
            case 1: // 用星币购买弹幕
                message = getResources().getString(R.string.star_coin_balance_is_insufficient_danmu);
                break;
        }
        String no = getResources().getString(R.string.cancel);
        String yes2 = getResources().getString(R.string.recharge);
        if (starCoinDialog == null) {
            starCoinDialog = new NoTitleLRButtonDialog(this, message, no, yes2,
                    new NoTitleLRButtonDialog.ButtonClickListener() {
                @Override
                public void onFirstClick(View view) {
                    if (starCoinDialog != null) {
                        starCoinDialog.dismiss();
                    }
                }

                @Override
                public void onSecondClick(View view) {
                    Intent intent = new Intent(PushStreamActivity.this, RechargeStarCoinActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            starCoinDialog.setMessage(message);
            starCoinDialog.setButton1Text(no);
            starCoinDialog.setButton2Text(yes2);
        }
        starCoinDialog.show();
    }

    /**
     * 上报房间在线的返回处理逻辑
     *
     * @param action
     * @param rsp
     */
    private void handleRoomOnlineResponse(String action, String rsp) {
        // With code 200 and parseable stats, the first response starts the report schedule at the
        // server interval. Status 0 then triggers a reconnect, 2 or 3 close the stream, and the
        // stream fragment gets the name, avatar and online count. Code 309 opens the relogin
        // dialog and drops the report schedule.
        LoginResponse mLoginResponse = StringDataParser.parse(rsp);
        if (mLoginResponse == null) {
            return;
        }
        if (mLoginResponse.getCode() == 200) {
            StatsInfo mStatsInfo = StatsParser.parse(mLoginResponse.getData());
            if (mStatsInfo == null) {
                return;
            }
            if (firstReport) {
                LogUtil.logInfo("debug_log", "PullStreamDataReceiver:onReceive: " + "action = " + action
                        + " updateTime = " + mStatsInfo.getUpdateInterval());
                reportIntervalMs = mStatsInfo.getUpdateInterval();
                startRegularReport(reportIntervalMs);
            }
            switch (mStatsInfo.getStatus()) {
                // The reconnect result is only logged; it does not change reporting or encoder
                // state.
                case 0:
                    // Reconnect
                    NetWorkManager.reconnect(getApplication(), new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.logDebug("debug_log", "YfRecorder_Live-->" + "reconnect requestParam="
                                    + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            LogUtil.logDebug("debug_log", "YfRecorder_Live-->" + "房间内上报返回结果"
                                    + "reconnect requestParam=" + response.body().string());
                        }
                    });
                    break;
                case 2:
                    pushStreamManager.closeStream();
                    break;
                case 3:
                    pushStreamManager.closeStream();
                    break;
            }
            if (streamFragment != null) {
                // An empty profile is cached when none exists, so the name and id reads below have
                // an object.
                if (App.sAppHelper == null) {
                    App.sAppHelper = new UserProfile();
                }
                AnchorInfoHolder data = new AnchorInfoHolder();
                data.setUid(App.sAppHelper.getUserId());
                streamFragment.setAnchorInfo(App.sAppHelper.getName(), data.getImageUrl(),
                        mStatsInfo.getOnlineCount());
            }
        } else if (mLoginResponse.getCode() == 309) { // Token 过期
            showReloginDialog(this);
            if (reportExecutor != null) {
                reportExecutor.shutdownNow();
                reportExecutor = null;
            }
        }
    }

    /**
     * 处理用户星币数量返回结果
     */
    private void handleUserCoinResponse(String rsp) {
        // The coin count is updated only for a state-true response with non-empty data.
        LoginResponse mLoginResponse = StringDataParser.parse(rsp);
        if (mLoginResponse != null && mLoginResponse.isState()) {
            String data = mLoginResponse.getData();
            if (!TextUtils.isEmpty(data)) {
                UserCoinData mUserCoinData = CoinParser.parse(data);
                if (streamFragment != null) {
                    streamFragment.setCoinCount(mUserCoinData.getCoins());
                }
            }
        }
    }

    /**
     * Registered once by registerNetworkReceiver. Losing the network shows the dialog and marks
     * pushing false, which pauses the periodic reports. Regaining it hides the dialog and restarts
     * recording if not pushing.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (!NetworkUtil.isConnected(PushStreamActivity.this.getApplication())) {
                    ToastUtil.showToast(context, "网络不可以用");
                    // 显示对话框
                    showNetworkDialog(PushStreamActivity.this);
                    pushing = false;
                } else {
                    ToastUtil.showToast(context, "网络可以用");
                    // 隐藏对话框
                    dismissNetworkDialog();
                    // Try to start encoder again after network connected.
                    if (encoderKit != null && !pushing) {
                        startRecorder();
                    }
                }
            }
        }
    }

    /**
     * Every launch for a result sets skipNextResume, so the next onStop and onResume leave the
     * encoder and reports as they are.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        skipNextResume = true;
    }

    /**
     * 显示分享选择面板
     */
    private void showSharePicker() {
        // Built once. Each platform tap shares shareContent, the trimmed title from
        // startStreamRequest, to the chosen platform.
        if (sharePicker == null) {
            sharePicker = new ShareDialog(this, -1, new ShareItemListener() {
                @Override
                public void onShareItemClick(int type) {
                    sharePresenter.share(PushStreamActivity.this, App.sAppHelper, shareContent, type);
                }
            });
        }
        sharePicker.show();
    }

    @Override
    public void onShareError(Throwable e) {
        ToastUtil.showToast(this, "share error");
    }

    @Override
    public void onShareResult(int shareType) {
    }
}
