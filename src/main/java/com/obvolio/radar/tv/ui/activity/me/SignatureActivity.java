/*
 * Edits the user's signature, capped at 32 characters, starting from the text passed in the
 * "ProfileActivity" extra. saveClick checks the text for sensitive words and against the original.
 * It then sends the text as a JSON "signature" field through FollowController and blocks further
 * saves. Replies arrive at the handler: any message enables saving again, and message 505 returns
 * the edited text to the caller with RESULT_OK and finishes. A text watcher keeps the
 * remaining-character counter current.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Intent;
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
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureActivity extends BaseActivity {

    private static final String TAG = SignatureActivity.class.getSimpleName();
    private NavigationView navigationView;
    private EditText signatureEditText;
    private TextView charCountText;

    private ProgressBar progressBar;
    private TextView saveButton;
    private String originalSignature;

    private boolean showSaveHighlight = true;
    /**
     * Cleared when a request is sent and set again by the next handler message, so only one save
     * is in flight at a time.
     */
    private boolean canSubmit = true;
    private boolean isSaved = true;
    public FollowController signatureService;

    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Set for every message, so a reply other than 505 also lets the user retry.
            canSubmit = true;
            switch (msg.what) {
                case 505://签名保存成功
                    isSaved = true;
                    Intent intent = new Intent();
                    // The result is read from the edit text when the reply arrives, under the
                    // extra key "persion_info".
                    intent.putExtra("persion_info", signatureEditText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        originalSignature = getIntent().getStringExtra("ProfileActivity");
        initViews(originalSignature);
        addTextWatcher();
        // The controller gets this handler, which is how its replies reach handleMessage.
        signatureService = new FollowController(this, handler);
    }

    private void initViews(String signature) {
        initTipView();
        charCountText = (TextView) findViewById(R.id.signature_allowed_char);
        signatureEditText = (EditText) findViewById(R.id.et_signature);
        // A null extra leaves the box empty and the counter at its layout text. For example, 10
        // characters gives "22/32 characters left" with the cursor after the last character.
        if (signature != null) {
            signatureEditText.setText(signature);
            int length = signature.length();
            signatureEditText.setSelection(length);
            String text = 32 - length + "/32 characters left";
            charCountText.setText(text);
        }
        InputFilter[] filter = {new InputFilter.LengthFilter(32)};
        // Added after setText, so the filter applies to later edits.
        signatureEditText.setFilters(filter);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.signature));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        saveButton = (TextView) findViewById(R.id.signature_save);
    }

    public void saveClick(View view) {
        if (canSubmit) {
            String signatureStr = signatureEditText.getText().toString();
            // The word check runs only on non-empty text; a hit shows a tip and returns with
            // canSubmit still true.
            if (!TextUtils.isEmpty(signatureStr)) {
                String stringSensitiveWord = SensitiveWordFilter.checkDefaultWord(this.getApplicationContext(), signatureStr);
                if (!TextUtils.isEmpty(stringSensitiveWord)) {
                    showTip(getString(R.string.signature_contains_inappropriate_content), handler);
                    progressBar.setVisibility(View.GONE);
                    return;
                }
            }
            // An unchanged signature is refused. With no original text, even an empty box passes
            // this check and is submitted.
            if (signatureStr.equals(originalSignature)) {
                showTip(getString(R.string.signature_cant_same), handler);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                submitSignature(signatureStr);
                // Saving is blocked only after a request is sent, not after a refused attempt.
                canSubmit = false;
            }
        }
    }

    private void addTextWatcher() {
        signatureEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.logDebug("me", TAG + "-->beforeTextChanged  count=" + count + "  s=" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //有修改时改变保存按钮背景
                if (showSaveHighlight) {
                    // Marks the save button as changed on every edit while showSaveHighlight is
                    // true.
                    saveButton.setBackgroundResource(R.drawable.follow_bg_not_followed);
                }
                LogUtil.logDebug("me", TAG + "-->onTextChanged  count=" + count + "  s=" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the current length after each edit, e.g. 32 characters gives
                // "0/32 characters left".
                String text = 32 - s.length() + "/32 characters left";
                charCountText.setText(text);
            }
        });
    }

    private void submitSignature(String signature) {
        JSONObject signatureData = new JSONObject();
        try {
            signatureData.put("signature", signature);
            signatureService.updateUserInfo(signatureData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isSaved) {
            String saveText = SharedPrefsUtil.getString(this, "signature_save");
            if (saveText != null) {
                submitSignature(saveText);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the progress bar whenever the screen resumes.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller created in onCreate.
        signatureService.release();
    }
}
