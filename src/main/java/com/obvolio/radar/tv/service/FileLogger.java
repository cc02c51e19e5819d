package com.obvolio.radar.tv.service;

import android.content.Context;
import android.os.Environment;

import com.obvolio.radar.tv.util.CalendarFormatter;
import com.obvolio.radar.tv.util.FileUtils;
import com.obvolio.radar.tv.util.StorageUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;

public class FileLogger
{
  public static boolean verbose = false;
  public static boolean fileLogEnabled = false;
  private static WeakReference<Context> contextRef = null;
  
  /**
   * Returns null when external storage is not mounted; otherwise it creates the folder under the
   * shared app directory.
   */
  public static final File getLogDirectory(String paramString)
  {
    File localObject = null;
    if (!StorageUtil.isExternalStorageMounted())
    {
      localObject = null;
    }
    else
    {
      File localFile1 = Environment.getExternalStorageDirectory();
      File localFile2 = new File(localFile1, "com.obvolio.obvolioTv");
      localObject = new File(localFile2, paramString);
      localObject.mkdirs();
      // The .nomedia file goes in the app directory, not in the subfolder, so it covers every
      // subfolder.
      File localFile3 = new File(localFile2, ".nomedia");
      if (!localFile3.exists()) {
        try
        {
          localFile3.createNewFile();
          BufferedOutputStream localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(localFile3));
          localBufferedOutputStream.write(0);
          localBufferedOutputStream.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
    }
    return localObject;
  }
  
  /**
   * Synchronized, so concurrent writers never interleave entries in the same file.
   */
  public static final synchronized void writeLog(String paramString1, String paramString2, String paramString3)
  {
    if (verbose) {}
    // Nothing is written unless file logging is enabled and a name part is given.
    if ((fileLogEnabled) && (paramString2 != null))
    {
      BufferedWriter localBufferedWriter = null;
      try
      {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(System.currentTimeMillis());
        File localFile1 = getLogDirectory("Logs");
        // One file per day and name; dashes in the date become underscores.
        String str2 = CalendarFormatter.formatDate(localCalendar).replace('-', '_') + "_" + paramString2 + "_log.txt";
        File localFile2 = new File(localFile1, str2);
        // A directory at that path is deleted and replaced by an empty file.
        if ((!localFile2.exists()) || (!localFile2.isFile()))
        {
          FileUtils.delete(localFile2);
          localFile2.createNewFile();
        }
        // Opened in append mode, so each entry is added after the earlier ones.
        localBufferedWriter = new BufferedWriter(new FileWriter(localFile2, true));
        String str1 = CalendarFormatter.formatDateTime(localCalendar);
        localBufferedWriter.append(str1);
        // Each entry is a timestamp line followed by the text, with CRLF between them.
        localBufferedWriter.append("\r\n");
        localBufferedWriter.append(paramString3);
        localBufferedWriter.close();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        // The second close runs even after a successful close, and any failure it raises is only
        // printed.
        if (localBufferedWriter != null) {
          try
          {
            localBufferedWriter.close();
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
          }
        }
      }
    }
  }
}
