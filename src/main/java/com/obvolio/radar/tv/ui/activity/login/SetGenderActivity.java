/*
 * Lets the user pick one of six gender options during sign-up, sends the choice to the profile
 * service, stores it locally, and then moves on to the birthday screen. Each tap on an option
 * calls saveGender. saveGender asks the FollowController to update the user record and writes the
 * code to shared preferences. The screen does not move on when an option is tapped. It moves on
 * when the handler given to FollowController receives any message: that logs the sign-up step and
 * opens SetBirthdayActivity with gender -1. Skip opens the same screen at once with 0.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.adjust.AdjustTokens;
import com.obvolio.radar.tv.analytics.adjust.AdjustUtil;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.span.ClickableDataSpan;
import com.obvolio.radar.tv.span.ClickableTextSpan;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGenderActivity extends AgreementActivity implements View.OnClickListener {

    /**
     * Only the male and female icons keep a selected state. The other four options have no view
     * reference held here.
     */
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private TextView gtm;
    private LoginRegisterSubmitView submitButton;

    /**
     * Created in onCreate with the handler below and released in onDestroy. Every gender upload
     * goes through it.
     */
    private FollowController profileService;

    /**
     * Codes 500, 502 and 505 differ only in the debug log line. For any code, including ones not
     * listed, it records a successful sign-up step and opens the birthday screen.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // A message that arrives after the screen has begun finishing is dropped. For example,
            // if Skip has already navigated, a late reply cannot start a second birthday screen.
            if (isFinishing()) return;

            int what = msg.what;
            switch (what) {
                case 500:
                    Log.d("handler", "handleMessage: MSG_CODE_FAILURE");
                    break;

                case 502:
                    Log.d("handler", "handleMessage: MSG_RESPONSE_ERROR");
                    break;

                case 505:
                    Log.d("handler", "handleMessage: MSG_MODIFY_USER_INFO_SUCCESS");
                    break;

                default:
                    break;
            }

            Answers.getInstance().logSignUp(new SignUpEvent()
                    .putMethod("Platform Set Gender")
                    .putSuccess(true));

            // Key 8, Set Gender
            AdjustUtil.trackEvent(AdjustTokens.EVENT_GENDER_SET, "");

            // Passes -1, which differs from the 0 sent by Skip, so the birthday screen gets
            // different values for the two routes.
            navigateToBirthday(-1);
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gender);
        initViews();
        setListeners();

        // The handler given here is the one whose messages drive navigation on this screen.
        profileService = new FollowController(this, handler);
    }

    private void initViews() {
        initTipView();
        TextView title = findViewById(R.id.title);
        title.setText(R.string.gender);
        SignUPIndicator indicator = findViewById(R.id.sign_up_indicator);
        // Marks step 4 of the sign-up indicator. The password screen shows 2 and the nickname
        // screen 3.
        indicator.setIndicator(4);
        maleIcon = findViewById(R.id.gender_male);
        femaleIcon = findViewById(R.id.gender_female);
        gtm = findViewById(R.id.register_tip);
        gtm.setVisibility(View.GONE);
        submitButton = findViewById(R.id.submit_bt);
        submitButton.setEnabled(true);
        submitButton.setText(R.string.do_continue);
        submitButton.setOnClickListener(this);
    }

    private void setListeners() {
        findViewById(R.id.gender_male).setOnClickListener(this);
        findViewById(R.id.gender_female).setOnClickListener(this);
        findViewById(R.id.skip_set_info_layout).setOnClickListener(this);
        findViewById(R.id.gender_mtf).setOnClickListener(this);
        findViewById(R.id.gender_ftm).setOnClickListener(this);
        findViewById(R.id.gender_nonbinary).setOnClickListener(this);
        findViewById(R.id.gender_fluid).setOnClickListener(this);
    }

    /**
     * Makes the service-terms phrase inside legalTextString a tappable span that opens
     * TermsOfServiceActivity. Then it appends a space and a separately spanned privacy-policy
     * string that opens PrivacyPolicyActivity. legalTextString must contain R.string.service;
     * otherwise indexOf gives -1 and setSpan rejects the negative start.
     */
    @Override protected void setupAgreementLinks(TextView linkTextView, String legalTextString) {
        final ClickableDataSpan termsSpan = new ClickableDataSpan(getResources().getColor(R.color.colorLoginNormal),
                new ClickableTextSpan.OnSpanClickListener<ClickableDataSpan>() {
                    @Override public void onClick(View widget, ClickableDataSpan clickedSpan) {
                        Intent intent = new Intent(getApplication(), TermsOfServiceActivity.class);
                        // If the activity cannot be started, the exception is caught and logged as
                        // a warning, so the tap does not crash the screen.
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                        }
                    }
                });
        final ClickableDataSpan privacySpan = new ClickableDataSpan(getResources().getColor(R.color.colorLoginNormal),
                new ClickableTextSpan.OnSpanClickListener<ClickableDataSpan>() {
                    @Override public void onClick(View widget, ClickableDataSpan clickedSpan) {
                        Intent intent = new Intent(getApplication(), PrivacyPolicyActivity.class);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                        }
                    }
                });
        termsSpan.setData("https://links.example/");

        // 用户协议
        SpannableStringBuilder spannable = new SpannableStringBuilder(legalTextString);
        String legalTerms = getString(R.string.service);
        int legal_term_start = legalTextString.indexOf(legalTerms);
        // Example: in a 30-character legal text whose 16-character service phrase starts at 14,
        // the span covers 14 to 30.
        spannable.setSpan(termsSpan, legal_term_start, legal_term_start + legalTerms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 隐私政策
        privacySpan.setData("https://links.example/");
        String privacyText = getString(R.string.privacy_policy);
        SpannableStringBuilder privacyPolicySpannable = new SpannableStringBuilder(privacyText);
        // The privacy span covers the whole privacy string, from 0 to its length, because that
        // string is used on its own and not searched for.
        privacyPolicySpannable.setSpan(privacySpan, 0, privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkTextView.setText(spannable);
        // Appending keeps the terms span already set and adds the privacy span after one space.
        linkTextView.append(" ");
        linkTextView.append(privacyPolicySpannable);
        // LinkMovementMethod is what lets the clickable spans receive taps. The transparent
        // highlight removes the tint shown while a span is pressed.
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        linkTextView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releasing the service and then clearing queued messages means no reply still in the
        // queue can run handleMessage after destruction.
        profileService.release();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Codes sent and stored: male 1, female 2, male-to-female 3, female-to-male 4, nonbinary 5,
     * fluid 6. Only male and female toggle their icons' selected state.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.gender_male) {
            maleIcon.setSelected(true);
            femaleIcon.setSelected(false);
            saveGender(1);
        } else if (v.getId() == R.id.gender_female) {
            femaleIcon.setSelected(true);
            maleIcon.setSelected(false);
            saveGender(2);
        } else if (v.getId() == R.id.submit_bt) {

        } else if (v.getId() == R.id.skip_set_info_layout) {
            // Skip goes straight to the birthday screen with 0 and uploads nothing.
            navigateToBirthday(0);
        } else if (v.getId() == R.id.gender_mtf) {
            saveGender(3);
        } else if (v.getId() == R.id.gender_ftm) {
            saveGender(4);
        } else if (v.getId() == R.id.gender_nonbinary) {
            saveGender(5);
        } else if (v.getId() == R.id.gender_fluid) {
            saveGender(6);
        }
    }

    /**
     * Uploads first, then stores the code under profile_gender whatever the upload's outcome. A
     * repeated tap repeats both steps and overwrites the stored value.
     */
    private void saveGender(int gender) {
        uploadGender(gender);
        SharedPrefsUtil.putInt(this, "profile_gender", gender);
    }

    /**
     * Sends a one-field JSON object with key sex. If put throws, the exception is only printed and
     * updateUserInfo is never called.
     */
    private void uploadGender(int gender) {
        JSONObject singleParams = new JSONObject();
        try {
            singleParams.put("sex", gender);
            profileService.updateUserInfo(singleParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this screen right after starting SetBirthdayActivity, so Back from the birthday
     * screen does not come here. The gender extra is 0 from Skip and -1 from the handler.
     */
    private void navigateToBirthday(int sex) {
        Intent intent = new Intent(this, SetBirthdayActivity.class);
        intent.putExtra("gender", sex);
        startActivity(intent);
        finish();
    }
}
