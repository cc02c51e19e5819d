/*
 * Turns each client action into a form-encoded POST: a request object collects the parameters,
 * toQueryString flattens them, and HttpHelper sends the result either asynchronously through an
 * OkHttp Callback (postForm) or synchronously, returning a Response (executeForm). Most calls go
 * to baseUrl; purchase calls go to IabUrls, file uploads to uploadUrl and log reports to logUrl.
 * The three URL fields are shared static state, chosen from EnvFlags by the static initializer and
 * again by initUrls. Many methods first pass through checkNetwork, which can open a prompt screen
 * when offline, and the session-gated helpers also require a non-empty stored "token" preference.
 * When a gate fails, an async method sends nothing and never calls its callback, and a sync method
 * returns null.
 */
package com.obvolio.radar.tv.net.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.obvolio.radar.tv.constants.EnvFlags;
import com.obvolio.radar.tv.net.http.HttpHelper;
import com.obvolio.radar.tv.net.request.AnchorInfoRequest;
import com.obvolio.radar.tv.net.request.BaseRequest;
import com.obvolio.radar.tv.net.request.CheckEmailRequest;
import com.obvolio.radar.tv.net.request.CheckTokenRequest;
import com.obvolio.radar.tv.net.request.CheckUpdateRequest;
import com.obvolio.radar.tv.net.request.ClickBannerRequest;
import com.obvolio.radar.tv.net.request.ConsumeRequest;
import com.obvolio.radar.tv.net.request.DictBannerRequest;
import com.obvolio.radar.tv.net.request.DictGiftRequest;
import com.obvolio.radar.tv.net.request.DictProductRequest;
import com.obvolio.radar.tv.net.request.EditUserRequest;
import com.obvolio.radar.tv.net.request.EndLiveRequest;
import com.obvolio.radar.tv.net.request.FeedbackRequest;
import com.obvolio.radar.tv.net.request.FollowRequest;
import com.obvolio.radar.tv.net.request.GetCoinRequest;
import com.obvolio.radar.tv.net.request.GiftLimitRequest;
import com.obvolio.radar.tv.net.request.GoLiveRequest;
import com.obvolio.radar.tv.net.request.ImRoomIdRequest;
import com.obvolio.radar.tv.net.request.ImRoomRoleRequest;
import com.obvolio.radar.tv.net.request.ImTokenRequest;
import com.obvolio.radar.tv.net.request.IsFollowRequest;
import com.obvolio.radar.tv.net.request.LogReportRequest;
import com.obvolio.radar.tv.net.request.LoginRequest;
import com.obvolio.radar.tv.net.request.MyFansRequest;
import com.obvolio.radar.tv.net.request.MyFollowLiveRequest;
import com.obvolio.radar.tv.net.request.MyFollowRequest;
import com.obvolio.radar.tv.net.request.OpenLoginRequest;
import com.obvolio.radar.tv.net.request.OrderListRequest;
import com.obvolio.radar.tv.net.request.PeriodRankRequest;
import com.obvolio.radar.tv.net.request.RankRequest;
import com.obvolio.radar.tv.net.request.ReconnectRequest;
import com.obvolio.radar.tv.net.request.RecentlyRequest;
import com.obvolio.radar.tv.net.request.RegisterRequest;
import com.obvolio.radar.tv.net.request.ReportRequest;
import com.obvolio.radar.tv.net.request.ReservedWordRequest;
import com.obvolio.radar.tv.net.request.RequestSigner;
import com.obvolio.radar.tv.net.request.RoomOnlineRequest;
import com.obvolio.radar.tv.net.request.SearchRoomRequest;
import com.obvolio.radar.tv.net.request.SendGiftRequest;
import com.obvolio.radar.tv.net.request.SendPwdEmailRequest;
import com.obvolio.radar.tv.net.request.SetDeviceTokenRequest;
import com.obvolio.radar.tv.net.request.SetLikeRequest;
import com.obvolio.radar.tv.net.request.SetRoomOnlineRequest;
import com.obvolio.radar.tv.net.request.SpecialUsersRequest;
import com.obvolio.radar.tv.net.request.UserInfoRequest;
import com.obvolio.radar.tv.net.request.WatchRequest;
import com.obvolio.radar.tv.net.session.ResponseChecker;
import com.obvolio.radar.tv.net.support.NetworkUtil;
import com.obvolio.radar.tv.service.iab.c.IabUrls;
import com.obvolio.radar.tv.service.iab.model.RechargeInfo;
import com.obvolio.radar.tv.service.iab.d.OrderParams;
import com.obvolio.radar.tv.service.iab.d.PurchaseParams;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.util.FileUtils;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Every member is static and there is no instance state, so the URL fields act as process-wide
 * settings that are read at the moment each request is sent.
 */
