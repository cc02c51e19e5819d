/*
 * Lets the user edit a nickname and returns it to the caller. onCreate prefills the field from the
 * launching intent's "ProfileActivity" extra and builds the FollowController around the shared
 * handler. The navigation bar's right action checks the text locally and, if it passes, sends it
 * through that controller. Replies arrive as handler messages, which clear the submit lock and
 * then either restore the controls or finish with the nickname as the result. The canSubmit flag
 * and the unclickable submit view together keep a second request from starting while one is
 * pending.
 */
package com.obvolio.radar.tv.ui.activity.me;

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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.dialog.OneButtonDialog;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameActivity extends BaseActivity {

    private static final String TAG = UserNameActivity.class.getSimpleName();

    private NavigationView navigationView;

    private EditText nameEditText;
    private TextView submitView;
    private ProgressBar progressBar;

    /**
     * Cleared when a request is sent and set again by every handler message, whatever its code, so
     * only one update is in flight at a time.
     */
    private boolean canSubmit = true;
    private String nickname;

    private FollowController nicknamePresenter;

    /**
     * Marker passed to showNameError to pick the sensitive-word message; it is only compared,
     * never shown.
     */
    private final String sensitiveWord = "sensitive";

    /**
     * Receives the controller's replies; any code not matched below is logged and handled like a
     * failure, making the submit view clickable again and hiding the progress bar.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            canSubmit = true;
            switch (msg.what) {
                case 509: // nickname already exists
                    submitView.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    showTip(getString(R.string.nickname_already_exists), handler);
                    break;
                case 502: // check failed
                    submitView.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 505: // nickname accepted
                    Intent intent = new Intent();
                    // The nickname returned is the text captured when submit was pressed, not the
                    // field's current contents.
                    intent.putExtra("persion_info", nickname);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    LogUtil.logDebug("debug_log", TAG + "--> default");
                    submitView.setClickable(true);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        Intent intent = getIntent();
        String profileActivity = intent.getStringExtra("ProfileActivity");
        initViews(profileActivity);
        nicknamePresenter = new FollowController(this, handler);
    }

    private void initViews(String profileActivity) {
        initTipView();
        nameEditText = findViewById(R.id.et_nickname);
        if (!TextUtils.isEmpty(profileActivity)) {
            nameEditText.setText(profileActivity);
            // Puts the cursor after the prefilled text, e.g. at index 5 for a five-character name.
            nameEditText.setSelection(profileActivity.length());
        }
        // Caps input at 18 characters; the filter drops typed or pasted text beyond that.
        nameEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.nickname));
        navigationView.setRightText(getResources().getString(R.string.navigation_right));
        // The submit control is the navigation bar's right-hand text, so its clickability is what
        // the handler toggles.
        submitView = navigationView.getTextView();
        progressBar = findViewById(R.id.progress_bar);
        navigationView.setClickCallback(new NavigationView.NavigationClickCallback() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                if (canSubmit) {
                    nickname = nameEditText.getText().toString();
                    if (TextUtils.isEmpty(nickname)) {
                        showNameError("");
                    } else {
                        // A non-empty return is treated as a match, and then no request is sent.
                        String sen = SensitiveWordFilter.checkDefaultWord(getApplicationContext(), nickname);
                        if (!TextUtils.isEmpty(sen)) {
                            showNameError(sensitiveWord);
                        } else {
                            // Progress and the lock are applied only on the path that actually
                            // submits; both error paths leave the control usable.
                            progressBar.setVisibility(View.VISIBLE);
                            submitNickname(nickname);
                            canSubmit = false;
                            submitView.setClickable(false);
                        }
                    }
                }
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shows a one-button dialog; an empty string selects the generic invalid-name message, while
     * the sensitiveWord marker swaps in the sensitive-word text.
     */
    private void showNameError(String error) {
        String title = getString(R.string.username_invalid);
        String content = getString(R.string.username_error_alert_message);
        String button = getString(R.string.username_btn_sure);
        if (error.equals(sensitiveWord)) {
            content = getString(R.string.username_contains_sensitive_word);
        }
        OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setTexts(title,content,button);
        dialog.setTitleSize(18f);
        dialog.setButtonTextColor(Color.parseColor("#077DFD"));
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Wraps the nickname as {"name": nickname} and hands it to the controller; its reply comes
     * back through the handler.
     */
    private void submitNickname(String nickname) {
        JSONObject nameJson = new JSONObject();
        try {
            nameJson.put("name", nickname);
            nicknamePresenter.updateUserInfo(nameJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress bar each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Releases the controller created in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        nicknamePresenter.release();
    }

}
