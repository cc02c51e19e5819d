// Stand-in for the Facebook SDK's ShareButton (com.facebook.share.widget). The Facebook share
// dialog is not here: a click hands the link to the device's share targets for a result, and the
// result that the host activity passes to the CallbackManager reaches the registered callback
// (RESULT_OK as a success, anything else as a cancel).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareButton extends Button {

    private ShareLinkContent shareContent;
    private FacebookCallback<Sharer.Result> callback;

    public ShareButton(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    public void setShareContent(ShareLinkContent shareContent) {
        this.shareContent = shareContent;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        // Any result code other than RESULT_OK is reported as a cancel, and a
                        // success always carries a null post id.
                        if (resultCode == Activity.RESULT_OK) {
                            callback.onSuccess(new Sharer.Result(null));
                        } else {
                            callback.onCancel();
                        }
                        return true;
                    }
                });
    }

    private void share() {
        if (shareContent == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (shareContent.getContentTitle() != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getContentTitle());
        }
        StringBuilder text = new StringBuilder();
        if (shareContent.getContentDescription() != null) {
            text.append(shareContent.getContentDescription());
        }
        if (shareContent.getContentUrl() != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(shareContent.getContentUrl());
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (shareContent.getImageUrl() != null) {
            intent.putExtra(Intent.EXTRA_STREAM, shareContent.getImageUrl());
        }
        Intent chooser = Intent.createChooser(intent, null);
        try {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).startActivityForResult(chooser, CallbackManagerImpl.SHARE_REQUEST_CODE);
            } else {
                // Outside an activity the chooser starts without a request code, so no result
                // reaches the CallbackManager and the callback never hears of the share.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(chooser);
            }
        } catch (ActivityNotFoundException e) {
            // A missing share target is reported as onError here, and with no callback registered
            // the failure is dropped.
            if (callback != null) {
                callback.onError(new FacebookException(e.getMessage()));
            }
        }
    }
}
