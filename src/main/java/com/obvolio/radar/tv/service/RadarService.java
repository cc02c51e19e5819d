/*
 * Runs as a started Android service that turns action-string intents into network requests and
 * reports outcomes back as broadcasts limited to the app's own package. onStartCommand dispatches
 * on the action to one private method per request. Most of these start a request through
 * NetWorkManager with an OkHttp Callback, parse the body in that callback, and update
 * SharedPreferences, the gift table or App's static fields before broadcasting. Account and IM
 * login share the "token", "uid", "im_account" and "im_token" prefs, and a failed IM login goes
 * back to fetching a new token. The push and banner actions instead fetch a streamer's details and
 * hand them to the Handler, which opens a screen and then stops the service; the other handled
 * actions end with stopSelfResult right after the request is started.
 */
package com.obvolio.radar.tv.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.database.dao.GiftItemDao;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.data.GiftListData;
import com.obvolio.radar.tv.gift.parser.GiftListParser;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi.ServiceHolder;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.service.account.model.CheckEmailResult;
import com.obvolio.radar.tv.service.account.model.UserInfo;
import com.obvolio.radar.tv.service.account.parser.CheckEmailParser;
import com.obvolio.radar.tv.service.account.parser.UserInfoParser;
import com.obvolio.radar.tv.service.anchor.response.ResultData;
import com.obvolio.radar.tv.service.parser4.ResponseParser;
import com.obvolio.radar.tv.service.featured.FeaturedItem;
import com.obvolio.radar.tv.service.featured.ImRoomIdData;
import com.obvolio.radar.tv.service.featured.LoginResponse;
import com.obvolio.radar.tv.service.featured.ResultCode;
import com.obvolio.radar.tv.service.parser.ResultCodeParser;
import com.obvolio.radar.tv.service.parser.RoomDetailParser;
import com.obvolio.radar.tv.service.parser.RoomIdParser;
import com.obvolio.radar.tv.service.parser.StringDataParser;
import com.obvolio.radar.tv.service.log.controller.LogController;
import com.obvolio.radar.tv.chatroom.constant.ImConstants;
import com.obvolio.radar.tv.crypto.RsaUtil;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.ui.activity.me.MiniCardActivity;
import com.obvolio.radar.tv.util.ImageFileSaver;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * The only instance field is the handler; every other piece of request state lives in callback
 * locals, SharedPreferences, the gift table or App's static fields.
 */
