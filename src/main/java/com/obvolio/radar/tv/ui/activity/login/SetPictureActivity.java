/*
 * Last step of sign-up, where the user picks a profile picture from the camera or the album
 * through PhotoActivity. Results arrive as broadcasts: UploadResultReceiver maps each "type" extra
 * to a message code and posts it to uiHandler, which shows a tip and then usually leaves through
 * navigateNext. The "streamers" extra read in onCreate decides whether navigateNext goes to
 * MainActivity or to RecommendStreamerActivity. The receiver is registered in onCreate and
 * unregistered in onDestroy, where pending handler messages are also dropped.
 */
package com.obvolio.radar.tv.ui.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.analytics.adjust.AdjustTokens;
import com.obvolio.radar.tv.analytics.adjust.AdjustUtil;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.RecommendStreamerActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.ui.activity.me.PhotoActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterSubmitView;
import com.obvolio.radar.tv.ui.view.SignUPIndicator;
import com.obvolio.radar.tv.util.PhotoCaptureUtil;

public class SetPictureActivity extends AgreementActivity implements View.OnClickListener {

    private ImageView cameraView;
    private ImageView libraryView;
    private LoginRegisterSubmitView submitButton;

    /**
     * Read from the "streamers" extra, defaulting to false; it selects the screen navigateNext
     * opens.
     */
    private boolean fromRecommend;
    /**
     * Only filled when fromRecommend is true, and then forwarded unchanged to
     * RecommendStreamerActivity.
     */
    private String streamerJson;
    private UploadResultReceiver uploadReceiver;
    /**
     * Message "what" codes shared by the receiver and uiHandler; as final fields with constant
     * initializers they can serve as case labels, and they must stay distinct from one another and
     * from 100000.
     */
    private final int uploadingCode = 16;
    private final int uploadSuccessCode = 12;
    private final int uploadFailCode = 13;
    private final int modifyFailCode = 14;
    private final int modifySuccessCode = 15;

    private boolean uploading = false;

    /**
     * Created during activity construction without a Looper argument, so it is bound to the main
     * thread and its messages can touch views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // navigateNext finishes the activity, so any result that arrives afterwards is ignored
            // here; for example, the uploading message leaves at once and a later upload-success
            // message is then dropped.
            if (!isFinishing()) {
                switch (msg.what) {
                    case uploadingCode:
                        showTip(getString(R.string.uploding_imge), uiHandler);
                        navigateNext();
                        break;
                    case uploadSuccessCode:
                        showTip(getString(R.string.upload_photo_success), uiHandler);
                        break;
                    // A failed upload deletes the cropped picture file before moving on.
                    case uploadFailCode:
                        showTip(getString(R.string.upload_photo_failed), uiHandler);
                        PhotoCaptureUtil.deleteCropFile();
                        navigateNext();
                        break;
                    case modifyFailCode:
                        showTip(getString(R.string.modify_userimge_falied), uiHandler);
                        if (msg.obj != null) {
                            // The receiver attaches the response code as a boxed Integer, so this
                            // cast unboxes it.
                            int code = (int) msg.obj;
                            // Response code 309 opens TokenAndNetworkActivity with extra value 192
                            // and finishes; the break inside this branch leaves the switch, so the
                            // delete-and-navigate steps below are skipped.
                            if (code == 309) {
                                Intent intent = new Intent(SetPictureActivity.this, TokenAndNetworkActivity.class);
                                intent.putExtra("TokenAndNetworkActivity", 192);
                                SetPictureActivity.this.startActivity(intent);
                                PhotoCaptureUtil.deleteCropFile();
                                SetPictureActivity.this.finish();
                                break;
                            }
                        }
                        PhotoCaptureUtil.deleteCropFile();
                        navigateNext();
                        break;
                    case modifySuccessCode:
                        showTip(getString(R.string.modify_userimge_success), uiHandler);
                        navigateNext();
                        // falls through to hide the tip
                    case 100000:
                        hideTip();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Every exit path but the 309 re-login logs a successful sign-up, the failure paths included,
     * and then finishes this activity so Back cannot return to it.
     */
    private void navigateNext() {
        Answers.getInstance()
                .logSignUp(new SignUpEvent().putMethod("Platform Set Picture").putSuccess(true));
        AdjustUtil.trackEvent(AdjustTokens.EVENT_PICTURE_SET, "");
        // Both branches finish the activity after starting the next screen.
        if (!fromRecommend) {
            startActivity(new Intent(this, MainActivity.class));
            this.finish();
        } else {
            Intent intent = new Intent(this, RecommendStreamerActivity.class);
            intent.putExtra("streamerJson", streamerJson);
            this.startActivity(intent);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_picture);
        // Extras are read before the views are set up, and the receiver is registered last, once
        // uiHandler and the views exist.
        readIntentExtras();
        initViews();
        bindListeners();
        registerUploadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterUploadReceiver();
        // Passing null removes every pending message and runnable, so nothing queued can run
        // against the destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void readIntentExtras() {
        Intent jumpIntent = getIntent();
        fromRecommend = jumpIntent.getBooleanExtra("streamers", false);
        if (fromRecommend) {
            streamerJson = jumpIntent.getStringExtra("streamerJson");
        }
    }

    private void initViews() {
        initTipView();
        TextView title = findViewById(R.id.title);
        title.setText(R.string.sign_up);
        SignUPIndicator indicator = findViewById(R.id.sign_up_indicator);
        // setIndicator receives 6.
        indicator.setIndicator(6);
        cameraView = findViewById(R.id.pic_camera);
        libraryView = findViewById(R.id.pic_library);
        submitButton = findViewById(R.id.submit_bt);
        submitButton.setEnabled(true);
        submitButton.setText(getString(R.string.sign_up));
    }

    private void bindListeners() {
        cameraView.setOnClickListener(this);
        libraryView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; camera and album launch PhotoActivity with request codes 10 and
        // 11.
        if (v.getId() == cameraView.getId()) {
            PhotoActivity.start(this, "camera", 10);
        } else if (v.getId() == libraryView.getId()) {
            PhotoActivity.start(this, "album", 11);
        }
    }

    private void registerUploadReceiver() {
        // An existing receiver instance is reused, so repeated registration does not create a
        // second object.
        if (uploadReceiver == null) {
            uploadReceiver = new UploadResultReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        this.registerInternalReceiver(uploadReceiver, intentFilter);
    }

    private void unregisterUploadReceiver() {
        // Guarded because the receiver is only created by registerUploadReceiver.
        if (uploadReceiver != null) {
            this.unregisterReceiver(uploadReceiver);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            // Each type is compared with an exact literal, so a broadcast whose type matches none
            // of them is ignored.
            if ("upload_success".equals(type)) {
                String headAddress = intent.getStringExtra("headAddress");
                uiHandler.obtainMessage(uploadSuccessCode, headAddress).sendToTarget();
            } else if ("upload_failue".equals(type)) {
                uiHandler.obtainMessage(uploadFailCode).sendToTarget();
            } else if ("modify_failure".equals(type)) {
                // A missing code extra defaults to 0, which fails the 309 check and takes the
                // normal modify-failure path.
                int responseCode = intent.getIntExtra("error_response_code", 0);
                uiHandler.obtainMessage(modifyFailCode, responseCode).sendToTarget();
            } else if ("modify_success".equals(type)) {
                uiHandler.obtainMessage(modifySuccessCode).sendToTarget();
            } else if ("uploading imgege".equals(type)) {
                uiHandler.sendEmptyMessage(uploadingCode);
            }
        }
    }
}
