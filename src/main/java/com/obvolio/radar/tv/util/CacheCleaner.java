/*
 * Measures this app's cache size and can empty its cache directory. The constructor starts the
 * measurement at once by calling PackageManager's getPackageSizeInfo through reflection with a
 * PackageSizeObserver. The result arrives later on that observer, which formats the cache size and
 * hands it to the callback. clearCache works on getCacheDir independently of the measurement.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import java.io.File;
import java.lang.reflect.Method;

public class CacheCleaner {

    private static final String TAG = CacheCleaner.class.getName();

    private Context context;
    private CacheSizeCallback callback;

    /**
     * callback must be non-null here, because the observer calls it whenever the stats arrive.
     */
    public CacheCleaner(Context c, CacheSizeCallback callback) {
        context = c;
        this.callback = callback;

        String name = context.getPackageName();
        //计算缓存大小方法
        calculatePackageSize(context, name);
    }

    public void clearCache() {
        File dir = context.getCacheDir();
        if (dir != null && dir.isDirectory()) {
            // This removes the cache directory's contents and then the directory itself.
            deleteFile(dir);
        }
    }

    /**
     * Deletion is depth-first, because a non-empty directory cannot be deleted; only the final
     * delete's result is returned.
     */
    private boolean deleteFile(File dir) {
        if (dir.exists()) {
            File[] fs = dir.listFiles();
            for (int i = 0; i < fs.length; i++) {
                if (fs[i].isDirectory()) {
                    deleteFile(fs[i]);
                } else {
                    fs[i].delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * 计算存放的缓存大小
     *
     * @param mContext
     * @param packageName 应用程序的包名 如：getPackageName()
     */
    public  void calculatePackageSize(Context mContext,String packageName) {
        LogUtil.logDebug("debug_log", TAG + "-->" + "App  package name =" + packageName);
        if(packageName != null){
            PackageManager packageManager = mContext.getPackageManager();
            try {
                // The method is looked up by name on the runtime class. Any failure, including a
                // missing method, is printed and no callback follows.
                Method method = packageManager.getClass().getMethod("getPackageSizeInfo", new Class[]{String.class, IPackageStatsObserver.class});
                method.invoke(packageManager,new Object[]{packageName, new PackageSizeObserver()});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class PackageSizeObserver extends IPackageStatsObserver.Stub {
        // 回调函数，当应用程序的缓存大小计算完成之后，会回调这里
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
            // A null stats object produces no callback at all.
            if (pStats != null) {
                String msg = "应用程序大小: " + FileUtils.formatSize(pStats.codeSize);
                msg +="\n数据大小: " + FileUtils.formatSize(pStats.dataSize);
                msg +="\n缓存大小: " + FileUtils.formatSize(pStats.cacheSize);
                // Only the cache size reaches the callback; 5,242,880 bytes, for example, gives
                // "5.00M". The code and data sizes are only logged.
                callback.onSizeCalculated(FileUtils.formatSize(pStats.cacheSize));
                LogUtil.logDebug("debug_log", TAG + "-->" + "缓存大小=" + msg);
            }
        }
    }

    public interface CacheSizeCallback {
        void onSizeCalculated(String cacheSizeStr);
    }
}