public class NetWorkManager {

    /**
     * Target of almost every request below, read at send time; because it is public and mutable,
     * reassigning it redirects every later call, including calls already queued in code that has
     * not reached postForm yet.
     */
    public static String baseUrl;
    /**
     * Read only by uploadFile.
     */
    public static String uploadUrl;
    /**
     * Read only by logReport, so log reports never go to baseUrl.
     */
    public static String logUrl;

    static {
        // Runs once when the class loads, so the URLs are set before any request method can read
        // them. Dev is tested before staging, so dev wins if both flags are true. Adjust tracking
        // is switched off only in the dev branch.
        if (EnvFlags.isDevEnv) {
            baseUrl = "http://user.test.service.example/";
            uploadUrl = "http://tools.vendor.example/upload/";
            logUrl = "http://log.test.service.example/";
            Adjust.setEnabled(false);
        } else if (EnvFlags.isStagingEnv) {
            baseUrl = "http://user.preview.service.example/";
            uploadUrl = "http://tools.vendor.example/upload/";
            logUrl = "http://log.preview.service.example/";
            Adjust.setEnabled(true);
        } else {
            baseUrl = "http://user.service.example/";
            uploadUrl = "http://tools.vendor.example/upload/";
            logUrl = "http://log.service.example/";
            Adjust.setEnabled(true);
        }
    }

    /**
     * 发送任意请求
     */
    public static void postRequest(BaseRequest request, Callback callback) {
        // Applies neither a connectivity check nor a token check, unlike most methods below. Only
        // toQueryString is called here, so the caller must fill the request before passing it in.
        String requestParam = request.toQueryString();
        HttpHelper.postForm(baseUrl, requestParam, callback);
    }

    /**
     * Repeats the static initializer's branch logic, so calling it after EnvFlags change
     * re-derives all three URLs and the Adjust state. An endpoint edited in one block must be
     * edited in the other, or the result will depend on whether initUrls ran.
     */
    public static void initUrls() {
        if (EnvFlags.isDevEnv) {
            baseUrl = "http://user.test.service.example/";
            uploadUrl = "http://tools.vendor.example/upload/";
            logUrl = "http://log.test.service.example/";
            Adjust.setEnabled(false);
        } else if (EnvFlags.isStagingEnv) {
            baseUrl = "http://user.preview.service.example/";
            uploadUrl = "http://tools.vendor.example/upload/";
            logUrl = "http://log.preview.service.example/";
            Adjust.setEnabled(true);
        } else {
            baseUrl = "http://user.service.example/";
            uploadUrl = "http://tools.vendor.example/upload/";
            logUrl = "http://log.service.example/";
            Adjust.setEnabled(true);
        }
    }

    /**
     * 第三方账号登录
     */
    public static void thirdPartyLogin(Context context, String openType, String thirdType,
            String thirdId, String name, String userimg, Callback callback) {
        // openLogin receives the context as well as the account fields. No token is required, so
        // this can run before any session exists. There is also no connectivity check, so an
        // offline attempt goes straight to HttpHelper.
        OpenLoginRequest request = new OpenLoginRequest(context);
        request.openLogin(context, openType, thirdType, thirdId, name, userimg);
        final String reqeustParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->第三方登录 reqeustParam=" + reqeustParam);
        HttpHelper.postForm(baseUrl, reqeustParam, callback);
    }

    /**
     * Token登录
     */
    public static void tokenLogin(Context context, Callback callback) {
        // checkToken builds its parameters from the context alone. The post is not gated by
        // checkNetwork or by postIfLoggedIn, so the callback is the only place an offline or
        // rejected token shows up.
        CheckTokenRequest request = new CheckTokenRequest(context);
        request.checkToken(context);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->Token登录请求参数：" + requestParam);
        HttpHelper.postForm(baseUrl, requestParam, callback);
    }

    /**
     * 平台注册 同步接口
     */
    public static Response platformRegisterSync(Context mContext, String email, String userpw, String userimg) throws IOException {
        // The query string is built before connectivity is checked, so a null return means only
        // that the device was offline, not that the server failed. executeForm runs synchronously
        // and blocks the calling thread; a returned OkHttp Response should be closed by the caller
        // after reading.
        RegisterRequest request = new RegisterRequest(mContext);
        request.register(email, userpw, userimg);
        final String reqeustParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->platformRegister");
        Response response = null;
        // Gets the caller's context, not the application context, so any offline prompt is started
        // from whatever Context was passed in.
        if (!checkNetwork(mContext)) {
            return null;
        }
        LogUtil.logDebug("debug_log", "NetWorkManager-->" + "BASE_URL =" + baseUrl);
        response = HttpHelper.executeForm(baseUrl, reqeustParam);
        return response;
    }

