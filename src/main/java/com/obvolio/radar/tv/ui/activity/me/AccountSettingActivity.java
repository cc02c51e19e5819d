/*
 * Shows the email and phone verification state of the account and lets the user start verification
 * for whichever one is unverified. onCreate hides the content and asks VerifyInfoPresenter for
 * data. The presenter answers through the VerifyInfoView methods: setLoading toggles a spinner,
 * showVerifyInfo fills the views and reveals the content, and showError closes the screen.
 * Clicking an unverified row starts a verification screen for a result, and a RESULT_OK return
 * sends another request so the display refreshes. The last data received is kept in verifyData,
 * which the click handler reads to decide whether to act.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.presenter.user.VerifyInfoPresenter;
import com.obvolio.radar.tv.account.view.VerifyInfoView;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.view.NavigationView;

/**
 * 账户设置 Activity
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener, VerifyInfoView {

    private TextView emailText;
    private TextView phoneText;
    private TextView emailStatusText;
    private TextView phoneStatusText;

    private View loadingView;
    private View contentView;
    private View statusIcon;
    private ImageView emailArrow;
    private ImageView phoneArrow;

    /**
     * Last data passed to updateVerifyStatus; it is null until the first non-null response, so row
     * clicks do nothing before then.
     */
    private VerifyInfo.Data verifyData;
    VerifyInfoPresenter presenter;

    /**
     * Puts the user id into the intent under UserKeys.uidKey, the same key onCreate reads back.
     */
    public static Intent createIntent(Context context, String uid) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        intent.putExtra(UserKeys.uidKey, uid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);

        initViews();
        // The content stays hidden until updateVerifyStatus receives non-null data, so empty
        // fields are never shown.
        contentView.setVisibility(View.GONE);
        presenter = new VerifyInfoPresenter(this);
        Intent intent = getIntent();
        String uid = intent.getStringExtra(UserKeys.uidKey);
        // The first request passes true, while the refreshes after a verification return pass
        // false; what the flag changes is decided inside the presenter.
        presenter.requestVerifyInfo(true);
    }


    private void updateVerifyStatus(VerifyInfo.Data data) {
        // Null data leaves the screen untouched, so on a first response the content stays hidden.
        if (data != null) {
            contentView.setVisibility(View.VISIBLE);
            this.verifyData = data;
            // hasRisk becomes true if either email or phone is unverified; the icon shows security
            // only when both are verified.
            boolean hasRisk = false;

            // 邮箱验证状态
            emailText.setText(data.getEmail());
            // Any status other than 1 counts as unverified here, for example 0 or 2.
            if (data.getEmailStatus() == 1) { // 已验证
                setVerifyState(emailStatusText, emailArrow, true);
            } else { // 未验证
                hasRisk = true;
                setVerifyState(emailStatusText, emailArrow, false);
            }

            // 手机号验证状态
            if (data.getPhoneStatus() == 1) { // 已验证
                // The phone text is written only when verified, as a plus sign, the code, a space
                // and the number; for example, code 44 and number 7700 give "+44 7700".
                phoneText.setText("+" + data.getPhonecode() + " " + data.getPhone());
                setVerifyState(phoneStatusText, phoneArrow, true);
            } else { // 未验证
                hasRisk = true;
                setVerifyState(phoneStatusText, phoneArrow, false);
            }

            // 更新图标状态
            if (hasRisk) {
                statusIcon.setBackgroundResource(R.drawable.icon_risk);
            } else {
                statusIcon.setBackgroundResource(R.drawable.icon_security);
            }
        }
    }

    /**
     * A verified row shows the verified text in its colour and hides the arrow. An unverified row
     * shows the verify-now text in the other colour with the arrow visible.
     */
    private void setVerifyState(TextView statusText, ImageView arrow, boolean verified) {
        if (verified) {
            statusText.setText(R.string.verified);
            statusText.setTextColor(getResources().getColor(R.color.verified_text));
            arrow.setVisibility(View.GONE);
        } else {
            statusText.setText(R.string.verify_now);
            statusText.setTextColor(getResources().getColor(R.color.not_verify_text));
            arrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null data counts as not verified, so callers need no null check of their own.
     */
    public static boolean isEmailVerified(VerifyInfo.Data data) {
        return data != null ? data.getEmailStatus() == 1 : false;
    }

    private void initViews() {
        NavigationView navigation = (NavigationView) findViewById(R.id.navigation);
        navigation.setTitle(getResources().getString(R.string.account_settings));

        contentView = findViewById(R.id.rl_content);
        statusIcon = findViewById(R.id.iv_status);

        emailText = (TextView) findViewById(R.id.tv_email_value);
        phoneText = (TextView) findViewById(R.id.tv_phone_value);
        emailStatusText = (TextView) findViewById(R.id.tv_email_status);
        phoneStatusText = (TextView) findViewById(R.id.tv_phone_status);
        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        emailArrow = (ImageView) findViewById(R.id.iv_em_arrow);
        phoneArrow = (ImageView) findViewById(R.id.iv_ph_arrow);

        loadingView = findViewById(R.id.pb_loading);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_email: {
                // Only an unverified email opens VerifyEmailActivity, passing the current address,
                // under request code 1001, which onActivityResult matches.
                if (verifyData != null && !isEmailVerified(verifyData)) {
                    startActivityForResult(VerifyEmailActivity.createIntent(this, verifyData.getEmail()), 1001);
                }
                break;
            }
            case R.id.rl_phone: { // 手机号验证
                // The phone row acts only when the status equals 0; request code 1000 pairs with
                // the phone branch of onActivityResult.
                if (verifyData != null && verifyData.getPhoneStatus() == 0) {
                    startActivityForResult(new Intent(this, VerifyPhoneActivity.class), 1000);
                }
                break;
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves the displayed data as it is.
        if (requestCode == 1000) {
             if (resultCode == RESULT_OK) {
                 // 手机号验证成功返回，刷新数据
                 presenter.requestVerifyInfo(false);
             }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                // 邮箱验证成功返回，刷新数据
                presenter.requestVerifyInfo(false);
            }
        }
    }

    @Override
    public void showVerifyInfo(VerifyInfo.Data data) {
        updateVerifyStatus(data);
    }

    @Override
    public void showError(String error) {
        // Any error reported by the presenter closes the screen instead of showing the message.
        finish();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The presenter calls this around each request; it toggles only the spinner, not the
        // content.
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
