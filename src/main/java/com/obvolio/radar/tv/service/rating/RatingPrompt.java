/*
 * Decides when to ask the current user whether they like the app, runs a two-step prompt, and
 * keeps all its state in shared preferences. checkRating is the entry point: it clears the user's
 * flag after an app upgrade, then shows the first dialog unless the user has already answered or
 * postponed the prompt earlier the same day. The first dialog leads either to the feedback screen
 * or to a second dialog. That second dialog's three choices open the store listing, postpone the
 * prompt to another day, or stop further prompts. A BlockedDialog host is finished when no prompt
 * is due or once the second dialog is answered.
 */
package com.obvolio.radar.tv.service.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.dialog.BlockedDialog;
import com.obvolio.radar.tv.ui.activity.me.FeedbackActivity;
import com.obvolio.radar.tv.ui.dialog.NoTitleLRButtonDialog;
import com.obvolio.radar.tv.ui.dialog.RatingPromptDialog;
import com.obvolio.radar.tv.util.DateUtils;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.sql.Timestamp;

public class RatingPrompt {
    private NoTitleLRButtonDialog dialog;
    private Context context;

    public RatingPrompt(Context context) {
        this.context = context;
    }
    public void checkRating(){
        if(App.sAppHelper == null)return;
        // Runs before the flag is read, so an upgrade can clear this user's flag in time to take
        // effect.
        resetIfVersionChanged();
        // The key ends with the user id, so each user keeps its own flag, for example
        // "should_pop_rating_dialog" followed by "1001".
        boolean isPop = SharedPrefsUtil.getBoolean(context, "should_pop_rating_dialog" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""));
        LogUtil.logDebug("debug_log", "RatingPrompt" +
                "-->Pop = " + isPop + "  App.userInfo = " + App.sAppHelper);
        // This postpone flag is true only after the second choice of the rating dialog, and while
        // it is true the per-user flag is not consulted at all.
        if(SharedPrefsUtil.getBoolean(context, "pop_rating_dilog_today")){
            // A missing stored time reads as whatever getLong returns by default, so that day is
            // compared with today.
            boolean isSameDay = DateUtils.isSameDay(new Timestamp(System.currentTimeMillis()), new Timestamp(SharedPrefsUtil.getLong(context, "pop_rating_dialog_time")));
            if (!isSameDay) {
                showRatingDialog();
                SharedPrefsUtil.putBoolean(context, "had_send_gift", false);
                SharedPrefsUtil.putBoolean(context, "trigger_pop_rating_dialog", false);
            }
        } else {
            // A false flag means this user has not answered yet, or that an upgrade reset the
            // flag.
            if (!isPop) {
                showRatingDialog();
                SharedPrefsUtil.putBoolean(context, "had_send_gift", false);
                SharedPrefsUtil.putBoolean(context, "trigger_pop_rating_dialog", false);
            } else {
                // The flag says not to prompt, so a BlockedDialog hosting this closes at once.
                if(context instanceof BlockedDialog){
                    ((BlockedDialog)context).finish();
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press a button. The first button ends
     * prompting and opens feedback, while the second only opens RatingPromptDialog and saves
     * nothing yet.
     */
    private void showRatingDialog() {
        String message = context.getString(R.string.like_dialog_message);
        dialog = new NoTitleLRButtonDialog(context,  message, "No", "Yes", new NoTitleLRButtonDialog.ButtonClickListener() {
            @Override
            public void onFirstClick(View v) {
                openFeedback();
                dialog.dismiss();
                // Marking the user as answered and clearing the postpone flag makes checkRating
                // show nothing until an upgrade resets the flag.
                SharedPrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), true);
                SharedPrefsUtil.putBoolean(context, "pop_rating_dilog_today", false);
            }

            @Override
            public void onSecondClick(View v) {
                showFeedbackDialog();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void openFeedback() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    private void showFeedbackDialog() {
        final RatingPromptDialog ratingDialog = new RatingPromptDialog(context);
        ratingDialog.setCancelable(false);
        ratingDialog.setCanceledOnTouchOutside(false);
        // The first and third choices save the same two flags as the first dialog's first button.
        // The second choice instead keeps the user due and starts a postponement.
        ratingDialog.setRatingListener(new RatingPromptDialog.RatingListener() {
            @Override
            public void onOneClick() {
                openStore();
                ratingDialog.dismiss();
                SharedPrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), true);
                SharedPrefsUtil.putBoolean(context, "pop_rating_dilog_today", false);
                if(context instanceof BlockedDialog){
                    ((BlockedDialog)context).finish();
                }
            }

            @Override
            public void onTwoClick() {
                ratingDialog.dismiss();
                // Worked example: postponing on Monday stores Monday's time. Later checks on
                // Monday find the same day and stay silent, while the first check on Tuesday shows
                // the prompt again.
                SharedPrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), false);
                long time = System.currentTimeMillis();
                SharedPrefsUtil.putLong2(context, "pop_rating_dialog_time", time);
                SharedPrefsUtil.putBoolean(context, "pop_rating_dilog_today", true);
                if(context instanceof BlockedDialog){
                    ((BlockedDialog)context).finish();
                }
            }

            @Override
            public void onThreeClick() {
                ratingDialog.dismiss();
                SharedPrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), true);
                SharedPrefsUtil.putBoolean(context, "pop_rating_dilog_today", false);
                if(context instanceof BlockedDialog){
                    ((BlockedDialog)context).finish();
                }
            }
        });
        ratingDialog.show();
    }

    /**
     * Tries the store app's market link first. When no activity can handle it, startActivity
     * throws ActivityNotFoundException and the web store page is opened instead.
     */
    private void openStore() {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    /**
     * Compares the installed version code with the one stored under app_version_code. When the
     * installed one is higher, this user's answered flag and had_send_gift are cleared so the
     * prompt can return; the result tells whether that happened.
     */
    private boolean resetIfVersionChanged(){
        boolean reset = false;
        if(getVersionCode() > SharedPrefsUtil.getInt(context.getApplicationContext(),"app_version_code")){//version changed
            SharedPrefsUtil.putBoolean(context, "should_pop_rating_dialog" + (App.sAppHelper != null ? App.sAppHelper.getUserId() : ""), false);
            SharedPrefsUtil.putBoolean(context, "had_send_gift", false);
            reset = true;
        }
        return reset;
    }
    /**
     * Falls back to 0 on any exception, so a failed lookup never counts as an upgrade when the
     * stored code is 0 or more.
     */
    private int getVersionCode(){
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
