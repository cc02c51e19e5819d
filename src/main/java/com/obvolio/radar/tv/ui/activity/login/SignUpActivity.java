/*
 * Email and password sign-up screen. Text watchers copy the two inputs into the email and password
 * fields, and both losing focus on the email box and tapping submit validate them. Problems are
 * reported through showError, which shows a message and hides it three seconds later. handler
 * routes messages 10001 and 10002, each carrying an OkHttp Response, to parsers that read the JSON
 * "code" and set the matching message and email-field styling. setupTermsLinks builds the
 * agreement line with two links that open in a browser.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.span.ClickableTextSpan;
import com.obvolio.radar.tv.span.ClickableTextSpan.OnSpanClickListener;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.util.EmailValidator;
import com.obvolio.radar.tv.util.ToastUtil;

import okhttp3.Response;

import org.json.JSONObject;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    protected LoginRegisterEditText userIdInput;
    private LoginRegisterEditText passwordInput;
    private LoginRegisterSubmitView submitButton;
    private TextView tipText;
    private TextView errorText;

    /**
     * Latest text from the input watchers; null until the matching field is first edited.
     */
    private String email;
    private String password;

    /**
     * Created during activity construction, so it runs on the main thread; 10001 carries a
     * registration response and 10002 a username-check response, and other codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 10001:
                    handleRegisterResult(msg);
                    break;
                case 10002:
                    handleUsernameCheck(msg);
                    break;
            }

        }
    };

    /**
     * The body is read as a string once; a parse error or a missing "code" or "state" key throws,
     * and the catch prints the trace and leaves the UI as it was.
     */
    private void handleUsernameCheck(Message msg) {
        Response response = (Response) msg.obj;
        try {
            String responseBody = response.body().string();
            JSONObject jsonObject = new JSONObject(responseBody);
            int code = jsonObject.getInt("code");
            boolean state = jsonObject.getBoolean("state");
            // 200 puts the accepted icon on the email field, 301 and 302 also restyle it as
            // invalid, and any other code changes nothing.
            switch (code) {
                case 200:
                    ToastUtil.showToast(this, "可以注册");
                    showError("可以注册");
                    userIdInput.setEditTextRightIcon(R.drawable.icon_right);
                    break;
                case 301:
                    ToastUtil.showToast(this, "邮箱格式错误");
                    showError("邮箱格式错误");
                    markUsernameInvalid();
                    break;
                case 302:
                    ToastUtil.showToast(this, "用户已存在");
                    showError("用户已存在");
                    markUsernameInvalid();
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invalid style: opaque pink-red text (227, 31, 100) with the icon_clear right icon.
     */
    private void markUsernameInvalid() {
        userIdInput.setEditTextLeftIcon(R.drawable.icon_username);
        userIdInput.setEditTextColor(Color.argb(255, 227, 31, 100));
        userIdInput.setEditTextRightIcon(R.drawable.icon_clear);
    }

    /**
     * Restores white text and the gray clear icon; it runs on every email edit, so invalid styling
     * lasts only until the next keystroke.
     */
    private void markUsernameValid() {
        userIdInput.setEditTextLeftIcon(R.drawable.icon_username);
        userIdInput.setEditTextColor(Color.WHITE);
        userIdInput.setEditTextRightIcon(R.drawable.icon_clear_gray);
    }

    private void handleRegisterResult(Message msg) {

        // The progress bar is hidden before parsing, so it goes away even when reading the
        // response throws.
        submitButton.setProgressBarVisibility(View.GONE);

        Response response = (Response) msg.obj;
        try {
            String responseBody = response.body().string();
            JSONObject jsonObject = new JSONObject(responseBody);
            int code = jsonObject.getInt("code");
            boolean state = jsonObject.getBoolean("state");
            // Any code other than 200 or 302 is reported as a failed registration.
            switch (code) {
                case 200:
                    ToastUtil.showToast(SignUpActivity.this, "注册成功");
                    showError("注册成功");
                    break;
                case 302:
                    ToastUtil.showToast(SignUpActivity.this, "用户已存在");
                    showError("用户已存在");
                    markUsernameInvalid();
                    break;
                default:
                    ToastUtil.showToast(SignUpActivity.this, "注册失败");
                    showError("注册失败");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initViews();
        bindListeners(this);
    }

    private void initViews() {
        userIdInput = (LoginRegisterEditText) findViewById(R.id.user_id);
        passwordInput = (LoginRegisterEditText) findViewById(R.id.password);
        submitButton = (LoginRegisterSubmitView) findViewById(R.id.register_submit_bt);
        tipText = (TextView) findViewById(R.id.register_tip);
        errorText = (TextView) findViewById(R.id.register_error_tips);
        // Combined flags give a text field with masked password input.
        passwordInput.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        submitButton.setText("SIGN UP");
        userIdInput.setEditTextHint("EMAIL");
        passwordInput.setEditTextHint("Password");
        userIdInput.setEditTextLeftIcon(R.drawable.icon_username);
        userIdInput.setEditTextRightIcon(R.drawable.icon_clear_gray);
        passwordInput.setEditTextLeftIcon(R.drawable.icon_password);
        // The clear icon stays hidden until the email watcher sees non-empty text.
        userIdInput.setRightIconVisibility(View.GONE);
        passwordInput.setEditTextRightIcon(R.drawable.icon_password_hide);
        setupTermsLinks();
    }

    private void showError(String error) {
        errorText.setText(error);
        errorText.setVisibility(View.VISIBLE);
        // Each call posts its own 3000 ms hide, and earlier ones are not cancelled; a second
        // message shown 2 s after a first one is hidden 1 s later by the first runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideError();
            }
        }, 3000);
    }

    private void hideError() {
        errorText.setVisibility(View.GONE);
    }

    /**
     * ClickableTextSpan that also carries a URL, which the click listeners read at tap time.
     */
    private class UrlSpan extends ClickableTextSpan {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public UrlSpan(int color,
                OnSpanClickListener listener) {
            super(color, listener);
        }
    }

    private void setupTermsLinks() {
        UrlSpan termsSpan = new UrlSpan(
                0xFF1E9EFF,
                new OnSpanClickListener<UrlSpan>() {
                    @Override
                    public void onClick(View widget, UrlSpan span) {
                        // A null or empty URL makes the click do nothing.
                        String url = span.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            Context context = widget.getContext();
                            Intent intent =
                                    new Intent(Intent.ACTION_VIEW, uri);
                            // Browser.EXTRA_APPLICATION_ID tells the browser which app sent the
                            // link, so it can reuse the window it opened for this app.
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID,
                                    context.getPackageName());
                            // When no activity can handle the view intent, the exception is logged
                            // instead of crashing.
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Log.w("URLSpan", "Activity was not found for intent, "
                                        + intent.toString());
                            }
                        }
                    }
                }
        );
        UrlSpan privacySpan = new UrlSpan(
                0xFF1E9EFF,
                new OnSpanClickListener<UrlSpan>() {
                    @Override
                    public void onClick(View widget, UrlSpan span) {
                        String url = span.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            Context context = widget.getContext();
                            Intent intent =
                                    new Intent(Intent.ACTION_VIEW, uri);
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID,
                                    context.getPackageName());
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Log.w("URLSpan", "Activity was not found for intent, "
                                        + intent.toString());
                            }
                        }
                    }
                });
        termsSpan.setUrl("https://site.example/");
        // "Terms of Service" starts at index 72 here, so the span covers 72..88, and the trailing
        // space separates this text from the appended privacy link.
        String serviceText = "By clicking 'SIGN UP'you are indicating that you have read and agree to Terms of Service and ";
        SpannableStringBuilder serviceContent = new SpannableStringBuilder(
                serviceText);
        String serviceLinkText = "Terms of Service";
        int serviceLinkIndex = serviceText.indexOf(serviceLinkText);
        serviceContent
                .setSpan(termsSpan, serviceLinkIndex,
                        serviceLinkIndex + serviceLinkText.length(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpan.setUrl("https://site.example/");
        String privacyText = "Privacy Policy";
        SpannableStringBuilder privacyContent = new SpannableStringBuilder(
                privacyText);
        privacyContent
                .setSpan(privacySpan, 0,
                        privacyText.length(),
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // No separator is appended, because serviceText already ends with a space.
        tipText.setText(serviceContent);
        tipText.append(privacyContent);
        // Required for the ClickableSpans to receive taps.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        tipText.setHighlightColor(0x00000000);
    }

    private void bindListeners(Context context) {
        submitButton.setOnClickListener(this);
        userIdInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every edit updates email and resets the field to its valid styling before any
                // later check restyles it.
                email = s.toString();
                markUsernameValid();
                if (email != null && email.length() > 0) {
                    userIdInput.setRightIconVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        userIdInput.setEditTextOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus leaves the email box: null or empty shows the empty-id
                // message, and non-empty text that fails EmailValidator shows the format error and
                // invalid styling.
                if (!hasFocus) {
                    if (!"".equals(email) && email != null) {
                        if (!EmailValidator.isValidEmail(email)) {
                            showError(getString(R.string.email_format_error));
                            markUsernameInvalid();
                        }
                    } else {
                        showError(getString(R.string.useid_cannot_empty));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Checks run in order and only the first failure is shown; for example, "12345678" passes
        // the empty and length checks but is numeric-only, so it gets the password format error,
        // while "abc" stops at the length message.
        switch (view.getId()) {
            case R.id.register_submit_bt:
                if (TextUtils.isEmpty(email)) {
                    showError(getString(R.string.useid_cannot_empty));
                } else if (EmailValidator.isValidEmail(email) == false) {
                    showError(getString(R.string.email_format_error));
                } else if (TextUtils.isEmpty(password)) {
                    showError(getString(R.string.password_cannot_empty));
                } else if (EmailValidator.isLengthInRange(password, 8, 16) == false) {
                    showError(getString(R.string.password_len));
                } else if (EmailValidator.isNumericOnly(password) || EmailValidator.isAlphabeticOnly(password)
                        || !EmailValidator.isPasswordFormatValid(password)) {
                    showError(getString(R.string.password_format_error));
                }

                break;
        }

    }

}
