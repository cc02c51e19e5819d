/*
 * Runs one avatar pick for the caller. It reads the "camera" or "album" extra, gets the runtime
 * permissions it needs, opens the camera or gallery, and passes the picture through a square
 * uCrop. It then shrinks, rotates and saves the crop. A background task copies the saved crop to
 * external storage, the copy is turned into a share image, and both paths go to RadarService
 * before the activity returns result code 12 with the crop path and finishes. sourceType carries
 * the request from onCreate to startPhotoSource and is cleared once a picker opens. A denied
 * permission, a cancelled pick or an empty crop finishes the activity without setting a result.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.util.FileUtils;
import com.obvolio.radar.tv.util.GenerateShareImageUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PhotoCaptureUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 获取头像页面
 * 
 */
public class PhotoActivity extends BaseActivity {

    private ImageView photoImageView;

    /**
     * Launches the camera and the gallery; it is created in onCreate before checkPermissions can
     * reach startPhotoSource.
     */
    private PhotoCaptureUtil photoUtil = null;

    /**
     * EXIF rotation in degrees, read from the temp photo file when the camera or gallery returns.
     */
    private int photoDegree = 0; // 图片旋转角度

    /**
     * EXIF rotation of the temp photo file, read after uCrop has written its output there; the
     * cropped bitmap is rotated by this amount before it is saved.
     */
    private int cropDegree = 0; // 裁剪之后的 图片旋转角度

    /**
     * Holds "camera" or "album" from the launching intent and is reset to "" as soon as the
     * matching picker has been opened.
     */
    private String sourceType = ""; // 选择的图片来源 （拍照 或 相册）

