/*
 * Runs the birthday step of sign-up. A date picker fills the year, month and day fields and a
 * label. The submit button, enabled after the first pick, checks that the date is at least 13
 * years back and then sends it as a compact string through profileUpdater. Meanwhile
 * streamerFetcher loads recommended streamers in the background and retries up to twice on
 * failure. Both helpers report through the shared handler, and every profile-update reply leads to
 * goToSetPicture, which passes on whatever streamers have arrived and closes this screen.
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
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.request.FollowApi;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.service.featured.RecommendStreamer;
import com.obvolio.radar.tv.analytics.adjust.AdjustTokens;
import com.obvolio.radar.tv.analytics.adjust.AdjustUtil;
import com.obvolio.radar.tv.span.ClickableDataSpan;
import com.obvolio.radar.tv.span.ClickableTextSpan;
import com.obvolio.radar.tv.ui.activity.me.PrivacyPolicyActivity;
import com.obvolio.radar.tv.ui.activity.me.TermsOfServiceActivity;
import com.obvolio.radar.tv.ui.dialog.TitleMessageDialog;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.LogUtil;

import ics.datepicker.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 注册启动选择生日页
 */
public class SetBirthdayActivity extends AgreementActivity implements View.OnClickListener{

    private static final String TAG = SetBirthdayActivity.class.getSimpleName();

    /**
     * Selected date. The month is zero-based, as Calendar and the picker supply it, so it gets +1
     * only when it is formatted.
     */
    private int year;
    private int month;
    private int day;

    /**
     * 1 while the grey hint is shown, 2 once the user has picked a date; it stops the colour
     * switch to white from repeating on every change.
     */
    private int inputState;

    private DatePicker datePicker;

    private TextView birthdayText;

    /**
     * Read from the launching intent's "gender" extra, 0 when absent.
     */
    private int gender;

    private TextView promptText;
    private LoginRegisterSubmitView submitButton;
    private TextView registerTip;

    /**
     * Codes passed to streamerFetcher so that its replies can be told apart in the handler from
     * the profile-update replies.
     */
    private final int MSG_STREAMERS_LOADED = 100368;
    private final int MSG_FETCH_RETRY = 100369;
    private final int MSG_SUBMIT_FAILED = 104;

    private TitleMessageDialog ageDialog;
    private FollowController profileUpdater;
    private FollowApi streamerFetcher;

    /**
     * Starts empty so goToSetPicture can run before any streamers load; the whole list is replaced
     * when MSG_STREAMERS_LOADED arrives.
     */
    private List<RecommendStreamer> streamers = new ArrayList<>();