    /**
     * 平台注册
     */
    public static void platformRegister(Context mContext, String email, String userpw, String userimg, Callback callback) {
        // When offline, nothing is posted and the callback is never invoked. A caller waiting on
        // the callback needs its own timeout or connectivity check.
        RegisterRequest request = new RegisterRequest(mContext);
        request.register(email, userpw, userimg);
        final String reqeustParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->platformRegister");
        if (checkNetwork(mContext.getApplicationContext())) {
            HttpHelper.postForm(baseUrl, reqeustParam, callback);
        }
    }

    /**
     * 平台登录 同步接口
     */
    public static Response platformLoginSync(Context mContext, String email, String userpw) throws IOException {
        // Follows the same shape as platformRegisterSync: build the parameters, return null if
        // offline, otherwise block on executeForm.
        LoginRequest request = new LoginRequest(mContext);
        request.login(email, userpw);
        final String reqeustParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->platformLogin");
        Response response = null;
        if (!checkNetwork(mContext)) {
            return null;
        }
        LogUtil.logDebug("debug_log", "NetWorkManager-->" + "BASE_URL =" + baseUrl);
        response = HttpHelper.executeForm(baseUrl, reqeustParam);
        return response;
    }

    /**
     * 平台登录
     */
    public static void platformLogin(Context mContext, String email, String userpw, Callback callback) {
        // Follows the same gate as platformRegister: an offline device gets no post and no
        // callback.
        LoginRequest request = new LoginRequest(mContext);
        request.login(email, userpw);
        final String reqeustParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->platformLogin");
        if (checkNetwork(mContext.getApplicationContext())) {
            HttpHelper.postForm(baseUrl, reqeustParam, callback);
        }
    }

    /**
     * 验证邮箱  同步接口
     */
    public static Response checkEmailSync(Context mContext, String email) throws IOException {
        // Returns null when offline, otherwise the blocking response; the full parameter string is
        // written to the debug log.
        CheckEmailRequest request = new CheckEmailRequest(mContext);
        request.checkEmail(email);
        final String reqeustParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->checkEmail param= " + reqeustParam);
        Response response = null;
        if (!checkNetwork(mContext)) {
            return null;
        }
        LogUtil.logDebug("debug_log", "NetWorkManager-->" + "BASE_URL =" + baseUrl);
        response = HttpHelper.executeForm(baseUrl, reqeustParam);
        return response;
    }

    /**
     * 发送重置密码码邮件  同步接口
     */
    public static Response sendPwdEmailSync(Context mContext, String email) throws IOException {
        // Follows the same synchronous pattern: null when offline, otherwise the Response from
        // executeForm on baseUrl.
        SendPwdEmailRequest request = new SendPwdEmailRequest(mContext);
        request.sendPwdEmail(email);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->sendPwdEmail param= " + postParam);
        Response response = null;
        if (!checkNetwork(mContext)) {
            return null;
        }
        LogUtil.logDebug("debug_log", "NetWorkManager-->" + "BASE_URL =" + baseUrl);
        response = HttpHelper.executeForm(baseUrl, postParam);
        return response;
    }

    /**
     * 发送重置密码码邮件
     */
    public static void sendPwdEmail(Context mContext, String email, Callback callback) {
        // Async twin of sendPwdEmailSync, gated only on connectivity, because no stored token is
        // needed to request a password email.
        SendPwdEmailRequest request = new SendPwdEmailRequest(mContext);

        request.sendPwdEmail(email);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->sendPwdEmail param= " + postParam);
        if (checkNetwork(mContext.getApplicationContext())) {
            HttpHelper.postForm(baseUrl, postParam, callback);
        }
    }

    /**
     * 验证邮箱
     */
    public static void fetchDictGift(Context context, String token, Callback callback) {

        // Builds a CheckEmailRequest and hands the token argument to checkEmail, then posts after
        // a connectivity check only; no stored session token is required.
        CheckEmailRequest request = new CheckEmailRequest(context);
        request.checkEmail(token);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->" + "dictGift param= " + postParam);
        if (checkNetwork(context.getApplicationContext())) {
            HttpHelper.postForm(baseUrl, postParam, callback);
        }

    }

    /**
     * 送礼物
     */
    public static void sendGift(Context context, String uid, String gid, String amount, Callback callback) {
        // Goes through postIfLoggedIn, so it is silently dropped, with no callback, when the
        // device is offline or no token is stored.
        SendGiftRequest request = new SendGiftRequest(context);
        request.sendGift(uid, gid, amount);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->sendGift param= " + postParam);
        postIfLoggedIn(callback, postParam, context);
    }

