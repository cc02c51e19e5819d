/*
 * Shows the user's avatar and lets them replace it. On creation it shows the locally cropped image
 * when PhotoCaptureUtil has one; otherwise it loads the URL saved under "profile_user_image" with
 * Glide. The camera and album choices open PhotoActivity, and a result code of 12 redisplays the
 * new crop. Upload progress arrives as broadcasts that UploadResultReceiver turns into handler
 * messages, which show tips and toggle the progress panel. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.TokenAndNetworkActivity;
import com.obvolio.radar.tv.ui.base.BaseHandler;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PhotoCaptureUtil;
import com.obvolio.radar.tv.util.SharedPrefsUtil;

/**
 * 修改头像的界面
 */
public class HeadPortraitActvity extends BaseActivity implements View.OnClickListener {

    private TextView takePhotoView;
    private TextView chosePhotoView;
    private ImageView photoView;
    /**
     * Created once and reused; it forwards upload broadcasts to handler.
     */
    private UploadResultReceiver receiver;
    private LinearLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_portrait);
        initViews();
        listenUploadResult();

        String userImage = SharedPrefsUtil.getString(this, "profile_user_image");
        LogUtil.logDebug("debug_log", "HeadPortraitActvity-->onCreate()  userImage=" + userImage);

        // Returns whether a crop was shown; the saved URL is loaded only when none was.
        boolean finish = PhotoCaptureUtil.showCropImage(photoView);
        if (!finish) {
            LogUtil.logDebug("debug_log", "HeadPortraitActvity-->从网络加载预览头像");
            // 进来的时候 显示 原有的头像
            Glide.with(this) // 上下文环境
                    .load(userImage) // 要加载的图片地址
                    .skipMemoryCache(false) // 是否使用内存作为缓存机制
                    .diskCacheStrategy(DiskCacheStrategy.ALL) // 图片在硬盘上的缓存机制
                    .placeholder(R.drawable.icon_user_round_default) // 没有图片时显示的默认底层图片
                    .into(photoView); // 需要显示到的ImageView

            if( PhotoCaptureUtil.getCropFile() !=null && PhotoCaptureUtil.getCropFile().length() < 0 ) {
                // Glide's get() blocks, so the fetch runs on its own thread, and the bitmap is set
                // through runOnUiThread because views may only be touched on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap = Glide.with(HeadPortraitActvity.this.getApplicationContext())
                                    .load(userImage).asBitmap().into(500, 500).get();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    photoView.setImageBitmap(bitmap);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Upload and profile-change results end up here on the main thread: 16 shows the progress
     * panel, 13, 14 and 15 hide it after a tip, and 12 only shows a tip.
     */
    private Handler handler = new BaseHandler(this) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    // 修改图片 开始 上传中...
                    showTip(getString(R.string.uploding_imge), handler);
                    progressLayout.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    showTip(getString(R.string.upload_photo_failed), handler);
                    progressLayout.setVisibility(View.GONE);
                    break;
                case 15:
                    // 修改图片 成功
                    LogUtil.logDebug("debug_log", "HeadPortraitActvity-->修改头像成功");
                    showTip(getString(R.string.modify_userimge_success), handler);
                    progressLayout.setVisibility(View.GONE);
                    break;
                // The 309 check unboxes msg.obj, which the receiver fills from the
                // error_response_code extra (0 when absent); a 309 also opens
                // TokenAndNetworkActivity with extra 192 before the failure tip is shown.
                case 14:
                    // 修改图片 失败
                    if( msg.obj!=null && (Integer) msg.obj == 309){
                        // token 失效 则跳转到password 登录界面 再次登录获取新的token
                        Intent intent = new Intent(HeadPortraitActvity.this, TokenAndNetworkActivity.class);
                        intent.putExtra("TokenAndNetworkActivity", 192);
                        startActivity(intent);
                    }
                    showTip(getString(R.string.modify_userimge_falied), handler);
                    progressLayout.setVisibility(View.GONE);

                    break;
                case 12:
                    // 头像上传成功
                    LogUtil.logDebug("debug_log", "HeadPortraitActvity-->头像上传成功");
                    showTip(getString(R.string.upload_photo_success), handler);
                    // The image address comes from the receiver's headAddress extra.
                    String imagePath = (String) msg.obj;
                    break;
            }
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {

        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);

        takePhotoView = (TextView) findViewById(R.id.take_photo);
        chosePhotoView = (TextView) findViewById(R.id.chose_photo);
        photoView = (ImageView) findViewById(R.id.iv_photo);

        initTipView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logDebug("debug_log", "HeadPortraitActvity-->onResume()");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                // Request codes 10 and 11 tell the camera and album launches apart;
                // onActivityResult, however, checks only the result code.
                PhotoActivity.start(this, "camera", 10);
                break;
            case R.id.chose_photo:
                LogUtil.logDebug("debug_log", "HeadPortraitActvity-->从相册中获取一张图片");
                PhotoActivity.start(this, "album", 11);
                break;
            case R.id.head_protrait_finish:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 12 is acted on; the crop extra is read just for the log, and the
        // picture is redrawn from PhotoCaptureUtil's crop.
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照结束之后的回调
        if (resultCode == 12) {
            LogUtil.logDebug("debug_log", "HeadPortraitActvity--> 截图完成 之后 显示图片 "
                    + " imgePath=" + data.getStringExtra("crop"));
            PhotoCaptureUtil.showCropImage(photoView);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止监听图片头像批量的 结果
        stopUploadListening();
    }

    private void listenUploadResult() {
        // The receiver is created only on first use.
        if (receiver == null) {
            receiver = new UploadResultReceiver();
        }

        // Only broadcasts with exactly this action string reach the receiver, so the sender must
        // use the same string.
        IntentFilter intentFilter = new IntentFilter("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        registerInternalReceiver(receiver, intentFilter);
    }

    private void stopUploadListening() {
        // Skips unregistering when no receiver was ever created.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 创建广播监听
     */
    public class UploadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The type extra picks the outcome; an unknown or missing type matches no branch and
            // is ignored.
            String type = intent.getStringExtra("type");
            if ("upload_success".equals(type)) {
                String headAddress = intent.getStringExtra("headAddress");
                handler.obtainMessage(12, headAddress).sendToTarget();
            } else if ("upload_failue".equals(type)) {
                // Both failure types also delete the local crop file.
                handler.obtainMessage(13).sendToTarget();
                PhotoCaptureUtil.deleteCropFile();
            } else if ("modify_failure".equals(type)) {
                // The response code defaults to 0 when absent and is boxed into msg.obj for the
                // handler's 309 check.
                int errorResponseCode = intent.getIntExtra("error_response_code", 0);
                handler.obtainMessage(14, errorResponseCode).sendToTarget();
                PhotoCaptureUtil.deleteCropFile();
            } else if ("modify_success".equals(type)) {
                handler.sendEmptyMessage(15);
            } else if ("uploading imgege".equals(type)) {
                handler.sendEmptyMessage(16);
                progressLayout.setVisibility(View.VISIBLE);
            }
        }
    }

}
