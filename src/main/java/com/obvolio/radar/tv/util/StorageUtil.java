package com.obvolio.radar.tv.util;

import android.os.Environment;

public final class StorageUtil {
    /**
     * Checks if the external storage is available for read/write.
     *
     * @return True if the external storage is available for read/write. Otherwise returns false.
     */
    public static boolean isExternalStorageMounted() {
        // True only for the fully mounted read-write state. Read-only media returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