    /**
     * 点赞
     */
    public static void like(Context context, String anchorId, int number, Callback callback) {
        // The number is handed to setLike unchanged, together with the anchor id. The same silent
        // login gate as sendGift applies.
        SetLikeRequest request = new SetLikeRequest(context);
        request.setLike(anchorId, number);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->like点赞 param = " + postParam);
        postIfLoggedIn(callback, postParam, context);
    }

    /**
     * 获取字典礼物列表
     */
    public static void dictGift(Context context, String signature, String timestamp, Callback callback) {
        // The signature and timestamp come from the caller rather than being computed here. Only
        // connectivity is checked, so this list can be fetched before login.
        DictGiftRequest request = new DictGiftRequest(context);
        request.dictGift(context, signature, timestamp);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->dictGift param= " + postParam);
        if (checkNetwork(context.getApplicationContext())) {
            HttpHelper.postForm(baseUrl, postParam, callback);
        }
    }

    /**
     * 获取敏感词
     */
    public static void sensitiveWords(Context context, String token, Callback callback) {
        // The token argument becomes a request parameter; it is not compared with the stored
        // token, and only connectivity gates the post.
        ReservedWordRequest request = new ReservedWordRequest(context);
        request.reservedWord(token);
        String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager  --> 敏感词 requestParam =" + requestParam);
        if (checkNetwork(context.getApplicationContext())) {
            HttpHelper.postForm(baseUrl, requestParam, callback);
        }
    }

    /**
     * 消费星币
     */
    public static void consume(Context context, int amount, String giftId, Callback callback) {
        // The amount and gift id go to ConsumeRequest in that order; the call runs under the login
        // gate, so it is dropped while offline or logged out.
        ConsumeRequest request = new ConsumeRequest(context);
        request.consume(amount, giftId);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->consume param= " + postParam);
        postIfLoggedIn(callback, postParam, context);
    }

    /**
     * 检查免费礼物
     */
    public static void checkFreeGift(Context context, String giftId, int num, Callback callback) {

        // Posts with no gate at all. Neither connectivity nor a stored token is checked, so any
        // offline failure reaches the caller only through what HttpHelper reports to the callback.
        GiftLimitRequest request = new GiftLimitRequest(context);
        request.checkGiftLimit(giftId, num);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->判断免费礼物 请求参数=" + postParam);
        HttpHelper.postForm(baseUrl, postParam, callback);
    }

    /**
     * 设置消息推送设备Token  同步接口
     */
    public static Response setPushToken(Context context, String token) throws IOException {
        // Skips checkNetwork and the token gate. Unlike the gated synchronous methods, it does not
        // return null for an offline device; the outcome is whatever executeForm returns or
        // throws.
        SetDeviceTokenRequest request = new SetDeviceTokenRequest(context);
        request.setDeviceToken(token);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->设置消息推送用 设备Token = " + postParam);
        return HttpHelper.executeForm(baseUrl, postParam);      //同步接口
    }

    /**
     * 查询用户信息  同步接口
     */
    public static Response queryUserInfoSync(Context context, String uid) throws IOException {
        // Delegates to postIfTokenValid, so the result is null when offline or when the stored
        // token is empty.
        UserInfoRequest request = new UserInfoRequest(context);
        request.requestUserInfo(uid);
        String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->查询用户信息  请求参数=" + requestParam);
        return postIfTokenValid(requestParam, context);
    }


