/*
 * Appends timestamped messages to per-day, per-name text files in an app folder on external
 * storage, but only while fileLogEnabled is set. writeLog builds the file name from the current
 * date and a log name, makes sure the file exists, then appends the entry. getLogDirectory creates
 * the folders, and a .nomedia marker the first time.
 */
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
  
  public static final File getLogDirectory(String subdir)
  {
    File dir = null;
    // Returns null when external storage is not mounted; no folders are created in that case.
    if (!StorageUtil.isExternalStorageMounted())
    {
      dir = null;
    }
    else
    {
      File storageRoot = Environment.getExternalStorageDirectory();
      File appDir = new File(storageRoot, "com.obvolio.obvolioTv");
      dir = new File(appDir, subdir);
      dir.mkdirs();
      // The .nomedia marker sits in the app folder rather than the subfolder, so the Android media
      // scanner skips every log folder below it.
      File noMediaFile = new File(appDir, ".nomedia");
      if (!noMediaFile.exists()) {
        try
        {
          noMediaFile.createNewFile();
          BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(noMediaFile));
          out.write(0);
          out.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return dir;
  }
  
  /**
   * Synchronized on the class so entries from different threads are written one at a time; a null
   * logName writes nothing.
   */
  public static final synchronized void writeLog(String tag, String logName, String message)
  {
    if ((fileLogEnabled) && (logName != null))
    {
      BufferedWriter writer = null;
      try
      {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        File logDir = getLogDirectory("Logs");
        // Dashes in the formatted date become underscores, so each date and log name pair gets one
        // file that collects all entries of that day.
        String fileName = CalendarFormatter.formatDate(now).replace('-', '_') + "_" + logName + "_log.txt";
        File logFile = new File(logDir, fileName);
        // A path that exists but is not a regular file, such as a folder, is deleted and replaced
        // by an empty file.
        if ((!logFile.exists()) || (!logFile.isFile()))
        {
          FileUtils.delete(logFile);
          logFile.createNewFile();
        }
        writer = new BufferedWriter(new FileWriter(logFile, true));
        String timestamp = CalendarFormatter.formatDateTime(now);
        writer.append(timestamp);
        writer.append("\r\n");
        writer.append(message);
        writer.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (writer != null) {
          try
          {
            writer.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }
}
