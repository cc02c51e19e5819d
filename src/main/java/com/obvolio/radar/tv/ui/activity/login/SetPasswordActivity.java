/*
 * Takes the email passed in the intent, lets the user enter a password, checks it locally and
 * registers the account through AccountService. The result can arrive as a handler message with
 * code 2 or as a broadcast carrying a LoginResponse extra. Both paths end in handleRegisterResult.
 * On success it opens SetNickNameActivity for result 102. When that step returns RESULT_OK, this
 * screen finishes with RESULT_OK too. Error text shows in tipsText and is hidden three seconds
 * later by a delayed handler message.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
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
import com.obvolio.radar.tv.service.featured.LoginResponse;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

public class SetPasswordActivity extends AgreementActivity implements View.OnClickListener {

    private LoginRegisterEditText passwordEdit;
    /**
     * Trimmed text from the field, updated on every change. It stays null until the user types.
     */
    private String password;
    /**
     * Email from the launching intent. It may be null if the extra is absent, and it is passed to
     * signUp as is.
     */
    private String account;
    private View rootView;
    private LoginRegisterSubmitView submitButton;
    private TextView tipsText;
    private AccountService registerService;
    private RegisterSuccessReceiver registerReceiver;
    private TextView titleText;
    private ImageView backButton;
    private SignUPIndicator indicator;
    private String tag = "SetPasswordActivity";

    /**
     * Every message hides the submit progress bar first, including the 10000 message that only
     * hides the tip.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            submitButton.setProgressBarVisibility(View.GONE);
            switch (msg.what) {
                case 2://注册
                    // An obj that is not a LoginResponse is treated like no response and shows the
                    // generic failure tip.
                    if (msg.obj instanceof LoginResponse) {
                        LoginResponse loginResponse = (LoginResponse) msg.obj;
                        handleRegisterResult(loginResponse);
                    } else {
                        handleRegisterResult(null);
                    }
                    break;
                case -2:
                    // -2 carries an optional message. If it is null or empty, the
                    // registration-failed text is shown instead.
                    String tips = (String) msg.obj;
                    if (TextUtils.isEmpty(tips)) {
                        showTip(getString(R.string.registration_failed));
                    } else {
                        showTip(tips);
                    }
                    break;
                case 10000:
                    hideTip6();
                    break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_password);
        Intent intent = getIntent();
        account = intent.getStringExtra(UserKeys.emailKey);
        indicator = findViewById(R.id.sign_up_indicator);
        indicator.setIndicator(2);
        passwordEdit = findViewById(R.id.edit);
        submitButton = findViewById(R.id.submit_bt);
        // Masks the typed characters as a password.
        passwordEdit.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        submitButton.setText(getString(R.string.do_continue));
        passwordEdit.setEditTextHint(getString(R.string.passwoed_hint));
        passwordEdit.setEditTextLeftIcon(R.drawable.icon_password);
        passwordEdit.setEditTextRightIcon(R.drawable.icon_password_hide);
        submitButton.setEnabled(false);
        // termsText is inherited from AgreementActivity. It gets the agreement links below and is
        // then hidden at once.
        termsText = findViewById(R.id.register_tip);
        submitButton.setText(R.string.do_continue);
        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });
        backButton = findViewById(R.id.back_up);
        titleText = findViewById(R.id.title);
        titleText.setText(R.string.sign_up);
        tipsText = findViewById(R.id.tips);
        // Given this activity's handler, so its messages are handled by handleMessage above.
        registerService = new AccountService(getApplication(), handler);
        setListeners();
        setupAgreementLinks(termsText, getString(R.string.legal_obligations));
        termsText.setVisibility(View.GONE);
        // Registered last, once registerService exists. It is unregistered in onDestroy.
        listenRegisterSuccess();
    }

    /**
     * Removing any pending 10000 first restarts the three-second timer. Example: a tip at 0 s and
     * another at 2 s stay visible until 5 s, not 3 s. Nothing happens if tipsText was not found.
     */
    private void showTip(String tip) {
        if (null != tipsText) {
            handler.removeMessages(10000);
            tipsText.setText(tip);
            tipsText.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(10000, 3000);
        }
    }

    private void hideTip6() {
        if (null != tipsText) {
            tipsText.setText("");
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the register-success broadcast the same way as a code-2 handler message. A missing
     * register extra gives null, which shows the failure tip.
     */
    private class RegisterSuccessReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is matched by exact string, and it is the only action added to the
            // filter.
            if (!TextUtils.isEmpty(action)) {
                if ("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS".equals(action)) {
                    submitButton.setProgressBarVisibility(View.GONE);
                    LoginResponse loginResponse = (LoginResponse) intent.getSerializableExtra("register");
                    handleRegisterResult(loginResponse);
                }
            }
        }
    }

    private void listenRegisterSuccess() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS");
        registerReceiver = new RegisterSuccessReceiver();
        // From API 33 (TIRAMISU) on, a runtime receiver needs an export flag; NOT_EXPORTED keeps
        // other apps from delivering this action. Below that, the signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(registerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(registerReceiver, filter, INTERNAL_BROADCAST_PERMISSION, null);
        }
    }

    private void setListeners() {
        findViewById(R.id.root).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        passwordEdit.addTextWatcher(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because of trim(), leading and trailing spaces are not part of the password, and
                // spaces alone keep Continue disabled.
                password = s.toString().trim();
                boolean enable = !TextUtils.isEmpty(password);
                submitButton.setEnabled(enable);
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                hideKeyboard();
                break;
            case R.id.submit_bt:
                // Checks run in order and the first failure shows its tip. The order is: empty;
                // length outside 8 to 16 as EmailValidator counts it; digits only or letters only,
                // for example 12345678; then isPasswordFormatValid.
                if (TextUtils.isEmpty(password)) {
                    showTip(getString(R.string.password_cannot_empty));
                } else if (!EmailValidator.isLengthInRange(password, 8, 16)) {
                    showTip(getString(R.string.password_len));
                } else if (EmailValidator.isNumericOnly(password) || EmailValidator.isAlphabeticOnly(
                        password)) {
                    showTip(getString(R.string.password_format_error));
                } else if (!EmailValidator.isPasswordFormatValid(password)) {
                    showTip(getString(R.string.password_format_error));
                } else {
                    // The progress bar stays visible until a handler message or the success
                    // broadcast hides it.
                    submitButton.setProgressBarVisibility(View.VISIBLE);
                    registerService.signUp(account, password);
                }
                break;
            // Back closes this screen without setting a result.
            case R.id.back_up:
                finish();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        passwordEdit.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering keeps the receiver from being unregistered twice.
        if (registerReceiver != null) {
            unregisterReceiver(registerReceiver);
            registerReceiver = null;
        }
        if (registerService != null) {
            registerService.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                // When the nickname step ends with RESULT_OK, this screen also closes and
                // passes the same result upward.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * null comes from a missing or wrong-typed reply. It shows the generic failure tip and is
     * logged.
     */
    private void handleRegisterResult(LoginResponse response) {
        if (null == response) {
            showTip(getString(R.string.registration_failed));
            LogUtil.logInfo(tag, "注册失败");
        } else {
            // A 200 only counts when isState() is true. 301 is a bad email, 302 an existing
            // account and 500 a parameter error; any other code is a generic failure.
            switch (response.getCode()) {
                case 200:
                    if (response.isState()) {
                        Intent nickNameIntent = new Intent(getApplication(), SetNickNameActivity.class);
                        // Request 102 pairs with onActivityResult, so a completed nickname step
                        // also closes this screen. Until then, this screen stays underneath.
                        startActivityForResult(nickNameIntent, 102);
                        Answers.getInstance().logSignUp(new SignUpEvent()
                                .putMethod("Platform Set Password")
                                .putSuccess(true));

                        // Key 5, Set Password
                        AdjustUtil.trackEvent(AdjustTokens.EVENT_PASSWORD_SET, SharedPrefsUtil.getString(getApplicationContext(), "uid"));
                    } else {
                        showTip(getString(R.string.registration_failed));
                    }
                    break;
                case 301:
                    showTip(getString(R.string.email_format_error));
                    break;
                case 302:
                    showTip(getString(R.string.account_already_exists));
                    break;
                case 500:
                    showTip(getString(R.string.parameter_error));
                    break;
                default:
                    showTip(getString(R.string.registration_failed));
                    break;
            }
        }
    }

}
