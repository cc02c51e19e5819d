/*
 * Runs the email step of sign-up. A text watcher keeps the trimmed email and enables the continue
 * button once it is non-blank. Submit checks the format locally before asking emailChecker whether
 * the address can be used. The reply comes back through the handler as a result object or an error
 * string, and handleCheckEmailResponse maps its code to a tip or, on a positive result, opens the
 * password step for a result. Tips disappear after three seconds through a delayed message on the
 * same handler, and a RESULT_OK from the password step is passed back and closes this screen.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.analytics.adjust.AdjustTokens;
import com.obvolio.radar.tv.analytics.adjust.AdjustUtil;
import com.obvolio.radar.tv.service.account.handler.AccountService;
import com.obvolio.radar.tv.service.account.model.CheckEmailResult;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;

public class SetEmailActivity extends AgreementActivity implements View.OnClickListener {

    /**
     * Trimmed text of the input, refreshed on every keystroke; submit validates and sends this
     * value, not the raw field.
     */
    private String email;
    private TextView upText;
    private LoginRegisterSubmitView submitButton;
    private LoginRegisterEditText emailInput;
    private TextView errorTips;
    private TextView tipsText;
    private SignUPIndicator indicator;
    private View rootView;
    private ImageView backButton;
    private TextView titleText;

    /**
     * Unregistered in onDestroy only when it is non-null.
     */
    private CheckEmailReceiver checkEmailReceiver;
    private AccountService emailChecker;

    /**
     * Every message first hides the submit progress bar, including the delayed tip-hide message,
     * so any reply ends the loading state.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            submitButton.setProgressBarVisibility(View.GONE);
            switch (msg.what) {
            case 1:
                // A payload that is not a result is handled like no reply, which shows the
                // connection-failure tip.
                if (msg.obj instanceof CheckEmailResult) {
                    CheckEmailResult checkEmailResult = (CheckEmailResult) msg.obj;
                    handleCheckEmailResponse(checkEmailResult);
                } else {
                    handleCheckEmailResponse(null);
                }
                break;
            case -1:
                String str = (String) msg.obj;
                // Error replies carry a message string; an empty or null one falls back to the
                // generic connection-failure text.
                if (TextUtils.isEmpty(str)) {
                    showTip(getString(R.string.Connection_to_server_failed));
                } else {
                    showTip(str);
                }
                break;
            case 10000:
                hideTip5();
                break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        indicator = (SignUPIndicator) findViewById(R.id.sign_up_indicator);
        indicator.setIndicator(1);
        emailInput = (LoginRegisterEditText) findViewById(R.id.edit);
        upText = (TextView) findViewById(R.id.up_textView);
        View centerText = findViewById(R.id.center_textView);
        // The layout's centre text has no role on this step, so it is hidden but keeps its space.
        centerText.setVisibility(View.INVISIBLE);
        errorTips = (TextView) findViewById(R.id.register_error_tips);
        submitButton = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        termsText = (TextView) findViewById(R.id.register_tip);

        backButton = (ImageView) findViewById(R.id.back_up);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(R.string.sign_up);

        rootView = findViewById(R.id.root);
        // A view holds one click listener, so this one is replaced when setupEmailWatcher sets
        // this activity on the root; both paths hide the keyboard.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hideKeyboard();
            }
        });
        tipsText = (TextView) findViewById(R.id.tips);
        // The service is given the same handler, whose what values 1 and -1 are handled above.
        emailChecker = new AccountService(getApplication(), handler);

        initHints();
        setupEmailWatcher();
    }

    private void initHints() {
        // Disabled until the watcher sees non-blank text.
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.do_continue));
        emailInput.setEditTextHint(getString(R.string.sign_userid_hint));
        emailInput.setRightIconVisibility(View.GONE);
        termsText.setVisibility(View.GONE);
        emailInput.setEditTextLeftIcon(R.drawable.icon_username);
        emailInput.setEditTextRightIcon(R.drawable.icon_clear_gray);
        upText.setText(R.string.sign_up_set_email_up_text);
    }

    /**
     * 显示错误提示
     */
    private void showTip(String tip) {
        if (tipsText != null) {
            // Dropping the pending hide before posting a new one gives each tip its full three
            // seconds. A tip at 0 ms followed by another at 2000 ms stays until 5000 ms instead of
            // vanishing at 3000 ms.
            handler.removeMessages(10000);
            tipsText.setText(tip);
            tipsText.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(10000, 3000L);
        }
    }

    private void hideTip5() {
        if (tipsText != null) {
            tipsText.setText("");
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * note: setup the input and button state
     */
    private void setupEmailWatcher() {
        findViewById(R.id.root).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        emailInput.addTextWatcher(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean next = false;

                // Whitespace-only input trims to empty, which hides the clear icon and keeps the
                // button disabled.
                email = s.toString().trim();
                if (TextUtils.isEmpty(email)) {
                    emailInput.setRightIconVisibility(View.GONE);
                } else {
                    emailInput.setRightIconVisibility(View.VISIBLE);
                    next = true;
                }

                submitButton.setEnabled(next);
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.root:
            hideKeyboard();
            break;
        case R.id.submit_bt:
            // The format is checked locally first, so a malformed address is not sent for
            // checking. The progress bar shown for a valid one is hidden by whichever handler
            // message comes back.
            if (!EmailValidator.isValidEmail(email)) {
                showTip(getString(R.string.email_format_error));
            } else {
                submitButton.setProgressBarVisibility(View.VISIBLE);
                emailChecker.checkEmail(email);
            }
            break;
        case R.id.back_up:
            finish();
            break;
        }
    }

    private void hideKeyboard() {
        // Hides the soft keyboard for the input's window, then drops focus so the field no longer
        // shows as active.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
        emailInput.clearFocus();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 102:
            // Request code 102 is the password step started in handleCheckEmailResponse.
            // RESULT_OK from that step is passed back up and also closes this screen.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            break;
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that is not registered, so it runs only while a
        // receiver is held, and the field is cleared afterwards.
        if (checkEmailReceiver != null) {
            unregisterReceiver(checkEmailReceiver);
            checkEmailReceiver = null;
        }
        if (emailChecker != null) {
            emailChecker.release();
        }
    }

    /**
     * A null result means no usable reply. Code 200 proceeds only when getState is true; 200 with
     * a false state, and any unlisted code, show the connection-failure tip. 302 reports an
     * existing account, 301 a bad format and 500 a parameter error.
     */
    private void handleCheckEmailResponse(CheckEmailResult checkEmailResponse) {
        if (null == checkEmailResponse) {
            showTip(getString(R.string.Connection_to_server_failed));
            LogUtil.logInfo("SetEmailActivity", "检测失败");
        } else {
            int code = checkEmailResponse.getCode();
            switch (code) {
            case 200:
                if (checkEmailResponse.getState()) {
                    // Started for a result with code 102 so onActivityResult can close this step
                    // when the password step succeeds. The sign-up analytics events are logged
                    // only on this path.
                    Intent intent = new Intent(getApplication(), SetPasswordActivity.class);
                    intent.putExtra(UserKeys.emailKey, email);
                    startActivityForResult(intent, 102);
                    Answers.getInstance().logSignUp(new SignUpEvent()
                            .putMethod("Platform Check Email")
                            .putSuccess(true));
                    AdjustUtil.trackEvent(AdjustTokens.EVENT_EMAIL_CHECKED, "");
                } else {
                    showTip(getString(R.string.Connection_to_server_failed));
                }
                break;
            case 302:
                showTip(getString(R.string.Account_already_exists));
                break;
            case 301:
                showTip(getString(R.string.email_format_error));
                break;
            case 500:
                showTip(getString(R.string.parameter_error));
                break;
            default:
                showTip(getString(R.string.Connection_to_server_failed));
            }
        }
    }

    /**
     * Handles the same check result delivered as a broadcast. It reacts only to the check-email
     * success action, hides the progress bar and passes the "checkemail" extra to
     * handleCheckEmailResponse.
     */
    private class CheckEmailReceiver extends BroadcastReceiver {

        /**
         * Must be set before any broadcast arrives, since onReceive dereferences it without a
         * check.
         */
        SetEmailActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action is ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
            case "com.obvolio.radar.tv.BROADCASTRECEIVER_CHECKEMAIL_SUCCESS":
                activity.submitButton.setProgressBarVisibility(View.GONE);
                CheckEmailResult checkEmailResult = (CheckEmailResult) intent
                        .getSerializableExtra("checkemail");
                activity.handleCheckEmailResponse(checkEmailResult);
                break;
            }
        }
    }

}
