/*
 * Sends a verification link to the email address passed in the launch intent and waits for it to
 * be confirmed. The submit button checks the address format, asks the EmailVerifyPresenter to
 * send, and disables itself. When the presenter reports success through showVerifyCodeResult, a
 * dialog appears whose OK button starts status checking, restarts refreshing, starts a 120-second
 * resend countdown and records the send time. The countdown is a chain of handler messages that
 * relabels the button each second, and onCreate resumes it from the saved send time so reopening
 * the screen keeps the wait.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.account.view.VerifyCodeView;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.presenter.user.EmailVerifyPresenter;
import com.obvolio.radar.tv.span.ClickableDataSpan;
import com.obvolio.radar.tv.span.ClickableTextSpan;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.dialog.TitleMessageDialog;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.EmailValidator;


public class VerifyEmailActivity extends BaseActivity implements View.OnClickListener, VerifyCodeView {

    private TextView emailView;
    private TextView contactView;
    private Button submitButton;
    private ProgressBar progressBar;

    private Handler handler;
    private EmailVerifyPresenter presenter;
    private TitleMessageDialog dialog;

    /**
     * Builds the launch intent; onCreate reads the email back under the same UserKeys.emailKey.
     */
    public static Intent createIntent(Context context, String email) {
        return new Intent(context, VerifyEmailActivity.class)
                .putExtra(UserKeys.emailKey, email);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);

        // Handles both tip hiding and the countdown; the same handler is also passed to showTip.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100000) {
                    hideTip();
                } else if (msg.what == 100) {
                    // countdown tick: arg1 holds the remaining seconds
                    int cd = msg.arg1;
                    if (cd == 0) {
                        updateResendButton(true, 0);
                    } else {
                        updateResendButton(false, cd);
                        // Each tick reposts itself one second later with one fewer second, so
                        // startCountdown(3) shows 3S, 2S, 1S and restores the button at 0.
                        int nextCd = cd - 1;
                        Message nextMsg = Message.obtain();
                        nextMsg.what = 100;
                        nextMsg.arg1 = nextCd;
                        sendMessageDelayed(nextMsg, 1000);
                    }
                }
            }
        };

        presenter = new EmailVerifyPresenter(this);
        // initTipView is overridden below to bind every view, so it must run before emailView
        // receives the intent's address.
        initTipView();

        dialog = new TitleMessageDialog(this,"Check your email",
                getString(R.string.email_send_success_hint), getString(R.string.ok));

        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presenter.checkVerifyStatus();
                presenter.restartRefresh();
                startCountdown(120);
                presenter.saveSendTime();
            }
        });

        String data = getIntent().getStringExtra(UserKeys.emailKey);
        emailView.setText(data);
        // The remaining wait is truncated to whole seconds: 45500 ms since the last send gives
        // (120000 - 45500) / 1000 = 74.5, stored as 74.
        long lastSendTime = presenter.elapsedSinceLastSend();
        if (lastSendTime < 120000) {
            int totalSeconds = (int) ((120000L - lastSendTime) * 1.0f / 1000.0f);
            startCountdown(totalSeconds);
        }
    }

    private void startCountdown(int totalSeconds) {
        Message msg = Message.obtain();
        msg.what = 100;
        msg.arg1 = totalSeconds;
        handler.sendMessage(msg);
    }

    @Override
    public void initTipView() {
        super.initTipView();
        NavigationView navView = findViewById(R.id.navigation);
        navView.setTitle(getResources().getString(R.string.account_settings));
        emailView = findViewById(R.id.et_email);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        progressBar = findViewById(R.id.pb_loading);

        contactView = findViewById(R.id.tv_contact);
        // The span is applied only to the address part of the text; tapping it opens a chooser for
        // a plain-text ACTION_SEND intent with that recipient.
        ClickableDataSpan span = new ClickableDataSpan(getResources().
                getColor(R.color.link_text_color), new ClickableTextSpan.OnSpanClickListener<ClickableDataSpan>() {
            @Override
            public void onClick(View view, ClickableDataSpan data) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                String s[] = {"accounts@support.example"};
                intent.setType("text/plain"); // mail format
                intent.putExtra(Intent.EXTRA_EMAIL, s); // recipient
                startActivity(Intent.createChooser(intent, "Choose Email Client"));
            }
        });
        String tip = "Any issues, please contact ";
        String data = "accounts@support.example";
        SpannableStringBuilder dataBuilder = new SpannableStringBuilder(tip + data);
        dataBuilder.setSpan(span, tip.length(), tip.length() + data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contactView.setText(dataBuilder);
        // LinkMovementMethod is what lets the span receive taps; the transparent highlight hides
        // the press color.
        contactView.setMovementMethod(LinkMovementMethod.getInstance());
        contactView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * EmailValidator's rule: the local part must be letters and digits, optionally split by single
     * '-', '|' or '.' characters. The domain is dot-separated labels (single inner hyphens allowed)
     * ending in at least two letters. Underscores and '+' are rejected.
     */
    private static boolean isValidEmail(String email) {
        return EmailValidator.isValidEmail(email);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // An address that fails the format check only shows a tip and leaves the button
                // enabled.
                if (isValidEmail(emailView.getText().toString())) {
                    presenter.sendEmailVerifyCode();
                    submitButton.setEnabled(false);
                } else {
                    showTip("email format is incorrect.", handler);
                }
                break;
        }
    }

    @Override
    public void showVerifyCodeResult(VerifyCodeResponse data) {
        // RESULT_OK is set as soon as the link is sent, before the address is confirmed.
        dialog.show();
        setResult(Activity.RESULT_OK);
    }

    /**
     * Enabled restores the get-link label; disabled shows the remaining seconds, e.g. "42S".
     */
    private void updateResendButton(boolean enable, int time) {
        if (enable) {
            submitButton.setEnabled(true);
            submitButton.setText(R.string.get_link);
        } else {
            submitButton.setEnabled(false);
            submitButton.setText(time + "S");
        }
    }

    /**
     * Re-enables the button with its normal label so the user can send again.
     */
    @Override
    public void showError(String msg) {
        showTip(msg, handler);
        updateResendButton(true, 0);
    }

    @Override
    public void setLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets RESULT_OK, opens the success screen with type 1 and closes this one.
     */
    @Override
    public void showLoading() {
        setResult(Activity.RESULT_OK);
        startActivity(VerifySuccessActivity.createIntent(this, 1));
        finish();
    }

    @Override
    public void hideLoading() {
        submitButton.setEnabled(false);
    }

    /**
     * Removes pending countdown ticks so none run against this activity's views after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        handler.removeMessages(100);
    }
}
