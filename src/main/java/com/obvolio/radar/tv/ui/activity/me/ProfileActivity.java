/*
 * Shows the user's profile from values cached in SharedPreferences and lets each field be edited.
 * Name, signature, gender and birthday each open their own screen under a request code, and the
 * avatar goes through PhotoActivity with "camera" or "album". onActivityResult puts returned
 * values on the views and writes name, signature and gender back to the preferences; gender is
 * also sent to the server through FollowController. Upload status arrives as broadcasts, which
 * UploadResultReceiver turns into handler messages that show tips. The receiver is registered in
 * onCreate and unregistered, along with the updater's release, in onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.anchor.request.FollowController;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.ui.image.ImageLoader;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PhotoCaptureUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {

    private NavigationView navigationView;

    private TextView nicknameView, signatureView, birthdayView;

    private ImageView genderView, avatarView;

    private int gender;

    private UploadResultReceiver uploadReceiver;

    private FollowController profileUpdater;

    private String birthday;

    private PhotoCaptureUtil photoUtil;

    private boolean isActive = true;
    
    /**
     * Format of the birthday string stored under profile_birthday; formatBirthday parses with it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    /**
     * Indexed by Calendar.MONTH, which starts at 0 for January.
     */
    private String[] monthNames = {
            "January ", "February ", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"
    };
            
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        initViews();
        loadProfile();
        registerUploadReceiver();
        // handler is a field initializer, so it already exists when the updater is built here.
        profileUpdater = new FollowController(this, handler);
    }

    private void initViews() {
        initTipView();
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getString(R.string.me_edit_profile));

        nicknameView = (TextView) findViewById(R.id.nickname);

        signatureView = (TextView) findViewById(R.id.signature);

        genderView = (ImageView) findViewById(R.id.gender);

        birthdayView = (TextView) findViewById(R.id.birthday);

        avatarView = (ImageView) findViewById(R.id.headImage);
    }

    private void loadProfile() {
        String userimge = SharedPrefsUtil.getString(ProfileActivity.this, "profile_user_image");
        String userName = SharedPrefsUtil.getString(ProfileActivity.this, "profile_user_name");
        String signature = SharedPrefsUtil.getString(ProfileActivity.this, "profile_signature");
        // The field first holds the raw stored value and is then replaced with the display form
        // below.
        birthday = SharedPrefsUtil.getString(ProfileActivity.this, "profile_birthday");
        gender = SharedPrefsUtil.getInt(ProfileActivity.this, "profile_gender");

        Glide.with(ProfileActivity.this).load(userimge)
        .placeholder(R.drawable.icon_user_round_default).into(avatarView);
        nicknameView.setText(userName);
        signatureView.setText(signature);
        ImageLoader.setGenderIcon(gender, genderView);
        LogUtil.logDebug("debug_log", "ProfileActivity-->onCreate() 从sp中获取的生日 birthday=" + birthday);
        birthday = formatBirthday(birthday);
        birthdayView.setText(birthday);
    }

    /**
     * Returns "" for an empty value, for "0", or for a string that fails to parse. For example,
     * "1990-03-07 10:00:00" gives year 1990, month 2 and day 7, which formatDate turns into "March
     * 07, 1990".
     */
    private String formatBirthday(String birthday) {
        Calendar calendar;
        String birth = "";

        if (!TextUtils.isEmpty(birthday) && !birthday.equals("0")) {
            try {
                Date date =  dateFormat.parse(birthday);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
                birth = formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        
        return birth;
    }
    
    /**
     * Days below 10 get a leading zero, so day 7 prints as 07 and day 15 as 15.
     */
    private String formatDate(int year , int month ,int date){
        StringBuilder sb = new StringBuilder();
        sb.append(monthNames[month]).append(" ");
        if(date<10){
            sb.append("0");
        }
        sb.append(date).append(", ").append(year);
        return sb.toString();
    }
    
    public void profilePictureClick(View view) {
        showPhotoDialog();
    }

    public void nickNameClick(View view) {
        String nickname = nicknameView.getText().toString();
        Intent i = new Intent(this, UserNameActivity.class);
        i.putExtra("ProfileActivity", nickname);
        // Request codes 0x66 to 0x69 select the matching branch in onActivityResult.
        startActivityForResult(i, 0x66);
    }

    public void genderClick(View view) {
        Intent i = new Intent(ProfileActivity.this, GenderActivity.class);
        i.putExtra("gender_number", gender);
        startActivityForResult(i, 0x67);
    }

    public void signatureClick(View view) {
        String signature = signatureView.getText().toString();
        Intent i = new Intent(this, SignatureActivity.class);
        i.putExtra("ProfileActivity", signature);
        startActivityForResult(i, 0x68);
    }

    public void birthdayClick(View view) {
        Intent i = new Intent(this, BirthdayActivity.class);
        // The raw stored value is reread and formatted on each click, so the editor receives the
        // stored date rather than the text on screen.
        birthday = SharedPrefsUtil.getString(ProfileActivity.this, "profile_birthday");
        LogUtil.logDebug("debug_log", "ProfileActivity-->从sp 中获取的 生日=" + birthday);
        i.putExtra("profile_birthday", formatBirthday(birthday));
        startActivityForResult(i, 0x69);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Editor results are applied only with RESULT_OK; a cancel leaves views and preferences
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 0x66: // profile -->nickName
                String nickname = data.getStringExtra("persion_info");
                nicknameView.setText(nickname);
                SharedPrefsUtil.putString(ProfileActivity.this, "profile_user_name", nickname);
                break;
            case 0x67: // profile -->gender
                // Falls back to -1 when the extra is missing; the value is then shown, sent to the
                // server as "sex" and cached.
                gender = data.getIntExtra("gender_number", -1);
                ImageLoader.setGenderIcon(gender, genderView);
                updateGender(String.valueOf(gender));
                SharedPrefsUtil.putInt(ProfileActivity.this, "profile_gender", gender);
                LogUtil.logDebug("debug_log", "ProfileActivity-->保存修改的性别=" + gender);
                break;
            case 0x68: // profile -->signature
                String signature = data.getStringExtra("persion_info");
                signatureView.setText(signature);
                SharedPrefsUtil.putString(ProfileActivity.this, "profile_signature", signature);
                break;
            case 0x69: // profile -->birthday
                // Only the displayed text changes here, and an empty value keeps the old text.
                String birthday = data.getStringExtra("birthday");
                if (!TextUtils.isEmpty(birthday)) {
                    birthdayView.setText(birthday);
                }
                break;
            case 0x9B: // profile --> head image
                String filePath = data.getStringExtra("crop");
                Glide.with(this).load(filePath).into(avatarView);
                break;
            default:
                break;
            }
        }
        // PhotoActivity returns 12 after a crop, which is not RESULT_OK (-1), so this runs outside
        // the switch and shows the saved crop.
        if(resultCode == 12){
            LogUtil.logDebug("debug_log", "ProfileActivity--> 截图完成 之后 显示图片");
            PhotoCaptureUtil.showCropImage(avatarView);
        }
    }

    private void updateGender(String gender) {
        // Sends only the sex field in the update request.
        JSONObject json = new JSONObject();
        try {
            json.put("sex", gender);
            profileUpdater.updateUserInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a bottom-aligned dialog with take photo, choose photo and cancel. show() runs first so
     * the dialog's window exists before its attributes and content view are replaced.
     */
    private void showPhotoDialog() {

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        attributes.alpha = 0.9f;
        window.setWindowAnimations(R.style.myDialogAnimation);
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(null);
        View contentView = View.inflate(this, R.layout.profile_take_photo, null);
        View mPhoto = contentView.findViewById(R.id.take_photo);
        View mChosePhoto = contentView.findViewById(R.id.chose_photo);
        View mCancelAction = contentView.findViewById(R.id.cancel_action);

        mPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LogUtil.logDebug("me", "ProfileActivity-->DIALOG  TAKE PHOTO");
                if (photoUtil == null) {
                    photoUtil = new PhotoCaptureUtil();
                }
                // Request codes 10 and 11 tell the camera and album picks apart when PhotoActivity
                // answers.
                PhotoActivity.start(ProfileActivity.this, "camera", 10);
                dialog.dismiss();

            }
        });
        mChosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoUtil == null) {
                    photoUtil = new PhotoCaptureUtil();
                }
                PhotoActivity.start(ProfileActivity.this, "album", 11);
                dialog.dismiss();
            }
        });
        mCancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.setContentView(contentView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterUploadReceiver();
        profileUpdater.release();
    }

    private void registerUploadReceiver() {
        // Reuses an existing receiver instance, so repeated registration does not create a second
        // one.
        if (uploadReceiver == null) {
            uploadReceiver = new UploadResultReceiver();
        }
        final IntentFilter filter = new IntentFilter("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        registerInternalReceiver(uploadReceiver, filter);
    }

    private void unregisterUploadReceiver() {
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
        }
    }

    /**
     * Turns receiver messages 12 to 16 into tips; failures 13 and 14 also delete the saved crop
     * file.
     */
    private Handler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 12:
                showTip(getString(R.string.upload_photo_success), handler);
                String filePath = (String) msg.obj;
                break;

            case 13:
                showTip(getString(R.string.upload_photo_failed), handler);
                PhotoCaptureUtil.deleteCropFile();
                break;

            case 14: // 修改失败
                showTip(getString(R.string.modify_userimge_falied), handler);
                if (msg.obj != null) {
                    // The receiver always sends an Integer here, 0 when the broadcast has no code,
                    // and it unboxes to int.
                    int errorCode = (int) msg.obj;
                    if (errorCode == 0x0135) { // token失效
                        Intent tokenIntent = new Intent(ProfileActivity.this, TokenAndNetworkActivity.class);
                        tokenIntent.putExtra("TokenAndNetworkActivity", 0xC0);
                        startActivity(tokenIntent);
                    }
                }
                PhotoCaptureUtil.deleteCropFile();
                break;
            case 15: // 修改成功
                showTip(getString(R.string.modify_userimge_success), handler);
                break;
            case 16: // 正在上传的头像
                showTip(getString(R.string.uploding_imge), handler);
                break;

            default:
                break;
            }
        }
    };

    /**
     * Maps the broadcast's type extra to a handler message: "upload_success" to 12 with
     * headAddress, "upload_failue" to 13, "modify_failure" to 14 with the error code,
     * "modify_success" to 15 and "uploading imgege" to 16. The strings must match the sender's
     * exactly, and any other type is ignored.
     */
    public class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if ("upload_success".equals(type)) {
                String headAddress = intent.getStringExtra("headAddress");
                handler.obtainMessage(12, headAddress).sendToTarget();
            } else if ("upload_failue".equals(type)) {
                handler.obtainMessage(13).sendToTarget();
            } else if ("modify_failure".equals(type)) {
                int errorCode = intent.getIntExtra("error_response_code", 0);
                handler.obtainMessage(14, errorCode).sendToTarget();
            } else if ("modify_success".equals(type)) {
                handler.obtainMessage(15).sendToTarget();
            } else if ("uploading imgege".equals(type)) {
                handler.sendEmptyMessage(16);
            }
        }
    }
}