    /**
     * 查询用户信息
     */
    public static void queryUserInfo(Context context, String uid, Callback callback) {
        // Async twin of queryUserInfoSync. The same uid parameters are sent under the login gate,
        // and nothing is sent, with no callback, when that gate fails.
        UserInfoRequest request = new UserInfoRequest(context);
        request.requestUserInfo(uid);
        String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->查询用户信息  请求参数=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * 修改用户信息  同步接口
     */
    public static Response updateUserInfoSync(Context context, JSONObject jsonObject) throws IOException {
        // optString yields an empty string for each key missing from jsonObject, so editUser
        // receives "" where the async variant passes null. Whether these differ on the wire
        // depends on EditUserRequest. A null jsonObject throws NullPointerException before any
        // network check.
        EditUserRequest request = new EditUserRequest(context);
        request.editUser(jsonObject.optString("name")
                , jsonObject.optString("birthday")
                , jsonObject.optString("sex")
                , jsonObject.optString("userimg")
                , jsonObject.optString("signature")
                , jsonObject.optString("country")
                , jsonObject.optString("state")
                , jsonObject.optString("city"));
        final String posetParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->修改用户信息 requestParam = " + posetParam);
        return postIfTokenValid(posetParam, context);
    }

    /**
     * 修改用户信息
     */
    public static void updateUserInfo(Context context, String name, String birthday, String sex, String userimg, String signature, Callback callback) {

        EditUserRequest request = new EditUserRequest(context);
        // country, state and city are passed as null, so only the five arguments of this method
        // carry caller values.
        request.editUser(name, birthday, sex, userimg, signature, null, null, null);
        final String posetParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->修改用户信息 requestParam = " + posetParam);
        postIfLoggedIn(callback, posetParam, context);
    }

    /**
     * 获取个人 星币
     */
    public static void getUserCoins(Context context, String coins, Callback callback) {
        // The request is built from fetchCoin alone and sent under the login gate.
        GetCoinRequest request = new GetCoinRequest(context);
        request.fetchCoin();
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->获取用户星币 coins requestParam = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * 获取个人 星币  同步接口
     */
    public static Response getUserCoinsSync(Context context) throws IOException {
        // Blocks on executeForm with no connectivity or token check, unlike queryUserInfoSync.
        GetCoinRequest request = new GetCoinRequest(context);
        request.fetchCoin();
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->获取用户星币 requestParam = " + requestParam);
        return HttpHelper.executeForm(baseUrl, requestParam);
    }


    /**
     * 更新token
     */
    public static void updateUserToken(final Context context) {
        // Signs an otherwise empty parameter set with RequestSigner and sends its sorted string
        // form. No connectivity check is made.
        RequestSigner requestSigner = new RequestSigner();
        requestSigner.addSignature(context);
        String reqeustParam = requestSigner.toSortedString();
        // The callback is private to this method: failures are ignored and successful bodies go to
        // ResponseChecker, so callers get no notification either way.
        HttpHelper.postForm(baseUrl, reqeustParam, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp's string() reads the whole body and closes it, so the body cannot be read
                // again after this line.
                String res = response.body().string();
                LogUtil.logDebug("debug_log", "NetWorkManager-->updateUserToken:" + res);
                // The anonymous callback keeps the Context it captured until the call completes,
                // so the Context passed in stays referenced for that long.
                new ResponseChecker(context).checkResponse(res);
            }

        });
    }

    /**
     * 意见反馈
     */
    public static void feedback(Context context, String content, Callback callback) {
        // The feedback text is the only value given to FeedbackRequest, and the post runs under
        // the login gate.
        FeedbackRequest request = new FeedbackRequest(context);
        request.feedback(content);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->意见反馈 请求参数：" + postParam);
        postIfLoggedIn(callback, postParam, context);
    }

    /**
     * 检查更新 同步接口
     */
    public static Response checkUpdate(Context context) throws IOException {
        // Synchronous and ungated. It works without a session, but it blocks the calling thread
        // and does not return null when offline.
        CheckUpdateRequest request = new CheckUpdateRequest(context);
        request.sendCheckUpdate();
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->检查更新 请求参数 = " + postParam);
        return HttpHelper.executeForm(baseUrl, postParam);
    }


    /**
     * 内购商品列表
     */
    public static void getInAppProducts(Context context, Callback callback) {
        // Gated on connectivity only, so the product list can load before login.
        DictProductRequest request = new DictProductRequest(context);
        request.requestDictProduct();
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->获取内购商品 请求参数：" + postParam);
        if (checkNetwork(context.getApplicationContext())) {
            HttpHelper.postForm(baseUrl, postParam, callback);
        }
    }

    /**
     * 举报用户 同步接口
     */
    public static Response reportUser(Context context, String userimg) throws IOException {
        // The userimg argument is the only value given to sendReport. The result is null when
        // offline or when no token is stored.
        ReportRequest request = new ReportRequest(context);
        request.sendReport(userimg);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->举报用户 请求参数 = " + requestParam);
        Response response = postIfTokenValid(requestParam, context);
        return response;
    }

    /**
     * 获取充值记录
     */
    public static Response rechargeRecords(Context context, String page) throws IOException {
        // The page is passed as a string to fetchOrderList. The call is synchronous through
        // postIfTokenValid, so it blocks and may return null.
        OrderListRequest request = new OrderListRequest(context);
        request.fetchOrderList(page);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->获取充值记录 请求参数 = " + requestParam);
        return postIfTokenValid(requestParam, context);
    }

    /**
     * 房间内上报
     */
    public static void roomReport(Context context, String roomId, int likeCount, long onlineCount, Callback callback) {
        // Posts with no gate. likeCount is an int and onlineCount a long, and both go to
        // setRoomOnline with the room id in that order.
        SetRoomOnlineRequest request = new SetRoomOnlineRequest(context);
        request.setRoomOnline(roomId, likeCount, onlineCount);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->房间内上报 = " + postParam);
        HttpHelper.postForm(baseUrl, postParam, callback);
    }

    /**
     * 观众进入房间
     */
    public static void watchEnterRoomAsync(Context context, String roomId, Callback callback) {
        // Async form of room entry, under the login gate. watchEnterRoom below is the blocking
        // form that returns the Response.
        WatchRequest request = new WatchRequest(context);
        request.watch(roomId);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->观众进入房间 = " + postParam);
        postIfLoggedIn(callback, postParam, context);
    }

