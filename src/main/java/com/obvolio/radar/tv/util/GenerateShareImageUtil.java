/*
 * Produces a shareable picture of a user profile (avatar, name and RID) for one of three share
 * types, and reuses an earlier image when a cached record still matches. A background thread
 * checks the SharedPreferences cache. On a miss it loads the avatar and inflates the type's
 * layout. The main-thread handler then fills the view, attaches it invisibly, draws it into a
 * bitmap and hands JPEG writing to a second thread. One ShareTask travels through Message.obj at
 * every stage. A rebuilt image runs message 4, then 3, then 1; a cache hit goes straight to 1; and
 * failures send 2.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.ShareImage;
import com.obvolio.radar.tv.net.support.DigestUtil;
import com.obvolio.radar.tv.service.anchor.model.UserProfile;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 生成分享图片工具(带缓存)
 */
public class GenerateShareImageUtil {

    /**
     * 生成分享图片
     *
     * @param activity
     * @param shareType 类型
     * @param user      主播信息
     * @param callback  操作后的回调
     */
    public static Handler generateShareImage(final Activity activity, final ShareType shareType, final UserProfile user, final ShareCallback callback) {
        // The handler is bound to the main looper, so the callback runs on the UI thread even
        // though the work starts on a new thread. The same handler instance is returned to the
        // caller.
        final Handler handler = createHandler(callback);

        // The cache lookup and the blocking avatar load run on this thread instead of the calling
        // one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleShareRequest(activity, shareType, user, handler);
            }
        }).start();

        return handler;
    }

    private static void handleShareRequest(Activity activity, ShareType shareType, UserProfile user, Handler handler) {
        // The fresh record has avatar, uid and name but no image path. It is compared against the
        // cached record, and on a miss it becomes the record that gets saved.
        ShareImage currentShareImage = new ShareImage();
        currentShareImage.setAvatar(user.getAvatarUrl());
        currentShareImage.setUid(user.getUserId());
        currentShareImage.setName(user.getName());

        String existShareInfoStr = getCachedImagePath(activity, currentShareImage, shareType);
        ShareImage existShareInfo = null;
        if (!TextUtils.isEmpty(existShareInfoStr)) {
            // The stored value is the JSON of a whole ShareImage, including the path of the image
            // written for it.
            existShareInfo = GsonUtil.fromJson(existShareInfoStr, ShareImage.class);
        }

        ShareTask task = new ShareTask();
        task.activity = activity;
        task.shareType = shareType;
        // The cached record is reused only when ShareImage.equals matches it to the fresh record
        // and its image file still exists; otherwise the image is rebuilt from the fresh record.
        if (existShareInfo != null && existShareInfo.equals(currentShareImage) && new File(existShareInfo.getImagePath()).exists()) {
            Log.d("GenerateShareImageUtil", "使用已存在的文件");
            task.shareImage = existShareInfo;
            // A hit skips all drawing; case 1 in the handler saves the same record again and calls
            // onShareImageReady.
            handler.sendMessage(buildSuccessMessage(task));
        } else {
            Log.d("GenerateShareImageUtil", "需要重新生成文件");
            task.shareImage = currentShareImage;
            generateImage(task, handler);
        }
    }

    private static void generateImage(final ShareTask task, final Handler handler) {
        try {
            // Glide's get() blocks until the avatar is decoded, which is why this runs on the
            // worker thread. Integer.MIN_VALUE for both sizes asks Glide for the original image
            // size, and dontTransform skips any transformation.
            Bitmap avatarBitmap = Glide.with(task.activity)
                    .load(task.shareImage.getAvatar())
                    .asBitmap()
                    .dontTransform()
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();

            LayoutInflater inflater = (LayoutInflater) task.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A negative id means the type has no layout. The switch in getLayoutId covers all
            // three current types.
            int layoutResId = getLayoutId(task.shareType);
            if (layoutResId < 0) {
                Message message = Message.obtain();
                message.what = 2;
                message.obj = new Exception("类型不支持");
                handler.sendMessage(message);
            } else {
                // Inflating against a throwaway RelativeLayout without attaching to it turns the
                // root's layout_width and layout_height into LayoutParams. With a null parent,
                // getLayoutParams would return null here.
                View contentView = inflater.inflate(layoutResId, new RelativeLayout(task.activity), false);
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                // The layout root must declare fixed sizes: match_parent or wrap_content give -1
                // or -2, createBitmap then throws, and the catch below reports failure code 2.
                // RGB_565 has no alpha, so transparent parts of the layout come out opaque.
                task.imageBitmap = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.RGB_565);
                task.contentView = contentView;
                // The view is only inflated here; filling it with data and attaching it wait for
                // message 4 on the main thread.
                task.avatarBitmap = avatarBitmap;

                Message message = Message.obtain();
                message.what = 4;
                message.obj = task;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            // Any failure, including a failed avatar load, becomes message 2 with the exception
            // stored in task.error.
            handler.sendMessage(buildErrorMessage(task, e));
        }
    }

    /**
     * Code 1 signals a ready image, either reused from the cache or freshly written.
     */
    private static Message buildSuccessMessage(ShareTask task) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = task;
        return message;
    }

    /**
     * Code 2 carries the task with its exception in error, which case 2 hands to onShareFailed.
     */
    private static Message buildErrorMessage(ShareTask task, Exception e) {
        Message message = Message.obtain();
        task.error = e;
        message.what = 2;
        message.obj = task;
        return message;
    }

    /**
     * Maps each share type to the layout drawn for it. -1 is returned only for a type without a
     * case, and a null type throws in the switch.
     */
    private static int getLayoutId(ShareType shareType) {
        switch (shareType) {
            case TYPE_IN:
                return R.layout.item_in_share_image_view;
            case TYPE_FB:
                return R.layout.item_face_book_share_image_view;
            case TYPE_TW:
                return R.layout.item_tw_share_image_view;
        }
        return -1;
    }

    private static Handler createHandler(final ShareCallback callback) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Case 1 falls through into case 2 because both clean up and notify the callback;
                // the what checks inside choose the branch.
                switch (msg.what) {
                    case 1:
                        // 成功
                    case 2:
                        // 失败
                        ShareTask shareTask = (ShareTask) msg.obj;
                        if (msg.what == 1) {
                            // On success the record is cached before the finishing check, so a
                            // written image is remembered even when the activity is already gone.
                            cacheShareImage(shareTask.activity, shareTask.shareType, shareTask.shareImage);
                        }
                        // When the activity is finishing, neither callback method is called and
                        // the view is not removed.
                        if (shareTask.activity.isFinishing()) {
                            break;
                        }
                        // Removes the view that case 4 attached to the window. On a cache hit
                        // contentView is null, so nothing is removed.
                        if (shareTask.contentView != null && shareTask.contentView.getParent() != null) {
                            ((ViewGroup) shareTask.contentView.getParent()).removeView(shareTask.contentView);
                        }
                        if (msg.what == 1) {
                            callback.onShareImageReady(shareTask.shareImage);
                        } else {
                            callback.onShareFailed(shareTask.error);
                        }
                        break;
                    case 3:
                        // 保存
                        ShareTask saveShareTask = (ShareTask) msg.obj;
                        // Drawing happens on the main thread after the layout pass and fills the
                        // bitmap sized in generateImage.
                        Canvas canvas = new Canvas(saveShareTask.imageBitmap);
                        saveShareTask.contentView.draw(canvas);
                        // Compression and file IO move to a new thread. That thread gets this
                        // handler, so the outcome comes back as message 1 or 2.
                        saveImageAsync(saveShareTask, this);
                        break;
                    // The view is attached invisibly to the window's content frame so it gets a
                    // layout pass before case 3 draws it. Case 3 is sent as a later message, so
                    // layout happens first.
                    case 4:
                        // 异步生成图片
                        final ShareTask shareTask2 = (ShareTask) msg.obj;
                        // A finishing activity drops the task here, and no callback is made at
                        // all.
                        if (shareTask2.activity.isFinishing()) {
                            break;
                        }
                        View contentView = shareTask2.contentView;

                        TextView nameView = (TextView) contentView.findViewById(R.id.tv_name);
                        TextView uidView = (TextView) contentView.findViewById(R.id.tv_uid);

                        ImageView avatarView = (ImageView) shareTask2.contentView.findViewById(R.id.iv_avatar);
                        avatarView.setImageBitmap(shareTask2.avatarBitmap);

                        nameView.setText(shareTask2.shareImage.getName());
                        // The uid is shown with an RID: prefix.
                        uidView.setText("RID: " + shareTask2.shareImage.getUid());
                        contentView.setVisibility(View.INVISIBLE);

                        // Attaching with the inflated LayoutParams keeps the same fixed width and
                        // height that were used for the bitmap.
                        shareTask2.activity.getWindow().addContentView(contentView, contentView.getLayoutParams());

                        Message message = Message.obtain();
                        message.what = 3;
                        message.obj = shareTask2;
                        sendMessage(message);
                        break;
                }
            }
        };
    }

    private static void saveImageAsync(final ShareTask task, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String imagePath = buildImagePath(task);
                    File file = new File(imagePath);
                    // Missing share folders are created. If mkdirs fails, the task ends as failure
                    // code 2.
                    if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                        throw new Exception("创建文件夹失败");
                    }

                    FileOutputStream fos = new FileOutputStream(file);
                    // Writes JPEG at quality 70, although the file name ends in .file.
                    task.imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.close();

                    // The path is set only after the stream is closed, so the record cached on
                    // success points to a complete file.
                    task.shareImage.setImagePath(imagePath);
                    Message message = buildSuccessMessage(task);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Message message = buildErrorMessage(task, e);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * The path is the external storage root, then /obvolio/share/, then the type code and a digest
     * of name, uid and version code joined directly. Each profile and type therefore gets one file
     * per app version, and a fb image is named fb followed by the digest.
     */
    private static String buildImagePath(ShareTask task) {
        // If the package lookup fails, the version stays 0 and the path is still built.
        int versionCode = 0;
        PackageManager packageManager = App.getAppContext().getPackageManager();
        try {
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(App.getAppContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return Environment
                .getExternalStorageDirectory()
                .getAbsolutePath() + "/obvolio/share/" + task.shareType.getCode()
                + DigestUtil.digest(task.shareImage.getName() + task.shareImage.getUid() + versionCode)
                + ".file";
    }

    /**
     * Per-request state passed between threads through Message.obj. avatarBitmap, contentView and
     * imageBitmap are set only on the rebuild path, and error only on failure.
     */
    static class ShareTask {
        Activity activity;
        Bitmap avatarBitmap;
        View contentView;
        Bitmap imageBitmap;
        ShareType shareType;
        ShareImage shareImage;
        Exception error;
    }

    /**
     * Called on the main thread. The ready method receives the record with its image path set, and
     * neither method runs when the activity is finishing.
     */
    public interface ShareCallback {
        void onShareImageReady(ShareImage shareImage);

        void onShareFailed(Exception exception);
    }

    /**
     * The code is the prefix used in both the cache key and the image file name.
     */
    public enum ShareType {
        TYPE_IN("in"), TYPE_FB("fb"), TYPE_TW("tw");
        private final String code;

        ShareType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Returns the stored JSON record for this profile and type from the generate_share_image_sp
     * file, rather than a bare path, or an empty string when nothing is stored.
     */
    public static String getCachedImagePath(Context context, ShareImage imageUri, ShareType shareType) {
        String filePath = SharedPrefsUtil.getString(context, "generate_share_image_sp", buildCacheKey(imageUri, shareType), "");
        return filePath;
    }

    /**
     * Saves the record as JSON under the key built from name, uid, type and version code,
     * replacing any earlier entry for that key.
     */
    public static void cacheShareImage(Context context, ShareType shareType, ShareImage info) {
        SharedPrefsUtil.putString(context, "generate_share_image_sp", buildCacheKey(info, shareType), GsonUtil.toJson(info));
    }

    private static String buildCacheKey(ShareImage info, ShareType shareType) {
        int versionCode = 0;
        PackageManager packageManager = App.getAppContext().getPackageManager();
        try {
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(App.getAppContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The key joins the fixed prefix, the type code and a digest of name, uid and version
        // code. A new version code therefore misses every old entry, while an avatar change leaves
        // the key the same.
        return "generate_share_image_info_key_" + shareType.getCode() + DigestUtil.digest(info.getName() + info.getUid() + versionCode);
    }
}
