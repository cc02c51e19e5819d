/*
 * Offers sign-in with Facebook, Twitter or Instagram, plus email sign-up, email login and a skip
 * option. Each provider's success path sends a user id, name and picture URL to
 * NetWorkManager.thirdPartyLogin with one shared LoginCallback. That callback posts the OkHttp
 * response body as message 1001 to a main-thread handler, which parses it with LoginResponse and
 * opens MainActivity on success. onActivityResult must pass results to the Facebook callback
 * manager and the Twitter button, or those two flows never complete.
 */
package com.obvolio.radar.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.dalnera.instagramapi.engine.InstagramEngine;
import com.dalnera.instagramapi.exceptions.InstagramException;
import com.dalnera.instagramapi.interfaces.InstagramAPIResponseCallback;
import com.dalnera.instagramapi.interfaces.InstagramLoginCallbackListener;
import com.dalnera.instagramapi.objects.IGPagInfo;
import com.dalnera.instagramapi.objects.IGSession;
import com.dalnera.instagramapi.objects.IGUser;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.net.api.SocialSdkInit;
import com.obvolio.radar.tv.net.session.LoginResponse;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.helper.RadarServiceStarter;
import com.obvolio.radar.tv.ui.view.FacebookLoginButton;
import com.obvolio.radar.tv.ui.view.InstagramLoginButton;
import com.obvolio.radar.tv.ui.view.TwitterLoginButton;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录
 */

public class LoginActivity extends Activity implements View.OnClickListener {



    private LinearLayout notLoginLayout;

    private FacebookLoginButton facebookButton;
    private TwitterLoginButton twitterButton;
    private InstagramLoginButton instagramButton;

    private CallbackManager callbackManager;
    private LoginCallback loginCallback;


