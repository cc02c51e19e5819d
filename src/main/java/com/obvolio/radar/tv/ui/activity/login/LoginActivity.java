/*
 * Signs a user in with an email and a password. Two text watchers store trimmed copies of both
 * fields and enable submit only while both are non-empty. A click checks them again, checks the
 * email format, shows a progress bar and calls AccountService.login. The reply reaches the Handler
 * as what = 3 with a LoginResponse or what = -3 with an optional error string. handleLoginResult
 * maps a response code to a tip; a successful 200 records analytics, opens MainActivity, starts
 * the IM-token and user-info tasks and finishes with RESULT_OK. Tips hide themselves through a
 * delayed message 100000 on the same handler.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.adjust.AdjustTokens;
import com.obvolio.radar.tv.analytics.adjust.AdjustUtil;
import com.obvolio.radar.tv.service.featured.LoginResponse;
import com.obvolio.radar.tv.service.helper.RadarServiceStarter;
import com.obvolio.radar.tv.service.account.handler.AccountService;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

public class LoginActivity extends AgreementActivity implements View.OnClickListener {
    /**
     * Protected rather than private, unlike the other views, so subclasses and classes in this
     * package can reach the email field.
     */
    protected LoginRegisterEditText emailEdit;
    private LoginRegisterEditText passwordEdit;
    private TextView forgetPasswordView;
    private LoginRegisterSubmitView submitView;
    private ImageView backButton;
    private TextView title;
    private String email;
    private String password;
    private LoginReceiver receiver;
    private View rootView;
    private TextView tipsView;
    private AccountService authService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        emailEdit = (LoginRegisterEditText) findViewById(R.id.user_id);
        passwordEdit = (LoginRegisterEditText) findViewById(R.id.password);
        forgetPasswordView = (TextView) findViewById(R.id.forget_password);
        // The text-password variation masks the characters as they are typed.
        passwordEdit.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        emailEdit.setEditTextHint(R.string.login_email_hint);
        passwordEdit.setEditTextHint(R.string.login_password_hint);
        emailEdit.setEditTextLeftIcon(R.drawable.icon_username);
        emailEdit.setEditTextRightIcon(R.drawable.icon_clear_gray);
        passwordEdit.setEditTextLeftIcon(R.drawable.icon_password);

        // Hidden at start; afterTextChanged shows it once the raw text is non-empty.
        emailEdit.setRightIconVisibility(View.GONE);
        passwordEdit.setEditTextRightIcon(R.drawable.icon_password_hide);
        submitView = (LoginRegisterSubmitView) findViewById(R.id.login_submit_bt);
        backButton = (ImageView) findViewById(R.id.back_up);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.login);
        // termsText is inherited from AgreementActivity and must be assigned before
        // setupAgreementLinks uses it at the end of onCreate.
        termsText = (TextView) findViewById(R.id.register_tip);

        tipsView = (TextView) findViewById(R.id.tips);
        rootView = findViewById(R.id.root);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        });
        submitView.setEnabled(false);
        // The handler field is set by its initializer before onCreate runs, so the service
        // receives a non-null Handler and its replies arrive in handleMessage below.
        authService = new AccountService(getApplication(), handler);
        bindListeners();

        // Fills termsText with the legal-obligations string and its agreement links.
        setupAgreementLinks(termsText, getString(R.string.login_legal_obligations));
    }

    private void bindListeners() {
        submitView.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        emailEdit.addTextWatcher(new TextWatcher() {

                                     @Override
                                     public void onTextChanged(CharSequence s, int start,
                                                               int before, int count) {
                                         email = s.toString().trim();
                                         updateSubmitState();
                                     }

                                     @Override
                                     public void beforeTextChanged(CharSequence s, int start,
                                                                   int count, int after) {
                                     }

                                     @Override
                                     public void afterTextChanged(Editable arg0) {
                                         String str = arg0.toString();
                                         // Tests the raw, untrimmed text, so a field holding only
                                         // spaces shows the clear icon even though the stored
                                         // email is empty.
                                         if (str != null && str.length() > 0)
                                             emailEdit.setRightIconVisibility(View.VISIBLE);

                                     }
                                 }
        );
        passwordEdit.addTextWatcher(new TextWatcher() {
                                        @Override
                                        public void onTextChanged(CharSequence s, int start,
                                                                  int before, int count) {
                                            password = s.toString().trim();
                                            updateSubmitState();
                                        }

                                        @Override
                                        public void beforeTextChanged(CharSequence s,
                                                                      int start, int count, int after) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                        }
                                    }
        );
    }

    private void updateSubmitState() {
        boolean enable = !TextUtils.isEmpty(email) && !TextUtils.isEmpty(password);
        submitView.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_password:
                openForgetPassword();
                break;
            case R.id.login_submit_bt:
                // The checks run in order (empty email, empty password, email format), and only
                // the first one that fails shows its tip; no request is sent.
                if (TextUtils.isEmpty(email)) {
                    showTip(getString(R.string.useid_cannot_empty));
                    break;
                }
                if (TextUtils.isEmpty(password)) {
                    showTip(getString(R.string.password_cannot_empty));
                    break;
                }
                if (!EmailValidator.isValidEmail(email)) {
                    showTip(getString(R.string.email_format_error));
                    break;
                }
                // Clears any tip still on screen before the request goes out.
                hideTip4();
                submitView.setProgressBarVisibility(View.VISIBLE);
                authService.login(email, password);
                // Logged to Answers as a success when the request is sent, before the result comes
                // back in handleLoginResult.
                Answers.getInstance().logLogin(new LoginEvent()
                        .putMethod("Platform Login")
                        .putSuccess(true));
                break;
            case R.id.back_up:
                finish();
                break;
        }
    }

    // Shows the tip and hides it again after three seconds
    private void showTip(String tip) {
        if (tipsView != null) {
            // Removes a pending hide so the new tip gets its full three seconds; a tip at t=0
            // followed by one at t=1 s stays until t=4 s.
            handler.removeMessages(100000);
            tipsView.setText(tip);
            tipsView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(100000, 3000L);
        }
    }

    private void hideTip4() {
        if (tipsView != null) {
            tipsView.setText("");
            tipsView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set to null after unregistering so that no second unregister is attempted.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (authService != null) {
            authService.release();
        }
    }


    private void openForgetPassword() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    private void handleLoginResult(LoginResponse loginResponse) {
        // Null comes from a handler message whose object is not a LoginResponse, or from a
        // broadcast without a "login" extra.
        if (loginResponse == null) {
            showTip(getString(R.string.login_failed));
            LogUtil.logInfo("LoginActivity", "登陆失败");
            return;
        }
        switch (loginResponse.getCode()) {
            case 200:
                // Even with code 200, isState decides whether the login actually succeeded; if it
                // is false, the generic failure tip is shown.
                if (loginResponse.isState()) {
                    // The login event is tagged with the "uid" value read from shared preferences.
                    AdjustUtil.trackEvent(AdjustTokens.EVENT_LOGIN,
                            SharedPrefsUtil.getString(getApplicationContext(), "uid"));
                    // MainActivity is started before finish, so the login screen drops out of the
                    // back stack behind it.
                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent);
                    // The application context is passed so that these tasks do not depend on this
                    // activity, which finishes a few lines below.
                    RadarServiceStarter.startUpdateImToken(getApplication());
                    RadarServiceStarter.startGetUserInfo(getApplication());
                    // Reports RESULT_OK to a caller that started this screen for a result.
                    setResult(RESULT_OK);
                    finish();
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
            case 303:
                showTip(getString(R.string.password_format_error));
                break;
            case 400:
                showTip(getString(R.string.password_error));
                break;
            case 500:
                showTip(getString(R.string.parameter_error));
                break;
            default:
                // Any code not listed shows the server's own message; for example, a 404 shows
                // whatever getMessage returns.
                showTip(loginResponse.getMessage());
                break;
        }
    }

    // 3: login result, -3: request failed with an optional message, 100000: hide the tip
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Runs for every message, including the 100000 hide-tip message, so the progress bar
            // is hidden whatever arrives.
            submitView.setProgressBarVisibility(View.GONE);
            switch (message.what) {
                case 3:
                    if (message.obj instanceof LoginResponse) {
                        LoginResponse res = (LoginResponse) message.obj;
                        handleLoginResult(res);
                    } else {
                        handleLoginResult(null);
                    }
                    break;
                case -3:
                    // obj is expected to be a String; null or "" falls back to the login_failed
                    // text.
                    String str = (String) message.obj;
                    if (TextUtils.isEmpty(str)) {
                        showTip(getString(R.string.login_failed));
                    } else {
                        showTip(str);
                    }
                    break;
                case 100000:
                    hideTip4();
                    break;

            }
        }
    };

    private class LoginReceiver extends BroadcastReceiver {
        /**
         * Activity whose submit view and handleLoginResult the receiver calls.
         */
        LoginActivity activity;

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String broadcast = intent.getAction();
            if (!TextUtils.isEmpty(broadcast)) {
                // Only the login success action is handled; other actions are ignored.
                if ("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_LOGIN_SUCCESS".equals(broadcast)) {
                    activity.submitView.setProgressBarVisibility(View.GONE);
                    // The LoginResponse is read from the serializable extra under the key "login"
                    // and may be null, which handleLoginResult handles.
                    LoginResponse result = (LoginResponse) intent.getSerializableExtra(
                            "login");
                    activity.handleLoginResult(result);
                }
            }
        }

    }
}
