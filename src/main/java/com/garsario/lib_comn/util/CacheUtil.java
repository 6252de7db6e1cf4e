/*
 * Adds up and clears the app's internal cache directory, plus its external cache directory when
 * external storage is mounted. getFolderSize and deleteDir both walk the directory tree
 * recursively. getFormatSize turns the byte total into a short string with at most one decimal.
 */
package com.garsario.lib_comn.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 应用缓存(内部与外部缓存目录)的大小与清除
 */
public class CacheUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null; getFolderSize counts null as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // A missing path counts 0 and a file counts its length. A directory counts the sum of its
        // children; listFiles returns null on an I/O error, and that directory then adds nothing.
        if (file == null || !file.exists())
            return 0;
        if (!file.isDirectory())
            return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null)
            for (File child : files)
                size += getFolderSize(child);
        return size;
    }

    /**
     * 清空目录里的内容, 目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory())
            return;
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File child : files) {
            deleteDir(child);
            // Children are emptied first because File.delete removes a directory only when it is
            // empty.
            child.delete();
        }
    }

    /**
     * 如 "0K"、"12.5K"、"1.2M"
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Anything below 1024 bytes, including an empty cache, reads "0K".
        if (kiloByte < 1)
            return "0K";
        String[] units = {"K", "M", "G", "T"};
        int unit = 0;
        // Steps up one unit per 1024 and stops at T, e.g. 1572864 bytes is 1536 K, then 1.5 M.
        while (kiloByte >= 1024 && unit < units.length - 1) {
            kiloByte /= 1024;
            unit++;
        }
        // Rounds HALF_UP to one decimal and strips trailing zeros, e.g. 12.46 gives "12.5K" and
        // 2.0 gives "2K"; toPlainString keeps 10.0 as "10" rather than "1E+1".
        return new BigDecimal(kiloByte).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
