/*
 * Drives a share of a user profile to Facebook, to Twitter or as an image only, and reports
 * outcomes to a ShareView. The share method builds a link from the environment's base URL plus aid
 * and uid query parameters, then dispatches by type. Twitter and image shares first render a share
 * image through GenerateShareImageUtil, while Facebook first asks the server whether a prepared
 * image exists. The sharing flag blocks overlapping shares. It is cleared on failure, right after
 * the Facebook share call, or in onActivityResult, which the host activity has to forward to this
 * presenter.
 */
package com.obvolio.radar.tv.presenter.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.bean.ShareImageExistResponse;
import com.obvolio.radar.tv.constants.EnvFlags;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ResponseSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.presenter.BasePresenter;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.service.share.SocialSharer;
import com.obvolio.radar.tv.util.GenerateShareImageUtil;
import com.obvolio.radar.tv.util.GenerateShareImageUtil.ShareType;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class SharePresenter extends BasePresenter {

    private ShareView view;
    private SocialSharer shareService;
    /**
     * Set from the start of share until a failure, the return of the Facebook share call, or
     * onActivityResult; while it is set, share only shows a wait message.
     */
    private boolean sharing;
    /**
     * These are the accepted values of share's shareType argument; any other value builds the URL
     * but starts no share, leaving sharing set until onActivityResult.
     */
    private final int SHARE_FACEBOOK = 0;
    private final int SHARE_TWITTER = 1;
    private final int SHARE_IMAGE_ONLY = 2;

    public SharePresenter(Context context, ShareView view) {
        this.view = view;
        this.shareService = new SocialSharer(context);
        this.sharing = false;
    }

    public void share(Activity activity, UserProfile userProfile, String text, int shareType) {
        if (sharing) {
            view.showMessage("Are sharing, please wait");
            return;
        }
        sharing = true;
        String shareUrl;
        if (EnvFlags.isDevEnv) {
            // For example, profile user 42 and own user 7 give the base URL followed by
            // "?aid=42&uid=7"; App.sAppHelper is dereferenced here, so it has to be non-null.
            shareUrl = App.getAppContext().getString(R.string.test_share_url) + "?" + "aid=" + userProfile.getUserId() + "&uid=" + App.sAppHelper.getUserId();
        } else if (EnvFlags.isStagingEnv) {
            shareUrl = App.getAppContext().getString(R.string.pre_share_url) + "?" + "aid=" + userProfile.getUserId() + "&uid=" + App.sAppHelper.getUserId();
        } else {
            shareUrl = App.getAppContext().getString(R.string.online_share_url) + "?" + "aid=" + userProfile.getUserId() + "&uid=" + App.sAppHelper.getUserId();
        }

        if(shareType== SHARE_FACEBOOK){
            shareViaFacebook(activity, userProfile, text, shareUrl);
        }else if(shareType== SHARE_TWITTER){
            shareViaTwitter(activity, userProfile, text, shareUrl);
        }else if (shareType == SHARE_IMAGE_ONLY) {
            shareViaImage(activity, userProfile, shareUrl);
        }
    }

    /**
     * The rendered image path goes to shareService.shareImage on its own; sharing is reset here
     * only on failure and otherwise by onActivityResult.
     */
    private void shareViaImage(Activity activity, final UserProfile userProfile, final String shareUrl){
        GenerateShareImageUtil.generateShareImage(activity, ShareType.TYPE_IN, userProfile, new GenerateShareImageUtil.ShareCallback() {
            @Override
            public void onShareImageReady(ShareImage shareImage) {
                shareService.shareImage(shareImage.getImagePath());
            }

            @Override
            public void onShareFailed(Exception e) {
                view.onShareError(e);
                sharing = false;
            }
        });
    }

    private void shareViaTwitter(final Activity activity, final UserProfile userProfile, final String text, final String shareUrl){
        GenerateShareImageUtil.generateShareImage(activity, ShareType.TYPE_TW, userProfile, new GenerateShareImageUtil.ShareCallback() {
            @Override
            public void onShareImageReady(ShareImage shareImage) {
                try {
                    // The post text is the profile name, a colon, the optional text, a space and
                    // the twitter_share_content string, for example "name:hello <content>", or
                    // "name: <content>" when the text is empty.
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(userProfile.getName()).append(":");
                    if (!TextUtils.isEmpty(text)) {
                        stringBuilder.append(text);
                    }
                    stringBuilder.append(" ").append(activity.getString(R.string.twitter_share_content));
                    shareService.shareToTwitter(new URL(shareUrl), stringBuilder.toString(), Uri.fromFile(new File(shareImage.getImagePath())));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onShareFailed(Exception e) {
                view.onShareError(e);
                sharing = false;
            }
        });
    }

    private void shareViaFacebook(Activity activity, final UserProfile userProfile, final String text, final String shareUrl){
        checkFacebookShare(activity, userProfile, text, shareUrl);
    }

    /**
     * Asks the server for a pre-made Facebook image; if the call fails or the state is false,
     * userProfile.getAvatarUrl() is used as the image path.
     */
    private void checkFacebookShare(final Activity activity, final UserProfile userProfile, final String text, final String shareUrl){
        addSubscription(ObvoLioApi.ServiceHolder.getInstance().checkShareImageExist("checkShare", "fb", userProfile.getUserId()).compose(SchedulerTransformer.create()).subscribe(new ResponseSubscriber(view) {
            @Override
            public void onNext(Object o) {
                handleResponse(((ShareImageExistResponse) o));
            }

            @Override
            protected void showError(Throwable e, String errMsg) {
                shareToFacebook(activity, userProfile, text, userProfile.getAvatarUrl(), shareUrl);
            }

            public void handleResponse(ShareImageExistResponse response) {
                // With a true state, getData() is passed on as the image path and later parsed as
                // a URI by shareToFacebook.
                if(response.isState()){
                    shareToFacebook(activity, userProfile, text, response.getData(), shareUrl);
                }else{
                    shareToFacebook(activity, userProfile, text, userProfile.getAvatarUrl(), shareUrl);
                }
            }
        }));


    }

    private void shareToFacebook(Activity activity, final UserProfile userProfile, final String text, final String imagePath, final String shareUrl){
        // The title line follows the Twitter pattern (name, colon, optional text, a space and the
        // facebook_share_title string), while this content string is passed as a separate
        // argument.
        String content = activity.getString(R.string.facebook_share_content);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(userProfile.getName()).append(":");
        if (!TextUtils.isEmpty(text)) {
            stringBuilder.append(text);
        }
        stringBuilder.append(" ").append(activity.getString(R.string.facebook_share_title));

        // Appending the current millis makes each share's image URI differ, so "a.png" becomes
        // "a.png?time=" followed by the timestamp digits.
        String imagepath2 = imagePath + "?time=" + System.currentTimeMillis();
        shareService.shareLink(shareUrl, stringBuilder.toString(),
                content, Uri.parse(imagepath2),
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Result code 1 is reported only for a non-null result; a cancel reports
                        // nothing.
                        if (result != null) {
                            view.onShareResult(1);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        view.onShareError(error);
                    }
                });
        // Cleared as soon as shareLink returns, without waiting for any of the callbacks above.
        sharing = false;
    }

    /**
     * Must receive the host activity's results. It clears sharing first and forwards the result to
     * shareService. It then routes request 231 to the Twitter logging and reports result code 3
     * for request 232 regardless of resultCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sharing = false;
        shareService.onActivityResult(requestCode, resultCode, data);
        if(requestCode==231){
            logTwitterResult(resultCode, data);
        }else if(requestCode== 232){
            LogUtil.logDebug("ShareImagePresent", "ShareImagePresent-->resultCode= "+resultCode);
            view.onShareResult(3);
        }
    }

    private void logTwitterResult(int resultCode, Intent data) {
        LogUtil.logDebug("ShareImagePresent", "ShareImagePresent-->Twitter 分享 回调");
        LogUtil.logDebug("ShareImagePresent", "ShareImagePresent-->resultCode= "+resultCode);
        // Result code 2 is reported only when the intent is non-null and the result is RESULT_OK;
        // otherwise only the log lines run.
        if(data!=null && resultCode== Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            Uri uri = data.getData();
            LogUtil.logDebug("ShareImagePresent", "ShareImagePresent-->Twitter 分享 回调 bundle="+bundle+"  uri="+uri);

            view.onShareResult(2);
        }
    }
}
