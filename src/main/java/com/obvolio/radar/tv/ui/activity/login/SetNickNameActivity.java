/*
 * Collects the account's nickname during sign-up, checks it against a sensitive-word list, and
 * uploads it with a fixed signature through FollowController. It then moves to the gender screen.
 * Typing enables Continue, and Continue runs submitNickname, which either shows a dialog for a
 * sensitive word or calls uploadNickname. The BaseHandler passed to FollowController routes the
 * reply: 505 starts background refreshes, sets RESULT_OK and opens the gender screen. 502 opens it
 * without setting a result, and 509 shows a name-taken tip.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.adjust.AdjustTokens;
import com.obvolio.radar.tv.analytics.adjust.AdjustUtil;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.helper.RadarServiceStarter;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.dialog.OneButtonDialog;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The key compared in showSensitiveDialog. Only this value makes the dialog appear.
     */
    private final String sensitiveTag = "sensitive";
    private LoginRegisterEditText nickEdit;
    private SignUPIndicator indicator;
    private LoginRegisterSubmitView submitButton;
    private TextView centerText;
    private TextView upText;
    private TextView errorTips;
    /**
     * Raw text kept by onTextChanged to set the button state. nickname holds the same field's text
     * and is the value actually submitted.
     */
    private String currentInput;
    private FollowController profileService;
    private String nickname;
    private TextView registerTip;

    /**
     * super.handleMessage runs first, so BaseHandler's own handling happens before the codes
     * below.
     */
    private Handler handler = new BaseHandler(this) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 505:
                    // Both services are started with the application context, which outlives this
                    // screen finishing in goToGender.
                    RadarServiceStarter.startUpdateImToken(getApplication());
                    RadarServiceStarter.startGetUserInfo(getApplication());

                    // SetPasswordActivity started this screen with request 102, and RESULT_OK
                    // makes it finish too. The 502 path sets no result, so that screen stays in
                    // the back stack.
                    SetNickNameActivity.this.setResult(RESULT_OK);

                    Answers.getInstance().logSignUp(new SignUpEvent()
                            .putMethod("Platform Set Nickname")
                            .putSuccess(true));

                    // Key 6, Set Nickname
                    AdjustUtil.trackEvent(AdjustTokens.EVENT_NICKNAME_SET, "");

                    goToGender();
                    break;
                case 502:
                    // A 502 still advances to the gender screen, but skips the refreshes, the
                    // result and the analytics above.
                    goToGender();
                    break;
                case 509:
                    // The tip is shown on this screen, which stays open so another name can be
                    // entered.
                    showTip(getString(R.string.nickname_already_exists), handler);
                    break;
                default:
                    break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        profileService = new FollowController(this, handler);
        initViews();
        setListeners();
    }

    private void initViews() {
        initTipView();

        TextView title = findViewById(R.id.title);
        title.setText(R.string.sign_up);

        indicator = findViewById(R.id.sign_up_indicator);
        // Marks step 3 of the sign-up indicator, between the password step (2) and the gender step
        // (4).
        indicator.setIndicator(3);
        nickEdit = findViewById(R.id.edit);
        upText = findViewById(R.id.up_textView);
        centerText = findViewById(R.id.center_textView);
        errorTips = findViewById(R.id.register_error_tips);
        submitButton = findViewById(R.id.submit_bt);
        registerTip = findViewById(R.id.register_tip);
        registerTip.setVisibility(View.GONE);
        // Stays disabled until the text watcher sees non-empty input.
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.do_continue));
        nickEdit.setEditTextHint(getString(R.string.nikename_hint));
        nickEdit.setEditTextLeftIcon(R.drawable.icon_username);
        nickEdit.setEditTextRightIcon(R.drawable.icon_clear_gray);
        nickEdit.setRightIconVisibility(View.GONE);
        // Caps input at 18 characters, so a longer pasted name is cut to 18.
        nickEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
        centerText.setVisibility(View.INVISIBLE);
        upText.setText(R.string.sign_up_set_nike_up_text);
    }

    private void setListeners() {
        findViewById(R.id.root).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nickEdit.addTextWatcher(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Enables Continue for any non-empty text, including spaces only, because no trim is
            // applied here.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentInput = s.toString();
                if (TextUtils.isEmpty(currentInput)) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            public void afterTextChanged(Editable s) {
                nickname = s.toString();
                // This watcher only ever switches the clear icon to visible, once text is present.
                if (nickname != null && nickname.length() > 0) {
                    nickEdit.setRightIconVisibility(View.VISIBLE);
                }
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
                submitNickname();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard using the field's window token and drops focus. It runs on taps on
     * the root view.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nickEdit.getWindowToken(), 0);
        nickEdit.clearFocus();
    }

    private void submitNickname() {
        // A null or empty nickname does nothing here.
        if (!TextUtils.isEmpty(nickname)) {
            // A non-empty return means a listed word was found. Its value only decides that the
            // dialog is shown.
            String key = SensitiveWordFilter.checkDefaultWord(getApplicationContext(), nickname);
            if (!TextUtils.isEmpty(key)) {
                showSensitiveDialog(sensitiveTag);
            } else {
                uploadNickname(nickname);
            }
        }
    }

    private void uploadNickname(String name) {
        JSONObject params = new JSONObject();
        try {
            // Every nickname upload sends this fixed signature together with the name in one
            // update.
            params.put("signature", "Hello! I'm a Radar member.");
            params.put("name", name);
            profileService.updateUserInfo(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * finish() removes this screen from the back stack. Any result set earlier reaches the caller
     * when the screen finishes.
     */
    private void goToGender() {
        Intent intent = new Intent(this, SetGenderActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a one-button dialog only when key equals sensitiveTag; other keys show nothing. The
     * button just dismisses it, leaving the user on this screen to edit the name.
     */
    private void showSensitiveDialog(String key) {
        String nickname = getString(R.string.username_invalid);
        String message = getString(R.string.username_error_alert_message);
        String title = getString(R.string.username_btn_sure);
        if (key.equals(sensitiveTag)) {
            message = getString(R.string.username_contains_sensitive_word);
            final OneButtonDialog dialog = new OneButtonDialog(this);
            dialog.setTexts(nickname, message, title);
            dialog.setTitleSize(18.0F);
            dialog.setButtonTextColor(Color.parseColor("#077DFD"));
            dialog.setClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        profileService.release();
    }

}
