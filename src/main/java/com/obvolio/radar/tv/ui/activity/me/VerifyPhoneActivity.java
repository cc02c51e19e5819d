/*
 * Verifies a phone number by SMS code. The user picks a country (short name "US" with code 1 is
 * preselected, and another comes back from CountrySelectActivity), enters a number and requests a
 * code through the PhoneVerifyPresenter, then submits the received code; success opens the success
 * screen with type 2 and finishes. Button states are recomputed from the two text fields and two
 * flags: isCounting, true while the 60-second resend countdown runs, and isLocked, set by
 * hideLoading, after which no path in this activity enables either button again. As on the email
 * screen, the countdown is a self-reposting handler message resumed from the saved send time.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.account.view.LoginVerifyView;
import com.obvolio.radar.tv.account.view.VerifyCodeView;
import com.obvolio.radar.tv.bean.Country;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.presenter.user.PhoneVerifyPresenter;
import com.obvolio.radar.tv.span.ClickableDataSpan;
import com.obvolio.radar.tv.span.ClickableTextSpan;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

public class VerifyPhoneActivity extends BaseActivity implements View.OnClickListener, VerifyCodeView, LoginVerifyView {

    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView contactView;
    private Button submitButton;
    private Button getCodeButton;
    private ProgressBar progressBar;
    private TextView countryView;
    private View timeHintView;

    private Handler handler;
    private PhoneVerifyPresenter presenter;
    /**
     * The selected country; requestSmsCode receives its short name, and its code appears only in
     * the label.
     */
    private Country country;
    /**
     * Once true it stays true for the life of this activity, and every path that enables a button
     * checks it.
     */
    private boolean isLocked;
    /**
     * Lets the phone field's watcher keep the get-code button off while a countdown is showing.
     */
    private boolean isCounting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100000) {
                    hideTip();
                } else if (msg.what == 1000) {
                    // countdown tick: arg1 holds the remaining seconds
                    int cd = msg.arg1;
                    if (cd == 0) {
                        updateGetCodeButton(true, 0);
                        isCounting = false;
                    } else {
                        // Set on every nonzero tick, so a countdown resumed in onCreate also
                        // blocks the watcher.
                        isCounting = true;
                        updateGetCodeButton(false, cd);
                        int nextCd = cd - 1;
                        Message nextMsg = Message.obtain();
                        nextMsg.what = 1000;
                        nextMsg.arg1 = nextCd;
                        sendMessageDelayed(nextMsg, 1000);
                    }
                }
            }
        };

        presenter = new PhoneVerifyPresenter(this);
        initTipView();

        // Goes through setCountry, which assigns the field and fills the label, e.g. "+1 US".
        Country country = new Country();
        country.setSname("US");
        country.setCode("1");
        setCountry(country);

        long lastSendTime = presenter.elapsedSinceLastSend();
        if (lastSendTime < 60000) {
            // Same truncating arithmetic as the email screen with a 60-second window: 12300 ms
            // elapsed gives 47.7, so 47 seconds remain.
            int totalSeconds = (int) ((60000L - lastSendTime) * 1.0f / 1000.0f);
            startCountdown(totalSeconds);
        }
    }

    private void startCountdown(int totalSeconds) {
        Message msg = Message.obtain();
        msg.what = 1000;
        msg.arg1 = totalSeconds;
        handler.sendMessage(msg);
    }

    @Override
    public void initTipView() {
        super.initTipView();
        NavigationView navView = findViewById(R.id.navigation);
        navView.setTitle(getResources().getString(R.string.account_settings));
        countryView = findViewById(R.id.tv_country);
        countryView.setOnClickListener(this);
        phoneEditText = findViewById(R.id.et_phone);
        codeEditText = findViewById(R.id.et_code);
        submitButton = findViewById(R.id.btn_submit);
        // Both buttons start disabled; the text watchers enable them as input arrives.
        submitButton.setEnabled(false);
        getCodeButton = findViewById(R.id.btn_get_code);
        getCodeButton.setEnabled(false);
        timeHintView = findViewById(R.id.tv_time_max_hint);

        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        progressBar = findViewById(R.id.pb_loading);

        contactView = findViewById(R.id.tv_contact);
        ClickableDataSpan span = new ClickableDataSpan(getResources().getColor(R.color.link_text_color), new ClickableTextSpan.OnSpanClickListener<ClickableDataSpan>() {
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
        contactView.setMovementMethod(LinkMovementMethod.getInstance());
        contactView.setHighlightColor(Color.TRANSPARENT);

        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit state is recomputed on every edit of either field.
                updateSubmitState();
                // Clearing the code restores the normal background after showLoginError turned it
                // red.
                if (TextUtils.isEmpty(s)) {
                    codeEditText.setBackgroundResource(R.drawable.phone_tv_bg);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty number enables the button here; the length check happens on click.
                if (TextUtils.isEmpty(s) || isLocked || isCounting) {
                    getCodeButton.setEnabled(false);
                } else {
                    getCodeButton.setEnabled(true);
                }
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Submit needs both fields non-empty and no lock; the code itself is checked only by the
     * presenter.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(codeEditText.getText()) ||
                TextUtils.isEmpty(phoneEditText.getText()) ||
                isLocked) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (TextUtils.isEmpty(codeEditText.getText().toString())) {
                    showTip("Please enter code.", handler);
                } else {
                    presenter.verifySmsCode(codeEditText.getText().toString());
                    submitButton.setEnabled(false);
                }
                break;
            case R.id.tv_country:
                // Request code 100 is the one matched in onActivityResult.
                startActivityForResult(new Intent(this, CountrySelectActivity.class), 100);
                break;
            case R.id.btn_get_code:
                if (country == null) {
                    showTip("Please select country.", handler);
                } else {
                    // Only numbers longer than five characters pass: "12345" is rejected, "123456"
                    // is sent.
                    if (!isValidPhone(phoneEditText.getText().toString())) {
                        showTip("Please enter the correct mobile number!", handler);
                    } else if (!TextUtils.isEmpty(phoneEditText.getText().toString()) && country != null) {
                        presenter.requestSmsCode(country.getSname(), phoneEditText.getText().toString());
                        // Stays disabled until showVerifyCodeResult starts the countdown or
                        // showError enables it again.
                        getCodeButton.setEnabled(false);
                    }
                }
                break;
        }
    }

    /**
     * Accepts any string of six or more characters; digits and format are not checked here.
     */
    private static boolean isValidPhone(String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) {
            String pat = phoneNumber;
            if (pat.length() > 5) {
                return true;
            }
        }

        return false;
    }

    /**
     * On re-enable the lock and the phone length are checked again, so a locked screen or a short
     * number keeps the button off while the label still returns to "Get Code".
     */
    private void updateGetCodeButton(boolean enable, int time) {
        if (enable) {
            getCodeButton.setEnabled(!isLocked && isValidPhone(phoneEditText.getText().toString()));
            getCodeButton.setText("Get Code");
        } else {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(time + "S");
        }
    }

    /**
     * Starts the 60-second countdown and stores the send time that onCreate reads back.
     */
    @Override
    public void showVerifyCodeResult(VerifyCodeResponse data) {
        showTip("Verify code has been sent", handler);
        startCountdown(60);
        presenter.saveSendTime();
    }

    @Override
    public void showError(String msg) {
        showTip(msg, handler);
        updateGetCodeButton(true, 0);
    }

    @Override
    public void setLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
    }

    /**
     * Locks the screen: both buttons off, the tv_time_max_hint view shown, and isLocked set so no
     * later event enables them.
     */
    @Override
    public void hideLoading() {
        getCodeButton.setEnabled(false);
        submitButton.setEnabled(false);
        timeHintView.setVisibility(View.VISIBLE);
        isLocked = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        handler.removeMessages(1000);
    }

    /**
     * Success callback for the code check; returns RESULT_OK and hands over to the success screen
     * with type 2.
     */
    @Override
    public void showLoginResult(ObvoLioResponse result) {
        submitButton.setEnabled(true);
        setResult(RESULT_OK);
        startActivity(VerifySuccessActivity.createIntent(this, 2));
        finish();
    }

    @Override
    public void showLoginError(String msg) {
        // Submit comes back only if the screen is not locked; the code field stays red until it is
        // emptied.
        submitButton.setEnabled(!isLocked);
        showTip(msg, handler);
        codeEditText.setBackgroundResource(R.drawable.phone_tv_bg_red);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen Country arrives as a Serializable extra under "obj".
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Country country = (Country) data.getSerializableExtra("obj");
            setCountry(country);
        }
    }

    /**
     * Label format is "+", the code, a space, then the short name.
     */
    private void setCountry(Country country) {
        this.country = country;
        countryView.setText("+" + country.getCode() + " " + country.getSname());
    }
}