public class RadarService extends Service {

    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the service,
     * which is the main thread; the network callbacks post to it so that startActivity and
     * stopSelf run there. Message what 1 comes from fetchStreamerForPush and what 2 from
     * fetchStreamerForBanner, each with the parsed FeaturedItem as obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 1 comes from the push-notification path. A live (status 1) item opens the stream
                // screen with the item as an extra; any other status falls back to MainActivity.
                case 1:
                    // A null obj means RoomDetailParser produced no item; then no screen opens and
                    // stopSelf is skipped, so the service keeps running.
                    if (msg.obj != null) {
                        FeaturedItem item = (FeaturedItem) msg.obj;
                        Intent mainActivityIntent = new Intent();
                        if (item != null) {
                            if (item.getLiveStatus() == 1) {
                                mainActivityIntent.putExtra("featured_item", item);
                                mainActivityIntent.setClass(RadarService.this, PullStreamActivity.class);
                            } else {
                                mainActivityIntent.setClass(RadarService.this, MainActivity.class);
                            }
                        } else {
                            mainActivityIntent.setClass(RadarService.this, MainActivity.class);
                        }
                        // FLAG_ACTIVITY_NEW_TASK is required when a Service context starts an
                        // activity, because there is no calling task for the activity to join.
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainActivityIntent);
                        // stopSelf ends the service whatever start IDs are pending; the push and
                        // banner branches of onStartCommand return without stopSelfResult, so this
                        // is where those starts are finished.
                        stopSelf();
                    }
                    break;

                // What 2 comes from the banner path. A live item (status 1) opens the stream
                // screen as in case 1, but any other status opens MiniCardActivity for that item's
                // uid instead of MainActivity.
                case 2:
                    if (msg.obj != null) {
                        FeaturedItem item = (FeaturedItem) msg.obj;
                        Intent mainActivityIntent = new Intent();
                        if (item != null) {
                            if (item.getLiveStatus() == 1) {
                                mainActivityIntent.putExtra("featured_item", item);
                                mainActivityIntent.setClass(RadarService.this, PullStreamActivity.class);
                            } else {
                                mainActivityIntent.putExtra(UserKeys.uidKey, item.getUid());
                                mainActivityIntent.setClass(RadarService.this, MiniCardActivity.class);
                            }
                        } else {
                            mainActivityIntent.setClass(RadarService.this, MainActivity.class);
                        }
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainActivityIntent);
                        stopSelf();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Binding is not supported: the service is driven only by start intents, and a bind attempt
     * gets an UnsupportedOperationException.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logInfo("RadarService", "onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Each handled action starts an asynchronous request and returns at once; the reply arrives
     * later in a callback, which does the storing and broadcasting.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A START_STICKY restart can deliver a null intent; that case, like an intent without an
        // action, skips every branch and only returns START_STICKY.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            LogUtil.logInfo("debug_log", "RadarService:onStartCommand: action = " + action);
            if ("com.obvolio.radar.tv.action_get_user_info".equals(action)) {
                fetchUserInfo();
            } else if ("com.obvolio.radar.tv.action_update_im_token".equals(action)) {
                // Credentials stored by an earlier login are tried first; if either is empty,
                // loginIm fetches a token from the server. A failed imLogin also ends in loginIm,
                // so stored values that no longer work get replaced.
                String im_account = SharedPrefsUtil.getString(getApplicationContext(), "im_account");
                String im_token = SharedPrefsUtil.getString(getApplicationContext(), "im_token");
                if (!TextUtils.isEmpty(im_account) && !TextUtils.isEmpty(im_token)) {
                    imLogin(im_account, im_token);
                } else {
                    loginIm(this);
                }
            } else if ("com.obvolio.radar.tv.action_user_enter_room".equals(action)) {
                String rid = intent.getStringExtra("rid");
                enterRoom(rid);
            } else if ("com.obvolio.radar.tv.action_get_room_online".equals(action)) {
                String rid = intent.getStringExtra("rid");
                getRoomOnline(rid, 1);
            } else if ("com.obvolio.radar.tv.action_set_room_online".equals(action)) {
                String rid = intent.getStringExtra("rid");
                // Defaults are type 2 and time 0 when the extras are absent.
                int type = intent.getIntExtra("type", 2);
                long time = intent.getLongExtra("time", 0);
                // An empty rid returns before stopSelfResult, so this start is not closed here; it
                // ends only when a later start ID is stopped.
                if (TextUtils.isEmpty(rid)) {
                    return START_STICKY;
                }
                setRoomOnline(rid, type, time);
            } else if ("com.obvolio.radar.tv.action_get_user_coin".equals(action)) {
                String uid = intent.getStringExtra(UserKeys.uidKey);
                getUserCoins(uid);
            } else if ("com.obvolio.radar.tv.action_setlike".equals(action)) {
                String rid = intent.getStringExtra("rid");
                // like_num defaults to 1 when the extra is missing.
                int checkednum = intent.getIntExtra("like_num", 1);
                like(rid, checkednum);
            } else if ("com.obvolio.radar.tv.action_get_imroomid".equals(action)) {
                String rid = intent.getStringExtra("rid");
                getImRoomId(rid);
            } else if ("com.obvolio.radar.tv.action_sendgift".equals(action)) {
                // nothing is done for this action
            } else if ("com.obvolio.radar.tv.action_get_dictgift".equals(action)) {
                fetchGiftDictionary();
            } else if ("com.obvolio.radar.tv.action_get_share_gift".equals(action)) {
                fetchShareGift();
            } else if ("com.obvolio.radar.tv.action_headportrait".equals(action)) {
                String filePath = intent.getStringExtra("filePath");
                String shareFilePath = intent.getStringExtra("shareFilePath");
                uploadHeadPortrait(filePath, shareFilePath);
            } else if ("com.obvolio.radar.tv.action_share_portrait".equals(action)) {
                String filePath = intent.getStringExtra("filePath");
                uploadImageWithRetry(filePath, 1);
            } else if ("com.obvolio.radar.tv.action_checkemail".equals(action)) {
                String email = intent.getStringExtra("register_email");
                checkEmail(email);
            } else if ("com.obvolio.radar.tv.action_register".equals(action)) {
                String email = intent.getStringExtra("register_email");
                String password = intent.getStringExtra("register_password");
                platformRegister(email, password);
            } else if ("com.obvolio.radar.tv.action_login".equals(action)) {
                String email = intent.getStringExtra("register_email");
                String password = intent.getStringExtra("register_password");
                platformLogin(email, password);
            } else if ("com.obvolio.radar.tv.action_sendpwd".equals(action)) {
                String email = intent.getStringExtra("register_email");
                sendPasswordEmail(email);
            } else if ("com.obvolio.radar.tv.action_sendpwd".equals(action)) {
                String email = intent.getStringExtra("register_email");
                sendPasswordEmail(email);
            } else if ("com.obvolio.radar.tv.action_consume_danmu".equals(action)) {
                String suid = intent.getStringExtra("suid");
                consumeDanmu(suid);
            } else if ("com.obvolio.radar.tv.ACTION_PUSH_NOTIFICATION_START_SERVICE".equals(action)) {
                // The fetch runs only while App.sInitFlag is false. Either way this branch returns
                // early, so stopSelfResult is skipped and the Handler's stopSelf is what ends this
                // start.
                if (!App.sInitFlag) {
                    fetchStreamerForPush(intent);
                }
                return START_STICKY;

            } else if ("com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE".equals(action)) {
                // Returns early for the same reason as the push branch: the Handler stops the
                // service once the streamer's screen is opened.
                fetchStreamerForBanner(intent);
                return START_STICKY;
            }
            // stopSelfResult stops the service only if startId is the most recent start request,
            // so finishing an older start does not cut off a newer one still being handled.
            stopSelfResult(startId);
        }

        return START_STICKY;
    }

    /**
     * 图片上传重试功能
     */
    private void uploadImageWithRetry(final String filePath, final int i) {

        // i is the attempt number, starting at 1 from both callers. An error or a reply with state
        // false re-issues the upload with i + 1 while i < 5, so there are at most five attempts: 1
        // fails, then 2, 3, 4, and when 5 fails no sixth is made. Retries follow at once with no
        // delay, and a success triggers nothing further.
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("fileData", file.getName(), requestBody);

        // The upload name is "fb_" followed by the current user ID, or just "fb_" when
        // App.sAppHelper has not yet been set by fetchUserInfo.
        ServiceHolder.getInstance().uploadFile(NetWorkManager.uploadUrl, "jpg", "fb_" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), body).compose(new SchedulerTransformer()).subscribe(new Subscriber<UploadFileResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                if (i < 5) {
                    uploadImageWithRetry(filePath, i + 1);
                }
            }

            @Override
            public void onNext(UploadFileResponse response) {
                // A reply whose state is false is handled like a transport error and counts
                // against the five attempts.
                if (response.isState()) {
                    // 不操作
                } else {
                    if (i < 5) {
                        uploadImageWithRetry(filePath, i + 1);
                    }
                }

            }
        });
    }

    /**
     * Reads the banner's streamer ID and requests its room detail; the parsed item goes to the
     * Handler as what 2, which picks the screen. A failed or unsuccessful response posts nothing,
     * so no screen opens and the service stays up from this start.
     */
    private void fetchStreamerForBanner(Intent intent) {

        LogUtil.logDebug("debug_log", "RadarService--> onStartCommand()");

        try {
            // -1 is the default for a missing extra and means no request is made.
            int id = intent.getIntExtra("banner_watch_stremer", -1);
            if (id != -1) {
                NetWorkManager.anchorInfoById(RadarService.this, id, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        if (response != null) {
                            if (response.isSuccessful()) {
                                // body().string() reads the whole body and can be called only
                                // once, so the text is kept in responseString for both the log and
                                // the parser.
                                String responseString = response.body().string();
                                LogUtil.logDebug("debug_log", "RadarService-->\u83b7\u53d6\u4e3b\u64ad\u4fe1\u606f  \u8fd4\u56de\u7ed3\u679c =" + responseString);
                                FeaturedItem featuredItem = RoomDetailParser.parse(responseString);
                                // obtainMessage plus sendToTarget queues the item to the Handler,
                                // so the screen choice runs on the Handler's thread instead of the
                                // network callback.
                                handler.obtainMessage(2, featuredItem).sendToTarget();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as fetchStreamerForBanner, but the streamer ID comes from the
     * "notification_custom_message" extra and the item is posted as what 1, where a streamer who
     * is not live falls back to MainActivity.
     */
    private void fetchStreamerForPush(Intent intent) {
        try {
            int uid_detail = intent.getIntExtra("notification_custom_message", -1);
            LogUtil.logDebug("debug_log", "RadarService--> \u6d88\u606f\u63a8\u9001 \u4e3b\u64ad uid = " + uid_detail);
            if (uid_detail != -1) {
                NetWorkManager.anchorInfoById(RadarService.this, uid_detail, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        if (response != null) {
                            if (response.isSuccessful()) {
                                String responseString = response.body().string();
                                LogUtil.logDebug("debug_log", "RadarService-->\u83b7\u53d6\u4e3b\u64ad\u4fe1\u606f  \u8fd4\u56de\u7ed3\u679c =" + responseString);
                                FeaturedItem featuredItem = RoomDetailParser.parse(responseString);
                                handler.obtainMessage(1, featuredItem).sendToTarget();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a consume request for suid and broadcasts the raw response text under "cosume",
     * leaving parsing to the receivers. A failure is only logged, so no broadcast is sent then.
     */
    private void consumeDanmu(String suid) {
        NetWorkManager.consume(RadarService.this, 10001, suid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService-->consume error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String responseContent = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService-->consume res:" + responseContent);
                Intent broadcast = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS");
                broadcast.putExtra("cosume", responseContent);
                // setPackage limits delivery to receivers in this app's own package; every
                // broadcast in this service does the same.
                broadcast.setPackage(getPackageName());
                sendBroadcast(broadcast);
            }
        });
    }

    /**
     * The parsed ResultCode is broadcast only when the body is non-empty and parses; a failure or
     * an empty body sends nothing, so a waiting screen gets no reply.
     */
    private void sendPasswordEmail(String accountOrEmail) {
        NetWorkManager.sendPwdEmail(RadarService.this, accountOrEmail, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService-->sendPwdEmail error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String responseContent = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService-->sendPwdEmail res:" + responseContent);
                if (!TextUtils.isEmpty(responseContent)) {
                    ResultCode resultCode = ResultCodeParser.parse(responseContent);
                    if (resultCode != null) {
                        Intent broadcast = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_SENDPWD_SUCCESS");
                        broadcast.putExtra("sendpwd", resultCode);
                        broadcast.setPackage(getPackageName());
                        sendBroadcast(broadcast);
                    }
                }

            }
        });
    }

    /**
     * On a reply with state true, the token and uid from the user data are stored before the
     * broadcast, so a receiver can read them from prefs at once. A reply with state false is still
     * broadcast, so the screen can show the server's answer.
     */
    private void platformLogin(String emailOrAccount, String password) {
        NetWorkManager.platformLogin(RadarService.this, emailOrAccount, password, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService-->platformLogin error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String responseContent = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService-->platformLogin res:" + responseContent);
                if (!TextUtils.isEmpty(responseContent)) {
                    LoginResponse loginResponse = StringDataParser.parse(responseContent);
                    // StringDataParser returns null for text it cannot parse; the broadcast then
                    // carries no response, which the screen shows as a failure.
                    if (loginResponse != null && loginResponse.isState()) {
                        UserInfo userInfo = UserInfoParser.parse(loginResponse.getData());
                        SharedPrefsUtil.putString(getApplicationContext(), "token", userInfo.getToken());
                        SharedPrefsUtil.putString(getApplicationContext(), "uid", userInfo.getUid());
                    }

                    Intent broadcast = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_LOGIN_SUCCESS");
                    broadcast.putExtra("login", loginResponse);
                    broadcast.setPackage(getPackageName());
                    sendBroadcast(broadcast);
                }
            }
        });
    }

    /**
     * Same flow as platformLogin: on success the token and uid are stored, then the parsed reply
     * is broadcast, which may have state false. The fourth request field is passed as an empty
     * string.
     */
    private void platformRegister(String email, String password) {
        NetWorkManager.platformRegister(getApplicationContext(), email, password, "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService-->platformRegister error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String responseContent = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService-->platformRegister success:" + responseContent);

                if (!TextUtils.isEmpty(responseContent)) {
                    LoginResponse loginResponse = StringDataParser.parse(responseContent);
                    if (loginResponse != null && loginResponse.isState()) {
                        UserInfo userInfo = UserInfoParser.parse(loginResponse.getData());
                        SharedPrefsUtil.putString(getApplicationContext(), "token", userInfo.getToken());
                        SharedPrefsUtil.putString(getApplicationContext(), "uid", userInfo.getUid());
                    }
                    Intent broadcast = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS");
                    broadcast.putExtra("register", loginResponse);
                    broadcast.setPackage(getPackageName());
                    sendBroadcast(broadcast);
                }
            }
        });
    }

    /**
     * Parses the body with CheckEmailParser and broadcasts the result under "checkemail"; nothing
     * is sent on a failure or an empty body.
     */
    private void checkEmail(String email) {
        NetWorkManager.fetchDictGift(RadarService.this, email, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService-->checkEmail:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String responseContent = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService-->checkEmail:" + responseContent);
                if (!TextUtils.isEmpty(responseContent)) {
                    CheckEmailResult checkEmailResult = CheckEmailParser.parse(responseContent);
                    Intent broadcast = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_CHECKEMAIL_SUCCESS");
                    broadcast.putExtra("checkemail", checkEmailResult);
                    broadcast.setPackage(getPackageName());
                    sendBroadcast(broadcast);
                }

            }
        });
    }

    /**
     * The request uses the "share_gift_version" pref, where a refreshed version is stored once its
     * items are saved. Items are saved without deleteAll, so they are added on top of existing rows
     * rather than replacing them.
     */
    private void fetchShareGift() {
        // The stored share version is sent with the request; when the reply's getRefresh is false,
        // neither the table nor the pref is written.
        String giftVersion = SharedPrefsUtil.getString(getApplication(), "share_gift_version");
        NetWorkManager.dictGift(RadarService.this, "99", giftVersion, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                LogUtil.logDebug("debug_log", "RadarService-->dictGift:" + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String res = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService-->dictGift: res" + res);
                LoginResponse loginResponse = StringDataParser.parse(res);

                if (loginResponse != null) {
                    if (loginResponse.isState()) {
                        GiftListData giftListData = GiftListParser.parseGiftList(loginResponse.getData());
                        if (giftListData != null) {
                            if (giftListData.getRefresh()) {
                                List<GiftItemInfo> list = giftListData.getItems();
                                if (list != null && list.size() > 0) {
                                    GiftItemDao giftItemDao = new GiftItemDao(getApplicationContext());

                                    for (int i = 0; i < list.size(); i++) {
                                        giftItemDao.save(list.get(i));
                                    }
                                    // The version is written only after every item is saved and
                                    // only when non-empty, so an empty version keeps the old one
                                    // and the next call sends the old one again.
                                    String version = giftListData.getVersion();
                                    if (!TextUtils.isEmpty(version)) {
                                        SharedPrefsUtil.putString(getApplicationContext(), "share_gift_version", version);
                                    }
                                }

                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * Full gift dictionary: when the server says refresh, the table is cleared, the items are saved
     * and then the version is stored. A refresh with an empty or null list keeps the old rows and
     * the old version, because both change only when there are items.
     */
    private void fetchGiftDictionary() {
        // Uses its own "gift_version" pref, separate from the share list's "share_gift_version",
        // and the "all" argument where fetchShareGift passes "99".
        String giftVersion = SharedPrefsUtil.getString(getApplication(), "gift_version");

        NetWorkManager.dictGift(RadarService.this, "all", giftVersion, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService-->dictGift:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String res = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService-->dictGift: res" + res);
                LoginResponse loginResponse = StringDataParser.parse(res);
                if (loginResponse != null) {
                    if (loginResponse.isState()) {
                        GiftListData giftListData = GiftListParser.parseGiftList(loginResponse.getData());
                        if (giftListData != null) {
                            if (giftListData.getRefresh()) {

                                List<GiftItemInfo> list = giftListData.getItems();
                                if (list != null && list.size() > 0) {
                                    GiftItemDao giftItemDao = new GiftItemDao(getApplicationContext());
                                    // deleteAll runs before the saves so items no longer in the
                                    // server's list do not stay in the table. Saving the version
                                    // last means that if saving stops partway, the old version is
                                    // still stored and the next call sends it again.
                                    giftItemDao.deleteAll();
                                    for (int i = 0; i < list.size(); i++) {
                                        giftItemDao.save(list.get(i));
                                    }
                                    String version = giftListData.getVersion();
                                    if (!TextUtils.isEmpty(version)) {
                                        SharedPrefsUtil.putString(getApplicationContext(), "gift_version", version);
                                    }
                                }

                            }

                        }

                    }

                }

            }
        });

    }

    /**
     * Broadcasts the parsed room ID data only when the reply's state is true; failures and replies
     * with state false send nothing.
     */
    private void getImRoomId(String rid) {
        NetWorkManager.getRoomId(this, rid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService-->getImRoomId:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String res = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService-->getImRoomId:" + res);
                LoginResponse loginResponse = StringDataParser.parse(res);
                if (loginResponse != null) {
                    if (loginResponse.isState()) {
                        ImRoomIdData imRoomIdData = RoomIdParser.parse(loginResponse.getData());
                        Intent broadcast = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
                        broadcast.putExtra("get_imroomid", imRoomIdData);
                        broadcast.setPackage(getPackageName());
                        sendBroadcast(broadcast);
                    }

                }

            }
        });

    }

    /**
     * Sends checkednum likes for the room; the reply is only logged and no broadcast follows, so
     * callers get no confirmation.
     */
    private void like(String rid, int checkednum) {
        NetWorkManager.like(this, rid, checkednum, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService--> like失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService--> like成功= " + res);
                if (TextUtils.isEmpty(res)) {

                }
            }
        });

    }

    /**
     * Broadcasts the raw coin response text for receivers to parse; a network failure is only
     * logged, with no broadcast.
     */
    private void getUserCoins(String uid) {
        NetWorkManager.getUserCoins(this, uid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService--> 获取用户coins失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService--> 获取用户coins 结果= " + result);
                if (result != null) {
                    Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN");
                    intent.putExtra("get_user_coin_response_data", result);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }
        });

    }

    /**
     * Unlike the other room calls, both outcomes are broadcast: a failure sends result false with
     * null data, and a reply sends result true with the raw text.
     */
    private void setRoomOnline(String rid, int type, long time) {
        NetWorkManager.roomReport(this, rid, type, time, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService--> 房间内上报返回结果失败= " + e.getMessage());
                sendSetRoomOnlineResult(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String s = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService--> 房间内上报返回结果= " + s);
                if (s == null) {
                    sendSetRoomOnlineResult(false, null);
                } else {
                    sendSetRoomOnlineResult(true, s);
                }
            }

            // Shared by both callbacks so that failure and reply reach receivers under one action,
            // told apart by the boolean extra.
            private void sendSetRoomOnlineResult(boolean result, String data) {
                Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE");
                intent.putExtra("setRoomOnlie_response_data", data);
                intent.putExtra("setRoomOnlie_response_result", result);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Requests the room's online data with the given type (always 1 from onStartCommand) and
     * broadcasts the raw text; a failure is only logged.
     */
    private void getRoomOnline(String rid, int type) {
        NetWorkManager.messageCategory(this, rid, type, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService--> 房间内在线人数返回结果失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService--> 房间内在线人数返回结果= " + s);
                Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE");
                intent.putExtra("getRoomOnlie_response_data", s);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Reports entering the room and broadcasts the raw reply under "watch_response_data"; a
     * failure sends no broadcast.
     */
    private void enterRoom(String rid) {
        NetWorkManager.watchEnterRoomAsync(getApplication(), rid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService--> 用户进入房间 返回结果失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService--> 用户进入房间 返回结果= " + res);
                Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_USER_ENTER_ROOM");
                intent.putExtra("watch_response_data", res);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Loads the current user into App.sAppHelper, then on a new thread makes sure two share images
     * exist on disk: the first from a fixed image address, the second from the user's avatar. Each
     * image's path is kept in its own pref, and an image is downloaded only when its file is
     * missing or empty.
     */
    private void fetchUserInfo() {
        NetWorkManager.queryUserInfo(getApplicationContext(), "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService--> 获取用户信息 返回结果失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService--> 获取用户信息 返回结果= " + res);
                try {
                    // Any parse failure, including a null resultData, lands in the outer catch
                    // before the assignment, leaving App.sAppHelper unchanged and starting no
                    // image work.
                    ResultData resultData = ResponseParser.parse(res);

                    App app = (App) RadarService.this.getApplication();
                    App.sAppHelper = resultData.getData();
                    App.sAppHelper = resultData.getData();

                    //分享到twitter 和 instagram的图片
                    if (App.sAppHelper != null) {
                        final String avatarUrl = App.sAppHelper.getAvatarUrl();

                        // Glide's get() blocks until the bitmap is loaded, so both downloads run
                        // on their own thread rather than inside the network callback.
                        new Thread() {
                            public void run() {

                                try {
                                    //分享twitter的头像
                                    String twitterName = "share_user_image_twitter_file_path";
                                    String twitterFilePath = SharedPrefsUtil.getString(RadarService.this, twitterName);
                                    // getString returning null would make new File throw, which
                                    // the catch below handles. File.length() is 0 when the file is
                                    // missing, so a deleted file is downloaded again.
                                    File file = new File(twitterFilePath);
                                    if (file == null || file.length() <= 0) {
                                        // Loaded at 300 by 300 and saved at quality 100 under the
                                        // name "userimage"; the returned path goes into the pref
                                        // so later calls skip the download.
                                        Bitmap bitmap = Glide.with(RadarService.this).load("http://images.app.example/uploads/fb480.png").asBitmap().into(300, 300).get();
                                        String filePath = ImageFileSaver.saveBitmap(bitmap, 100, "userimage");
                                        SharedPrefsUtil.putString(RadarService.this, twitterName, filePath);
                                    }

                                    //分享instagram的头像
                                    String instagramName = "share_user_image_instagram_file_path";
                                    String instagramFilePath = SharedPrefsUtil.getString(RadarService.this, instagramName);
                                    File instagramFile = new File(instagramFilePath);
                                    if (instagramFile == null || instagramFile.length() <= 0) {
                                        // This image follows the avatar, which is why
                                        // modifyUserImage clears this pref after a new avatar is
                                        // set; the next fetchUserInfo then finds no file and
                                        // rebuilds it.
                                        Bitmap instagrambitmap = Glide.with(RadarService.this).load(avatarUrl).asBitmap().into(300, 300).get();
                                        String instagramPath = ImageFileSaver.saveBitmap(instagrambitmap, 100, "instagram");
                                        SharedPrefsUtil.putString(RadarService.this, instagramName, instagramPath);
                                    }

                                } catch (Exception e) {
                                    // Both images share one try, so a failure on the first image
                                    // also skips the second until the next fetchUserInfo.
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 登录IM
     */
    private void loginIm(final Context context) {
        // Gets an IM token from the server and logs in with it, unless the IM client already
        // reports LOGINED. A network failure or a reply without state true calls loginIm again at
        // once, with no delay or limit, until a token arrives or the client is logged in.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {

        } else {
            NetWorkManager.getImToken(context, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.logDebug("debug_log", ImConstants.IM_LOG_PREFIX + "--> 获取IM Token 错误=" + e.getMessage());
                    loginIm(App.getAppContext());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String res = response.body().string();
                    LogUtil.logDebug("debug_log", ImConstants.IM_LOG_PREFIX + "--> 获取IM Token 返回结果=" + res);
                    LoginResponse loginResponse = StringDataParser.parse(res);
                    if (loginResponse != null && loginResponse.isState()) {
                        String data = loginResponse.getData();
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // im_account here holds the reply's "token" field, which RsaUtil
                                // decrypts into the IM token; the "uid" field becomes the IM
                                // account.
                                String im_account = jsonObject.getString("token");
                                String uid = jsonObject.getString("uid");

                                String im_token = RsaUtil.decryptWithKey(getApplicationContext(), im_account);

                                Log.e(RadarService.class.getSimpleName(), ImConstants.IM_LOG_PREFIX + "获取IM Token 返回结果 im_account = " + uid);

                                // Both values are stored before the login so the update-token
                                // action can reuse them later; imLogin stores them again on
                                // success.
                                SharedPrefsUtil.putString(RadarService.this, "im_account", uid);
                                SharedPrefsUtil.putString(context, "im_token", im_token);

                                imLogin(uid, im_token);

                            } catch (Exception e) {
                                // A JSON or decrypt error ends here with no retry and no
                                // broadcast.
                                e.printStackTrace();
                            }

                        }
                    } else {
                        loginIm(App.getAppContext());
                    }
                }
            });

        }
    }

    /**
     * Starts an asynchronous login through the NIM SDK's AuthService; the result comes back
     * through the callback set on the returned future.
     */
    public void imLogin(String im_account, String im_token) {
        LoginInfo info = new LoginInfo(im_account, im_token);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {

            // Set when the callback is built, just before login is called, so endTime - startTime
            // below is the login time in milliseconds, e.g. 1500 for a result 1.5 seconds later.
            long startTime = System.currentTimeMillis();

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                onLoginSuccess(loginInfo);
            }

            // Stores the account and token the SDK accepted, sets App.sAdjustReady, then
            // broadcasts so screens waiting for IM can continue.
            public void onLoginSuccess(LoginInfo loginInfo) {
                Log.e(RadarService.class.getSimpleName(), ImConstants.IM_LOG_PREFIX + "IM login onSuccess im_account = " + loginInfo.getAccount());

                SharedPrefsUtil.putString(RadarService.this, "im_account", loginInfo.getAccount());
                SharedPrefsUtil.putString(RadarService.this, "im_token", loginInfo.getToken());

                App.sAdjustReady = true;

                Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }

            @Override
            public void onFailed(int i) {
                Log.e(RadarService.class.getSimpleName(), ImConstants.IM_LOG_PREFIX + "onFailed i =" + i);
                // A failed login fetches a fresh token through loginIm, which skips the request if
                // the client already reports LOGINED; the attempt is then logged with the SDK's
                // failure code.
                loginIm(RadarService.this.getApplication());

                long endTime = System.currentTimeMillis();

                LogController logController = LogController.getInstance();
                logController.log("2.9.0", "doLogin", startTime + "", endTime + "", endTime - startTime + "", i + "", "onFailed" + im_account, "YX", "");

            }

            @Override
            public void onException(Throwable throwable) {
                // Unlike onFailed, an exception is only logged, with -1 as the code, and no new
                // login is tried.
                LogUtil.logInfo(RadarService.class.getSimpleName(), ImConstants.IM_LOG_PREFIX + "onException" + throwable.getMessage());

                long endTime = System.currentTimeMillis();

                LogController logController = LogController.getInstance();
                logController.log("2.9.0", "doLogin", startTime + "", endTime + "", endTime - startTime + "", -1 + "", "onException" + im_account, "YX", "");
            }
        };

        AbortableFuture<LoginInfo> loginRequest = NIMClient.getService(AuthService.class).login(info);
        loginRequest.setCallback(callback);
    }

    /**
     * Uploads the new head image and, on success, updates the profile with the returned address
     * and uploads the share image. Every stage reports on the same action, told apart by the
     * "type" extra: uploading, upload_success or upload_failue here, and modify_success or
     * modify_failure from modifyUserImage.
     */
    private void uploadHeadPortrait(final String filePath, final String shareFilePath) {
        Intent uploadBegin = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        uploadBegin.putExtra("type", "uploading imgege");
        uploadBegin.setPackage(getPackageName());
        sendBroadcast(uploadBegin);

        LogUtil.logDebug("debug_log", "RadarService-->上传图片");
        NetWorkManager.uploadFile(filePath, "jpg", "temp.jpg", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService图片上传失败=" + e);
                Intent uploadFailure = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                uploadFailure.putExtra("type", "upload_failue");
                uploadFailure.setPackage(getPackageName());
                sendBroadcast(uploadFailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService-->头像上传成功  返回结果" + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean status = jsonObject.getBoolean("state");
                    // A reply with state false sends no broadcast, so receivers have seen only the
                    // earlier uploading message.
                    if (status) {
                        String headAddress = jsonObject.getString("data");
                        LogUtil.logDebug("debug_log", "RadarService-->头像上传地址 = " + headAddress);
                        Intent uploadSuccess = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                        uploadSuccess.putExtra("type", "upload_success");
                        uploadSuccess.putExtra("headAddress", headAddress);
                        uploadSuccess.setPackage(getPackageName());
                        sendBroadcast(uploadSuccess);

                        // The profile change starts after the success broadcast; its own result
                        // arrives later through modifyUserImage's broadcast.
                        modifyUserImage(headAddress);


                        // The share image is optional; when a path is given, it is uploaded with
                        // up to five attempts through uploadImageWithRetry.
                        if (!TextUtils.isEmpty(shareFilePath)) {
                            uploadImageWithRetry(shareFilePath, 1);

                        }
                    }
                } catch (Exception e) {
                    // JSONObject throws for unparseable text or a missing "state" or "data" key,
                    // so each of those is reported as upload_failue.
                    e.printStackTrace();
                    LogUtil.logInfo("debug_log", "RadarService--> Exception =" + e);
                    Intent uploadFailure = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                    uploadFailure.putExtra("type", "upload_failue");
                    uploadFailure.setPackage(getPackageName());
                    sendBroadcast(uploadFailure);
                }
            }
        });

    }

    private void modifyUserImage(final String headAddress) {
        // The new avatar address is the only non-empty profile field sent.
        NetWorkManager.updateUserInfo(this, "", "", "", headAddress, "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.logDebug("debug_log", "RadarService-->修改用户头像 onFailure=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "RadarService-->修改用户头像  结果=" + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    boolean state = jsonObject.getBoolean("state");
                    // optInt gives 0 when the reply has no code, so a modify_failure broadcast can
                    // carry 0.
                    int code = jsonObject.optInt("code");
                    Intent modifyUserImg = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                    if(state) {
                        modifyUserImg.putExtra("type", "modify_success");
                        // On success the address, the change time in milliseconds and
                        // App.sAppHelper's avatar are all updated before the broadcast, so
                        // receivers read the new values.
                        SharedPrefsUtil.putString(RadarService.this, "profile_user_image", headAddress);
                        long mModifyUserimgTimestamps = System.currentTimeMillis();
                        SharedPrefsUtil.putLong2(RadarService.this, "modify_userimg_timestamps", mModifyUserimgTimestamps);
                        if (App.sAppHelper != null) {
                            App.sAppHelper.setAvatarUrl(headAddress);
                        }
                        //头像修改后需要重新生成instagram分享图片
                        SharedPrefsUtil.putString(RadarService.this, "share_user_image_instagram_file_path", "");
                    } else {
                        modifyUserImg.putExtra("type", "modify_failure");
                        modifyUserImg.putExtra("error_response_code", code);
                    }
                    modifyUserImg.setPackage(getPackageName());
                    sendBroadcast(modifyUserImg);
                } catch (Exception e) {
                    // A parse error sends no broadcast, so the screen keeps whatever the upload
                    // stage last reported.
                    e.printStackTrace();
                }
            }
        });
    }
}
