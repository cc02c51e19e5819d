/*
 * Launches camera capture or gallery picking and manages two fixed scratch files in a
 * com.obvolio.radar.tv folder on external storage: temp.jpg for the camera output and crop.jpg for
 * the cropped result. openCamera and openGallery only start intents, with request codes 10 and 11,
 * and the results arrive in the caller's onActivityResult. The static helpers let a caller fix
 * orientation with getExifRotation and rotateBitmap, and write, show and delete the crop file.
 * Because the names are fixed, each new capture or crop overwrites the previous one.
 */
package com.obvolio.radar.tv.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 摄像头拍摄相片, 选择相册选相片的工具类
 *  在onActivityResult(int requestCode, int resultCode, Intent data)中的requestCode判断，来判断用户行为，是通过 摄像 和 相册 选择图片。
 */
public class PhotoCaptureUtil {

	private final static String TAG = PhotoCaptureUtil.class.getSimpleName();

    /**
     * 打开摄像头, 并将拍摄的图片保存到   imageUri 的路径
     */
	public void openCamera(Activity activity) {
		// When storage is unmounted, nothing is launched and no result will arrive.
		if (isSdCardMounted()) {
    	    Intent takeIntent = new Intent();
			Uri  imageUri;
			// SDK_INT above M means API 24 and later, where passing a file URI to another app
			// throws, so a FileProvider content URI is used instead. The authority must match a
			// declared provider, or getUriForFile throws.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				imageUri = FileProvider.getUriForFile(activity, "com.obvolio.radar.tv.fileprovider", getTempPhotoFile());
				takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}else {
				imageUri = Uri.fromFile(getTempPhotoFile());
			}
	LogUtil.logInfo("debug_log", TAG + " -->指定照相 文件路径 imageUri = " + imageUri);
	        takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// Request code 10 marks a camera result; with EXTRA_OUTPUT set, the full photo goes
			// into the temp file instead of the returned intent.
			activity.startActivityForResult(takeIntent, 10);
		}
	}

    /**
     * 打开相册, 提取要进行裁剪的图片
     */
	public void openGallery(Activity activity) {
		try {
LogUtil.logInfo("me", TAG + "-->从相册中获取一张图片");
	        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);//"android.intent.action.GET_CONTENT"
            pickIntent.setType("image/*");//相片类型
			// Request code 11 marks a gallery result. A launch failure, such as no app handling
			// the intent, is only printed and reported to Crashlytics.
			activity.startActivityForResult(pickIntent, 11);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

    /** 输出图片的File */
	public static File getTempPhotoFile(){
        // Returns null when storage is not mounted. Otherwise it returns the same temp.jpg on
        // every call, creating the folder when it is missing.
        File sdcardTempFile = null;
        String sdcardState = Environment.getExternalStorageState();
	    File pathFile;
	    if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/com.obvolio.radar.tv/";
            pathFile = new File(path);//获取文件
            if (!pathFile.exists()) {
	    	    pathFile.mkdirs();
                if (pathFile.isDirectory()) {
                    LogUtil.logInfo("me", TAG + "这是一个目录");
                }
	        }
	        sdcardTempFile = new File(pathFile, "temp.jpg");
	    }
	    // An empty file is created when missing. A failed create is only printed, and the File is
	    // still returned.
	    if (sdcardTempFile != null && !sdcardTempFile.exists()) {
	    	try {
	    		sdcardTempFile.createNewFile();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    return sdcardTempFile;
	}

    /**
     * @return 裁剪后临时图片存放的文件
     */
    public static File getCropFile(){
        // Unlike getTempPhotoFile this never returns null. When storage is unmounted it returns a
        // fixed path under /storage/emulated/0 that is neither created nor checked.
        File sdcardCropFile = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory() + "/com.obvolio.radar.tv/";
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            sdcardCropFile = new File(pathFile, "crop.jpg");
            if (!sdcardCropFile.exists()) {
            	try {
    	    		sdcardCropFile.createNewFile();
    	    	} catch (IOException e) {
    	    		e.printStackTrace();
    	    	}
            }
        } else {
            sdcardCropFile = new File("/storage/emulated/0/com.obvolio.radar.tv/corp/temp.jpg");
        }
        return sdcardCropFile;
    }

    /** 删除裁剪的临时文件 */
    public static boolean deleteCropFile() {
        // getCropFile first recreates an empty file if it was missing, and that file is what gets
        // deleted; false means the delete failed.
        File progilePhotoFile = getCropFile();
        return progilePhotoFile.delete();
    }

	private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

    /** 显示裁剪的临时图片 */
    public static boolean showCropImage (ImageView imageview) {
		boolean findImage = false;
		// length() is 0 for a missing or empty file, so those are skipped without decoding. The
		// method returns true only when a bitmap was decoded and set on the view.
		if (getCropFile().length() > 0) {
			Bitmap postImage = BitmapFactory.decodeFile(getCropFile().getAbsolutePath());
			if (postImage != null){
				imageview.setImageBitmap(postImage);
				findImage = true;
			}
		}
		return findImage;
	}

    /** 获取照片的旋转角度 */
    public static int getExifRotation(String imgPath){
        try{
            ExifInterface exifInterface= new ExifInterface(imgPath);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree = 0;

            // Only the three plain rotations map to degrees: ORIENTATION_ROTATE_270 gives 270.
            // Normal, undefined, transverse, transpose, flipped and unreadable files all give 0.
            switch(ori){
                case ExifInterface.ORIENTATION_UNDEFINED:
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
            return degree;
        }catch(IOException e){
            e.printStackTrace();
        }
        return 0;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree){
        Matrix matrix = new Matrix() ;
        matrix.postRotate(degree);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // With degree 0, createBitmap may return the same instance, so the source is recycled only
        // when a different bitmap came back. After the call, use only the returned bitmap.
        Bitmap newBitmap = Bitmap. createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (bitmap != null  && !bitmap.isRecycled() && newBitmap!= bitmap){
            bitmap.recycle();
        }
        return newBitmap;
    }

    public static void saveCropBitmap(Bitmap postUrl) throws Exception{
        // A null bitmap is ignored. Otherwise the previous crop.jpg is overwritten, and IO errors
        // propagate to the caller.
        if (postUrl != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            postUrl.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 把位图的压缩信息放到字节数组中;
            byte[] bytes = baos.toByteArray();// 取出压缩后的字节数组;
            FileOutputStream fos = new FileOutputStream(getCropFile());// 利用FileOutputStream将数据写进裁剪文件里;
            fos.write(bytes);
            fos.flush();
            fos.close();
            baos.close();
        }
    }
}
