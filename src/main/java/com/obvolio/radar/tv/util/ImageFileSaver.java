/*
 * Writes a bitmap as JPEG at the caller's quality under the external storage root and returns the
 * written path.
 */
package com.obvolio.radar.tv.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件存储工具
 */
public class ImageFileSaver {
    @SuppressWarnings("unused")
    private static final String TAG = ImageFileSaver.class.getName();

    public static String saveBitmap(Bitmap bm, int quality, String childPath) throws IOException {
        // get root path
        String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // childPath is appended after a slash, for example share/a.jpg. Its folders are not
        // created, so a missing folder makes FileOutputStream throw.
        File f = new File(sdcardDir + "/" + childPath);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
        bm.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        bos.flush();
        bos.close();
        return f.getPath();
    }
}
