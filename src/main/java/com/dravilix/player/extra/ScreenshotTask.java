/*
 * Saves a captured video frame as a JPEG on a background thread and then asks the media scanner to
 * index it. doInBackground passes the bitmaps to saveBitmaps, which writes the first one into the
 * configured directory and returns its absolute path. onPostExecute runs the scan on that result.
 * The capture listener gets the path only after the scan completes.
 */
package com.dravilix.player.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;

import com.dravilix.player.widget.YfCloudPlayer;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotTask extends AsyncTask {

    private File directory;
    private final String fileName;

    private YfCloudPlayer.OnCaptureResultListener captureListener;
    private Context context;


    @Override
    protected Object doInBackground(Object[] params) {
        return saveBitmaps((Bitmap[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        // A null result, which means no directory was set, skips both the scan and the listener.
        scanSavedFile((String) o);
    }

    public ScreenshotTask(File directory, String fileName, YfCloudPlayer.OnCaptureResultListener listener, Context context) {
        captureListener = listener;
        this.directory = directory;
        this.fileName = fileName;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    //通知系统扫描图片文件
    protected void scanSavedFile(final String path) {
        if (path != null) {
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{path},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String scannedPath, Uri uri) {
                            // Reports the path that was saved, not the path the scanner passes
                            // back.
                            if (null != captureListener) {
                                captureListener.onCaptureResult(path);
                            }
                        }
                    });
        }
    }

    protected String saveBitmaps(Bitmap... bitmap) {
        String ret = null;
        if (null != directory) {
            // Only the first bitmap is written; any further bitmaps are ignored.
            ret = saveBitmap(bitmap[0]);
        }
        return ret;
    }

    //将图片压缩保存为jpg,成功返回文件路径,失败返回提示信息
    private String saveBitmap(Bitmap bitmap) {
        if (!directory.exists()) {
            // Creates any missing parent directories before the file is opened.
            directory.mkdirs();
        }
        // Saves to directory/fileName.jpg; FileOutputStream truncates any existing file with that
        // name.
        File file = new File(directory + File.separator + fileName + ".jpg");
        String ret;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            // The bitmap is recycled once it has been written, so the caller must not draw it
            // afterwards.
            bitmap.recycle();
            ret = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            ret = "截图失败！";
        }
        return ret;
    }


}
