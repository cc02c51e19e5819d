/*
 * Lets a user ask for a password-reset email. The email field's watcher keeps a trimmed copy of
 * the text and enables the submit view only while that copy is non-empty. A click checks the
 * format, shows a progress bar and calls AccountService.sendPwdEmail. The Handler given to
 * AccountService receives what = 4 with a ResultCode or what = -4 with an optional error string,
 * and handleSendResult turns a ResultCode into a tip. Each tip hides itself through a delayed
 * message 10000 on the same handler.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.featured.ResultCode;
import com.obvolio.radar.tv.service.account.handler.AccountService;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;

/**
 * Reuses the activity_set_password layout; setupViews hides the indicator, center text and
 * register tip, which this screen does not need.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private SignUPIndicator indicator;
    private LoginRegisterEditText emailEdit;
    private TextView descriptionText;
    private TextView centerText;
    private LoginRegisterSubmitView submitView;
    private TextView tipText;
    private ImageView backButton;
    /**
     * Trimmed text of emailEdit, rewritten on every change by the watcher; null until the first
     * edit.
     */
    private String email;
    private TextView title;
    private View rootView;
    private TextView errorTipsView;
    /**
     * Unregistered and set back to null in onDestroy whenever it is non-null.
     */
    private SendPasswordReceiver sendPwdReceiver;
    private TextView errorTips;
    private AccountService authService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        indicator = (SignUPIndicator) findViewById(R.id.sign_up_indicator);
        indicator.setIndicator(3);

        emailEdit = (LoginRegisterEditText) findViewById(R.id.edit);
        descriptionText = (TextView) findViewById(R.id.up_textView);
        centerText = (TextView) findViewById(R.id.center_textView);
        errorTipsView = (TextView) findViewById(R.id.register_error_tips);
        submitView = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        tipText = (TextView) findViewById(R.id.register_tip);
        backButton = (ImageView) findViewById(R.id.back_up);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.forget_pwd);
        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        });

        errorTips = (TextView) findViewById(R.id.tips);

        // The handler field is set by its initializer before onCreate runs, so the service already
        // gets a non-null Handler here and posts its replies to handleMessage below.
        authService = new AccountService(getApplication(), handler);
        setupViews();
        bindListeners();
    }

    private void setupViews() {
        // Starts disabled because the email is empty; the text watcher turns it on once the
        // trimmed email has at least one character.
        submitView.setEnabled(false);
        submitView.setText(getString(R.string.send));
        emailEdit.setEditTextHint(getString(R.string.login_email_hint));
        emailEdit.setEditTextLeftIcon(R.drawable.icon_username);
        emailEdit.setEditTextRightIcon(R.drawable.icon_clear_gray);
        emailEdit.setRightIconVisibility(View.GONE);
        tipText.setVisibility(View.INVISIBLE);
        centerText.setVisibility(View.INVISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        descriptionText.setText(R.string.sign_up_set_forget_password_up_text);
    }

    // Shows the tip and hides it again after three seconds
    private void showTip(String tip) {
        if (errorTips != null) {
            // Drops any pending hide so the new tip stays up for a full three seconds: a tip at
            // t=0 and another at t=2 s stay visible until t=5 s, not t=3 s.
            handler.removeMessages(10000);
            errorTips.setText(tip);
            errorTips.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(10000, 3000L);
        }
    }

    private void hideTip3() {
        if (errorTips != null) {
            errorTips.setText("");
            errorTips.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        submitView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        emailEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Trimming means text made only of spaces counts as empty, so submit stays
                // disabled and the clear icon stays hidden.
                email = s.toString().trim();
                boolean enable = true;
                if (TextUtils.isEmpty(email)) {
                    enable = false;
                    emailEdit.setRightIconVisibility(View.GONE);
                } else {
                    emailEdit.setRightIconVisibility(View.VISIBLE);
                }
                submitView.setEnabled(enable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sendPwdReceiver != null) {
            unregisterReceiver(sendPwdReceiver);
            sendPwdReceiver = null;
        }
        // Releases the service that was created with this activity's handler.
        if (authService != null) {
            authService.release();
        }
    }

    private void handleSendResult(ResultCode resultCode) {
        // Null arrives when the handler's message object is not a ResultCode or when the broadcast
        // carries no "sendpwd" extra; both cases show the connection-failure tip.
        if (resultCode == null) {
            showTip(getString(R.string.Connection_to_server_failed));
            LogUtil.logInfo("ForgetPasswordActivity", "检测失败");
            return;
        }

        // A code of 200 can still fail: isSucceeded decides between the success and failure tips.
        // Any code not listed, for example 404, shows the connection-failure text.
        switch (resultCode.getCode()) {
            case 200:
                if (resultCode.isSucceeded()) {
                    showTip(getString(R.string.send_success));
                } else {
                    showTip(getString(R.string.login_failed));
                }
                break;
            case 301:
                showTip(getString(R.string.email_format_error));
                break;
            case 306:
                showTip(getString(R.string.account_does_not_exist));
                break;
            case 500:
                showTip(getString(R.string.parameter_error));
                break;
            default:
                showTip(getString(R.string.Connection_to_server_failed));
                break;
        }
    }

    // 4: send result, -4: request failed with an optional message, 10000: hide the tip
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Runs for every message, including the 10000 hide-tip message, so the progress bar
            // goes away whatever the outcome.
            submitView.setProgressBarVisibility(View.GONE);
            switch (message.what) {
                case 4:
                    if (message.obj instanceof ResultCode) {
                        ResultCode resultCode = (ResultCode) message.obj;
                        handleSendResult(resultCode);
                    } else {
                        handleSendResult(null);
                    }
                    break;
                case -4:
                    // obj is expected to be a String; null or "" falls back to the generic
                    // connection-failure text.
                    String str = (String) message.obj;
                    if (TextUtils.isEmpty(str)) {
                        showTip(getString(R.string.Connection_to_server_failed));
                    } else {
                        showTip(str);
                    }
                    break;
                case 10000:
                    hideTip3();
                    break;
            }
        }
    };

    private class SendPasswordReceiver extends BroadcastReceiver {
        /**
         * Activity whose submit view and result handling this receiver drives.
         */
        ForgetPasswordActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            String broadcast = intent.getAction();
            // Only the send-password success action is handled; any other action, or one with no
            // action, is ignored.
            if (!TextUtils.isEmpty(broadcast)) {
                if ("com.obvolio.radar.tv.BROADCASTRECEIVER_SENDPWD_SUCCESS".equals(broadcast)) {
                    activity.submitView.setProgressBarVisibility(View.GONE);
                    ResultCode resultCode = (ResultCode) intent.getSerializableExtra("sendpwd");
                    activity.handleSendResult(resultCode);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_up:
                finish();
                break;
            case R.id.submit_bt:
                // The format check runs here, not in the watcher, so any non-empty text enables
                // the button; an invalid address only shows a tip and sends no request.
                if (!EmailValidator.isValidEmail(email)) {
                    showTip(getString(R.string.email_format_error));
                    break;
                }
                // Stays visible until the handler or the receiver hides it when a reply arrives.
                submitView.setProgressBarVisibility(View.VISIBLE);
                if (authService != null) {
                    authService.sendPwdEmail(email);
                }
                break;
        }
    }
}
