/*
 * Holds the state for one social share and reports its outcome to a ShareCallback. Facebook
 * results arrive through facebookCallback: success goes to onFacebookResult, while cancel and
 * error report failure. Image readiness arrives as Handler messages that carry a file URI string.
 * For a Twitter share, the handler combines that URI with the stored shareUrl and shareText and
 * starts the composer through SocialSharer.
 */
package com.obvolio.radar.tv.service.share;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.obvolio.radar.tv.ui.view.ShareButton;
import com.obvolio.radar.tv.util.LogUtil;

import java.net.URL;

public class ShareManager {
    private static final String LOG_TAG = ShareButton.class.getName();
    private Context context;
    protected SocialSharer socialSharer;
    /**
     * Every branch checks listener for null, so with no callback set the result is dropped.
     */
    FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            onFacebookResult(result);
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onShareFailed();
            }
        }

        @Override
        public void onError(FacebookException error) {
            if (listener != null) {
                listener.onShareFailed();
            }
        }
    };
    private String fileUrl = "";
    private String shareUrl = "";
    private String shareText;
    private int status = -1;
    private final int typeZero = 0;
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private int mode = -1;
    private ShareCallback listener;
    // 244: image for a Twitter share is ready; 245: image for a card share is ready
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 244:
                    LogUtil.logDebug("debug_log", LOG_TAG + "-->Twitter 分享  图片下载成功  开始分享");
                    // msg.obj must be a String; it is kept in fileUrl and parsed as a Uri for the
                    // composer.
                    fileUrl = (String) msg.obj;
                    try {
                        LogUtil.logDebug("debug_log", LOG_TAG + "-->开始分享 Twitter分享  shareUrl=" + shareUrl + " fileUrl=" + fileUrl);
                        // new URL throws for an empty or malformed shareUrl, including the default
                        // "". The exception is caught and logged, and no Twitter share starts.
                        socialSharer.shareToTwitter(new URL(shareUrl), shareText, Uri.parse(fileUrl));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.logInfo("debug_log", LOG_TAG + "-->e=" + e);
                    }
                    break;
                case 245:
                    fileUrl = (String) msg.obj;
                    onImageLoaded(fileUrl);
                    break;
            }
        }
    };

    public ShareManager(Context context) {
        this.context = context;
        // One SocialSharer per manager, built on the same context; SocialSharer casts that context
        // to Activity when it starts the composer.
        socialSharer = new SocialSharer(context);
    }

    private void onImageLoaded(String fileUrl) {
    }

    private void onFacebookResult(Sharer.Result result) {
        LogUtil.logDebug("debug_log", LOG_TAG + "-->facebook 分享成功 回调");
        if (listener != null) {
            listener.onShareSuccess();
        }
    }
}