    /**
     * Starts the activity for a result only when context is an Activity; with any other context
     * nothing is started. On success the caller gets its own requestCode back with result code 12.
     */
    public static void start(Context context, String type,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, PhotoActivity.class);
        intent.putExtra("type", type);

        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent,requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        LogUtil.logDebug("debug_log", "PhotoActivity-->onCreate()   savedInstanceState=" + savedInstanceState);
        photoUtil = new PhotoCaptureUtil();
        // Must be read before checkPermissions, which branches on this value.
        sourceType = getIntent().getStringExtra("type");
        photoImageView = (ImageView) findViewById(R.id.photo_iv);
        initTipView();
        checkPermissions();
    }

    /**
     * Opens the picker named by sourceType and then clears the value, so a later call sees "" and
     * finishes the activity instead of opening a second picker.
     */
    private void startPhotoSource() {
        if (!sourceType.isEmpty()) {
            if (sourceType.equals("camera")) {// 拍照
                photoUtil.openCamera(PhotoActivity.this);
                sourceType = "";
            } else if (sourceType.equals("album")) { // 从相册中获取
                photoUtil.openGallery(PhotoActivity.this);
                sourceType = "";
            }
        } else {
            finish();
        }
    }

    /**
     * Camera needs both CAMERA and READ_EXTERNAL_STORAGE, while the album needs only storage. When
     * these are already granted the picker opens at once; otherwise request codes 1000 and 1001
     * route the user's answer back to onRequestPermissionsResult.
     */
    private void checkPermissions() {
        if (sourceType.equals("camera")) {// 拍照, 需要动态申请 摄像头 权限  读取存储卡权限
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int readSDPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (cameraPermission == PackageManager.PERMISSION_GRANTED && readSDPermission == PackageManager.PERMISSION_GRANTED) {
                startPhotoSource();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {
                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1000);
            }
        } else if (sourceType.equals("album")) { // 从相册中选择, 需要动态申请 读取存储卡 权限

            int readSDPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readSDPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1001);
            } else {
                startPhotoSource();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty permissions array means the request was interrupted, and then nothing is done
        // here.
        if (permissions !=null && permissions.length >0) {
            if (requestCode == 1000) { // Camera
                // Re-queries the current grant state rather than reading grantResults; any
                // permission still missing finishes the activity.
                int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                int readSDPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (cameraPermission == PackageManager.PERMISSION_GRANTED && readSDPermission == PackageManager.PERMISSION_GRANTED) {
                    startPhotoSource();
                } else {
                    finish();
                }
            } else if (requestCode == 1001) {
                int readSDPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (readSDPermission == PackageManager.PERMISSION_GRANTED) {
                    startPhotoSource();
                } else {
                    finish();
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri sourceUri = null;

        switch (requestCode) {
        case 10: // 照相返回的照片
            // -1 is Activity.RESULT_OK; any other result, such as a cancelled capture, finishes
            // the activity.
            if (-1 == resultCode) {
                sourceUri = Uri.fromFile(PhotoCaptureUtil.getTempPhotoFile());
                LogUtil.logDebug("debug_log", "PhotoActivity-->开始截图");
                photoDegree = PhotoCaptureUtil.getExifRotation(PhotoCaptureUtil.getTempPhotoFile().getAbsolutePath());
                LogUtil.logDebug("debug_log", "PhotoActivity-->照相返回的照片 photoDegree=" + photoDegree);
                // Source and destination are the same temp file, so the crop overwrites the
                // captured photo.
                Uri destinationUri = Uri.fromFile(PhotoCaptureUtil.getTempPhotoFile());
                // The screen size caps the cropped output. For example, a 1080x1920 screen limits
                // the result to at most 1080x1920 pixels, and withAspectRatio(1, 1) keeps it
                // square.
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int w = dm.widthPixels;
                int h = dm.heightPixels;
                UCrop.of(sourceUri, destinationUri).withAspectRatio(1, 1).withMaxResultSize(w, h).start(PhotoActivity.this);
            } else {
                finish();
            }
            break;
        case 11: // 从相册中获取照片

            // A missing intent or a missing data Uri finishes the activity.
            if (data != null) {
                Uri album = data.getData();
                if (album != null) {
                    LogUtil.logDebug("debug_log", "PhotoActivity-->从相册中获取照片  album=" + album);
                    photoDegree = PhotoCaptureUtil.getExifRotation(PhotoCaptureUtil.getTempPhotoFile().getAbsolutePath());
                    LogUtil.logDebug("debug_log", "PhotoActivity-->从相册中获取照片 photoDegree=" + photoDegree);
                    // uCrop writes the picked gallery image into the same temp photo file used for
                    // camera shots.
                    Uri destinationUri = Uri.fromFile(PhotoCaptureUtil.getTempPhotoFile());
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    int w = dm.widthPixels;
                    int h = dm.heightPixels;
                    UCrop.of(album, destinationUri).withAspectRatio(1, 1).withMaxResultSize(w, h).start(PhotoActivity.this);
                } else {
                    finish();
                }

            } else {
                finish();
            }
            break;
        case UCrop.REQUEST_CROP: // uCrop 截取之后的图片
            // handleCropResult decodes, resizes and saves the crop, then starts the copy and share
            // chain.
            handleCropResult(data);
            break;
        case UCrop.RESULT_ERROR: // uCrop 错误
            if (data != null) {
                UCrop.getError(data);
            }
            break;
        default:
            break;
        }
    }

    private void handleCropResult(Intent result) {
        // A null intent finishes the activity without setting a result.
        if (result == null) {
            finish();
        } else {
            Uri resultUri = UCrop.getOutput(result);
            LogUtil.logDebug("debug_log", "PhotoActivity--> uCrop 截图 完成 resultUri= " + resultUri);
            if (resultUri != null) {// 有截图
                BitmapFactory.Options opts = new BitmapFactory.Options();  
                // The first pass decodes only outWidth and outHeight, so no pixels are loaded yet.
                opts.inJustDecodeBounds = true;  
                BitmapFactory.decodeFile(resultUri.getPath(), opts);
                
                //获取图片的高和宽
                int height = opts.outHeight;
                int width = opts.outWidth;
                LogUtil.logDebug("debug_log", "PhotoActivity-->height="+height+"  width ="+width);

                // The sample size is the larger of width/500 and height/500 when it is above 1,
                // otherwise 1. For example, 1600x1200 gives answer 3 and answer2 2, so scale is 3,
                // while 900x900 gives 1 and 1 and leaves scale at 1.
                int answer = width/500; // 压缩比例
                int answer2 = height/500;
                int scale = 1;
                if(answer>=answer2 && answer>1) {
                    scale = answer;
                }else if(answer<answer2 && answer2>1) {
                    scale = answer2;
                }
                LogUtil.logDebug("debug_log", "PhotoActivity--> 压缩比例 scale ="+scale);
                opts.inSampleSize = scale;
                // The second pass decodes the pixels with that sample size.
                opts.inJustDecodeBounds = false;
                Bitmap cropBitmap = BitmapFactory.decodeFile(resultUri.getPath(), opts);
                if(cropBitmap!=null){
                    int bh= cropBitmap.getHeight();
                    int bw= cropBitmap.getWidth();
                    LogUtil.logDebug("debug_log", "PhotoActivity--> h="+bh+"  w="+bw);
                    // Bitmaps still larger than 500 on a side are scaled again. For the usual
                    // square crop, such as 800x800, the bw>=bh branch gives 500*800/800 = 500, so
                    // the result is 500x500.
                    if (bh > 500 || bw>500) {
                        if(bw>=bh){
                            int newWidth = 500*bh/bw;
                            int newHeight = 500;
                            cropBitmap = Bitmap.createScaledBitmap(cropBitmap, newWidth, newHeight,true);
                        }else{
                            int newHeight = 500*bw/bh;
                            int newWidth =  500;
                            cropBitmap = Bitmap.createScaledBitmap(cropBitmap, newWidth, newHeight,true);
                        }
                    }
                    // Rotation is read from the file uCrop wrote and applied before saving. A
                    // failing save is only printed, and the code still goes on to use the crop
                    // file.
                    cropDegree = PhotoCaptureUtil.getExifRotation(PhotoCaptureUtil.getTempPhotoFile().getAbsolutePath());
                    LogUtil.logDebug("debug_log", "PhotoActivity-->截图之后照片旋转角 cropDegree = "+cropDegree+" h ="+cropBitmap.getHeight()+" w="+cropBitmap.getWidth());
                    try {
                        PhotoCaptureUtil.saveCropBitmap(PhotoCaptureUtil.rotateBitmap(cropBitmap,cropDegree)); 
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The crop file path is used even when the decode returned null; only an empty
                // path finishes the activity here.
                final String filePath = PhotoCaptureUtil.getCropFile().getAbsolutePath();
                LogUtil.logDebug("debug_log", "PhotoActivity-->上传图片的路径 filePath="+filePath);
                File file = PhotoCaptureUtil.getCropFile();
                LogUtil.logDebug("debug_log", "PhotoActivity-->file.length="+file.length());
                if (filePath.length() > 0) {
                    // The copy runs off the main thread. onPostExecute then runs on the main
                    // thread and passes the copy's path, or null, to onUploadResult.
                    new AsyncTask(){
                        @Override
                        protected Object doInBackground(Object[] params) {
                            return uploadFileInBackground(params);
                        }
                        
                        protected void onPostExecute(Object result) {
                            onUploadResult((String) result);
                        }
                        
                        protected String uploadFileInBackground(Object... params) {
                            // Each call copies to a new file under the external storage root,
                            // named with the current time in milliseconds; a failed copy returns
                            // null.
                            final String baseFolder = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "//com.obvolio.radar.tv//";
                            String shareFilePath = baseFolder + "head_img_" + System.currentTimeMillis();
                            boolean isCopyFileSuccess = FileUtils.copyFileByPath(filePath, shareFilePath);
                            if (!isCopyFileSuccess) {
                                shareFilePath = null;
                            }
                            return shareFilePath;
                        }
                        
                        protected void onUploadResult(String shareFilePath) {
                            super.onPostExecute(shareFilePath);
                            // Without a copy, RadarService gets only the crop path; with a copy, a
                            // share image is built first.
                            if (TextUtils.isEmpty(shareFilePath)) {
                                sendHeadImageResult(filePath, null);
                            }else{
                                shareImage(filePath,shareFilePath);
                            }
                        }
                    }.execute();
                } else {
                    finish();
                }
            } else { // 无截图
                // A null output Uri is recorded as a custom analytics event carrying the user id,
                // or "" when there is no app helper, before the activity finishes.
                Answers.getInstance().logCustom(new CustomEvent("Crop Refuse Permission")
                        .putCustomAttribute("uid", App.sAppHelper != null ? App.sAppHelper.getUserId() : ""));
                finish();
            }
        }
    }

    /**
     * Builds a profile from the current user's id and name, with the copied file as the avatar.
     * Either callback ends in sendHeadImageResult: success passes the share image path, failure
     * passes null.
     */
    private void shareImage(final String filePath, String shareFilePath) {
        if (App.sAppHelper != null) {
            UserProfile profile = new UserProfile();
            profile.setUserId(App.sAppHelper != null ? App.sAppHelper.getUserId() : "");
            profile.setName(App.sAppHelper != null ? App.sAppHelper.getName() : "");
            profile.setAvatarUrl("file://" + shareFilePath);

            GenerateShareImageUtil.generateShareImage(this, GenerateShareImageUtil.ShareType.TYPE_FB, profile,
                    new GenerateShareImageUtil.ShareCallback() {

                        @Override
                        public void onShareImageReady(ShareImage shareImage) {
                            sendHeadImageResult(filePath, shareImage.getImagePath());
                        }

                        @Override
                        public void onShareFailed(Exception e) {
                            sendHeadImageResult(filePath, null);
                        }
                    });
        }
    }

    /**
     * Hands the crop path and the share path, which may be null, to RadarService under the
     * head-portrait action. It then returns result code 12 with the crop path under "crop" and
     * finishes, so this is the only path that sets a result.
     */
    private void sendHeadImageResult(String filePath, String shareFilePath) {
        Intent intent = new Intent();
        intent.setClass(this, RadarService.class);
        intent.setAction("com.obvolio.radar.tv.action_headportrait");
        intent.putExtra("filePath", filePath);
        intent.putExtra("shareFilePath", shareFilePath);
        startService(intent);

        // 拍照成功 之后
        // 通知上一个ProfileActivity 显示 新的头像
        Intent data = new Intent();
        data.putExtra("crop", filePath);
        setResult(12, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug("debug_log", "PhotoActivity--> onDestory()");
    }
}