    /**
     * 观众进入房间 同步接口
     */
    public static Response watchEnterRoom(Context context, String roomId) throws IOException {
        // Blocking form of room entry. It returns null when offline or when no token is stored.
        WatchRequest request = new WatchRequest(context);
        request.watch(roomId);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->watch观众进入房间 = " + postParam);
        return postIfTokenValid(postParam, context);
    }

    /**
     * 获取房间id
     */
    public static void getRoomId(Context context, String roomId, Callback callback) {
        // The roomId argument goes to requestImRoomId, and the call runs under the login gate.
        ImRoomIdRequest request = new ImRoomIdRequest(context);
        request.requestImRoomId(roomId);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->获取房间id 请求参数 = " + postParam);
        postIfLoggedIn(callback, postParam, context);
    }

    /**
     * 房间搜索
     */
    public static Response searchRoom(Context context, String family, String page, String per) throws IOException {
        // family, page and per go to searchRoom in that order. The call is synchronous and returns
        // null when the gate fails.
        SearchRoomRequest request = new SearchRoomRequest(context);
        request.searchRoom(family, page, per);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->房间搜索 同步 请求参数 = " + postParam);
        return postIfTokenValid(postParam, context);
    }

    /**
     * 设置房间角色
     */
    public static Response setRoomRole(Context context, String role, String roomid, String to) throws IOException {
        // Logs under its own "setRoomRole" tag rather than "debug_log". role, roomid and to are
        // passed to setImRoomRole in that order.
        ImRoomRoleRequest request = new ImRoomRoleRequest(context);
        request.setImRoomRole(role, roomid, to);
        final String postParam = request.toQueryString();
        LogUtil.logDebug("setRoomRole", "NetWorkManager-->setRoomRole 请求参数 = " + postParam);
        return postIfTokenValid(postParam, context);
    }

    /**
     * 充值成功回调通知服务器
     */
    public static void reportRechargeSuccess(RechargeInfo rechargeInfo, Callback callback) {
        // Needs no Context, because OrderParams is filled from RechargeInfo alone. It posts to
        // IabUrls.responseUrl with no connectivity or token gate.
        OrderParams orderParams = new OrderParams();
        orderParams.fillOrderParams(rechargeInfo);
        final String requestParam = orderParams.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->充值成功回调 请求参数：" + requestParam);
        // Writes the parameters to the log file before posting, so a record exists whatever the
        // outcome of the post.
        FileUtils.writeLog("", "充值成功回调请求参数 " + requestParam);
        HttpHelper.postForm(IabUrls.responseUrl, requestParam, callback);
    }

    /**
     * 内购商品下单
     */
    public static void createOrder(Context context, String skuId, String localisedPriceInfo, Callback callback) {
        // The order parameters come from skuId and the localised price text only. They are posted
        // to IabUrls.checkoutUrl with no gate.
        PurchaseParams purchaseParams = new PurchaseParams();
        purchaseParams.fillPurchaseParams(skuId, localisedPriceInfo);
        final String requestParam = purchaseParams.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->下单接口请求参数：" + requestParam);
        LogUtil.logDebug("debug_log", "NetWorkManager-->" + " URL =" + IabUrls.checkoutUrl);
        HttpHelper.postForm(IabUrls.checkoutUrl, requestParam, callback);
    }

    /**
     * 关注
     */
    public static Response follow(Context context, String uid, String status) throws IOException {
        // follow takes status before uid, the reverse of this method's parameter order, so keep
        // that order when editing.
        FollowRequest request = new FollowRequest(context);
        request.follow(status, uid);
        final String requestParam = request.toQueryString();
        // The same parameters are logged twice, once under the "follow" tag and once under
        // "debug_log".
        LogUtil.logDebug("follow", "NetWorkManager--" + uid + "-->请求参数=" + requestParam);
        LogUtil.logDebug("debug_log", "NetWorkManager-->关注 请求参数=" + requestParam);
        return postIfTokenValid(requestParam, context);
    }

    /**
     * 是否关注
     */
    public static Response checkFollow(Context context, String uid) throws IOException {
        // The uid goes to checkFollow. The result is null when offline or when no token is stored.
        IsFollowRequest request = new IsFollowRequest(context);
        request.checkFollow(uid);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("follow", "NetWorkManager-->是否关注 请求参数=" + requestParam);
        return postIfTokenValid(requestParam, context);
    }

