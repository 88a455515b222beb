/*
 * Picks a writable cache directory with enough free space for update files, and measures the free
 * space on a path. getDefaultDir checks each candidate against MIN_SIZE and for writability
 * through getAvailableStorage. It prefers the internal cache from Android N on and the external
 * cache before that, then creates an update subfolder and sets its mode to 755.
 */
package com.nornezo.update.util;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

/**
 * 存储工具
 */
public class StorageUtil {

    private static final long MIN_SIZE = 100 * 1024 * 1024;//最低可用空间100M
    private static final String SELF_NAME = "update";

    /**
     * 在外部缓存目录和内部缓存目录中选择一个（可用空间不低于MIN_SIZE且可写优先），
     * 并在其下创建update目录。
     */
    public static String getDefaultDir(Context context) {
        File dir = null;
        File externalDir = context.getExternalCacheDir();
        File localDir = context.getCacheDir();

        // A null external dir counts as unusable.
        boolean externalBad = externalDir == null || !(getAvailableStorage(externalDir.getAbsolutePath()) >= MIN_SIZE && externalDir.canWrite());
        boolean localBad = !(getAvailableStorage(localDir.getAbsolutePath()) >= MIN_SIZE && localDir.canWrite());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //优先内部缓存，仅当内部不可用而外部可用时使用外部缓存
            if (localBad && !externalBad) {
                dir = new File(externalDir, SELF_NAME);
            } else {
                dir = new File(localDir, SELF_NAME);
            }
        } else {
            //优先外部缓存，仅当外部不可用而内部可用时使用内部缓存
            if (externalDir == null || (externalBad && !localBad)) {
                dir = new File(localDir, SELF_NAME);
            } else {
                dir = new File(externalDir, SELF_NAME);
            }
        }
        dir.mkdirs();
        ShellUtils.execCommand("chmod 755 " + dir.getAbsolutePath(), false, true);
        return dir.getAbsolutePath();
    }

    /**
     * 获取可用空间(bytes为单位)
     */
    public static long getAvailableStorage(String path) {
        try {
            StatFs stat = new StatFs(path);
            // The long getters avoid int overflow, and the older branch widens to long before
            // multiplying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            else return (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (RuntimeException ex) {
            // If StatFs fails, 1 GiB is reported, which passes the 100 MiB MIN_SIZE check.
            return 1073741824L;
        }
    }

}