    /**
     * Counts failed fetch replies. It is never reset, so this activity makes at most three fetch
     * attempts in total.
     */
    private int fetchRetryCount;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops replies that arrive after finishing has begun, so a late network answer cannot
            // start SetPictureActivity again or touch views being torn down.
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
            case MSG_STREAMERS_LOADED:
                streamers = (List<RecommendStreamer>)msg.obj;
                break;
            case MSG_FETCH_RETRY:
                fetchRetryCount++;
                // Trace: the first failure makes the count 1 and refetches, the second makes it 2
                // and refetches, the third makes it 3 and stops, leaving streamers as it was.
                if (fetchRetryCount < 3) {
                    fetchStreamers();
                }
                break;
            // The three profile-update outcomes, logged as success, code failure and response
            // error, all continue to the picture step, so a failed birthday save does not block
            // sign-up.
            case 505:
                Log.d("handler", "handleMessage: MSG_MODIFY_USER_INFO_SUCCESS");
                goToSetPicture();
                break;
            case 500:
                Log.d("handler", "handleMessage: MSG_CODE_FAILURE");
                goToSetPicture();
                break;
            case 502:
                Log.d("handler", "handleMessage: MSG_RESPONSE_ERROR");
                goToSetPicture();
                break;
            case 100000:
                hideTip();
                break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_set_birthday);
            readGender();
            initViews();
            bindClickListeners();

            // Both helpers are built after the handler exists and before fetchStreamers, which
            // dereferences streamerFetcher. The fetch starts at once so its results can be ready
            // by the time the user submits.
            profileUpdater = new FollowController(this, handler);
            streamerFetcher = new FollowApi(this, handler);

            fetchStreamers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchStreamers() {
        streamerFetcher.loadRecommendedStreamers(this, MSG_FETCH_RETRY, MSG_STREAMERS_LOADED);
    }

    private void readGender() {
        gender = getIntent().getIntExtra("gender", 0);
    }

    private void initViews() {
        initTipView();
        ((TextView)findViewById(R.id.title)).setText(R.string.birthday_title);
        ((SignUPIndicator)findViewById(R.id.sign_up_indicator)).setIndicator(5);

        birthdayText = (TextView) findViewById(R.id.tv_birthday);

        /** 设置 agreement 部分。 **/
        promptText = (TextView) findViewById(R.id.center_textView);
        // Turns the prompt into text with clickable terms and privacy links; see
        // setupAgreementLinks.
        setupAgreementLinks(promptText, getString(R.string.register_set_birthday_prompt));
        promptText.setVisibility(View.VISIBLE);
        registerTip = (TextView) findViewById(R.id.register_tip);
        registerTip.setText(R.string.legal_obligations);
        registerTip.setVisibility(View.GONE);

        submitButton = (LoginRegisterSubmitView) findViewById(R.id.submit_bt);
        // Stays disabled until the picker's listener fires, so the default date cannot be
        // submitted without a pick.
        submitButton.setEnabled(false);
        submitButton.setText(getString(R.string.sign_up));

        datePicker = (DatePicker)findViewById(R.id.date_picker);

        // Adding one year and then subtracting it from the value read leaves year as the current
        // year. The calendar itself stays one year ahead and becomes the picker's maximum date.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        year = calendar.get(Calendar.YEAR) - 1;
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        birthdayText.setTextColor(Color.parseColor("#6e6e84"));
        birthdayText.setText(R.string.birthday_input_hint);
        inputState = 1;
        datePicker.setMaxDate(calendar.getTimeInMillis());
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                SetBirthdayActivity.this.year = year;
                SetBirthdayActivity.this.month = monthOfYear;
                SetBirthdayActivity.this.day = dayOfMonth;
                // formatDate expects a 1-based month, hence the +1: picking month index 2 and day
                // 7 shows a label ending in -03-07.
                birthdayText.setText(formatDate(year, monthOfYear + 1, dayOfMonth));
                if (inputState != 2) {
                    inputState = 2;
                    birthdayText.setTextColor(
                            getResources().getColor(R.color.white));
                }
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * 设置注册服务条款 和 隐私政策链接
     * */
    @Override protected void setupAgreementLinks(TextView agreementTextView, String agreement) {
        // Each span opens its own screen. If the activity cannot be started, the failure is only
        // logged, so the tap does nothing instead of crashing.
        ClickableDataSpan agreementClickableDataSpan = new ClickableDataSpan(getResources().getColor(R.color.link_color), new ClickableTextSpan.OnSpanClickListener<ClickableDataSpan>() {
            @Override public void onClick(View widget, ClickableDataSpan clickableSpan) {
                //点击监听
                Intent intent = new Intent(getApplication(), TermsOfServiceActivity.class);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                }
            }
        });

        ClickableDataSpan privacyClickableDataSpan = new ClickableDataSpan(getResources().getColor(R.color.link_color), new ClickableTextSpan.OnSpanClickListener<ClickableDataSpan>() {
            @Override public void onClick(View widget, ClickableDataSpan clickableSpan) {
                //点击监听
                Intent intent = new Intent(getApplication(), PrivacyPolicyActivity.class);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.w("URLSpan", "Activity was not found for intent, " + intent.toString());
                }
            }
        });
        agreementClickableDataSpan.setData("https://links.example/profile");
        SpannableStringBuilder builder = new SpannableStringBuilder(agreement);
        // The terms span covers the first occurrence of the service string inside the agreement
        // text; indexOf and the string's length give its start and end.
        String gitHub = getString(R.string.service);
        int first = agreement.indexOf(gitHub);
        builder.setSpan(agreementClickableDataSpan, first, first + gitHub.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacyClickableDataSpan.setData("https://links.example/profile");
        String privacyStr = getString(R.string.privacy_policy);
        // The privacy link is a separate spannable over its whole string, appended after a space
        // instead of being searched for inside the agreement text.
        SpannableStringBuilder privacyBuilder = new SpannableStringBuilder(privacyStr);
        privacyBuilder.setSpan(privacyClickableDataSpan, 0, privacyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementTextView.setText(builder);
        agreementTextView.append(" ");
        agreementTextView.append(privacyBuilder);
        // LinkMovementMethod routes taps to the spans; without it the links render but do nothing.
        // The transparent highlight hides the pressed-link background.
        agreementTextView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTextView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ageDialog exists only after an underage submit, hence the null check.
        if (ageDialog != null) {
            ageDialog.dismiss();
        }
        profileUpdater.release();
        // Removing every pending message keeps late helper replies from reaching a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Time of the last unconfirmed back press. Starting at 0 means the first press always falls
     * into the record-only branch.
     */
    long lastBackPressTime = 0;
    @Override public void onBackPressed() {
        long cur = System.currentTimeMillis();
        // Back exits only on two presses within 2500 ms. A press at t and another at t+1000 calls
        // super; a second press at t+3000 only records the new time.
        if (cur - lastBackPressTime > 2500) {
            lastBackPressTime = cur;
            return;
        }
        super.onBackPressed();
    }

    /**
     * Builds year-MM-dd, padding month and day below 10 with a zero; the month must already be
     * 1-based. Month 3 and day 7 give the tail -03-07, month 11 and day 20 give -11-20.
     */
    private String formatDate(int year, int month, int day) {
        Log.d(TAG, "formatDate: " + year + ", " + month + ", " + day);
        StringBuilder sb = new StringBuilder(10);
        sb.append(year).append("-");
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month).append("-");
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day);
        return sb.toString();
    }

    /**
     * Same padding as formatDate but without separators, giving eight characters for a four-digit
     * year. This is the form sent in the update.
     */
    private String formatDateCompact(int year, int month, int day) {
        StringBuilder sb = new StringBuilder(8);
        sb.append(year);
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month);
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day);
        return sb.toString();
    }

    private void bindClickListeners() {
        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Submit sends the birthday, a tap on the background hides the picker, and a tap on the
        // birthday row shows it again. INVISIBLE keeps the picker's layout space.
        if (v.getId() == R.id.submit_bt) {
            submitBirthday();
        } else if (v.getId() == R.id.root) {
            datePicker.setVisibility(DatePicker.INVISIBLE);
        } else if (v.getId() == R.id.birthday_layout) {
            datePicker.setVisibility(DatePicker.VISIBLE);
        }
    }

    private void submitBirthday() {
        if (isOldEnough(year, month, day)) {
            // month is zero-based here, so +1 converts it: month index 11 and day 5 end in 1205.
            String birthday = formatDateCompact(year, month + 1, day);
            try {
                JSONObject jsonObject = new JSONObject();
                LogUtil.logDebug("debug_log", TAG + "-->" + "修改生日" + " =" +birthday);
                jsonObject.put("birthday", birthday);
                // The reply arrives on the handler, whose 505, 500 and 502 cases move on to the
                // picture step.
                profileUpdater.updateUserInfo(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The warning dialog is built once and reused. Back and outside taps cannot cancel it;
            // only its button dismisses it.
            if (ageDialog == null) {
                ageDialog = new TitleMessageDialog(this, getString(R.string.dialog_alert_title), getString(R.string.not_old_enough_msg), getString(R.string.ok));
                ageDialog.setCanceledOnTouchOutside(false);
                ageDialog.setCancelable(false);
                ageDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ageDialog.dismiss();
                    }
                });
            }
            ageDialog.show();
        }
    }

    /**
     * Compares against now minus 13 years, and the picked date passes if it falls on or before
     * that instant. c.set changes only year, month and day, so both instants share the current
     * time of day. A birthday exactly 13 years ago today passes; one day later fails.
     */
    private boolean isOldEnough(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -13);
        long time = c.getTimeInMillis();
        c.set(year, month, day);
        long timeSelected = c.getTimeInMillis();
        return timeSelected <= time;
    }

    /**
     * Logs the sign-up step to Answers and Adjust, then forwards the streamer list. The boolean
     * "streamers" extra says whether any loaded, and "streamerJson" carries them as a JSON array
     * string only when the list is non-empty. finish removes this step from the back stack.
     */
    private void goToSetPicture() {
        Answers.getInstance().logSignUp(new SignUpEvent()
                .putMethod("Platform Set Birthday")
                .putSuccess(true));

        AdjustUtil.trackEvent(AdjustTokens.EVENT_BIRTHDAY_SET, "");

        Intent i = new Intent(this, SetPictureActivity.class);
        i.putExtra("streamers", !streamers.isEmpty());
        if (!streamers.isEmpty()) {
            JSONArray array = new JSONArray();
            for (RecommendStreamer s : streamers) {
                array.put(s.toJson());
            }
            i.putExtra("streamerJson", array.toString());
        }
        startActivity(i);
        finish();
    }

}