    /**
     * Created on the main thread, so message 1001 moves the response body from OkHttp's background
     * thread onto the UI thread before any toast or activity start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    handleThirdLoginResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    //登录处理
    private void handleThirdLoginResult(Message ms) {
        // Any exception here, including obj not being a String or a body LoginResponse cannot
        // parse, is caught and printed, and the screen stays as it is with no message.
        try{
            String thridLoginReq = (String) ms.obj;
            LogUtil.logDebug("debug_log", "LoginActivity-->thridLoginReq:" + thridLoginReq);

            LoginResponse loginResponse = new LoginResponse(LoginActivity.this);
            loginResponse.handleResponse(thridLoginReq);
            int code = loginResponse.getCode();
            // Only code 200 with a true state leads to the main screen. Code 307 shows a toast
            // saying the third-party account cannot log in on the platform; any other code, or 200
            // with a false state, shows nothing.
            switch (code){
                case 200:
                    if (loginResponse.isState()) {
                        ToastUtil.showToast(LoginActivity.this,"登陆成功");
                        goToMain();
                    }
                    break;
                case 307:
                    ToastUtil.showToast(LoginActivity.this,"第三方帐号无法在平台登录");
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();

    }


    private void initViews() {

        notLoginLayout = (LinearLayout)findViewById(R.id.not_login);

        facebookButton = (FacebookLoginButton) findViewById(R.id.facebook_login_bt);
        twitterButton = (TwitterLoginButton) findViewById(R.id.teitter_login_bt);
        instagramButton = (InstagramLoginButton)findViewById(R.id.instagram_login_bt);

        //facebook
        facebookButton.setReadPermissions("user_friends");
        facebookButton.setText(R.string.facebook);
        facebookButton.setIcon(R.drawable.icon_login_facebook);

        twitterButton.setText(R.string.twitter);
        twitterButton.setIcon(R.drawable.icon_login_twitter);

        instagramButton.setText(R.string.instagram);
        instagramButton.setIcon(R.drawable.icon_login_instagram);
        // Instagram scopes come from SocialSdkInit.permissions, so they are set in one place for
        // the whole app.
        instagramButton.setScopes(SocialSdkInit.permissions);

        // Callbacks are registered only after the buttons are looked up and configured, since they
        // are set on those button objects.
        initLoginCallbacks();
    }

    private void initLoginCallbacks(){

        loginCallback = new LoginCallback();
        //facebook
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered without a type argument, so onSuccess receives Object and
        // casts it to LoginResult.
        facebookButton.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                LoginResult loginResult = (LoginResult) o;
                handleFacebookLogin(loginResult);
            }

            public void handleFacebookLogin(LoginResult object){
                // The picture URL is built from the access token's user id. The name falls back to
                // an empty string when no current Profile is available, so the login call never
                // gets a null name.
                String id = object.getAccessToken().getUserId();
                String picUrl = "https://graph.facebook.com/"+id+"/picture?type=large";

                LogUtil.logDebug("debug_log", "LoginActivity-->FacebookCallBack:" + id + "调用第三方平台登录接口");

                Profile profile = Profile.getCurrentProfile();
                String name = profile != null ? profile.getName() : "";


                // All three providers make this same call with the id, name and picture, an empty
                // string, and a provider code: 1 here, 7 for Twitter, 11 for Instagram.
                NetWorkManager.thirdPartyLogin(
                        LoginActivity.this,
                        id,
                        name,
                        picUrl,
                        "",
                        "1", loginCallback);

            }

            @Override
            public void onCancel() {
                LogUtil.logDebug("debug_log", "LoginActivitysetFacebookCallback 取消授权");
            }

            @Override
            public void onError(FacebookException error) {
                String s = error.toString();
                String errMessage = error.getMessage();
                LogUtil.logDebug("debug_log", "LoginActivitysetFacebookCallback error + " + s);
            }
        });
        //twitter
        twitterButton.setCallback(new Callback<TwitterSession>() {

            @Override
            public void success(Result<TwitterSession> result) {
                // 这里拿到的 result 是Class com.twitter.sdk.android.core.Result，
                // 其data是com.twitter.sdk.android.core.TwitterSession
                TwitterSession session = result.data;
                // The numeric Twitter id is turned into a string to match the string ids of the
                // other providers, and the picture URL is built from the screen name.
                String userId = Long.toString(session.getUserId());
                String userName = session.getUserName();
                String thumbImg = "https://twitter.com/"+userName+"/profile_image?size=original";


                NetWorkManager.thirdPartyLogin(
                        LoginActivity.this,
                        userId,
                        userName,
                        thumbImg,
                        "", "7", loginCallback);
            }

            @Override
            public void failure(TwitterException e) {
            }
        });

        //instagram
        instagramButton.setInstagramLoginCallback(new InstagramLoginCallbackListener() {

            @Override
            public void onSuccess(final IGSession igLoginResponse) {
                String token = igLoginResponse.getAccessToken();
                // The Instagram session only authorizes the app; the id, name and picture come
                // from a second request through the InstagramEngine singleton, and the login call
                // runs inside its response.
                InstagramEngine.getInstance(LoginActivity.this).getUserDetails(new InstagramAPIResponseCallback() {
                    @Override
                    public void onResponse(Object response, IGPagInfo pagInfo) {
                        IGUser user = (IGUser) response;
                        handleInstagramUser(user,pagInfo);
                    }

                    public void handleInstagramUser(IGUser user,IGPagInfo pagInfo) {
                        String userName = user.getUsername();
                        String userId = user.getId();
                        String thumbImg = user.getProfilePictureURL();
                        LogUtil.logDebug("debug_log","LoginActivity-->instagramUserResponseCallbackinstagram返回数据，调用第三方平台登录接口");
                        NetWorkManager.thirdPartyLogin(
                                LoginActivity.this, userId,
                                userName, thumbImg,"",
                                "11", loginCallback);
                    }

                    @Override
                    public void onFailure(InstagramException e) {
                        LogUtil.logDebug("debug_log","LoginActivity-->instagramUserResponseCallbackinstagram返回数据，调用第三方平台登录接口 "+e.getMessage());
                    }
                });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(InstagramException e) {
            }
        });
        // These three views share onClick, which tells them apart by id.
        notLoginLayout.setOnClickListener(this);
        findViewById(R.id.sign_up_email).setOnClickListener(this);
        findViewById(R.id.login_email).setOnClickListener(this);
    }

    //facebook、twitter 回调回来 需要操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both forwards are needed because Facebook and Twitter finish sign-in in another activity
        // and report back only through this result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        twitterButton.onActivityResult(requestCode, resultCode, data);
    }


    //暂时不登陆
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.not_login:
                goToMain();
                break;
            case R.id.sign_up_email:
                // Both email entries open activities in the login subpackage, named in full
                // because one shares this class's simple name.
                startActivity(new Intent(this, com.obvolio.radar.tv.ui.activity.login.SetEmailActivity.class));
                break;
            case R.id.login_email:
                startActivity(new Intent(this, com.obvolio.radar.tv.ui.activity.login.LoginActivity.class));
                break;
        }
    }

    private void goToMain() {
        Intent mainIntent = new Intent(this,MainActivity.class);
        startActivity(mainIntent);
        // MainActivity starts first. If the NIM client is not yet LOGINED, an IM token update is
        // started; otherwise RadarService is started with the get-user-info action.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            RadarServiceStarter.startUpdateImToken(this);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, RadarService.class);
            intent.setAction("com.obvolio.radar.tv.action_get_user_info");
            startService(intent);
        }

    }

    /**
     * OkHttp calls both methods on a background thread. onFailure switches to the UI thread for
     * its toast and uses the application context. onResponse reads the body there and hands the
     * string to the handler; non-2xx replies also arrive here, and LoginResponse's code then
     * decides the outcome.
     */
    private class LoginCallback implements okhttp3.Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            final Context appContext = LoginActivity.this.getApplicationContext();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(appContext,R.string.network_time_out);
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // ResponseBody.string() reads and closes the body, so it can be called only once; an
            // IOException from it goes back to OkHttp and nothing is posted.
            String body = response.body().string();
            handler.sendMessage(handler.obtainMessage(1001, body));
        }
    }


}
