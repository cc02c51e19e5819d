/*
 * Static file helpers: a readable size string, an optional debug-log appender, file copying and
 * recursive deletion. formatSize supplies the cache-size text shown by CacheCleaner. The other
 * helpers stand alone and report failure through return values or printed stack traces instead of
 * thrown exceptions.
 */
package com.obvolio.radar.tv.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

public class FileUtils {

    /**
     * The size is truncated to two decimals, not rounded: the quotient's text is padded with "000"
     * and cut two characters past the point. For example, 1,572,864 bytes gives "1.5", then
     * "1.5000", then "1.50M". Any size under 1 MiB, including the KiB branch, yields "0M".
     */
    public static String formatSize(long size) {
        String str = null;
        if (size >= 1024L * 1024L * 1024L) {
            int div = String.valueOf((float) size / (1024 * 1024 * 1024)).indexOf(".");
            str = ((float) size / (1024 * 1024 * 1024) + "000").substring(0, div + 3) + "G";
        } else if (size >= 1024 * 1024) {
            int div = String.valueOf((float) size / (1024 * 1024)).indexOf(".");
            str = ((float) size / (1024 * 1024) + "000").substring(0, div + 3) + "M";

        } else if (size >= 1024) {
            int div = String.valueOf((float) size / 1024).indexOf(".");
            str = "0M";
        } else if (size < 1024) {
            str = "0M";
        }
        return str;
    }

    /**
     * While this is false, writeLog returns without touching the disk.
     */
    private static boolean DEBUG = false;

    public static void writeLog(String filePath, String message) {
        if(DEBUG){
            if(TextUtils.isEmpty(filePath)){
                // An empty or null path falls back to debug.txt at the root of external storage.
                filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/debug.txt";
            }
            File file = new File(filePath);
            BufferedWriter bw = null;
            try {
                // The file is opened in append mode, so entries accumulate across calls.
                bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));

                Date currentTime = new Date(System.currentTimeMillis());
                // The timestamp and message are written with nothing between them, and the two
                // newLine calls leave a blank line between entries.
                bw.write(currentTime.toString());
                bw.write(message);
                bw.newLine();
                bw.newLine();
                bw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 复制文件
     *
     * @param fromPath  sourceFile path
     * @param toPath    targetFile path
     * @return          copy status
     */
    public static boolean copyFileByPath(String fromPath, String toPath) {
        return FileUtils.copyFile(new File(fromPath), new File(toPath));
    }

    /**
     * Copy File
     *
     * @param fileFrom   sourceFile
     * @param fileTo     targetFile
     * @return           true if the file was copied
     */
    public static boolean copyFile(File fileFrom, File fileTo) {
        boolean copyOK = false;
        // A missing source or a directory returns false before anything is created.
        if (!fileFrom.exists() || !fileFrom.isFile()) {
            return copyOK;
        }
        // Missing parent directories are created, and if that fails the method returns false.
        if (fileTo.getParentFile().exists() == false) {
            if (!fileTo.getParentFile().mkdirs()) {
                return copyOK;
            }
        }
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(fileFrom);
            // An existing target is truncated and overwritten.
            fos = new FileOutputStream(fileTo);
            byte[] buf = new byte[1024];
            int len;
            // The file is copied in 1 KiB chunks until read returns -1 at end of file.
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            // copyOK is set only after the whole loop, so any read or write error returns false
            // and may leave a partial target.
            copyOK = true;
        } catch(FileNotFoundException e) {
        } catch(IOException e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return copyOK;
    }

    /**
     * Deletes a file, or a directory with everything in it; false if something stayed.
     */
    public static boolean delete(File file) {
        // listFiles returns null for a plain file or an unreadable path, so those go straight to
        // delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

}
