package com.obvolio.radar.tv.service.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.obvolio.radar.tv.util.LogUtil;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.tweetcomposer.Card;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.net.URL;

/**
 * SocialSharer handles common sharing functionality for different social channels.
 */
public class SocialSharer {
    /**
     * Used only for log messages.
     */
    private static final String TAG = SocialSharer.class.getName();

    /**
     * Facebook share button created on demand and clicked programmatically to open the share dialog.
     */
    private ShareButton facebookButton = null;

    /**
     * The callback manager for third party activity callbacks.
     */
    private CallbackManager callbackManager;

    private Context context;

    /**
     * Default constructor
     *
     * @param context the current context
     */
    public SocialSharer(Context context) {
        super();
        this.context = context;
        // One manager must receive onActivityResult for Facebook callbacks to fire.
        this.callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Shares a link to the target content. This link will be formatted as a card in the
     * Facebook feed.
     *
     * @param contentUrl         The URL of the content link.
     * @param contentTitle       The title of the content.
     * @param contentDescription A description of the content.
     * @param imgUri             The URI to an image to use in the post.
     * @param cb                 The callback to be notified of the result.
     */
    public void shareLink(String contentUrl, String contentTitle, String contentDescription, Uri imgUri, FacebookCallback<Sharer.Result> cb) {
        ShareLinkContent content = this.buildLinkContent(contentUrl, contentTitle, contentDescription, imgUri);

        // The button is reused, so each call registers the callback again on the same instance.
        if (facebookButton == null) {
            facebookButton = new ShareButton(context);
        }

        facebookButton.registerCallback(this.callbackManager, cb);
        facebookButton.setShareContent(content);
        // A programmatic click opens the Facebook share dialog with the content set above.
        facebookButton.performClick();
    }

    /**
     * Must be called from the host activity's onActivityResult, otherwise Facebook callbacks never
     * arrive.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the link content for a Facebook share.
     *
     * @param contentUrl         The URL of the content link.
     * @param contentTitle       The title of the content.
     * @param contentDescription A description of the content.
     * @param imgUri             The URI to an image to use in the post.
     */
    private ShareLinkContent buildLinkContent(String contentUrl, String contentTitle, String contentDescription, Uri imgUri) {
        // Null arguments are left out of the content rather than set.
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (contentUrl != null) {
            builder.setContentUrl(Uri.parse(contentUrl));
        }
        if (contentTitle != null) {
            builder.setContentTitle(contentTitle);
        }

        if (contentDescription != null) {
            builder.setContentDescription(contentDescription);
        }

        if (imgUri != null) {
            builder.setImageUrl(imgUri);
        }

        return builder.build();
    }

    /**
     * The core method for sharing to the Twitter channel via the Tweet Composer.
     *
     * @param uri  The path to the content link.
     * @param text The text to be put in the tweet.
     */
    public void shareToTwitter(URL uri, String text, Uri imgUri) {
        LogUtil.logDebug("debug_log", TAG + "-->twitter分享");
        TweetComposer.Builder builder = new TweetComposer.Builder(this.context);
        if (uri != null) {
            builder.url(uri);
        }

        if (text != null) {
            builder.text(text);
        }

        if (imgUri != null) {
            builder.image(imgUri);
        }

        // The context must be an Activity, or the cast throws; results come back with request code
        // 231.
        Intent tweetIntent = builder.createIntent();
        ((Activity) this.context).startActivityForResult(tweetIntent, 231);
    }

    /**
     * Useful for sharing Twitter-specific cards.
     *
     * @param fileUri The {@link Uri} path to the file.
     */
    public void shareTwitterCard(Uri fileUri) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        ComposerActivity.Builder builder = new ComposerActivity.Builder(this.context);
        if (fileUri != null) {
            Card card = this.buildCard(fileUri);
            builder.card(card);
        }

        // Without an active Twitter session nothing is shown and no error is reported.
        if (session != null) {
            builder.session(session);
            Intent intent = builder.createIntent();
            this.context.startActivity(intent);
        }
    }

    /**
     * Build an app card showing the given image.
     *
     * @param fileUri The {@link Uri} path to the image.
     * @return completed {@link Card}
     */
    private Card buildCard(Uri fileUri) {
        Card.AppCardBuilder cardBuilder = new Card.AppCardBuilder(this.context);
        Card card = cardBuilder.imageUri(fileUri).build();
        return card;
    }

    /**
     * Share file by intent Stream
     *
     * @param type MIME type of the shared content
     * @param path local file path, may be null
     */
    private void sendStream(String type, String path) {
        // A null path sends a share intent with no attached stream.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        if (path != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        }
        ((Activity) this.context).startActivityForResult(Intent.createChooser(shareIntent, "Share to"), 232);
    }

    /**
     * Share image by intent
     *
     * @param path local image file path, may be null
     */
    public void shareImage(String path) {
        sendStream("image/*", path);
    }
}
