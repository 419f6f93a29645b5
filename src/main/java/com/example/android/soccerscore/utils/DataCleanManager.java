/*
 * Empties both cache folders depth-first, emptying each subfolder before deleting it, because
 * File.delete fails on a non-empty folder; the two roots stay.
 */
package com.example.android.soccerscore.utils;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /**
     * 清除本应用的缓存目录和外部缓存目录中的所有文件，目录本身保留
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // A null folder, or one that cannot be listed, is skipped.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
