/*
 * Collects up to 150 characters of feedback and sends them through NetWorkManager.feedback. A text
 * watcher keeps the remaining-character label current and swaps the send button's background
 * between an empty and a non-empty look. The network callback parses the reply as JSON. When the
 * reply's state is true, it sends message 1 to the handler, which shows a success tip and closes
 * the screen a second later.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.api.NetWorkManager;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
    private static final String TAG = FeedbackActivity.class.getName();

    private NavigationView navigationView;
    private EditText feedbackEditText;
    private TextView countLeftText;
    private TextView sendButton;
    /**
     * Stays true until the first edit after the field was empty, so the non-empty background is
     * set once per stretch of typing.
     */
    private boolean firstChange = true;
    private boolean hasContent = false;

    /**
     * Network callbacks arrive off the main thread, so the success path reaches the UI only
     * through this handler.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    showTip(getString(R.string.feed_back_success), handler);
                    // The one-second delay leaves the success tip visible before finish() closes
                    // the screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        setupInput();
    }

    private void initViews() {
        initTipView();
        navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(this.getResources().getString(R.string.feed_back));
        feedbackEditText = findViewById(R.id.et_feedback);
        countLeftText =  findViewById(R.id.signature_allowed_char);
        sendButton = findViewById(R.id.feedback_send);

        // Initial label for an empty field; afterTextChanged later writes the same format.
        countLeftText.setText(150 + "/" + 150 + " characters left");

        float density = this.getResources().getDisplayMetrics().density;
        float scaledDensity = this.getResources().getDisplayMetrics().scaledDensity;
        int densityDpi = this.getResources().getDisplayMetrics().densityDpi;

        LogUtil.logDebug("debug_log", TAG + "-->density=" + density + " scaledDensity=" + scaledDensity + " densityDpi=" + densityDpi);

        Point outSize = new Point();
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getSize(outSize);

        int screenWidth = outSize.x;
        int screenHeigth = outSize.y;
        LogUtil.logDebug("debug_log",TAG +"--"+"screenWidth="+screenWidth+"  "+"screenHeigth="+screenHeigth);


    }

    private void setupInput() {
        // The length filter also bounds the counter: the length never exceeds 150, so the
        // remaining count stays between 0 and 150.
        feedbackEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.logDebug("me",TAG + "-->"+"beforeTextChanged"+"  count="+count+"  s="+s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing "a" into an empty field sets the non-empty background once.
                // Further characters skip this step until the text is deleted back to empty.
                if (firstChange) {
                    sendButton.setBackgroundResource(R.drawable.follow_bg_not_followed);
                    firstChange = false;
                }

                LogUtil.logDebug("me",TAG + "-->"+"onTextChanged"+"  count="+count+"  s="+s);
                if (TextUtils.isEmpty(s)) {
                    hasContent = false;
                } else {
                    hasContent = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Emptying the field restores the other background and re-arms firstChange for the
                // next input.
                if (length == 0) {
                    sendButton.setBackgroundResource(R.drawable.follow_button_pressed);
                    firstChange = true;
                }

                // For 40 characters this yields "110/150 characters left".
                String remaining = 150 - length + "/150 characters left";
                countLeftText.setText(remaining);

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

    }

    private void submitFeedback() {
        String feedback = feedbackEditText.getText().toString();
        float textSize = feedbackEditText.getTextSize();

        int charCount = (int) textSize;
        // Empty text sends nothing and shows nothing, and the screen stays open.
        if (!TextUtils.isEmpty(feedback)) {
            sendFeedback(feedback);
        }
    }

    private void sendFeedback(String feedback) {

        NetWorkManager.feedback(this, feedback, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Runs on an OkHttp worker thread. string() reads the whole body, after which the
                // body is consumed.
                String result = response.body().string();
                LogUtil.logDebug("debug_log",TAG+"-->意见反馈 返回结果="+result);
                // A body that is not JSON, or that lacks a boolean state, is caught and printed.
                // In that case no message is sent and the screen stays open.
                try {
                    JSONObject object = new JSONObject(result);
                    boolean state = object.getBoolean("state");

                    if (state) {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