    /**
     * Shared gate for session-bound async calls. Connectivity is checked first and &&
     * short-circuits, so an offline device gets the prompt but preferences are never read. Failing
     * either check sends nothing and never calls the callback. checkNetwork receives the
     * application context here.
     */
    private static void postIfLoggedIn(Callback callback, String requestParam, Context context) {
        if (checkNetwork(context.getApplicationContext()) && !TextUtils.isEmpty(SharedPrefsUtil.getString4(context.getApplicationContext(), "token", ""))) {
            HttpHelper.postForm(baseUrl, requestParam, callback);
        }
    }

    /**
     * Synchronous counterpart of postIfLoggedIn. It returns null when either check fails, so every
     * caller must null-check before reading. It tests only that the stored "token" string is
     * non-empty, and it passes the caller's context, not the application context, to checkNetwork.
     */
    private static Response postIfTokenValid(String requestParam, Context context) throws IOException {
        Response response = null;
        if (checkNetwork(context) && !TextUtils.isEmpty(SharedPrefsUtil.getString4(context.getApplicationContext(), "token", ""))) {
            LogUtil.logDebug("debug_log", "NetWorkManager-->" + "BASE_URL =" + baseUrl);
            response = HttpHelper.executeForm(baseUrl, requestParam);
        }
        return response;
    }

    /**
     * 检查网络；未联网时可按配置打开提示页
     */
    private static boolean checkNetwork(Context context) {
        // Has a side effect: when offline and EnvFlags.isNetworkPromptEnabled is true, it starts
        // TokenAndNetworkActivity before returning false. Each gated call made while offline can
        // launch that screen again.
        boolean connected;
        if (!NetworkUtil.isConnected(context)) {
            if (EnvFlags.isNetworkPromptEnabled) {
                Intent intent = new Intent(context, TokenAndNetworkActivity.class);
                intent.setFlags(268435456);
                intent.putExtra("TokenAndNetworkActivity", 193);
                context.startActivity(intent);
            }
            LogUtil.logDebug("debug_log", "NetWorkManager--> 未联网");
            connected = false;
        } else {
            LogUtil.logDebug("debug_log", "NetWorkManager-->已联网");
            connected = true;
        }
        return connected;
    }

    /**
     * 房间内用户排行榜
     */
    public static Response getRoomRank(Context context, String roomId, String per, String page) throws IOException {
        // roomId, per and page go to fetchRank in that order, which differs from the per, page
        // order used by the follow and fans lists.
        RankRequest request = new RankRequest(context);
        request.fetchRank(roomId, per, page);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->房间内排行榜reqeustParam = " + requestParam);
        return postIfTokenValid(requestParam, context);
    }

    /**
     * 获取排行榜
     */
    public static Response getRank(Context context, String period, String per, String page) throws IOException {
        // period selects the ranking window and is passed first to fetchPeriodRank. The base URL
        // is logged as well as the parameters.
        PeriodRankRequest request = new PeriodRankRequest(context);
        request.fetchPeriodRank(period, per, page);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager--> period=" + period);
        LogUtil.logDebug("debug_log", "NetWorkManager-->排行榜  reqeustParam = " + requestParam);
        LogUtil.logDebug("debug_log", "NetWorkManager-->" + "URL=" + baseUrl);
        return postIfTokenValid(requestParam, context);
    }

    /**
     * 获取我的关注 同步接口
     */
    public static Response myFollow(Context context, String per, String page) throws IOException {
        // per comes before page in fetchMyFollow. The result is null when the token gate fails.
        MyFollowRequest request = new MyFollowRequest(context);
        request.fetchMyFollow(per, page);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->我的关注  reqeustParam=" + requestParam);

        return postIfTokenValid(requestParam, context);
    }

    /**
     * 查看我的粉丝
     */
    public static Response myFans(Context context, String per, String page) throws IOException {
        // Same paging order and gate as myFollow.
        MyFansRequest request = new MyFansRequest(context);
        request.fetchMyFans(per, page);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->获取我的粉丝 requestParam = " + requestParam);
        return postIfTokenValid(requestParam, context);
    }

    /**
     * 消息种类
     */
    public static Response getMessageList(Context context, String uid, String followId, String per, String page) throws IOException {
        // Sends a GoLiveRequest, with uid, followId, per and page passed to goLive in that order.
        GoLiveRequest request = new GoLiveRequest(context);
        request.goLive(uid, followId, per, page);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->消息类别 requestParam=" + requestParam);
        return postIfTokenValid(requestParam, context);
    }

