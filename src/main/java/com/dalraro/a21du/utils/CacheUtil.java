/*
 * Measures and empties the app's internal cache directory, plus the external cache directory when
 * external storage is mounted. getTotalCacheSize sums sizes recursively through getFolderSize and
 * formats the total with getFormatSize. clearAllCache walks the same directories through
 * deleteContents and deleteFile, which call each other to empty each subfolder before removing it.
 */
package com.dalraro.a21du.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's cache directories (internal cache and, when mounted, the external
 * one).
 */
public class CacheUtil {

    /**
     * Total size of the cache directories as text, e.g. "0K", "12.5KB", "3.25MB".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Deletes the contents of the cache directories; the directories themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteFile(child);
        }
    }

    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            // A directory is emptied first because File.delete fails on a non-empty directory; a
            // failed delete is ignored.
            deleteContents(file);
        }
        file.delete();
    }

    /**
     * Works recursively: a plain file adds its length and a directory adds its children's sizes;
     * null, missing or unlistable entries add 0.
     */
    private static long getFolderSize(File file) throws Exception {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Uses 1024 per unit step: 1536 bytes gives 1.5 KB, so "1.5KB", and anything under 1024 bytes
     * gives "0K".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "MB";
        }
        return format(gigaByte) + "GB";
    }

    private static String format(double value) {
        // Rounds half-up to two places and then drops trailing zeros, so 3.0 gives "3" and 12.345
        // gives "12.35".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
