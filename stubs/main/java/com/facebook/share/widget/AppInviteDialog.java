// Stand-in for the Facebook SDK's AppInviteDialog (com.facebook.share.widget). The Facebook invite
// dialog is not here: show hands the invite's app link to the device's share targets.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    /**
     * Always true in this stub; the SDK checks whether its invite dialog can be shown.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content.getApplinkUrl());
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