    /**
     * 消息类别
     */
    public static void messageCategory(Context context, String state, int per, Callback callback) {
        // Sends a RoomOnlineRequest built from state and per, under the login gate.
        RoomOnlineRequest request = new RoomOnlineRequest(context);
        request.requestRoomOnline(state, per);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->消息类别 requestParam=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * 重新连接
     */
    public static void reconnect(Context context, Callback callback) {
        // sendReconnect takes no arguments, so the parameters come from the request's construction
        // with the context.
        ReconnectRequest request = new ReconnectRequest(context);
        request.sendReconnect();
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->reconnect requestParam=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * 直播结束
     */
    public static Response endPushStream(Context context) throws IOException {
        // EndLiveRequest is filled by endLive alone. The call is synchronous and returns null when
        // the gate fails.
        EndLiveRequest request = new EndLiveRequest(context);
        request.endLive();
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->endPushStream requestParam=" + requestParam);
        return postIfTokenValid(requestParam, context);
    }

    /**
     * 获取最近列表
     */
    public static void getRecently(Context context, int per, int page, Callback callback) {
        // Posts before logging and with no gate, so the log line is written even when the request
        // later fails.
        RecentlyRequest request = new RecentlyRequest(context);
        request.requestRecently(per, page);
        final String requestParam = request.toQueryString();
        HttpHelper.postForm(baseUrl, requestParam, callback);
        LogUtil.logDebug("debug_log", "NetWorkManager-->getRecently requestParam=" + requestParam);
    }

    /**
     * 我关注的主播的直播列表
     */
    public static void getMyFollowLive(Context context, int per, int page, Callback callback) {
        // Same shape as getRecently: ungated, and the post is issued before the log line.
        MyFollowLiveRequest request = new MyFollowLiveRequest(context);
        request.requestMyFollowLive(per, page);
        final String requestParam = request.toQueryString();
        HttpHelper.postForm(baseUrl, requestParam, callback);
        LogUtil.logDebug("debug_log", "NetWorkManager-->getMyFollowLive requestParam=" + requestParam);
    }

    /**
     * 获取IM Token
     */
    public static void getImToken(Context context, Callback callback) {
        // The IM token request needs no arguments and runs under the login gate.
        ImTokenRequest request = new ImTokenRequest(context);
        request.requestImToken();
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->获取IM Token requestParam = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * The only method that uses uploadUrl. The token argument is passed straight to
     * HttpHelper.uploadFile, and no connectivity or stored-token check is made.
     */
    public static void uploadFile(String token, String filePath, String fileName, Callback callback) {
        HttpHelper.uploadFile(uploadUrl, token, filePath, fileName, callback);
    }

    /**
     * banner点击事件
     */
    public static void bannerClick(Context context, int id, Callback callback) {
        // The banner id is an int, handed to clickBanner, and the post runs under the login gate.
        ClickBannerRequest request = new ClickBannerRequest(context);
        request.clickBanner(id);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->banner点击事件 参数 = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * 获取字典banner列表
     */
    public static void anchorInfo(Context context, Callback callback) {
        // Sends a DictBannerRequest built by requestDictBanner, with no gate. The log text
        // mentions anchor info, but the parameters are the banner request's.
        DictBannerRequest request = new DictBannerRequest(context);
        request.requestDictBanner();
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->获取主播信息 请求参数=" + requestParam);
        HttpHelper.postForm(baseUrl, requestParam, callback);
    }

    /**
     * 获取主播信息
     *
     * @param anchorId （主播id）
     */
    public static void anchorInfoById(Context context, int anchorId, Callback callback) throws IOException {
        // The anchor id is an int passed to requestAnchorInfo. The post is ungated, and callers
        // must still handle the declared IOException.
        AnchorInfoRequest request = new AnchorInfoRequest(context);
        request.requestAnchorInfo(anchorId);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->获取主播信息 请求参数=" + requestParam);
        HttpHelper.postForm(baseUrl, requestParam, callback);
    }

    /**
     * 获取特殊身份用户列表 同步
     */
    public static Response specialUsers(Context context, String roomid, int per, int page) throws IOException {
        // roomid, per and page go to requestSpecialUsers in that order. The result is null when
        // offline or when no token is stored.
        SpecialUsersRequest request = new SpecialUsersRequest(context);
        request.requestSpecialUsers(roomid, per, page);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager  --> 获取特殊用户 requestParam =" + requestParam);
        return postIfTokenValid(requestParam, context);
    }

    /**
     * 日志上报 同步接口，发往日志服务器
     */
    public static Response logReport(Context context, String logField1, String logField2, String logField3,
            String logField4, String logField5, String logField6, String logField7, String logField8,
            String logField9, String logField10) throws IOException {
        // Posts synchronously to logUrl, not baseUrl, with no connectivity or token check. The ten
        // fields reach reportLog in the same order they are received.
        LogReportRequest request = new LogReportRequest(context);
        request.reportLog(logField1, logField2, logField3, logField4, logField5, logField6, logField7,
                logField8, logField9, logField10);
        final String requestParam = request.toQueryString();
        LogUtil.logDebug("debug_log", "NetWorkManager-->logReport 请求参数=" + requestParam);
        return HttpHelper.executeForm(logUrl, requestParam);
    }

}
